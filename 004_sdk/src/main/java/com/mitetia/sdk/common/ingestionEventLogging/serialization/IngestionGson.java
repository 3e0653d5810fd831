/*
 * Provides two lazily built Gson instances that share the date adapter. The internal one tags each
 * Event with internalType for storing and reading back rows, and the outbound one omits that tag
 * and turns off HTML escaping, so characters such as < and & stay literal in sent JSON.
 */
package com.mitetia.sdk.common.ingestionEventLogging.serialization;

import com.mitetia.sdk.common.eventLogging.serialization.EventLoggingGson;
import com.mitetia.sdk.common.ingestionEventLogging.model.Event;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class IngestionGson extends EventLoggingGson {

    private static Gson internalGson = null;
    public static Gson getInternalGson() {
        if( internalGson == null ) {
            internalGson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new EventLoggingGson.DateAdapter())
                    .registerTypeAdapter(Event.class, new EventTypeAdapter(true))
                    .create();

        }
        return internalGson;
    }

    private static Gson gson = null;
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new EventLoggingGson.DateAdapter())
                    .registerTypeAdapter(Event.class, new EventTypeAdapter(false))
                    .disableHtmlEscaping()
                    .create();
        }
        return gson;
    }

}
