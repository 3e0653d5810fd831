/*
 * Loads and saves the tracker's PersistedState as one JSON string in the "TrackingState"
 * SharedPreferences file, so the state outlives the process. Loading accepts only encoding version
 * 4. Saving also broadcasts a STATE_UPDATED lifecycle event.
 */
package com.mitetia.sdk.cxMeasure.tracker.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.events.BroadcastLifecycleHandler;
import com.mitetia.sdk.common.events.LifecycleEvent;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.tracker.PersistedState;
import com.mitetia.sdk.cxMeasure.tracker.PersistedStateJson;

public class PersistedStateStore {
    public static PersistedState loadState(Application context) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = context.getSharedPreferences("TrackingState", 0);
        if (pref != null) {
            String persistedStateJson = pref.getString("com.mitetia.sdk.tracker.TRACKER_STATE_KEY", "");
            // A missing key comes back as the empty default. That skips parsing and falls through
            // to a new state with a fresh respondent id.
            if (!persistedStateJson.equals("")) {
                PersistedState persistedState = PersistedStateJson.fromJson(persistedStateJson);
                // Any other version, for example 3, is logged and discarded, so old data is
                // replaced rather than migrated.
                if (persistedState.getEncodingVersion() == 4) {
                    return persistedState;
                }
                Logging.log(Logging.LogLevel.WARN, LogTags.TRIGGER_CODE,
                        String.format("PersistedState, version= %s found, re-initializing", persistedState.getEncodingVersion()));
            }
        }
        return new PersistedState(Util.newRespondentId());
    }

    public static void saveState(Application application, PersistedState persistedState) {
        SharedPreferences pref = application.getSharedPreferences("TrackingState", 0);
        String json = PersistedStateJson.toJson(persistedState);
        Logging.log(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, String.format("Saving persistedState: %s", json));
        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putString("com.mitetia.sdk.tracker.TRACKER_STATE_KEY", json);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the broadcast below can run before the write lands.
        prefsEditor.apply();

        new BroadcastLifecycleHandler().handle(new LifecycleEvent(LifecycleEvent.EventType.STATE_UPDATED));
    }
}
