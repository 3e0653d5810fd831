package com.mitetia.sdk.common.serialization;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.payload.BaseEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Two Gson setups share the date format. They differ only in whether events carry internalType,
 * which the stored form needs to rebuild subclasses and the transmitted form leaves out.
 */
public class GsonFactory {

    public static final String INTERNAL_TYPE_KEY = "internalType";
    /**
     * The literal 'Z' holds only because DateTypeAdapter sets the zone to UTC.
     */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"; // ISO8601
    private static Gson eventGson;
    private static Gson transmissionGson;

    /**
     * Get a Gson instance for reading and writing events from the local storage.
     * This GSON will add type-specific deserialization information.
     *
     * @return a Gson
     */
    public static Gson getEventGson() {
        // Lazy creation is unsynchronized, so two threads may each build one and either may be
        // cached; both are configured alike.
        if (eventGson == null) {
            eventGson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .registerTypeAdapter(BaseEvent.class, new EventTypeAdapter(true))
                    .create();
        }

        return eventGson;
    }

    /**
     * Get a gson instance for serializing to send to the central ingestion service.
     * This GSON will not include type-specific deserialization information.
     *
     * @return a Gson
     */
    public static Gson getTransmissionGson() {
        if (transmissionGson == null) {
            transmissionGson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .registerTypeAdapter(BaseEvent.class, new EventTypeAdapter(false))
                    .disableHtmlEscaping()
                    .create();
        }

        return transmissionGson;
    }

    /**
     * Used internally of serialize events only, this encodes event objects only
     */
    private static class EventTypeAdapter implements JsonDeserializer<BaseEvent>, JsonSerializer<BaseEvent> {
        boolean includeInternalType = true;

        public EventTypeAdapter(boolean includeInternalType) {
            this.includeInternalType = includeInternalType;
        }

        /**
         * Serialize an event
         */
        @Override
        public JsonElement serialize(BaseEvent event, Type type, JsonSerializationContext context) {
            // Serializing with the runtime class rather than BaseEvent avoids re-entering this
            // adapter and captures the subclass fields.
            final JsonObject result = context.serialize(event, event.getClass()).getAsJsonObject();

            if (includeInternalType) {
                // Copy the object type into a property called 'internalType", if requested
                result.add(INTERNAL_TYPE_KEY, new JsonPrimitive(event.getClass().getCanonicalName()));
            }

            return result;
        }

        /**
         * De-serialize an event
         */
        @Override
        public BaseEvent deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
            // Non-object JSON throws here; the storage read catches it and purges the row.
            final JsonObject jsonObject = jsonElement.getAsJsonObject();
            final JsonElement className = jsonObject.get(INTERNAL_TYPE_KEY);

            if (className == null) {
                // If there is no internal type, this event cannot be de-serialized, and so must be ignored
                Logger.log(
                        Logger.LogLevel.WARN,
                        LogTags.EVENTS,
                        "Error de-serializing event object:" + jsonObject.toString()
                );

                // Returning null makes storage drop the row instead of failing the whole read.
                return null;
            } else {
                final String eventType = className.getAsString();

                try {
                    final Class<?> clz = Class.forName(eventType);

                    return (BaseEvent) context.deserialize(jsonElement, clz);
                } catch (ClassNotFoundException e) {
                    throw new JsonParseException("Unknown element type: " + eventType, e);
                }
            }
        }
    }

    /**
     * Used internally to ensure Date objects are encoded the same way every time
     */
    private static class DateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

        /**
         * SimpleDateFormat keeps mutable state, hence the synchronized methods; one adapter
         * instance is shared through the cached Gson.
         */
        private final DateFormat dateFormat;

        /**
         * Construct a DateTypeAdapter
         */
        public DateTypeAdapter() {
            // A fixed locale keeps digits and formatting independent of the device locale.
            dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.CANADA);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(dateFormat.format(date));
        }

        @Override
        public synchronized Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            try {
                // Only text in exactly DATE_FORMAT parses; anything else becomes a
                // JsonParseException.
                return dateFormat.parse(jsonElement.getAsString());
            } catch (ParseException e) {
                throw new JsonParseException(e);
            }
        }
    }
}
