/*
 * TrackingContext is one lazily created instance, and initLogging must bind the Application before
 * state is loaded or notifications are posted. Launches, resumes and significant events update the
 * cached PersistedState, and each change is saved at once. Each significant event runs checkState,
 * which evaluates each configured measure, samples the chosen one and presents its invite. Screens
 * open on the main thread from currentActivity, which the activity callbacks keep up to date.
 * Accepting, declining or completing records a state and a date, and those two values hold back
 * the next checkState until the repeat days have passed. Observers registered through either
 * addObserver share one list and are told of each step.
 */
package com.mitetia.sdk.cxMeasure.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.EligibleMeasureConfigurations;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.MeasureConfiguration;
import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;
import com.mitetia.sdk.common.configuration.SurveyStyle;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.events.LifecycleObserver;
import com.mitetia.sdk.common.events.TriggerEventObserver;
import com.mitetia.sdk.common.utils.DefaultStringsProvider;
import com.mitetia.sdk.common.utils.StringsProvider;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.tracker.app.AndroidActivityNavigator;
import com.mitetia.sdk.cxMeasure.tracker.app.PersistedStateStore;
import com.mitetia.sdk.cxMeasure.tracker.app.survey.SurveyActivity;
import com.mitetia.sdk.cxMeasure.tracker.state.TrackingStates;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The survey tracker: counts launches, page views and significant events in the persisted state,
 * checks them against the configuration's measures, opens the invite and survey screens through
 * the navigator, and tells its observers about each step.
 */
public class TrackingContext {

    /**
     * What the survey screen was doing when the network went away.
     */
    public enum DisconnectAction {
        /**
         * Selects the "survey not loaded" title and message in onNetworkDisconnected.
         */
        LOADING_SURVEY,
        /**
         * Any action other than LOADING_SURVEY uses the "request not sent" texts.
         */
        SUBMITTING_SURVEY
    }

    /**
     * daysBetween divides by this using integer division, so 36 hours count as 1 day.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String NOTIFICATION_CHANNEL = "foresee_survey";
    /**
     * The same id is used to post in postLocalNotification and to cancel in
     * acceptedLocalNotification, so a second post replaces the first.
     */
    private static final int NOTIFICATION_ID = 0xF05E;
    private static TrackingContext instance;

    /**
     * Copy-on-write: each loop over the observers sees a snapshot, so adding or removing observers
     * during a callback does not disturb the loop.
     */
    private final List<LifecycleObserver> observers = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    /**
     * Null until initLogging; state loading, the strings provider and notifications all use it.
     */
    private Application application;
    /**
     * Set by onActivityStarted and onActivityResumed, and cleared only when that same activity
     * stops; navigate drops openings while it is null.
     */
    private Activity currentActivity;
    /**
     * Loaded lazily by getState and replaced by persistState; every caller works on this one
     * cached object.
     */
    private PersistedState state;
    private StringsProvider stringsProvider;
    /**
     * The measure that the invite and survey callbacks report to observers; presentInvite,
     * triggerSurvey and onSurveyShown set it, and resetAll clears it.
     */
    private MeasureConfigurationInternal currentMeasure;
    /**
     * Set when an invite is accepted and consumed once by applicationExited.
     */
    private boolean localNotificationPending;

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized TrackingContext Instance() {
        if (instance == null) {
            instance = new TrackingContext();
        }
        return instance;
    }

    /**
     * Binds the tracker to the application and makes it the tracking context that logged events
     * read.
     */
    public void initLogging(Application application) {
        this.application = application;
        // Registers this object with the common provider's TrackingContext holder, a different
        // class with the same simple name.
        com.mitetia.sdk.common.provider.TrackingContext.setInstance(this);
    }

    public Context getContext() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The configuration the SDK runs with (the stub until the first configuration is loaded).
     */
    public IConfiguration getCurrentConfiguration() {
        return CoreContext.getInstance().getConfiguration();
    }

