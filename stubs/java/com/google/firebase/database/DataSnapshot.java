// Stand-in for com.google.firebase.database.DataSnapshot: a key and a copy of the value there.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    /** HashMap for an object (never a List), Long, Double, String, Boolean, or null if absent. */
    public Object getValue() {
        return toJava(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(toJava(node), valueType);
    }

    static Object toJava(Object node) {
        if (!(node instanceof Map))
            return node;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet())
            out.put(e.getKey(), toJava(e.getValue()));
        return out;
    }

    static <T> T convert(Object value, Class<T> valueType) {
        if (value instanceof Number && valueType == Integer.class)
            return valueType.cast(((Number) value).intValue());
        return valueType.cast(value);
    }
}
