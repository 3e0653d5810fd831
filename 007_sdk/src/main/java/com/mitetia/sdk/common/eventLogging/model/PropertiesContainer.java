/*
 * Maps property names to lists of values. Each add appends to the key's list instead of replacing
 * it, so adding "color" as "red" and then "blue" gives color → [red, blue]. The typed overloads
 * and addAll all go through addObjectForKey.
 */
package com.mitetia.sdk.common.eventLogging.model;

import java.util.ArrayList;
import java.util.HashMap;

public class PropertiesContainer extends HashMap<String, ArrayList<Object>> {

    public void addProperty(String key, boolean value) {
        addObjectForKey(key, value);
    }

    public void addProperty(String key, Number value) {
        addObjectForKey(key, value);
    }

    public void addProperty(String key, String value) {
        addObjectForKey(key, value);
    }

    public void addAll(HashMap<String, Object> map) {
        for (String k : map.keySet()) {
            addObjectForKey(k, map.get(k));
        }
    }

    /**
     * A new list is created on a key's first value. put re-stores the existing list for later
     * values.
     */
    void addObjectForKey(String key, Object value) {
        ArrayList<Object> objects = this.get(key);
        if (objects == null) {
            objects = new ArrayList<Object>();
        }
        objects.add(value);
        put(key, objects);
    }
}
