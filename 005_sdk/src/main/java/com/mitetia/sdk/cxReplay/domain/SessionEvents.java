package com.mitetia.sdk.cxReplay.domain;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Persists all the session specific events since each screen cap
 *
 */
public class SessionEvents implements Serializable {

    /**
     * List elements go through SessionEventDeserializer, so malformed events arrive with partial
     * data rather than failing the whole load.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(SessionEvent.class, new SessionEvent.SessionEventDeserializer())
            .registerTypeHierarchyAdapter(SessionEventData.class, new CustomJsonProcessor())
            .create();

    /**
     * The Map<String, List<SessionEvent> holds SessionEvent lists for each session in a sessionGroup.
     * The key used in that map is a combination of sessionGroupId and sessionId.
     */
    private Map<String, List<SessionEvent>> eventsMap = new ConcurrentHashMap<>();

    public SessionEvents() {
    }

    public Map<String, List<SessionEvent>> getEventsMap() {
        return eventsMap;
    }

    /**
     * Copies into a new ConcurrentHashMap, which rejects null keys and values. A null map or null
     * entries throw NullPointerException.
     */
    public void setEventsMap(Map<String, List<SessionEvent>> eventsMap) {
        this.eventsMap = new ConcurrentHashMap<>(eventsMap);
    }

    /**
     * Returns a List<SessionEvent> if it exists for the session.
     * If not exists, creates an empty one and returns it.
     * @param sessionGroupId
     * @param sessionId
     * @return List<SessionEvent> last referenced value for the provided key
     */
    public List<SessionEvent> getEvents(String sessionGroupId, String sessionId) {
        String key = getKeyForSession(sessionGroupId, sessionId);
        List<SessionEvent> events = eventsMap.get(key);

        if (events == null) {
            events = new ArrayList<>();
            eventsMap.put(key, events);
        }

        return events;
    }

    public void setEvents(String sessionGroupId, String sessionId, List<SessionEvent> events) {
        String key = getKeyForSession(sessionGroupId, sessionId);
        eventsMap.put(key, events);
    }

    /**
     * Key is "group/session", for example "g1/s2"; a null id becomes the text "null".
     */
    public String getKeyForSession(String sessionGroupId, String sessionId) {
        return String.format("%s/%s", sessionGroupId, sessionId);
    }

    /**
     * A deserializer for SessionEvents
     */
    public static class SessionEventsDeserializer implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The input must contain an "eventsMap" member. Without it Gson yields null, and
            // setEventsMap then throws.
            JsonObject rootObject = json.getAsJsonObject();

            Type mapType = new TypeToken<Map<String, List<SessionEvent>>>(){}.getType();
            JsonElement mapElement = rootObject.get("eventsMap");

            Map<String, List<SessionEvent>> eventsMap = gson.fromJson(mapElement, mapType);

            SessionEvents sessionEvents = new SessionEvents();
            sessionEvents.setEventsMap(eventsMap);

            return sessionEvents;
        }
    }
}
