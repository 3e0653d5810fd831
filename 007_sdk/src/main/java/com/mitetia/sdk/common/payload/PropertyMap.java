/*
 * A map from property name to a list of values, where each add appends to that name's list instead
 * of replacing it. The typed add methods and addProperties all pass through appendValue.
 */
package com.mitetia.sdk.common.payload;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class PropertyMap extends HashMap<String, ArrayList<Object>> {

    public void addBooleanProperty(String name, boolean value) {
        appendValue(name, value);
    }

    public void addProperty(String name, Number value) {
        appendValue(name, value);
    }

    public void addProperty(String name, String value) {
        appendValue(name, value);
    }

    public void addProperties(HashMap<String, Object> properties) {
        for (String propertyName : properties.keySet()) {
            this.appendValue(propertyName, properties.get(propertyName));
        }
    }

    /**
     * Creates the list on first use: adding "x" and then "y" under "a" gives ["x", "y"]. The put
     * stores a new list and is harmless for an existing one.
     */
    void appendValue(String name, Object o) {
        ArrayList<Object> property = this.get(name);
        if (property == null) {
            property = new ArrayList<>();
        }
        property.add(o);
        this.put(name, property);
    }
}
