/*
 * Runs a single feedback session through a state machine, inside a lazily created singleton that
 * registers as a ProviderObserver. showFeedbackForName starts a session only from Idle.
 * handleEvent asks FeedbackStateMachine for the next state, stamps it with the current name and
 * the id resolved from configuration, and transition logs the exit and the entry. presentFeedback
 * either launches the survey view or raises FoundFeedbackDisabled. Listener callbacks are posted
 * to the main looper. initialize and setConfiguration must run before a session or a status check,
 * because the view, network client and configuration fields stay null until then.
 */
package com.mitetia.sdk.feedback;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.mitetia.sdk.ForeSeeFeedbackListener;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.provider.ProviderObserver;
import com.mitetia.sdk.common.provider.ProviderRegistry;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.feedback.listener.ListenerEvent;
import com.mitetia.sdk.feedback.network.FeedbackStatusCallback;
import com.mitetia.sdk.feedback.network.FeedbackStatusChecker;
import com.mitetia.sdk.feedback.state.FeedbackEvent;
import com.mitetia.sdk.feedback.state.FeedbackState;
import com.mitetia.sdk.feedback.state.FeedbackStateMachine;
import com.mitetia.sdk.feedback.state.FeedbackStateType;
import com.mitetia.sdk.feedback.state.IdleState;
import com.mitetia.sdk.feedback.utils.SurveyUrls;
import com.mitetia.sdk.feedback.view.FeedbackLauncher;

import java.util.List;

public class FeedbackController implements FeedbackService, ProviderObserver {
    /**
     * Guards only the creation of the singleton in getInstance.
     */
    private static final Object lock = new Object();
    /**
     * -1 means no status has been recorded yet. The field is static, so it is shared across the
     * process, not tied to one session.
     */
    private static int lastHttpStatus = -1;
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully constructed controller.
     */
    private static volatile FeedbackController instance;
    private IConfiguration configuration;
    private FeedbackState state;
    private String feedbackName;
    private ForeSeeFeedbackListener feedbackListener;
    private FeedbackStatusChecker networkClient;
    private FeedbackLauncher feedbackView;
    /**
     * Empty until the first session starts. Each showFeedbackForName called from Idle replaces it.
     */
    private String respondentId = "";

    private FeedbackController() {
        // The controller registers itself as an observer during construction and starts in Idle.
        ProviderRegistry.getInstance().register(this);
        state = new IdleState(this);
    }

    public static FeedbackService getInstance() {
        // The volatile field is read once into a local on the fast path, which avoids a second
        // volatile read.
        FeedbackController result = instance;
        if (result == null) {
            synchronized (lock) {
                // The field is read again under the lock, because another thread may have created
                // the instance between the first check and taking the lock.
                result = instance;
                if (result == null) {
                    instance = result = new FeedbackController();
                }
            }
        }
        return result;
    }

    /**
     * Both components are built on the singleton from the application context, and the method
     * returns true in every case. Calling it again replaces the existing launcher and client.
     */
    public static boolean initialize(Application application, IConfiguration configuration) {
        ((FeedbackController)FeedbackController.getInstance()).initView(application);
        ((FeedbackController)FeedbackController.getInstance()).initNetworkClient(application);
        return true;
    }

