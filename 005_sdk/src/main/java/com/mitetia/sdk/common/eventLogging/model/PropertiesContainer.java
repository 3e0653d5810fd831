/*
 * Multi-valued map: each key holds a list and every add appends to it, so adding key "x" with 1
 * and then 2 yields the list [1, 2] under x; all adders route through addObjectForKey.
 */
package com.mitetia.sdk.common.eventLogging.model;

import java.util.ArrayList;
import java.util.HashMap;

public class PropertiesContainer extends HashMap<String, ArrayList<Object>>
{
    public void addProperty(String key, boolean value)
    {
        addObjectForKey(key, value);
    }

    public void addProperty(String key, Number value)
    {
        addObjectForKey(key, value);
    }

    public void addProperty(String key, String value)
    {
        addObjectForKey(key, value);
    }

    public void addAll(HashMap<String, Object> properties)
    {
        for(String key : properties.keySet())
        {
            addObjectForKey(key, properties.get(key));
        }
    }

    void addObjectForKey(String key, Object value)
    {
        ArrayList<Object> propertyForKey = get(key);

        if(propertyForKey == null)
        {
            propertyForKey = new ArrayList<>();
        }

        propertyForKey.add(value);

        // The put matters only for a new key; for an existing key it stores the same list again.
        put(key, propertyForKey);
    }
}
