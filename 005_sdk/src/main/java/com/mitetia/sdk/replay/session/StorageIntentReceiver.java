/*
 * Broadcast receiver that turns storage broadcasts into session manager calls. A storage-exceeded
 * action calls storageExceeded and a storage-error action calls storageError; each call is
 * followed by an incomplete-session event with its reason. Other actions are ignored.
 */
package com.mitetia.sdk.replay.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.events.LifecycleEvent;
import com.mitetia.sdk.replay.eventLogging.model.ReplayEvent;

public class StorageIntentReceiver extends BroadcastReceiver {

	SessionManager sessionManager;

	public StorageIntentReceiver(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	/**
	 * Drops the session manager reference, which onReceive uses without a null check, so this
	 * belongs after the receiver stops getting storage broadcasts.
	 */
	public void tearDown() {
		sessionManager = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions are matched against the LifecycleEvent string values, so senders must use
		// exactly those action strings.
		if (intent.getAction().equals(LifecycleEvent.EventType.STORAGE_EXCEEDED.value())) {
			Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, String.format("Received storage intent: %s / %s", LifecycleEvent.EventType.STORAGE_EXCEEDED.value(), intent.getType()));
			sessionManager.storageExceeded();
			EventLogger.logEvent(
					new ReplayEvent(ReplayEvent.ReplayEventType.fs_sessionIncomplete)
							.addReason("Storage exceeded"));
		} else if (intent.getAction().equals(LifecycleEvent.EventType.STORAGE_ERROR.value())) {
			Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "Queueing up storage exhausted task");
			sessionManager.storageError();
			EventLogger.logEvent(
					new ReplayEvent(ReplayEvent.ReplayEventType.fs_sessionIncomplete)
							.addReason("Storage error"));
		}
	}
}
