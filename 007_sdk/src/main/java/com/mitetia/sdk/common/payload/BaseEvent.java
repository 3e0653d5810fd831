/*
 * Base class for analytics events that Gson writes into an ingestion payload. Each event holds a
 * timestamp, a random id, a timezone offset, a retry counter and three maps: properties (a list of
 * values per key), numeric metrics and free-form data. Subclass constructors call initialize(),
 * which fills these fields and stores the SdkState session id under SESSION_ID_KEY in the data
 * map. The add methods return this so calls can be chained, and subclasses supply the event name
 * through getEventName().
 */
package com.mitetia.sdk.common.payload;

import com.mitetia.sdk.common.SdkState;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

public abstract class BaseEvent {
    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName("timestamp")
    Date timestamp;

    @SerializedName("properties")
    PropertyMap properties = new PropertyMap();

    @SerializedName("metrics")
    HashMap<String, Double> metrics = new HashMap<>();

    @SerializedName("data")
    HashMap<String, Object> data = new HashMap<>();

    @SerializedName("id")
    public String id;

    @SerializedName("appId")
    protected String appId;

    @SerializedName("timezone")
    protected int timezoneOffset;

    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName("retryCount")
    protected int retryCount;

    public static final String SESSION_ID_KEY = "fs_session_id";

    /**
     * Must run in every subclass constructor, because until it does timestamp and id are null and
     * getTimestamp, equals and hashCode would throw NullPointerException. Calling it again
     * replaces the timestamp and id and resets retryCount to 0.
     */
    protected void initialize() {
        timestamp = new Date();
        id = UUID.randomUUID().toString();
        // getRawOffset is in milliseconds and ignores daylight saving, so dividing by 60000 gives
        // whole minutes. For a zone at UTC+5:30 that is 19800000 / 60000 = 330, and zones west of
        // UTC give negative values.
        timezoneOffset = TimeZone.getDefault().getRawOffset() / 60000;
        retryCount = 0;
        addData(SESSION_ID_KEY, SdkState.getInstance().getUuid());
    }

    /**
     * Values are appended, not replaced, so adding the same key twice leaves a two-element list in
     * properties.
     */
    public BaseEvent addProperties(HashMap<String, Object> properties) {
        this.properties.addProperties(properties);
        return this;
    }

    public BaseEvent addProperty(String key, Object value) {
        this.properties.appendValue(key, value);
        return this;
    }

    public BaseEvent addMetric(String key, Double value) {
        metrics.put(key, value);
        return this;
    }

    public BaseEvent addMetrics(HashMap<String, Double> metrics) {
        this.metrics.putAll(metrics);
        return this;
    }

    public BaseEvent addData(String key, String value) {
        data.put(key, value);
        return this;
    }

    public BaseEvent addDataNumber(String key, Double value) {
        data.put(key, value);
        return this;
    }

    public BaseEvent addDataBoolean(String key, Boolean value) {
        data.put(key, value);
        return this;
    }

    public BaseEvent incrementRetryCount() {
        retryCount++;
        return this;
    }

    public abstract Object getEventName();

    public ArrayList<Object> getPropertyList(String key) {
        return properties.get(key);
    }

    public Object getData(String key) {
        return data.get(key);
    }

    public Double getMetric(String key) {
        return metrics.get(key);
    }

    public long getTimestamp() {
        return timestamp.getTime();
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * Events are equal when timestamp, properties, metrics, data and id all match. appId,
     * timezoneOffset, retryCount and subclass fields are not compared, so incrementRetryCount does
     * not change equality.
     */
    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseEvent)) {
            return false;
        }

        BaseEvent that = (BaseEvent) o;
        if (!this.timestamp.equals(that.timestamp)) {
            return false;
        }
        if (!this.properties.equals(that.properties)) {
            return false;
        }
        if (!this.metrics.equals(that.metrics)) {
            return false;
        }
        if (!this.data.equals(that.data)) {
            return false;
        }
        if (!this.id.equals(that.id)) {
            return false;
        }

        return true;
    }

    /**
     * Hashes the same five fields that equals compares, so equal events hash alike.
     */
    @Override
    public int hashCode() {
        int result = timestamp.hashCode();
        result = 31 * result + properties.hashCode();
        result = 31 * result + metrics.hashCode();
        result = 31 * result + data.hashCode();
        result = 31 * result + id.hashCode();
        return result;
    }

    /**
     * Compares string forms. For an SdkEvent, getEventName() is the enum constant, whose toString
     * is its Java name such as SDKStarted, not its serialized name. A FeatureEvent's name
     * fs_features never matches.
     */
    public boolean isSdkStarted() {
        return getEventName().toString().equals(SdkEvent.EventType.SDKStarted.toString());
    }
}
