package com.mitetia.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists the id in SharedPreferences so it survives app restarts.
 */
public class InstallationId extends IdentifierBase {

    private Context context;
    private final String PREFS_KEY = "com.verint";
    private final String PREFS_VALUE_KEY = "installationId";

    public InstallationId(Context context) {
        this.context = context;
    }
    /**
     * Fetches the current VisitorId from the SharedPreferences, creating and storing a new one if none exists
     * @return the stored identifier, or -1 if there is no context
     */
    private long getStoredVisitorId() {
        // -1 means no id. Generated ids are never negative.
        long visitorId = -1;

        // When reached from the IdentifierBase constructor, context is not yet assigned. The id
        // then stays -1 until the first getId after construction.
        if(this.context != null){
            SharedPreferences prefs = this.context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);

            visitorId = prefs.getLong(PREFS_VALUE_KEY, -1);

            if(visitorId < 0) {
                visitorId = createNewId();
                persistVisitorId(prefs, visitorId);
            }
        }

        return visitorId;
    }

    /**
     * Store the identifier in Shared Preferences
     * @param prefs - Shared preferences reference
     * @param newId - a new Id to persist
     */
    private void persistVisitorId(SharedPreferences prefs, long newId) {

        SharedPreferences.Editor editor = prefs.edit();

        if(editor != null){
            // apply() writes asynchronously.
            editor.putLong(PREFS_VALUE_KEY, newId).apply();
        }

    }

    @Override
    public long getId(){
        // Cached once read. With no context it stays -1 and is retried on each call.
        if(this.id < 0){
            this.id = getStoredVisitorId();
        }
        return this.id;
    }

    @Override
    public void reset(){
        SharedPreferences prefs;
        // Only replaces an id that is already stored. Otherwise nothing changes, and the next
        // getId creates one.
        if(this.context != null && (prefs = this.context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)).getLong(PREFS_VALUE_KEY, -1) != -1){
            this.id = createNewId();
            persistVisitorId(prefs, this.id);
        }
    }
}
