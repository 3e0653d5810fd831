package com.mitetia.sdk.replay.model;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map of events keyed by session ID and group ID
 */
public class SessionEventsMap implements Serializable {

    /**
     * Registers the SessionEvent deserializer, so list elements are rebuilt with their concrete
     * payload types.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(SessionEvent.class, new SessionEvent.SessionEventDeserializer())
            .registerTypeHierarchyAdapter(ReplayEvent.class, new GsonTypeAdapter())
            .create();

    /**
     * Map of events keyed by "sessionId/groupId"
     */
    @SerializedName("eventsMap")
    private Map<String, List<SessionEvent>> eventsByKey;

    public SessionEventsMap() {
        // ConcurrentHashMap rejects null values, so putEvents with a null list throws
        // NullPointerException. Keys are never null, because buildKey always returns a string.
        eventsByKey = new ConcurrentHashMap<>();
    }

    public Map<String, List<SessionEvent>> getEventsByKey() {
        return eventsByKey;
    }

    public void setEventsByKey(Map<String, List<SessionEvent>> eventsByKey) {
        // Copies the entries into a new map, so later changes to the argument are not seen. The
        // lists themselves are shared. A null argument throws.
        this.eventsByKey = new ConcurrentHashMap<>(eventsByKey);
    }

    /**
     * Get list of events for the given key or creates a new list
     *
     * @param groupId   Group ID mapping to the list of events
     * @param sessionId ID of session containing the stored events
     * @return          List of events
     */
    public List<SessionEvent> getEvents(String groupId, String sessionId){
        String key = buildKey(groupId, sessionId);
        // The returned list is the stored one, so adding to it changes this map's contents.
        List<SessionEvent> events = this.eventsByKey.get(key);
        if (events == null){
            events = new ArrayList<>();
            this.eventsByKey.put(key, events);
        }
        return events;
    }

    /**
     * Add list of events for the given session and group ID
     */
    public void putEvents(String groupId, String sessionId, List<SessionEvent> events){
        String key = buildKey(groupId, sessionId);
        this.eventsByKey.put(key, events);
    }

    /**
     * ("g1", "s2") gives "g1/s2", and null parts become "null". Ids containing a slash can
     * collide: ("a/b", "c") and ("a", "b/c") both give "a/b/c".
     */
    public String buildKey(String groupId, String sessionId){
        return String.format("%s/%s", groupId, sessionId);
    }

    /**
     * Raw deserializer that returns a SessionEventsMap holding a concurrent copy of the parsed
     * map.
     */
    public static class SessionEventsMapDeserializer implements JsonDeserializer {

        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
            JsonObject proposedEvent = jsonElement.getAsJsonObject();

            Type eventListType = new TypeToken<Map<String, List<SessionEvent>>>() {}.getType();
            JsonElement eventListAsJson = proposedEvent.get("eventsMap");
            // "eventsMap" must be present. A missing key yields null here, and setEventsByKey then
            // throws.
            Map<String, List<SessionEvent>> eventsByGroupId = gson.fromJson(eventListAsJson, eventListType);

            SessionEventsMap eventsMap = new SessionEventsMap();
            eventsMap.setEventsByKey(eventsByGroupId);

            return eventsMap;
        }
    }
}
