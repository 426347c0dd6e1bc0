/* Stand-in for the host platform: a query condition, with nested and/or conditions. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class QFilter {
    private String property;
    private final String cp;
    private Object value;
    private List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest(filter, true));
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest(filter, false));
        return this;
    }

    public List<QFilterNest> getNests(boolean deep) {
        return new ArrayList<>(nests);
    }

    public void clearNests() {
        nests = new ArrayList<>();
    }

    /** Whether a row of field values meets this condition and its nested ones, in order. */
    public boolean test(Map<String, Object> row) {
        Object field = row.get(property);
        boolean result;
        switch (cp) {
            case "=": result = compare(field, value) == 0; break;
            case "!=": result = compare(field, value) != 0; break;
            // An array value for "in" fails the cast to Collection in this stub, while the
            // platform's QFilter also accepts arrays.
            case "in": result = ((Collection<?>) value).stream().anyMatch(v -> compare(field, v) == 0); break;
            case "is not null": result = field != null; break;
            case ">=": result = field != null && compare(field, value) >= 0; break;
            case "<=": result = field != null && compare(field, value) <= 0; break;
            // This stub throws on any operator other than these six, while the platform's QFilter
            // also accepts others such as ">", "<" and "like".
            default: throw new IllegalArgumentException(cp);
        }
        for (QFilterNest nest : nests) {
            result = nest.isAnd() ? result && nest.getFilter().test(row) : result || nest.getFilter().test(row);
        }
        return result;
    }

    /** Numbers compare as numbers, other values by their natural order; 0 means equal. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a == null || b == null || a.getClass() != b.getClass()) {
            return Objects.equals(a, b) ? 0 : (a == null ? -1 : 1);
        }
        return ((Comparable) a).compareTo(b);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        nests.forEach(n -> text.append(n.isAnd() ? " and (" : " or (").append(n.getFilter()).append(")"));
        return text.toString();
    }

    public static class QFilterNest {
        private final QFilter filter;
        private final boolean and;

        QFilterNest(QFilter filter, boolean and) {
            this.filter = filter;
            this.and = and;
        }

        public QFilter getFilter() {
            return filter;
        }

        public boolean isAnd() {
            return and;
        }
    }
}