    /**
     * The configuration in use, contact details included, as the screens read it back.
     */
    public String currentConfigurationToJson() {
        // Builds a new Gson on each call and serializes the whole configuration object.
        return new Gson().toJson(getCurrentConfiguration());
    }

    public StringsProvider getStringsProvider() {
        // Created on the first call and reused afterwards.
        if (stringsProvider == null) {
            stringsProvider = new DefaultStringsProvider(application);
        }
        return stringsProvider;
    }

    /**
     * Synchronized with persistState, so a first load and a replacement cannot interleave. The
     * first call reads the saved state from storage.
     */
    public synchronized PersistedState getState() {
        if (state == null) {
            state = PersistedStateStore.loadState(application);
        }
        return state;
    }

    public synchronized void persistState(PersistedState persistedState) {
        state = persistedState;
        // The save runs on the calling thread while the lock is held.
        PersistedStateStore.saveState(application, persistedState);
    }

    public void setRespondentId(String respondentId) {
        getState().setRespondentId(respondentId);
        persistState(getState());
    }

    public void setDeclineDate(Date activeUntil) {
        // Changes only the cached state. The caller must persist it, as declineInvitation does.
        getState().setDeclineDate(activeUntil);
    }

    /**
     * Forgets everything tracked so far: a new respondent starts counting from zero.
     */
    public void resetAll() {
        currentMeasure = null;
        // A fresh state carries encoding version 4, zero counts, no dates and the TRACKING state.
        persistState(new PersistedState(Util.newRespondentId()));
    }

    //region counting

    public void applicationLaunched() {
        // On a second launch the first launch's date becomes previousLaunchDate, which the
        // days-since-last-launch criterion measures from.
        getState().addLaunch(new Date());
        persistState(getState());
    }

    /**
     * An exit invite accepted in this session is sent now, as a local notification.
     */
    public void applicationExited() {
        // State is saved on exit whether or not a notification is pending.
        persistState(getState());
        if (localNotificationPending && currentMeasure != null) {
            // The flag is cleared before posting, so a later exit does not post the same
            // notification again.
            localNotificationPending = false;
            postLocalNotification(currentMeasure);
        }
    }

