/* Stand-in for the host platform: a data set being grouped, with its sums. */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupbyDataSet {
    private final List<Map<String, Object>> rows;
    private final List<String> groupFields;
    private final List<String> sumFields = new ArrayList<>();

    GroupbyDataSet(List<Map<String, Object>> rows, List<String> groupFields) {
        this.rows = rows;
        this.groupFields = groupFields;
    }

    public GroupbyDataSet sum(String field) {
        sumFields.add(field);
        return this;
    }

    /** One row per group, in the order the groups first occur: the group fields, then the sums. */
    public DataSet finish() {
        Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            List<Object> key = new ArrayList<>();
            groupFields.forEach(f -> key.add(row.get(f)));
            Map<String, Object> group = groups.computeIfAbsent(key, k -> {
                Map<String, Object> g = new LinkedHashMap<>();
                groupFields.forEach(f -> g.put(f, row.get(f)));
                sumFields.forEach(f -> g.put(f, BigDecimal.ZERO));
                return g;
            });
            for (String f : sumFields) {
                if (row.get(f) != null) {
                    group.put(f, ((BigDecimal) group.get(f)).add(new BigDecimal(row.get(f).toString())));
                }
            }
        }
        List<String> columns = new ArrayList<>(groupFields);
        columns.addAll(sumFields);
        return new DataSet(columns, new ArrayList<>(groups.values()));
    }
}
