/* Stand-in for the host platform: a data set of rows held in memory. */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class DataSet implements Iterable<Row>, AutoCloseable {
    private final List<String> columns;
    private final List<Map<String, Object>> rows;

    public DataSet(List<String> columns, List<Map<String, Object>> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /** Each expression is "field", "field alias", "number alias" or "'text' alias". */
    public DataSet select(String[] exprs) {
        List<String> names = new ArrayList<>();
        List<String> terms = new ArrayList<>();
        for (String expr : exprs) {
            expr = expr.trim();
            int split = expr.startsWith("'") ? expr.indexOf('\'', 1) + 1 : expr.indexOf(' ');
            boolean aliased = split > 0 && split < expr.length();
            terms.add(aliased ? expr.substring(0, split) : expr);
            names.add(aliased ? expr.substring(split).trim() : expr);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (int i = 0; i < terms.size(); i++) {
                String term = terms.get(i);
                out.put(names.get(i), term.startsWith("'") ? term.substring(1, term.length() - 1)
                        : term.matches("-?[0-9.]+") ? new BigDecimal(term) : row.get(term));
            }
            result.add(out);
        }
        return new DataSet(names, result);
    }

    /** The rows of both sets, under the column names of this one. */
    public DataSet union(DataSet other) {
        List<Map<String, Object>> result = new ArrayList<>(rows);
        for (Map<String, Object> row : other.rows) {
            Map<String, Object> out = new LinkedHashMap<>();
            Iterator<Object> values = row.values().iterator();
            columns.forEach(c -> out.put(c, values.next()));
            result.add(out);
        }
        return new DataSet(columns, result);
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(rows, Arrays.asList(fields));
    }

    /** Ascending on each field in turn. */
    public DataSet orderBy(String[] fields) {
        List<Map<String, Object>> result = new ArrayList<>(rows);
        result.sort((a, b) -> {
            for (String field : fields) {
                int c = QFilter.compare(a.get(field), b.get(field));
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        });
        return new DataSet(columns, result);
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.stream().map(Row::new).iterator();
    }

    /**
     * Releases nothing in this stub, whereas the platform's data set frees its resources on close,
     * so callers must still close it.
     */
    @Override
    public void close() {
    }
}
