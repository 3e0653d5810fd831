/*
 * Keeps response bodies and their ETags per request URI, and persists the whole map as one JSON
 * string in private SharedPreferences. load reads and parses that string; it falls back to an
 * empty cache when the context is null, nothing is stored, or parsing fails. get looks an entry up
 * by the connection's URL. put and remove change the map and then call save, which rewrites the
 * full JSON every time. Errors in these steps are logged, not thrown, so callers get an empty
 * cache or a null entry instead of an exception.
 */
package com.mitetia.sdk.common.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class ResponseCache implements Serializable {
    private static final String prefsName = "configuration_prefs";
    private static final String cacheKey = "request_cache_key";

    /**
     * Keys come from URL.toURI, so a lookup only matches when the request URL equals a stored one
     * as a URI.
     */
    @SerializedName("requestCache")
    private Map<URI, CacheEntry> entries;

    static class CacheEntry implements Serializable {
        @SerializedName("etag")
        private String etag;

        @SerializedName("content")
        private String content;

        public CacheEntry(String etag, String content) {
            this.etag = etag;
            this.content = content;
        }

        public String getEtag() {
            return etag;
        }

        public String getContent() {
            return content;
        }

        /**
         * The ETag and the content must both be non-null and non-empty. An entry saved from a
         * response without an ETag header fails this check, so no conditional request is sent for
         * it. Its content can still serve as a fallback in ContentFetchTask.
         */
        public boolean isValid() {
            return etag != null && !etag.equals("") && content != null && !content.equals("");
        }
    }

    public ResponseCache() {
        this.entries = new HashMap<>();
    }

    /**
     * Any parse failure, or JSON that parses to null, gives a fresh empty cache rather than null.
     */
    public static ResponseCache fromJson(String rawJson) {
        ResponseCache cache = null;
        Gson gson = new Gson();
        try {
            cache = gson.fromJson(rawJson, ResponseCache.class);
        } catch (JsonSyntaxException e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caught a JsonSyntaxException " +
                    "while loading the request cache. ex: " + e.getMessage());
        } catch (Exception e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caught an exception while " +
                    "loading the request cache. ex: " + e.getMessage());
        }

        if (cache == null) {
            cache = new ResponseCache();
        }

        return cache;
    }

    public CacheEntry get(HttpURLConnection connection) {
        CacheEntry entry = null;
        if (connection != null) {
            try {
                // A URL that is not a valid URI throws here. The error is logged and null is
                // returned, just as for a miss.
                URI key = connection.getURL().toURI();
                entry = entries.get(key);
            } catch (Exception e) {
                Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caught an " +
                        "exception while trying to get an object from the request cache. ex: " + e.getMessage());
            }
        }

        return entry;
    }

    public void put(Context context, HttpURLConnection connection, String content) {
        if (context == null || connection == null || content == null) {
            return;
        }

        try {
            // The ETag header may be missing, which leaves a null ETag in the entry. A new entry
            // replaces any earlier one for the same URI.
            CacheEntry entry = new CacheEntry(connection.getHeaderField("ETag"), content);
            URI key = connection.getURL().toURI();
            entries.put(key, entry);

            // Each put writes the whole cache back, so the stored JSON grows with every distinct
            // URI that gets cached.
            save(context);
        } catch (Exception e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caught an exception while adding " +
                    "a new object to the request cache. ex: " + e.getMessage());
        }
    }

    public void remove(Context context, HttpURLConnection connection) {
        if (context == null || connection == null) {
            return;
        }

        try {
            URI key = connection.getURL().toURI();
            entries.remove(key);

            save(context);
        } catch (Exception e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caught an exception while " +
                    "removing an object from the request cache. ex: " + e.getMessage());
        }
    }



    public void save(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(cacheKey, toJson());
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // later load in the same process already sees the new JSON.
        editor.apply();
    }

    public String toJson() {
        Gson gson = new Gson();
        try {
            return gson.toJson(this);
        } catch (Exception e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caught an exception while " +
                    "saving persisted request cache. ex: " + e.getMessage());
            // If this empty string is saved, load treats it as blank and starts again from an
            // empty cache.
            return "";
        }
    }

    public static ResponseCache load(Context context) {
        ResponseCache cache = new ResponseCache();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            if (prefs != null) {
                // When the key is missing, the default counts as blank, so the new empty cache is
                // kept.
                String cacheJson = prefs.getString(cacheKey, "");
                if (!Util.isBlank(cacheJson)) {
                    cache = ResponseCache.fromJson(cacheJson);
                }
            }
        }

        return cache;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResponseCache that = (ResponseCache) o;

        // Equality and the hash code depend only on the entries map.
        return entries != null ? entries.equals(that.entries) : that.entries == null;

    }

    @Override
    public int hashCode() {
        return entries != null ? entries.hashCode() : 0;
    }
}