    private void transition(FeedbackState newState, FeedbackEvent event) {
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK",
                "Current state is " + getState().getStateName() + ". Transiting to state " + newState.getStateName());
        // Exit is logged on the old state before the swap and entry is logged on the new one after
        // it, so each state sees the event that moved it.
        state.logExiting(event);
        state = newState;
        newState.logEntering(event);
    }

    private void initView(Context context) {
        feedbackView = new FeedbackLauncher(context);
    }

    private void initNetworkClient(Context context) {
        // The network client is built with the system ConnectivityManager taken from the context.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkClient = new FeedbackStatusChecker(connectivityManager);
    }

    private void setFeedbackName(String feedbackName) {
        // The log runs before the assignment, so it prints the previous name, not the new one.
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", "Current Feedback Name: " + getFeedbackName());
        this.feedbackName = feedbackName;
    }

    private String resolveFeedbackId(String name) {
        // The result comes from the configuration, and the name may be null after a reset to Idle.
        return getConfiguration().getFeedbackIdForName(name);
    }

    @Override
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public IConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setFeedbackListener(ForeSeeFeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    @Override
    public void notifyFeedbackListener(final ListenerEvent listenerEvent) {
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", "Notifying feedback listener. Event: " + listenerEvent);
        // The listener is copied to a local, so the posted lambda calls the listener that was set
        // when the event was raised, even if setFeedbackListener replaces it before the post runs.
        final ForeSeeFeedbackListener feedbackListener = this.feedbackListener;

        if (feedbackListener == null) {
            Logging.verintLog(Logging.LogLevel.WARN, "FORESEE_FEEDBACK", "Unable to notify feedback listener. Please call setFeedbackListener() first.");
        } else if (listenerEvent == null) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, "FORESEE_FEEDBACK", "listenerEvent is null.");
        } else {
            // Callbacks are posted to the main looper, so the app receives them on the UI thread
            // whatever thread raised the event.
            final Handler mainLooperHandler = new Handler(Looper.getMainLooper());
            mainLooperHandler.post(() -> {
                final String feedbackName = listenerEvent.getFeedbackName();
                switch (listenerEvent.getType()) {
                    case FeedbackPresented:
                        feedbackListener.onFeedbackPresented(feedbackName);
                        break;
                    case FeedbackNotPresentedWithNetworkError:
                        feedbackListener.onFeedbackNotPresentedWithNetworkError(feedbackName);
                        break;
                    case FeedbackNotPresentedWithDisabled:
                        feedbackListener.onFeedbackNotPresentedWithDisabled(feedbackName);
                        break;
                    case FeedbackSubmitted:
                        feedbackListener.onFeedbackSubmitted(feedbackName);
                        break;
                    case FeedbackNotSubmittedWithAbort:
                        feedbackListener.onFeedbackNotSubmittedWithAbort(feedbackName);
                        break;
                    case FeedbackNotSubmittedWithNetworkError:
                        feedbackListener.onFeedbackNotSubmittedWithNetworkError(feedbackName);
                        break;
                    case FeedbackStatusRetrieved:
                        // This event expects a Boolean as its first parameter. The cast throws on
                        // any other type, and get(0) fails on an empty list.
                        feedbackListener.onFeedbackStatusRetrieved(feedbackName, (Boolean) listenerEvent.getParamList().get(0));
                        break;
                    default:
                        Logging.alwaysLog(Logging.LogLevel.ERROR, "FORESEE_FEEDBACK", "We shouldn't be here!");
                }
            });
        }
    }

    @Override
    public FeedbackState getState() {
        return state;
    }

    @Override
    public void handleEvent(FeedbackEvent event) {
        FeedbackState newState = FeedbackStateMachine.createState(this, event);
        // Entering Idle clears the name first, so the Idle state is stamped with a null name and
        // the id that configuration resolves for null.
        if (newState.getStateType() == FeedbackStateType.Idle) {
            setFeedbackName(null);
        }
        // Name and id are set before transition, so logEntering on the new state already sees
        // them.
        newState.setFeedbackInfo(getFeedbackName(), resolveFeedbackId(getFeedbackName()));
        transition(newState, event);
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getSurveyUrlTemplate() {
        return SurveyUrls.getSurveyUrlTemplate();
    }

    @Override
    public void showFeedbackForName(String name) {
        // A request made while a session is underway is logged and dropped, not restarted. A new
        // respondent id is generated before the event, so the new session has it from the first
        // state on.
        if (state.getStateType() == FeedbackStateType.Idle) {
            respondentId = Util.newRespondentId();
            setFeedbackName(name);
            handleEvent(FeedbackEvent.InitiatedFeedback);
        } else {
            Logging.alwaysLog(Logging.LogLevel.ERROR, "FORESEE_FEEDBACK", "Unable to show feedback because the SDK is not in Idle state.");
        }
    }

    @Override
    public void presentFeedback() {
        // A blank or missing id for the current state means no survey to show. Raising
        // FoundFeedbackDisabled lets the state machine handle that case instead of launching the
        // view.
        if (!Util.isBlank(state.getFeedbackId())) {
            feedbackView.launchFeedback(state.getFeedbackId());
        } else {
            handleEvent(FeedbackEvent.FoundFeedbackDisabled);
        }
    }

    @Override
    public void retrieveStatusForName(String feedbackName, FeedbackStatusCallback callback) {
        // The id is resolved from configuration for any name, independent of the current session.
        // retrieveStatus uses the current state's id instead.
        String feedbackId = resolveFeedbackId(feedbackName);
        networkClient.checkStatus(feedbackId, callback);
    }

    @Override
    public void retrieveStatus(FeedbackStatusCallback callback) {
        String feedbackId = state.getFeedbackId();
        networkClient.checkStatus(feedbackId, callback);
    }

    @Override
    public String getDefaultFeedbackName() {
        return getConfiguration().getDefaultFeedbackName();
    }

    @Override
    public List<String> getAllFeedbackNames() {
        return getConfiguration().getAllAvailableFeedbackNames();
    }

    @Override
    public void setHttpStatusCode(int statusCode) {
        lastHttpStatus = statusCode;
    }

    @Override
    public String getLastHttpStatus() {
        // For example, after setHttpStatusCode(404) this returns "404". If no status was ever set,
        // it returns "N/A".
        if (lastHttpStatus == -1) {
            return "N/A";
        }
        return String.valueOf(lastHttpStatus);
    }

    @Override
    public double getCompletionPageDelay() {
        // The delay is looked up for the current session's name, which is null once the controller
        // has returned to Idle.
        return getConfiguration().getCompletionPageDelayForName(this.getFeedbackName());
    }

    @Override
    public String getRespondentId() {
        return respondentId;
    }

    public String getFeedbackName() {
        return feedbackName;
    }
}
