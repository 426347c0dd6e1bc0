/* Stand-in for the host platform: a filter column listing orgs, which may default to several. */
package kd.bos.filter;

public class CustomOrgFilterColumn extends CommonFilterColumn {
    private Object[] defaultValues;

    public CustomOrgFilterColumn(String fieldName) {
        super(fieldName);
    }

    public Object[] getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(Object[] defaultValues) {
        this.defaultValues = defaultValues;
    }
}
