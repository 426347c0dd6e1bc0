/* Stand-in for the host platform: one named item of a report's filter. */
package kd.bos.entity.report;

public class FilterItemInfo {
    private final Object value;

    FilterItemInfo(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
