/*
 * Abstract base for loggable events: holds multi-valued properties, numeric metrics, typed data, a
 * timestamp and a random id, with chaining adders that return this. Equality and hashing cover all
 * five fields, so two events built separately differ by id.
 */
package com.mitetia.sdk.common.eventLogging.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public abstract class BaseEvent
{
    PropertiesContainer properties = new PropertiesContainer();
    HashMap<String, Double> metrics = new HashMap<>();
    Date timestamp;
    HashMap<String, Object> data = new HashMap<>();
    public String id;

    /**
     * Subclasses must call this before equals or hashCode, which dereference timestamp and id.
     */
    protected void initialize()
    {
        timestamp = new Date();
        id = UUID.randomUUID().toString();
    }

    public BaseEvent addProperties(HashMap<String, Object> properties)
    {
        this.properties.addAll(properties);
        return this;
    }

    /**
     * Appends rather than replaces: adding key "a" with 1 and then 2 gives the list [1, 2].
     */
    public BaseEvent addProperty(String key, Object value)
    {
        properties.addObjectForKey(key, value);
        return this;
    }

    public BaseEvent addMetric(String key, Double value)
    {
        metrics.put(key, value);
        return this;
    }

    public BaseEvent addMetrics(HashMap<String, Double> metrics)
    {
        this.metrics.putAll(metrics);
        return this;
    }

    /**
     * The three overloads limit data values to strings, doubles and booleans.
     */
    public BaseEvent addData(String key, String value)
    {
        data.put(key, value);
        return this;
    }

    public BaseEvent addData(String key, Double value)
    {
        data.put(key, value);
        return this;
    }

    public BaseEvent addData(String key, Boolean value)
    {
        data.put(key, value);
        return this;
    }

    abstract public Object getEventType();

    /**
     * Returns every value added under the key, or null when none was.
     */
    public ArrayList<Object> getProperty(String key)
    {
        return properties.get(key);
    }

    public Object getData(String key)
    {
        return data.get(key);
    }

    public Double getMetric(String key)
    {
        return metrics.get(key);
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(!(o instanceof BaseEvent)) return false;

        BaseEvent event = (BaseEvent) o;

        if(!timestamp.equals(event.timestamp)) return false;
        if(!properties.equals(event.properties)) return false;
        if(!metrics.equals(event.metrics)) return false;
        if(!data.equals(event.data)) return false;
        return id.equals(event.id);

    }

    @Override
    public int hashCode()
    {
        int result = timestamp.hashCode();
        result = 31 * result + properties.hashCode();
        result = 31 * result + metrics.hashCode();
        result = 31 * result + data.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    /**
     * Compares type names as strings, so an Event of type SDKStarted matches; logEvent drops such
     * events when running in a background job.
     */
    public boolean invalidInJobQueue(){ return getEventType().toString().equals(Event.EventType.SDKStarted.toString()); }
}
