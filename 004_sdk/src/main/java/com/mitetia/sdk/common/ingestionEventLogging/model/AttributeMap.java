/*
 * Collects attributes as a map from each key to a list of values, where every add appends to that
 * key's list instead of replacing it. The typed adders and addAll all route through addValue.
 */
package com.mitetia.sdk.common.ingestionEventLogging.model;

import java.util.ArrayList;
import java.util.HashMap;

public class AttributeMap extends HashMap<String, ArrayList<Object>> {
    public void addBoolean(String key, boolean value) {
        addValue(key, value);
    }

    public void addNumber(String key, Number value) {
        addValue(key, value);
    }

    public void addString(String key, String value) {
        addValue(key, value);
    }

    public void addAll(HashMap<String, Object> attributes) {
        for (String key : attributes.keySet()) {
            Object value = attributes.get(key);
            addValue(key, value);
        }
    }

    /**
     * Example: adding "x" and then "y" under the same key leaves ["x", "y"] stored for that key.
     */
    void addValue(String key, Object value) {
        ArrayList<Object> values = get(key);
        if (values == null)
            values = new ArrayList<>();
        values.add(value);
        put(key, values);
    }
}
