/* Stand-in for the host platform: the ORM over one in-memory store of entity rows. */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

public class ORM {
    private static final Map<String, List<Map<String, Object>>> STORE = new HashMap<>();

    public static ORM create() {
        return new ORM();
    }

    /** Adds a row to an entity; fieldValues are field, value, field, value... */
    public static void insert(String entity, Object... fieldValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.put((String) fieldValues[i], fieldValues[i + 1]);
        }
        STORE.computeIfAbsent(entity, k -> new ArrayList<>()).add(row);
    }

    public static void clear() {
        STORE.clear();
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : STORE.getOrDefault(entityName, new ArrayList<>())) {
            boolean matches = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                matches = matches && filter.test(row);
            }
            if (matches) {
                rows.add(row);
            }
        }
        return new DataSet(new ArrayList<>(), rows).select(selectFields.split(","));
    }
}