    /**
     * A notification that opens the measure's survey when tapped.
     */
    private void postLocalNotification(MeasureConfigurationInternal measure) {
        StringsProvider strings = getStringsProvider();
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // On Android 8 and later a notification must name a channel, so the channel is created
        // first; creating it again with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, strings.getNotificationChannelName(), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(strings.getNotificationChannelDescription());
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(application, NOTIFICATION_CHANNEL);
        } else {
            builder = new Notification.Builder(application);
        }
        // Started from the application context rather than an activity, so FLAG_ACTIVITY_NEW_TASK
        // is needed to launch the screen.
        Intent survey = new Intent(application, SurveyActivity.class)
                .putExtra("MEASURE_CONFIG", measure)
                .putExtra("CONTEXT_CONFIG", currentConfigurationToJson())
                .putExtra("LOCAL_NOTIFICATION", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The icon is 0 when the app declares none, and the system info icon is used instead.
        int icon = application.getApplicationInfo().icon;
        // FLAG_UPDATE_CURRENT makes the pending intent with request code 0 carry the newest
        // extras, and FLAG_IMMUTABLE stops other apps from altering it.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(strings.getLocalNotificationSurveyLinkTitle())
                .setContentText(strings.getLocalNotificationSurveyLinkText())
                .setStyle(new Notification.BigTextStyle().bigText(strings.getLocalNotificationSurveyLinkBigText()))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(application, 0, survey,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void incrementSignificantEventsCountWithKey(String event) {
        getState().incrementSignificantEventCount(event);
        persistState(getState());
        // Only significant events run an eligibility check here; launches and page views only
        // count.
        checkState();
    }

    //endregion

    //region eligibility

    /**
     * Picks the first measure whose criteria the state meets, unless the respondent is still
     * inside the repeat days of an earlier decline, accept or completion.
     */
    public void checkState() {
        IConfiguration configuration = getCurrentConfiguration();
        PersistedState persistedState = getState();
        // Any state other than TRACKING (declined, completed, accepted) waits out its repeat days
        // first.
        if (persistedState.getState() != TrackingStates.TRACKING) {
            if (!repeatDaysPassed(configuration, persistedState)) {
                Logging.log(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, "Not eligible: inside the repeat days of " + persistedState.getState());
                return;
            }
            // Once the repeat days have passed, tracking resumes and is saved before the criteria
            // are read.
            persistedState.setState(TrackingStates.TRACKING);
            persistState(persistedState);
        }

        List<MeasureConfiguration> eligible = new ArrayList<>();
        for (MeasureConfigurationInternal measure : configuration.getMeasures()) {
            if (criteriaMet(measure, persistedState)) {
                eligible.add(measure);
            }
        }
        // Index 0 is passed as the choice when at least one measure qualifies, and null when none
        // does.
        MeasureConfigurationInternal chosen = (MeasureConfigurationInternal) new EligibleMeasureConfigurations(
                eligible, eligible.isEmpty() ? null : 0).getChosenEligibleMeasureConfiguration();
        if (chosen == null) {
            Logging.log(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, "Not eligible: no measure's criteria are met");
            return;
        }
        // A null answer counts as false.
        boolean skipPooling = Boolean.TRUE.equals(configuration.shouldSkipPoolingCheck());
        // nextInt(100) gives 0 to 99, so a percentage of 25 lets 25 of the 100 values through; 0
        // never passes and 100 always passes.
        onSamplingCheckCompleted(chosen, skipPooling || random.nextInt(100) < chosen.getSamplingPercentage());
    }

    public void onSamplingCheckCompleted(MeasureConfigurationInternal currentSurveyDefinition, boolean isInSamplePool) {
        Logging.log(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE,
                String.format("Sampling check for %s: in pool = %s", currentSurveyDefinition.getSurveyId(), isInSamplePool));
        // Outside the pool nothing changes, so the next significant event samples again.
        if (isInSamplePool) {
            presentInvite(currentSurveyDefinition);
        }
    }

    private static boolean repeatDaysPassed(IConfiguration configuration, PersistedState persistedState) {
        Date since;
        Integer days;
        // Example: declined 10 days ago with 7 repeat days gives 10 >= 7, which is eligible again.
        // The default branch covers INVITE_ACCEPTED and any other state.
        switch (persistedState.getState()) {
            case INVITE_DECLINED:
                since = persistedState.getDeclineDate();
                days = configuration.getRepeatDaysAfterDecline();
                break;
            case SURVEY_COMPLETED:
                since = persistedState.getCompleteDate();
                days = configuration.getRepeatDaysAfterComplete();
                break;
            default:
                since = persistedState.getAcceptDate();
                days = configuration.getRepeatDaysAfterAccept();
        }
        // Without repeat days the respondent is not asked again.
        return days != null && since != null && daysBetween(since, new Date()) >= days;
    }

    /**
     * The launch criteria (launch count, days since first and last launch, page views) must all be
     * met, and any one event threshold meets the event criteria. With both kinds set, either kind
     * is enough, or both are needed when the measure combines them.
     */
    private static boolean criteriaMet(MeasureConfiguration measure, PersistedState persistedState) {
        // null means "no launch criterion set". meets() keeps it null until a criterion appears,
        // and a single false keeps it false.
        Boolean launchMet = null;
        launchMet = meets(launchMet, measure.getLaunchCount(), persistedState.getLaunchCount());
        // With no first launch recorded the value is -1, which fails any criterion of 0 or more.
        launchMet = meets(launchMet, measure.getDaysSinceFirstLaunch(), daysBetween(persistedState.getFirstLaunchDate(), new Date()));
        // Measured between the previous and the latest launch, not until now. With only one launch
        // the previous date is null, the value is -1, and the criterion fails.
        launchMet = meets(launchMet, measure.getDaysSinceLastLaunch(), daysBetween(persistedState.getPreviousLaunchDate(), persistedState.getLastLaunchDate()));
        launchMet = meets(launchMet, measure.getPageViews(), persistedState.getPageViews());

        Boolean eventMet = null;
        if (measure.getSignificantEventThresholds() != null) {
            for (Map.Entry<String, Integer> threshold : measure.getSignificantEventThresholds().entrySet()) {
                // Any one threshold reached makes this true. Example: thresholds {buy:2, share:1}
                // with counts buy 1 and share 1 give true through share. An empty map leaves the
                // value null.
                eventMet = Boolean.TRUE.equals(eventMet) || persistedState.getSignificantEventCount(threshold.getKey()) >= threshold.getValue();
            }
        }

        // If one kind of criteria is unset, only the other decides, and with neither set the
        // measure is never eligible.
        if (launchMet == null || eventMet == null) {
            return Boolean.TRUE.equals(launchMet) || Boolean.TRUE.equals(eventMet);
        }
        // Example: launches met but events not gives false when combined and true otherwise.
        return measure.isCombinedCriteria() ? launchMet && eventMet : launchMet || eventMet;
    }

    /**
     * Example: launch count 3 and page views 5 checked against 4 launches and 2 views go null,
     * then true, then false.
     */
    private static Boolean meets(Boolean metSoFar, Integer criterion, long value) {
        if (criterion == null) {
            return metSoFar;
        }
        return (metSoFar == null || metSoFar) && value >= criterion;
    }

    /**
     * Whole days from one date to the other; -1 when either is missing.
     */
    private static long daysBetween(Date from, Date to) {
        // A "to" date earlier than "from" gives a negative count.
        return from == null || to == null ? -1 : (to.getTime() - from.getTime()) / DAY_MILLIS;
    }

    //endregion

    //region invite and survey

    public void triggerInvitation(String triggeredSurveyId) {
        // Shows the invite directly, without criteria, repeat days or sampling; an unknown id only
        // logs.
        MeasureConfigurationInternal measure = findMeasure(triggeredSurveyId);
        if (measure != null) {
            presentInvite(measure);
        }
    }

    public void triggerSurvey(String sampledSurveyId) {
        final MeasureConfigurationInternal measure = findMeasure(sampledSurveyId);
        if (measure != null) {
            // Set before posting, so the accept and completion callbacks refer to this measure
            // even before the screen opens.
            currentMeasure = measure;
            navigate(new Runnable() {
                @Override
                public void run() {
                    new AndroidActivityNavigator(currentActivity).openSurvey(measure);
                }
            });
        }
    }

    private MeasureConfigurationInternal findMeasure(String surveyId) {
        for (MeasureConfigurationInternal measure : getCurrentConfiguration().getMeasures()) {
            // The first measure with a matching id wins, and measures without an id are skipped.
            if (measure.getSurveyId() != null && measure.getSurveyId().equals(surveyId)) {
                return measure;
            }
        }
        Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.TRIGGER_CODE, String.format("No measure found for survey id %s", surveyId));
        return null;
    }

    /**
     * In-session invites open the invite screen; contact and exit invites open the contact flow.
     */
    private void presentInvite(final MeasureConfigurationInternal measure) {
        currentMeasure = measure;
        // The notification type is read when the opening is queued, not when it runs.
        final boolean inSession = getCurrentConfiguration().getNotificationType() == IConfiguration.NotificationType.IN_SESSION;
        navigate(new Runnable() {
            @Override
            public void run() {
                if (inSession) {
                    new AndroidActivityNavigator(currentActivity).openInvite(measure);
                } else {
                    new AndroidActivityNavigator(currentActivity).openContactInvite(measure);
                }
                // Observers hear of the invite on the main thread, right after the screen is
                // requested.
                onInvitePresented(measure);
            }
        });
    }

    /**
     * Screens are opened on the main thread, from the activity in front.
     */
    private void navigate(Runnable opening) {
        // With no activity in front, the opening is dropped rather than queued, although
        // currentMeasure has already been set.
        if (currentActivity == null) {
            Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.TRIGGER_CODE, "No activity to open the invite or survey from");
            return;
        }
        // Posted even from the main thread, so the screen opens after the current work on that
        // thread finishes.
        new Handler(Looper.getMainLooper()).post(opening);
    }

