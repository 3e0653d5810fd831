/*
 * Generic wrapper holding one EventData envelope for a replay event, built from a typed payload
 * and a timestamp. The nested SessionEventDeserializer reverses Gson serialization: it reads the
 * eventData object, copies timestamp, type and version into a fresh EventData, and rebuilds the
 * payload through the class-level Gson instance, whose hierarchy adapter routes ReplayEvent to
 * GsonTypeAdapter. Equality and hashing delegate entirely to the envelope.
 */
package com.mitetia.sdk.replay.model;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.json.GsonTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

public class SessionEvent<T extends ReplayEvent> implements Serializable {

    /**
     * Registered for the whole ReplayEvent hierarchy, so payloads declared as ReplayEvent go
     * through GsonTypeAdapter.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(ReplayEvent.class, new GsonTypeAdapter())
            .create();

    @SerializedName("eventData")
    private EventData eventData;

    public SessionEvent() {
    }

    public SessionEvent(T eventPayload, long timestamp){
        this.eventData = new EventData(eventPayload, timestamp);
    }


    public static class SessionEventDeserializer implements JsonDeserializer<SessionEvent<?>> {
        @Override
        public SessionEvent<?> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            // Parses the whole element as a map of JSON objects so the eventData entry can be
            // taken by key; input that does not match this shape fails here, outside the try.
            Type collectionType = new TypeToken<Map<String, JsonObject>>() {}.getType();
            Map<String, JsonObject> jsonMap = gson.fromJson(jsonElement, collectionType);
            JsonObject eventData = jsonMap.get("eventData").getAsJsonObject();

            EventData data = new EventData();
            // Fields are set in order, so if one read fails, those before it keep their values and
            // the rest stay at EventData defaults: timestamp 0, type and payload null, version
            // current. The failure is logged and an envelope is still returned.
            try{
                data.setTimestamp(eventData.get("timestamp").getAsLong());

                data.setEventType(eventData.get("type").getAsString());
                data.setVersion(eventData.get("version").getAsInt());

                JsonObject payload = eventData.get("data").getAsJsonObject();
                // Asks for ReplayEvent.class so the payload goes through GsonTypeAdapter; the type
                // string read above is not passed to it.
                data.setEventPayload(gson.fromJson(payload, ReplayEvent.class));
            } catch (Exception e){
                Logging.log(Logging.LogLevel.ERROR, LogTags.REPLAY_SESSION, "Error parsing sessionEvent:", e);
                Logging.log(Logging.LogLevel.DEBUG, LogTags.REPLAY_SESSION, jsonMap.get("eventData").toString());
            }

            // Built raw and filled by direct field access, which the nested class may use on its
            // enclosing class's private field.
            SessionEvent sessionEvent = new SessionEvent();
            sessionEvent.eventData = data;
            return sessionEvent;
        }
    }

    public EventData getEventData() {
        return eventData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // SessionEvent.
        if (o == null || getClass() != o.getClass()) return false;

        SessionEvent that = (SessionEvent) o;

        if (!eventData.equals(that.eventData)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return eventData.hashCode();
    }
}
