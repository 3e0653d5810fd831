/*
 * Stands in for a TrackingContext that does nothing. Every override here either returns at once,
 * returns null or false, or defers to the superclass, so no state is checked, persisted or
 * counted. No survey, invitation or observer work takes place either. Callers holding this context
 * get null from the getters for the survey URL base, configuration, strings provider and state.
 */
package com.mitetia.sdk.cxMeasure.tracker;

import android.app.Activity;
import android.app.Application;

import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;
import com.mitetia.sdk.common.configuration.SurveyStyle;
import com.mitetia.sdk.common.events.TriggerEventObserver;
import com.mitetia.sdk.common.utils.StringsProvider;

import java.util.Date;

public class NoOpTrackingContext extends TrackingContext {
    @Override
    public void checkState() {

    }

    @Override
    public void incrementSignificantEventsCountWithKey(String event) {

    }

    @Override
    public void resetAll() {

    }

    @Override
    public void persistState(PersistedState persistedState) {

    }

    @Override
    public void triggerSurvey(String sampledSurveyId) {

    }

    @Override
    public String getSurveyUrlBase(SurveyStyle style) {
        // Null rather than a URL base, so any caller building a survey link from this gets null to
        // work with.
        return null;
    }

    @Override
    public void initLogging(Application application) {

    }

    @Override
    public void applicationLaunched() {

    }

    @Override
    public void applicationExited() {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void setDeclineDate(Date activeUntil) {

    }

    @Override
    public void setRespondentId(String respondentId) {

    }

    @Override
    public Configuration getCurrentConfiguration() {
        // No configuration is kept by this context, so there is none to return.
        return null;
    }

    @Override
    public void triggerInvitation(String triggeredSurveyId) {

    }

    @Override
    public void addObserver(TriggerEventObserver triggerEventObserver) {

    }

    @Override
    public boolean removeObserver(TriggerEventObserver triggerEventObserver) {
        // Since addObserver stores nothing, no observer can be found to remove, so the answer is
        // always false.
        return false;
    }

    @Override
    public void onInvitePresented(MeasureConfigurationInternal currentSurveyDefinition) {

    }

    @Override
    public void onInviteAccepted(MeasureConfigurationInternal currentSurveyDefinition) {

    }

    @Override
    public void onInviteDeclined(MeasureConfigurationInternal currentSurveyDefinition) {

    }

    @Override
    public void acceptInvitation() {

    }

    @Override
    public void declineInvitation() {

    }

    @Override
    public void onSurveyCompleted(MeasureConfigurationInternal currentSurveyDefinition) {

    }

    @Override
    public void completeSurvey() {

    }

    @Override
    public void onSurveyAborted(MeasureConfigurationInternal currentSurveyDefinition) {

    }

    @Override
    public void abortSurvey() {

    }

    @Override
    public void onSamplingCheckCompleted(MeasureConfigurationInternal currentSurveyDefinition, boolean isInSamplePool) {

    }

    @Override
    public void acceptedLocalNotification() {

    }

    @Override
    public void onNetworkDisconnected(Activity currentActivity, DisconnectAction action) {

    }

    @Override
    public void onReactivated() {

    }

    @Override
    public StringsProvider getStringsProvider() {
        return null;
    }

    @Override
    public PersistedState getState() {
        // There is no state to hand back, because persistState above discards what it is given.
        return null;
    }

    @Override
    public String getURLEncodedCID() {
        // This is the only override in this class that keeps inherited behaviour, so the encoded
        // CID still comes from TrackingContext.
        return super.getURLEncodedCID();
    }
}