    public void acceptInvitation() {
        PersistedState persistedState = getState();
        persistedState.setState(TrackingStates.INVITE_ACCEPTED);
        persistedState.setAcceptDate(new Date());
        persistState(persistedState);
        onInviteAccepted(currentMeasure);
        // Read from the configuration at accept time for any notification type; applicationExited
        // posts the notification once.
        localNotificationPending = getCurrentConfiguration().shouldUseLocalNotification();
        // In-session invites open the survey at once; other types leave the survey to the local
        // notification.
        if (getCurrentConfiguration().getNotificationType() == IConfiguration.NotificationType.IN_SESSION) {
            navigate(new Runnable() {
                @Override
                public void run() {
                    new AndroidActivityNavigator(currentActivity).openSurvey(currentMeasure);
                }
            });
        }
    }

    public void declineInvitation() {
        PersistedState persistedState = getState();
        persistedState.setState(TrackingStates.INVITE_DECLINED);
        // Writes into the same cached object, so the persistState below saves the date together
        // with the state.
        setDeclineDate(new Date());
        persistState(persistedState);
        onInviteDeclined(currentMeasure);
    }

    public void completeSurvey() {
        PersistedState persistedState = getState();
        persistedState.setState(TrackingStates.SURVEY_COMPLETED);
        persistedState.setCompleteDate(new Date());
        persistState(persistedState);
        onSurveyCompleted(currentMeasure);
    }

