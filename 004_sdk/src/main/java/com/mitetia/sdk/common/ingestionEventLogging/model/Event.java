/*
 * Base type for persisted ingestion events. Each event holds an id, a creation time, a timezone
 * offset, a retry count and three bags: properties kept as per-key lists in an AttributeMap,
 * numeric metrics, and a data map. Subclass constructors call initialize, which stamps the time
 * and a random UUID and puts the ingestion session id into data. Builder methods return this so
 * calls can be chained. getJSONData serializes through IngestionGson's Gson, and the PersistedData
 * methods expose the id, retry count and timestamp to persistence.
 */
package com.mitetia.sdk.common.ingestionEventLogging.model;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.constants.Values;
import com.mitetia.sdk.common.eventLogging.persistence.PersistedData;
import com.mitetia.sdk.common.ingestionEventLogging.serialization.IngestionGson;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

public abstract class Event implements PersistedData {

    @SerializedName("id")
    public String id;

    @SerializedName("timestamp")
    Date timestamp;

    @SerializedName("properties")
    AttributeMap properties = new AttributeMap();

    @SerializedName("metrics")
    HashMap<String, Double> metrics = new HashMap<String, Double>();

    @SerializedName("data")
    HashMap<String, Object> data = new HashMap<String, Object>();

    @SerializedName("appId")
    protected String appId;

    @SerializedName("timezone")
    protected int timezone;

    @SerializedName("retryCount")
    protected int retryCount;

    /**
     * Subclass constructors must call this. equals, hashCode and getTimestamp dereference
     * timestamp and id, which stay null until it runs. The collection fields are already built by
     * then, so putData works here.
     */
    protected void initialize() {
        timestamp = new Date();
        id = UUID.randomUUID().toString();
        // Uses the same minute-offset formula as DeviceProfile, but evaluates it for each event.
        timezone = TimeZone.getDefault().getRawOffset() / 60 / Values.MILLIS_IN_A_SECOND;
        retryCount = 0;
        putData(SESSION_ID_KEY, CoreContext.getInstance().getEventIngestionSessionId());
    }

    public static final String SESSION_ID_KEY = "fs_session_id";

    // region Builders

    public Event addProperties(HashMap<String, Object> properties) {
        this.properties.addAll(properties);
        return this;
    }

    public Event putProperty(String key, Object value) {
        properties.addValue(key, value);
        return this;
    }

    public Event putMetric(String key, Double value) {
        this.metrics.put(key, value);
        return this;
    }

    public Event putMetrics(HashMap<String, Double> metrics) {
        this.metrics.putAll(metrics);
        return this;
    }

    /**
     * The three overloads limit data values to String, Double or Boolean.
     */
    public Event putData(String key, String data) {
        this.data.put(key, data);
        return this;
    }

    public Event putData(String key, Double data) {
        this.data.put(key, data);
        return this;
    }

    public Event putData(String key, Boolean data) {
        this.data.put(key, data);
        return this;
    }

    // endregion

    // region Accessors

    public abstract Object getEventName();

    public ArrayList<Object> getListProperty(String key) {
        return properties.get(key);
    }

    public Object getData(String key) {
        return this.data.get(key);
    }

    public Double getMetric(String key) {
        return this.metrics.get(key);
    }

    // endregion

    @Override public boolean equals(Object other) {
        // appId, timezone and retryCount are not compared, so an event still equals its stored
        // copy after incrementRetryCount. hashCode uses the same five fields.
        if (this == other) return true;
        if (!(other instanceof Event)) return false;

        Event otherEvent = (Event)other;

        if (!timestamp.equals(otherEvent.timestamp)) return false;
        if (!properties.equals(otherEvent.properties)) return false;
        if (!metrics.equals(otherEvent.metrics)) return false;
        if (!data.equals(otherEvent.data)) return false;
        return id.equals(otherEvent.id);
    }

    @Override public int hashCode() {
        int result = timestamp.hashCode();
        result = 31 * result + properties.hashCode();
        result = 31 * result + metrics.hashCode();
        result = 31 * result + data.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    public boolean isSdkStarted() {
        // Compares the enum constant's identifier, "SDKStarted", not its serialized
        // "fs_sdkStarted". A FeaturesEvent, whose name is "fs_features", never matches.
        return getEventName().toString().equals(SdkEvent.EventType.SDKStarted.toString());
    }

    @Override
    public String getJSONData() {
        Gson gson = IngestionGson.getInternalGson();
        // Event.class is passed as the declared type for serialization.
        return gson.toJson(this, Event.class);
    }

    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public void incrementRetryCount() {
        this.retryCount++;
    }

    @Override
    public int getRetryCount() {
        return this.retryCount;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp.getTime();
    }
}
