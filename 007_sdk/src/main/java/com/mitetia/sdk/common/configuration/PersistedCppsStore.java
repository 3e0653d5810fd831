/*
 * Keeps a string-to-string map persisted as JSON in app-private SharedPreferences.
 * loadPersistedCPPs reads the current preference file first and checks a legacy file and key only
 * when the current value is blank. Both paths parse through deserialize, which turns any parse
 * failure into an empty store, so loading never returns null. saveCPPs writes the serialize output
 * under the current key only. getCPPs exposes the live map, so edits persist only after a later
 * saveCPPs call.
 */
package com.mitetia.sdk.common.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A custom persistent store for CPPS variables
 */
public class PersistedCppsStore implements Serializable {
    private static final String PREFS_KEY = "configuration_prefs";

    private static final String TRACKER_STATE_PREFS_KEY = "TrackingState";
    // legacy persisted CPPS store support
    private static final String TRACKER_STATE_KEY = "com.mitetia.sdk.tracker.TRACKER_STATE_KEY";

    private static final String PERSISTED_CPPS_KEY = "persisted_cpps";

    /**
     * The JSON member name is shared by the current and legacy formats. When Gson parses a legacy
     * state document, only this member is read into the store.
     */
    @SerializedName("persistedCPPs")
    private Map<String, String> persistedCPPs = new HashMap<>(); // map CPPS Key: CPPS Variable

    /**
     * Returns the backing map itself, not a copy, so callers change this store's state directly.
     */
    public Map<String, String> getCPPs() {
        return persistedCPPs;
    }

    public static PersistedCppsStore loadPersistedCPPs(Context context) {
        PersistedCppsStore persistedCppsStore = new PersistedCppsStore();

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String storedCPPS = sharedPreferences.getString(PERSISTED_CPPS_KEY, "");
            // The legacy location is consulted only when nothing is stored under the current key.
            // Once saveCPPs has written a non-blank value, the legacy data is no longer read.
            if (!Util.isBlank(storedCPPS)) {
                persistedCppsStore = PersistedCppsStore.deserialize(storedCPPS);
            } else {
                SharedPreferences legacyStorage = context.getSharedPreferences(TRACKER_STATE_PREFS_KEY,
                        Context.MODE_PRIVATE);
                if (legacyStorage != null) {
                    String persistedJSON = legacyStorage.getString(TRACKER_STATE_KEY, "");
                    if (!Util.isBlank(persistedJSON)) {
                        // A legacy document that fails to parse still yields an empty store
                        // through deserialize.
                        persistedCppsStore = PersistedCppsStore.deserialize(persistedJSON);
                    }
                }
            }
        }

        return persistedCppsStore;
    }

    public void saveCPPs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // serialize returns "" when Gson throws. A later load then sees a blank value and falls
        // back to the legacy location.
        editor.putString(PERSISTED_CPPS_KEY, this.serialize());
        // apply commits the change asynchronously, so the call returns before the write reaches
        // disk.
        editor.apply();
    }

    public String serialize() {
        Gson gson = new Gson();
        String jsonConf = "";

        try {
            jsonConf = gson.toJson(this);
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, LogTags.CONFIG, "Caught an exception while saving " +
                    "persisted CPPS. ex: " + e.getMessage());
        }

        return jsonConf;
    }

    public static PersistedCppsStore deserialize(final String jsonConf) {
        Gson gson = new Gson();

        PersistedCppsStore config = null;
        try {
            config = gson.fromJson(jsonConf, PersistedCppsStore.class);
        } catch (JsonSyntaxException e) {
            Logger.log(Logger.LogLevel.ERROR, LogTags.CONFIG, "Caught a JsonSyntaxException while " +
                    "loading persisted CPPS. ex: " + e.getMessage());
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.ERROR, LogTags.CONFIG, "Caught an exception while loading " +
                    "persisted CPPS. ex: " + e.getMessage());
        }

        // A null result, whether from Gson or from a caught exception, is replaced by an empty
        // store. Callers therefore always get a usable map holder.
        return config != null ? config : new PersistedCppsStore();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PersistedCppsStore that = (PersistedCppsStore) o;

        // The null checks cover a JSON document that sets the map field to null.
        return persistedCPPs != null ? persistedCPPs.equals(that.persistedCPPs) : that.persistedCPPs == null;
    }

    @Override
    public int hashCode() {
        return persistedCPPs != null ? persistedCPPs.hashCode() : 0;
    }
}
