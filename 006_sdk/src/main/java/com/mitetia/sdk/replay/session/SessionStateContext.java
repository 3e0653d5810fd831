/*
 * Operations the session states call on their owner to switch state, control recording, attach or
 * detach activities, manage the storage receiver and read the session id.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

public interface SessionStateContext
{
    /**
     * Every transition in the state classes goes through this call.
     */
    void setState(SessionStateHandler state);
    void startRecording();

    boolean hasStoredData();

    void clearSession();
    void setSessionId(String sessionId);
    void abortSession();

    void detachActivity(Activity activity);
    void attachActivity(Activity activity);
    void stopRecording();

    void notifyComplete();
    void markGroupCompleted();

    void registerStorageReceiver();
    void unregisterStorageReceiver();

    void notifyStateChanged();

    void closeSessionGroup();
    void applyState();

    void releaseResources();

    void registerActivity(Activity activity);

    boolean isActivityTracked(Activity activity);

    String getSessionId();
}
