/* Stand-in for the host platform: an entity object, a map of its properties. */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the platform's entity object, which is built from an entity type, this stub accepts any
 * name and value pairs.
 */
public class DynamicObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** properties are name, value, name, value... */
    public DynamicObject(Object... properties) {
        for (int i = 0; i < properties.length; i += 2) {
            set((String) properties[i], properties[i + 1]);
        }
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object getPkValue() {
        return get("id");
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public int getInt(String name) {
        Object value = get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public BigDecimal getBigDecimal(String name) {
        return (BigDecimal) get(name);
    }
}
