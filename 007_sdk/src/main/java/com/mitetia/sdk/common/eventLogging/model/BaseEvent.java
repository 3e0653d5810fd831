/*
 * Common event model serialized by Gson under its SerializedName keys: properties return a list of
 * values per key, while metrics and data map each key to one value. Subclasses call initialize
 * from their constructor to stamp the time, a random UUID id, the timezone offset and, when a
 * tracking context provider exists, the session id. equals and hashCode read timestamp and id, so
 * an event that skipped initialize throws NullPointerException there. The add methods return this
 * so calls can be chained.
 */
package com.mitetia.sdk.common.eventLogging.model;

import com.mitetia.sdk.common.provider.ServiceProviderFactory;
import com.mitetia.sdk.common.provider.TrackingContextServiceProvider;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

public abstract class BaseEvent {
    public static final String keySessionId = "fs_session_id";

    @SerializedName("properties")
    PropertiesContainer properties = new PropertiesContainer();
    @SerializedName("metrics")
    HashMap<String, Double> metrics = new HashMap<String, Double>();
    @SerializedName("data")
    HashMap<String, Object> data = new HashMap<String, Object>();
    @SerializedName("id")
    public String id;
    @SerializedName("timestamp")
    Date timestamp;

    @SerializedName("timezone")
    protected int timezone;

    @SerializedName("appId")
    protected String appId;

    protected void initialize(){
        timestamp = new Date();
        id = UUID.randomUUID().toString();
        // The raw offset ignores daylight saving; dividing by 60000 turns milliseconds into
        // minutes, e.g. UTC+5:30 gives 19800000 / 60000 = 330.
        timezone = TimeZone.getDefault().getRawOffset() / 60000;

        TrackingContextServiceProvider trackingContextServiceProvider = ServiceProviderFactory
                .getTrackingContextServiceProvider();
        if(trackingContextServiceProvider != null)
            addData(keySessionId, trackingContextServiceProvider.getEventIngestionSessionId());
    }
    public abstract Object getEventType();

    /**
     * Chaining works across setters, e.g. new Event(type).addProperty(k, v).addMetric(m, 1.0).
     */
    public BaseEvent addProperties(HashMap<String, Object> properties){
        this.properties.addAll(properties);
        return this;
    }

    public BaseEvent addProperty(String key, Object value){
        properties.addObjectForKey(key, value);
        return this;
    }

    public ArrayList<Object> getProperty(String key){
        return properties.get(key);
    }

    public BaseEvent addMetric(String key, Double value){
        metrics.put(key, value);
        return this;
    }

    public BaseEvent addMetrics(HashMap<String, Double> metrics){
        this.metrics.putAll(metrics);
        return this;
    }

    /**
     * All three addData overloads share one map, so a later put to the same key replaces the
     * earlier value whatever its type.
     */
    public BaseEvent addData(String key, String value){
        data.put(key, value);
        return this;
    }

    public BaseEvent addData(String key, Double value){
        data.put(key, value);
        return this;
    }

    public BaseEvent addData(String key, Boolean value) {
        data.put(key, value);
        return this;
    }

    public Object getData(String key){
        return data.get(key);
    }

    public Double getMetric(String key){
        return metrics.get(key);
    }

    @Override
    public boolean equals(Object other){
        if(this == other)
            return true;
        if (!(other instanceof BaseEvent))
            return false;

        BaseEvent otherObject = (BaseEvent) other;

        if(! timestamp.equals(otherObject.timestamp))
            return false;

        if(! properties.equals(otherObject.properties))
            return false;

        if(! metrics.equals(otherObject.metrics))
            return false;

        if(! data.equals(otherObject.data))
            return false;

        return id.equals(otherObject.id);
    }
    @Override
    public int hashCode(){
        // Combines the same five fields as equals with the usual 31 multiplier, so equal events
        // hash alike.
        int result = timestamp.hashCode();
        result = 31 * result + properties.hashCode();
        result = 31 * result + metrics.hashCode();
        result = 31 * result + data.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    /**
     * Matches on the enum's Java name, not its serialized fs_sdkStarted string; EventLogger uses
     * this to drop such events when SERVICE_NAME is set.
     */
    public boolean invalidInJobQueue() {
        return getEventType().toString().equals(Event.EventType.SDKStarted.toString());
    }
}
