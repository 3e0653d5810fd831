/*
 * Broadcast receiver that turns storage-exceeded and storage-error intents into calls on its
 * SessionManager, logs each one, and records a session-incomplete event with the matching reason.
 * Actions are compared against the string values of LifecycleEvent types, and any other action is
 * ignored.
 */
package com.mitetia.sdk.replay.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.events.LifecycleEvent;
import com.mitetia.sdk.replay.events.SessionEvent;

public class StorageEventReceiver extends BroadcastReceiver
{
    /**
     * Package-private and changed only through clearSessionManager, which sets it to null.
     */
    SessionManager sessionManager;

    public StorageEventReceiver(SessionManager sessionManager)
    {
        this.sessionManager = sessionManager;
    }

    public void clearSessionManager()
    {
        this.sessionManager = null;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The exceeded branch returns early, so one broadcast reaches at most one handler.
        if (intent.getAction().equals(LifecycleEvent.EventType.STORAGE_EXCEEDED.value()))
        {
            Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, String.format("Received storage intent: %s / %s", LifecycleEvent.EventType.STORAGE_EXCEEDED.value(), intent.getType()));
            sessionManager.onStorageExceeded();
            EventLogger.logEvent(new SessionEvent(SessionEvent.SessionEventType.fs_sessionIncomplete).withReason("Storage exceeded"));
            return;
        }

        if (intent.getAction().equals(LifecycleEvent.EventType.STORAGE_ERROR.value()))
        {
            Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "Queueing up storage exhausted task");
            sessionManager.onStorageError();
            EventLogger.logEvent(new SessionEvent(SessionEvent.SessionEventType.fs_sessionIncomplete).withReason("Storage error"));
        }
    }
}
