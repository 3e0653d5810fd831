/*
 * A lazily created singleton that runs the feedback flow. It holds the current state, the
 * configuration, the active feedback name, the view and the status checker. prepare() must run
 * before showFeedback or the status checks, because those dereference the view and the checker it
 * creates; setConfiguration must run before any name lookup. handleEvent asks StateMachine for the
 * next state, gives that state the active feedback name and id, and then swaps the states.
 * Listener callbacks are posted to the main thread.
 */
package com.mitetia.sdk.feedback;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.mitetia.sdk.ForeSeeFeedbackListener;
import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.events.EventBus;
import com.mitetia.sdk.common.events.EventHandler;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.feedback.support.SurveyUrlBuilder;
import com.mitetia.sdk.feedback.event.ListenerEvent;
import com.mitetia.sdk.feedback.status.StatusCallback;
import com.mitetia.sdk.feedback.status.StatusChecker;
import com.mitetia.sdk.feedback.state.BaseState;
import com.mitetia.sdk.feedback.state.FeedbackEvent;
import com.mitetia.sdk.feedback.state.FeedbackState;
import com.mitetia.sdk.feedback.state.IdleState;
import com.mitetia.sdk.feedback.state.StateMachine;
import com.mitetia.sdk.feedback.view.FeedbackView;

import java.util.List;
import java.util.UUID;

public class FeedbackManager implements EventHandler, FeedbackApi
{
    private IConfiguration configuration;
    /**
     * Starts as Idle in the constructor and is replaced only by transitionTo.
     */
    private BaseState state;
    /**
     * Set when a feedback starts from Idle and reset to null whenever handleEvent produces an Idle
     * state.
     */
    private String feedbackName;
    private FeedbackView feedbackView;
    private ForeSeeFeedbackListener listener;

    /**
     * Null until prepare() runs initNetworkMonitor.
     */
    private StatusChecker networkMonitor;
    /**
     * Static, so it is shared by every instance; -1 marks that no code has been recorded.
     */
    private static int statusCode = -1; // N/A
    /**
     * Empty until the first showFeedbackForName from Idle; each accepted start replaces it with a
     * new random UUID.
     */
    private String respondentId = "";

    /**
     * Volatile, so a thread that sees a non-null reference also sees the fully constructed object
     * under double-checked locking.
     */
    private static volatile FeedbackManager instance;
    private static final Object lock = new Object();

    private FeedbackManager()
    {
        // Registers itself as an EventHandler with the EventBus as soon as the singleton is
        // constructed.
        EventBus.getInstance().register(this);
        state = new IdleState(this);
    }

