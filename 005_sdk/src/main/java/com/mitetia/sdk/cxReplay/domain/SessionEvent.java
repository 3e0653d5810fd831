/*
 * Wraps one event's payload and timestamp in a SessionEventDataContainer and delegates equality to
 * that container. The nested deserializer rebuilds an event from JSON. It reads timestamp, type
 * and version from the "eventData" object. It then turns the "data" object into a SessionEventData
 * through a shared Gson instance that routes that type hierarchy through CustomJsonProcessor.
 */
package com.mitetia.sdk.cxReplay.domain;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.json.CustomJsonProcessor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * This class represents one event in the overall event list for a session group. An example would be
 * a rect change event.
 *
 */
public class SessionEvent<T extends SessionEventData> implements Serializable {

    /**
     * Static Gson shared by all instances and by the deserializer; it sends SessionEventData and
     * its subclasses through CustomJsonProcessor.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(SessionEventData.class, new CustomJsonProcessor())
            .create();

    private SessionEventDataContainer eventData;

    /**
     * Leaves eventData null, so equals and hashCode throw NullPointerException until setEventData
     * is called.
     */
    public SessionEvent() {
    }

    public SessionEvent(T data, long timestamp) {
        this.eventData = new SessionEventDataContainer(data, timestamp);
    }

    public SessionEventDataContainer getEventData() {
        return eventData;
    }

    public void setEventData(SessionEventDataContainer eventData) {
        this.eventData = eventData;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match. Because T is erased, two events with different payload types
        // still compare by their containers alone.
        if (o == null || getClass() != o.getClass()) return false;

        SessionEvent that = (SessionEvent) o;

        if (!eventData.equals(that.eventData)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return eventData.hashCode();
    }

    public static class SessionEventDeserializer implements JsonDeserializer<SessionEvent<?>> {
        @Override
        public SessionEvent<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Type mapType = new TypeToken<Map<String, JsonObject>>(){}.getType();
            // Parses the whole element as a map of JSON objects, so every top-level value must be
            // an object. A missing "eventData" key throws NullPointerException before the try
            // block.
            Map<String, JsonObject> root = gson.fromJson(json, mapType);

            JsonObject eventDataContainerObject = root.get("eventData").getAsJsonObject();
            SessionEventDataContainer dataContainer = new SessionEventDataContainer();

            try {
                dataContainer.setTimestamp(eventDataContainerObject.get("timestamp").getAsLong());
                dataContainer.setType(eventDataContainerObject.get("type").getAsString());
                dataContainer.setVersion(eventDataContainerObject.get("version").getAsInt());

                JsonObject dataObject = eventDataContainerObject.get("data").getAsJsonObject();

                SessionEventData sessionEventData = gson.fromJson(dataObject, SessionEventData.class);
                dataContainer.setData(sessionEventData);
            } catch (Exception e ) {
                Logging.log(Logging.LogLevel.ERROR, LogTags.EXP_DEBUG,"Error parsing sessionEvent:", e );
                Logging.log(Logging.LogLevel.DEBUG, LogTags.EXP_DEBUG, root.get("eventData").toString());
            }

            SessionEvent sessionEvent = new SessionEvent<>();
            sessionEvent.eventData = dataContainer;
            return sessionEvent;
        }
    }
}
