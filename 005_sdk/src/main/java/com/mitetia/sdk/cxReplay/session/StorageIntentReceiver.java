/*
 * Broadcast receiver that turns storage lifecycle intents into SessionManager calls. An
 * exceeded-storage action calls storageExceeded, and a storage-error action calls storageError.
 * Each is followed by an incomplete-session replay event naming the reason, and any other action
 * is ignored. tearDown drops the manager reference.
 */
package com.mitetia.sdk.cxReplay.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.events.LifecycleEvent;
import com.mitetia.sdk.cxReplay.eventLogging.model.ReplayEvent;

public class StorageIntentReceiver extends BroadcastReceiver
{
    /**
     * Set by the constructor and set to null by tearDown.
     */
    SessionManager sessionManager;

    public StorageIntentReceiver(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public void tearDown() {
        sessionManager = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Matching uses only the action string. The intent's type is logged but never compared.
        if(intent.getAction().equals(LifecycleEvent.EventType.STORAGE_EXCEEDED.value())) {

            Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, String.format("Received storage intent: %s / %s",
                LifecycleEvent.EventType.STORAGE_EXCEEDED.value(), intent.getType()));

            // The manager is notified before the replay event is logged.
            sessionManager.storageExceeded();

            EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.sr_sessionIncomplete).addReason("Storage exceeded"));

        } else if(intent.getAction().equals(LifecycleEvent.EventType.STORAGE_ERROR.value())) {

            Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "Queueing up storage exhausted task");

            sessionManager.storageError();

            EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.sr_sessionIncomplete).addReason("Storage error"));
        }
    }
}
