/*
 * Adds callbacks for page load and unload, for a survey being shown, dismissed or completed, and
 * for reactivation on top of activity observation.
 */
package com.mitetia.sdk.common.events;

public interface ReplaySessionObserver extends ActivityObserver {
    void onPageLoaded(String url);

    void onPageUnloaded(String url);

    void onSurveyShown(String surveyId);

    void onSurveyDismissed(String surveyId);

    void onSurveyCompleted(String surveyId);

    void onReactivated();
}
