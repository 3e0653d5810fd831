/*
 * Callbacks for replay session start, reactivation and completed submission.
 */
package com.mitetia.sdk.common.events;

public interface ReplayEventObserver {
    void onSessionStarted(String siteKey, String url);

    void onReactivated();

    void submissionCompleted();
}