    public void abortSurvey() {
        // State and dates stay unchanged; only observers are told.
        onSurveyAborted(currentMeasure);
    }

    /**
     * The respondent tapped the exit invite's notification; its survey is opening.
     */
    public void acceptedLocalNotification() {
        // Removes the exit invite's notification in case it is still showing.
        Logging.log(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, "Survey opened from the local notification");
        ((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    public void onSurveyShown(MeasureConfigurationInternal currentSurveyDefinition) {
        // Makes later completion, abort and network callbacks report the survey that is actually
        // on screen.
        currentMeasure = currentSurveyDefinition;
        Logging.log(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, "Survey shown: " + currentSurveyDefinition);
    }

    public void onSurveyFailsToShow(MeasureConfigurationInternal currentSurveyDefinition) {
        Logging.log(Logging.LogLevel.WARN, LogTags.TRIGGER_CODE, "Survey failed to show: " + currentSurveyDefinition);
    }

    public void onSurveyFailsToSubmit(MeasureConfigurationInternal currentSurveyDefinition) {
        Logging.log(Logging.LogLevel.WARN, LogTags.TRIGGER_CODE, "Survey failed to submit: " + currentSurveyDefinition);
    }

    /**
     * Tells the respondent the survey could not be loaded or sent; the survey screen closes, and
     * the survey is aborted, when they confirm.
     */
    public void onNetworkDisconnected(final Activity currentActivity, DisconnectAction action) {
        Logging.log(Logging.LogLevel.WARN, LogTags.TRIGGER_CODE, "Network not available while " + action);
        StringsProvider strings = getStringsProvider();
        boolean loading = action == DisconnectAction.LOADING_SURVEY;
        // The survey is aborted and the screen closed only through the button; dismissing the
        // dialog another way does neither.
        new AlertDialog.Builder(currentActivity)
                .setTitle(loading ? strings.getSurveyNotLoadedTitle() : strings.getSurveyRequestNotSentTitle())
                .setMessage(loading ? strings.getSurveyNotLoadedMessage() : strings.getSurveyRequestNotSentMessage())
                .setPositiveButton(strings.getAlertButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        abortSurvey();
                        currentActivity.finish();
                    }
                })
                .show();
    }

    public String getSurveyUrlBase(SurveyStyle style) {
        // Any style other than MODERN, null included, uses the classic survey URL base.
        return Environment.getAsString(style == SurveyStyle.MODERN
                ? BaseEnvironment.ConfigKey.FORESEE_SDK_CXMEASURE_SURVEY_URL_BASE_MODERN
                : BaseEnvironment.ConfigKey.FORESEE_SDK_CXMEASURE_SURVEY_URL_BASE);
    }

    /**
     * The customer id, URL-encoded; empty when no configuration is loaded.
     */
    public String getURLEncodedCID() {
        IConfiguration configuration = getCurrentConfiguration();
        String customerId = configuration == null ? null : configuration.getCustomerId();
        try {
            // Encoded as form data in UTF-8: "a b&c" becomes "a+b%26c".
            return customerId == null ? "" : URLEncoder.encode(customerId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    //endregion

    //region observers

    public void addObserver(TriggerEventObserver triggerEventObserver) {
        // Both overloads add to the same list, so a trigger observer also gets the lifecycle
        // callbacks, and adding it twice makes it hear each event twice.
        observers.add(triggerEventObserver);
    }

    public void addObserver(LifecycleObserver lifecycleObserver) {
        observers.add(lifecycleObserver);
    }

    public boolean removeObserver(TriggerEventObserver triggerEventObserver) {
        // Removes only the first occurrence and reports whether one was found.
        return observers.remove(triggerEventObserver);
    }

    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        for (LifecycleObserver observer : observers) {
            observer.onActivityStarted(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        // Every resume counts as a page view and is saved, including a return to the same screen.
        getState().addPageView();
        persistState(getState());
        for (LifecycleObserver observer : observers) {
            observer.onActivityResumed(activity);
        }
    }

    public void onActivityPaused(Activity activity) {
        for (LifecycleObserver observer : observers) {
            observer.onActivityPaused(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        // A late stop from the previous activity, arriving after the next one started, leaves the
        // current activity in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        for (LifecycleObserver observer : observers) {
            observer.onActivityStopped(activity);
        }
    }

    /**
     * Observers are called on the caller's thread, in registration order.
     */
    public void onInvitePresented(MeasureConfigurationInternal currentSurveyDefinition) {
        for (TriggerEventObserver observer : triggerObservers()) {
            observer.onInvitePresented(currentSurveyDefinition.getSurveyId());
        }
    }

    public void onInviteAccepted(MeasureConfigurationInternal currentSurveyDefinition) {
        for (TriggerEventObserver observer : triggerObservers()) {
            observer.onInviteAccepted(currentSurveyDefinition.getSurveyId());
        }
    }

    public void onInviteDeclined(MeasureConfigurationInternal currentSurveyDefinition) {
        for (TriggerEventObserver observer : triggerObservers()) {
            observer.onInviteDeclined(currentSurveyDefinition.getSurveyId());
        }
    }

    public void onSurveyCompleted(MeasureConfigurationInternal currentSurveyDefinition) {
        for (TriggerEventObserver observer : triggerObservers()) {
            observer.onSurveyCompleted(currentSurveyDefinition.getSurveyId());
        }
    }

    public void onSurveyAborted(MeasureConfigurationInternal currentSurveyDefinition) {
        for (TriggerEventObserver observer : triggerObservers()) {
            observer.onSurveyAborted(currentSurveyDefinition.getSurveyId());
        }
    }

    public void onReactivated() {
        for (TriggerEventObserver observer : triggerObservers()) {
            observer.onReactivated();
        }
    }

    /**
     * Builds a new filtered list on each call, so observers registered during a notification are
     * not included until the next event.
     */
    private List<TriggerEventObserver> triggerObservers() {
        List<TriggerEventObserver> triggerEventObservers = new ArrayList<>();
        for (LifecycleObserver observer : observers) {
            if (observer instanceof TriggerEventObserver) {
                triggerEventObservers.add((TriggerEventObserver) observer);
            }
        }
        return triggerEventObservers;
    }

    //endregion
}
