/*
 * Converts Event objects to and from JSON while keeping their concrete subclass. Serializing
 * writes the runtime class's fields and, when asked, an internalType field holding its canonical
 * name; deserializing reads that field back to pick the class to build.
 */
package com.mitetia.sdk.common.ingestionEventLogging.serialization;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ingestionEventLogging.model.Event;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EventTypeAdapter implements JsonSerializer<Event>,  JsonDeserializer<Event> {

    /**
     * True for the storage Gson, so rows can be read back as the right subclass; false for what is
     * sent out.
     */
    boolean includeInternalType = false;

    public EventTypeAdapter(boolean includeInternalType) {
        this.includeInternalType = includeInternalType;
    }

    @Override
    public JsonElement serialize(Event src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement element = context.serialize(src, src.getClass());
        JsonObject jsonObject = element.getAsJsonObject();
        if(includeInternalType)
            jsonObject.add("internalType", new JsonPrimitive(src.getClass().getCanonicalName()));
        return jsonObject;
    }

    @Override
    public Event deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        JsonElement typeElement = jsonObject.get("internalType");
        // Without the tag the element yields null instead of throwing, which loadEvents treats as
        // an unreadable row.
        if(typeElement == null) {
            Logging.log(Logging.LogLevel.WARN, LogTags.EVENTS, "Error de-serializing event object:" + jsonObject.toString());
            return null;
        }

        String typeName = typeElement.getAsString();
        try {
            return context.deserialize(jsonElement, Class.forName(typeName));
        } catch (ClassNotFoundException e) {
            // A tag naming no loadable class becomes a JsonParseException.
            throw new JsonParseException("Unknown element type: " + typeName, e);
        }
    }
}
