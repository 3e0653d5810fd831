/*
 * Converts PersistedState to and from JSON with one shared Gson instance. That instance writes
 * each Date as an object holding its millisecond time and reads it back the same way. Tracking
 * states are matched by enum name and fall back to TRACKING when the value is null or
 * unrecognised. Unparsable text yields a fresh default PersistedState instead of an exception.
 */
package com.mitetia.sdk.cxMeasure.tracker;

import com.mitetia.sdk.cxMeasure.tracker.state.TrackingStates;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Date;

public class PersistedStateJson {

    /**
     * Public and static so every caller shares these adapters. A Date at 1000 ms is written as
     * {"date":1000} and read back as the same instant.
     */
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
                    // Expects the object form written by the serializer below; a bare number or
                    // string is not an object, so getAsJsonObject would throw.
                    long dateMillis = jsonElement.getAsJsonObject().get("date").getAsLong();
                    return new Date(dateMillis);
                }
            })
            .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                @Override
                public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
                    JsonObject jsonDoc = new JsonObject();
                    jsonDoc.addProperty("date", date.getTime());
                    return jsonDoc;
                }
            }).registerTypeAdapter(TrackingStates.class, new JsonDeserializer<TrackingStates>() {
                @Override
                public TrackingStates deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
                    if (jsonElement.isJsonNull()) return TrackingStates.TRACKING;
                    try {
                        // A name with no matching constant makes valueOf throw, which is caught
                        // and mapped to TRACKING.
                        return TrackingStates.valueOf(jsonElement.getAsString());
                    } catch (IllegalArgumentException e) {
                        return TrackingStates.TRACKING;
                    }
                }
            }).create();

    public static String toJson(PersistedState state) {
        new GsonBuilder()
                .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                    @Override
                    public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
                        JsonObject jsonDoc = new JsonObject();
                        jsonDoc.addProperty("date", date.getTime());
                        return jsonDoc;
                    }
                });
        // Serialization goes through the shared gson instance and its Date adapter.
        return gson.toJson(state);
    }

    public static PersistedState fromJson(String blob) {
        try {
            return gson.fromJson(blob, PersistedState.class);
        } catch (JsonSyntaxException e) {
            // A syntax error in the blob does not propagate; the caller gets a default
            // PersistedState instead.
            return new PersistedState();
        }
    }
}