    public static FeedbackApi getInstance()
    {
        // Reads the volatile field once into a local; the second check inside the lock stops two
        // racing threads from both constructing a manager.
        FeedbackManager localInstance = instance;
        if (localInstance == null)
        {
            synchronized (lock)
            {
                localInstance = instance;
                if (localInstance == null)
                {
                    instance = localInstance = new FeedbackManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * getInstance returns the interface, so the private setup methods need the cast. This always
     * reports success.
     */
    public static boolean prepare(Application application, IConfiguration stopgapConfig)
    {
        ((FeedbackManager) FeedbackManager.getInstance()).initFeedbackView(application);
        ((FeedbackManager) FeedbackManager.getInstance()).initNetworkMonitor(application);

        return true;
    }

    @Override
    public void setConfiguration(IConfiguration configuration)
    {
        this.configuration = configuration;
    }

    @Override
    public IConfiguration getConfiguration()
    {
        return configuration;
    }

    @Override
    public void setFeedbackListener2(ForeSeeFeedbackListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void notifyListener(final ListenerEvent listenerEvent)
    {
        Logger.logDebug(Logger.LogLevel.INFO, "FORESEE_FEEDBACK", "Notifying feedback listener. Event: " + listenerEvent);
        // Captured in a local so that the posted runnable uses the listener present at call time,
        // even if setFeedbackListener2 replaces it first.
        final ForeSeeFeedbackListener listener = this.listener;

        if (listener == null)
        {
            Logger.logDebug(Logger.LogLevel.WARN, "FORESEE_FEEDBACK", "Unable to notify feedback listener. Please call setFeedbackListener() first.");
            return;
        }

        if (listenerEvent == null)
        {
            Logger.log(Logger.LogLevel.ERROR, "FORESEE_FEEDBACK", "listenerEvent is null.");
            return;
        }

        // Posting to the main looper makes callbacks run on the main thread, as the listener
        // interface promises, and always after this method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                String s = listenerEvent.getFeedbackName();
                switch (listenerEvent.getType())
                {
                    case FeedbackPresented:
                        listener.onFeedbackPresented(s);
                        break;
                    case FeedbackNotPresentedWithNetworkError:
                        listener.onFeedbackNotPresentedWithNetworkError(s);
                        break;
                    case FeedbackNotPresentedWithDisabled:
                        listener.onFeedbackNotPresentedWithDisabled(s);
                        break;
                    case FeedbackSubmitted:
                        listener.onFeedbackSubmitted(s);
                        break;
                    case FeedbackNotSubmittedWithAbort:
                        listener.onFeedbackNotSubmittedWithAbort(s);
                        break;
                    case FeedbackNotSubmittedWithNetworkError:
                        listener.onFeedbackNotSubmittedWithNetworkError(s);
                        break;
                    case FeedbackStatusRetrieved:
                        // The producer of this event must add a Boolean as the first param; that
                        // value becomes the enabled flag.
                        listener.onFeedbackStatusRetrieved(s, (Boolean) listenerEvent.getParams().get(0));
                        break;
                    default:
                        Logger.log(Logger.LogLevel.ERROR, "FORESEE_FEEDBACK", "We shouldn't be here!");
                        break;
                }
            }
        });
    }

    @Override
    public BaseState getState()
    {
        return state;
    }

    @Override
    public void handleEvent(FeedbackEvent event)
    {
        BaseState potentialNewState = StateMachine.createState(this, event);
        // Clearing the name before setFeedbackInfo means a fresh Idle state is given a null name
        // and the id looked up for null.
        if (potentialNewState.getState() == FeedbackState.Idle)
        {
            // fresh Idle state
            setFeedbackName(null);
        }

        // After creating the state, it needs to know the name of the feedback that activated it.
        potentialNewState.setFeedbackInfo(getFeedbackName(), getFeedbackIdForName(getFeedbackName()));
        transitionTo(potentialNewState, event);
    }

    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public String getServerUrl()
    {
        return SurveyUrlBuilder.getSurveyUrl();
    }

    @Override
    public void showFeedbackForName(String feedbackName)
    {
        // If there is an issue with the current feedback, it must succeed or fail before other feedbacks can start
        if (state.getState() == FeedbackState.Idle)
        {
            respondentId = UUID.randomUUID().toString();

            setFeedbackName(feedbackName);
            handleEvent(FeedbackEvent.InitiatedFeedback);
        }
        else
        {
            Logger.log(Logger.LogLevel.ERROR, "FORESEE_FEEDBACK", "Unable to show feedback because the SDK is not in Idle state.");
        }
    }

    @Override
    public void showFeedback()
    {
        // Uses the id attached to the current state. A blank id is routed through the state
        // machine as FoundFeedbackDisabled instead of opening the view.
        if (!Util.isBlank(state.getFeedbackId()))
        {
            feedbackView.show(state.getFeedbackId());
        }
        else
        {
            handleEvent(FeedbackEvent.FoundFeedbackDisabled);
        }
    }

    @Override
    public void checkIfFeedbackEnabledForName(String feedbackName, StatusCallback callback)
    {
        // Resolves the name to an id through the configuration; StatusChecker reports the result
        // through the callback.
        networkMonitor.checkStatus(getFeedbackIdForName(feedbackName), callback);
    }

    @Override
    public void checkIfFeedbackEnabled(StatusCallback callback)
    {
        // Checks the id held by the current state, which comes from the active feedback name set
        // during handleEvent.
        networkMonitor.checkStatus(state.getFeedbackId(), callback);
    }

    @Override
    public String getDefaultFeedbackName()
    {
        return getConfiguration().getDefaultFeedbackName();
    }

    @Override
    public List<String> getAvailableFeedbackNames()
    {
        return getConfiguration().getAllAvailableFeedbackNames();
    }

    @Override
    public void setStatusCode(int statusCode)
    {
        FeedbackManager.statusCode = statusCode;
    }

    @Override
    public String getStatusCode()
    {
        // For example, -1 gives "N/A" and 404 gives "404".
        return statusCode == -1 ? "N/A" : String.valueOf(statusCode);
    }

    @Override
    public double getCompletionPageDelay()
    {
        // Looks up the delay for the active feedback name, which is null once the flow has
        // returned to Idle.
        return getConfiguration().getCompletionPageDelayForName(getFeedbackName());
    }

    @Override
    public String getRespondentId()
    {
        return respondentId;
    }

    private void transitionTo(BaseState state, FeedbackEvent event)
    {
        Logger.logDebug(Logger.LogLevel.INFO, "FORESEE_FEEDBACK", "Current state is " + getState().getName() + ". Transiting to state " + state.getName());
        // The old state exits before the field changes and the new state enters after it, so
        // onEnter sees itself as the current state through getState.
        this.state.onExit(event);
        this.state = state;
        this.state.onEnter(event);
    }

    private void initFeedbackView(Context context)
    {
        feedbackView = new FeedbackView(context);
    }

    private void initNetworkMonitor(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The status checker is given the system connectivity service and the feedback service
        // URL.
        networkMonitor = new StatusChecker(connectivityManager, SurveyUrlBuilder.getFeedbackServiceUrl());
    }

    private void setFeedbackName(String feedbackName)
    {
        // Runs before the assignment, so it logs the name being replaced.
        Logger.logDebug(Logger.LogLevel.INFO, "FORESEE_FEEDBACK", "Current Feedback Name: " + getFeedbackName());
        this.feedbackName = feedbackName;
    }

    public String getFeedbackName()
    {
        return feedbackName;
    }

    private String getFeedbackIdForName(String feedbackName)
    {
        // Depends on setConfiguration having run, because getConfiguration returns the stored
        // field as-is.
        return getConfiguration().getFeedbackIdForName(feedbackName);
    }
}
