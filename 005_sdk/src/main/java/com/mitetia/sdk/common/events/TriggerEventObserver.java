/*
 * Extends the activity callbacks with invite and survey outcome notifications, each keyed by a
 * trigger id except onReactivated.
 */
package com.mitetia.sdk.common.events;

/**
 * TriggerEventObservers may subscribe to receive these events.
 */
public interface TriggerEventObserver extends ActivityEventObserver {

    void onInvitePresented(String triggerID);

    void onInviteAccepted(String triggerID);

    void onInviteDeclined(String triggerID);

    void onSurveyCompleted(String triggerID);

    void onSurveyAborted(String triggerID);

    void onReactivated();
}
