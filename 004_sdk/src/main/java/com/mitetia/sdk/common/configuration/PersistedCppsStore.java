package com.mitetia.sdk.common.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Store for persisting CPPS.
 */

public class PersistedCppsStore implements Serializable {
    private final static String PREFS_KEY = "configuration_prefs";
    private final static String PERSISTED_CPPS_KEY = "persisted_cpps";
    private final static String TRACKER_STATE_PREFS_KEY = "TrackingState";
    private final static String TRACKER_STATE_KEY = "com.mitetia.sdk.tracker.TRACKER_STATE_KEY";

    @SerializedName("persistedCPPs")
    private Map<String, String> persistedCPPs = new HashMap<>();

    /**
     * Attempts to load persisted CPPS. If none are found, a new, persisted CPPS hash that is blank will be returned.
     *
     * @param context Context for SharedPreferences access.
     * @return A new PersistedCppsStore
     */
    public static PersistedCppsStore loadPersistedCPPs(final Context context) {
        // Starts as an empty store, so every path that finds nothing, including missing or blank
        // preferences, still returns a non-null store.
        PersistedCppsStore persistedCPPStore = new PersistedCppsStore();
        final SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            final String serializedPersistedCPPs = sharedPrefs.getString(PERSISTED_CPPS_KEY, "");
            if (!Util.isBlank(serializedPersistedCPPs)) {
                // deserialize never returns null. A malformed value here yields an empty store,
                // and the legacy location is not tried in that case.
                persistedCPPStore = deserialize(serializedPersistedCPPs);
            } else {
                // Fall back to the legacy tracker-state location for old cpps
                final SharedPreferences legacyPref = context.getSharedPreferences(TRACKER_STATE_PREFS_KEY, Context.MODE_PRIVATE);
                if (legacyPref != null) {
                    // The legacy location is read only while the current key is blank. Once
                    // saveCPPs writes a non-blank value, this location is no longer consulted.
                    final String legacyCPPs = legacyPref.getString(TRACKER_STATE_KEY, "");
                    if (!Util.isBlank(legacyCPPs)) {
                        persistedCPPStore = deserialize(legacyCPPs);
                    }
                }
            }
        }
        return persistedCPPStore;
    }


    /**
     * Deserializes the passed in String as a PersistedCppsStore object.
     * A new, persisted CPPS hash that is blank will be returned if there are any errors deserializing.
     *
     * @param serializedPersistedCPPS The JSON String to deserialize.
     * @return A new PersistedCppsStore or a new instance of this class.
     */
    public static PersistedCppsStore deserialize(final String serializedPersistedCPPS) {
        PersistedCppsStore persistedCPPStore = null;
        final Gson gson = new Gson();
        try {
            persistedCPPStore = gson.fromJson(serializedPersistedCPPS, PersistedCppsStore.class);
        } catch (JsonSyntaxException e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caught a JsonSyntaxException while loading persisted CPPS. ex: " + e.getMessage());
        } catch (Exception e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caught an exception while loading persisted CPPS. ex: " + e.getMessage());
        }

        // Gson yields null for empty input, and a caught exception leaves the variable null. Both
        // cases become an empty store, so callers never get null.
        return persistedCPPStore != null ? persistedCPPStore : new PersistedCppsStore();
    }


    public Map<String, String> getCPPs() {
        // Returns the live map, not a copy. Changes made through it are written out by the next
        // saveCPPs.
        return persistedCPPs;
    }

    /**
     * Saves the CPPs to local storage using Shared Preferences.
     *
     * @param context Context for SharedPreferences access.
     */
    public void saveCPPs(final Context context) {
        final SharedPreferences.Editor sharedPrefsEditor = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE).edit();
        // If serialize fails it returns "", which is stored as blank, so the next load falls back
        // to the legacy location.
        sharedPrefsEditor.putString(PERSISTED_CPPS_KEY, this.serialize());
        // apply() updates the in-memory preferences at once but writes to disk asynchronously.
        sharedPrefsEditor.apply();
    }


    /**
     * Serializes this object as a JSON String.
     *
     * @return a JSON String of the PersistedCppsStore Object.
     */
    public String serialize() {
        final Gson gson = new Gson();
        String returnValue = "";
        try {
            returnValue = gson.toJson(this);
        } catch (Exception e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG, "Caught an exception while saving persisted CPPS. ex: " + e.getMessage());
        }
        return returnValue;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        final PersistedCppsStore persistedCppsStore = (PersistedCppsStore) other;

        // persistedCPPs can be null when the JSON holds an explicit null for it, so both sides are
        // null-checked.
        return persistedCPPs != null ? persistedCPPs.equals(persistedCppsStore.persistedCPPs) : persistedCppsStore.persistedCPPs == null;

    }

    @Override
    public int hashCode() {
        return persistedCPPs != null ? persistedCPPs.hashCode() : 0;
    }
}
