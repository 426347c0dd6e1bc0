/* Stand-in for the host platform: a report's filter, its items by name and its conditions. */
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class FilterInfo {
    private final Map<String, FilterItemInfo> items = new HashMap<>();
    private final List<QFilter> qFilters = new ArrayList<>();

    /**
     * The compare type is ignored here, whereas the platform's filter item keeps it.
     */
    public void addFilterItem(String propName, Object value, String compareType) {
        items.put(propName, new FilterItemInfo(value));
    }

    public FilterItemInfo getFilterItem(String propName) {
        return items.get(propName);
    }

    public String getString(String propName) {
        FilterItemInfo item = items.get(propName);
        return item == null || item.getValue() == null ? null : item.getValue().toString();
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
