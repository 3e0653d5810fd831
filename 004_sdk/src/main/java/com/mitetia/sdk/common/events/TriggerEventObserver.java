package com.mitetia.sdk.common.events;

/**
 * A {@link TriggerEventObserver} is notified of invite and survey events.
 *
 */
public interface TriggerEventObserver extends LifecycleObserver {

    /**
     * Each invite and survey callback receives the page view id it relates to.
     */
    void onInvitePresented(String pageViewId);

    void onInviteAccepted(String pageViewId);

    void onInviteDeclined(String pageViewId);

    void onSurveyCompleted(String pageViewId);

    void onSurveyAborted(String pageViewId);

    void onReactivated();
}
