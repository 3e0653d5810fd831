package com.mitetia.sdk.common.stateTracking;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.constants.Values;
import com.mitetia.sdk.common.events.BroadcastLifecycleHandler;
import com.mitetia.sdk.common.events.LifecycleEventHandler;
import com.mitetia.sdk.common.events.EventSubscriberImpl;
import com.mitetia.sdk.common.events.LifecycleEvent;
import com.mitetia.sdk.common.session.SessionEventObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks started Activities and forwards lifecycle callbacks to the current TrackingSessionState,
 * which drives transitions through setState and the sessionStarted/sessionEnded callbacks.
 */
public class StateManager extends EventSubscriberImpl implements SessionStateContext {
    Runnable inactivityTimer;
    private static volatile StateManager instance;  // double-checked locking via volatile
    private static final Object mutex = new Object();

    private LifecycleEventHandler publisher;
    private Handler mainThreadHandler;
    private List<WeakReference<SessionEventObserver>> observers = new ArrayList<WeakReference<SessionEventObserver>>();

    /**
     * Currently started Activities
     */
    private List<Activity> startedActivities = new ArrayList<Activity>();

    /**
     * Current Session State
     */
    TrackingSessionState trackingSessionState = new SessionPending();

    private StateManager(Application application) {
        super(application);
        publisher = new BroadcastLifecycleHandler();
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns a single instance of {@link StateManager}'s implementation.
     * Uses double-checked locking.
     *
     * @return returns an instance of {@link StateManager} implementation.
     */
    public static StateManager getInstance(Application application) {
        // First check (not synchronized)
        StateManager localInstance = instance;
        if (localInstance == null) {
            synchronized (mutex) {
                // Second check (synchronized)
                localInstance = instance;
                // Only the first caller's application is used; later calls return the existing
                // instance and ignore their argument.
                if (localInstance == null) {
                    localInstance = new StateManager(application);
                    instance = localInstance;
                }
            }
        }
        return localInstance;
    }

    /**
     * @return the instance made by {@link #getInstance(Application)}, or null while there is none.
     */
    public static StateManager getInstance() {
        return instance;
    }

    public TrackingSessionState getState() {
        return trackingSessionState;
    }

    //region internal helpers

    private Runnable getInactivityTimer() {
        // Created lazily and reused until resetTimer clears it, so removeCallbacks in resetTimer
        // matches the Runnable that was posted.
        if (inactivityTimer == null) {
            inactivityTimer = new Runnable() {
                @Override
                public void run() {
                    trackingSessionState.onSessionTimeout(StateManager.this);
                }
            };
        }
        return inactivityTimer;
    }

    private void resetTimer() {
        // Cancels a pending timeout before dropping the reference; once nulled, a posted Runnable
        // could no longer be removed.
        mainThreadHandler.removeCallbacks(inactivityTimer);
        inactivityTimer = null;
    }

    private void removeActivity(Activity activity) {
        for (Iterator<Activity> iterator = startedActivities.iterator(); iterator
                .hasNext(); ) {
            Activity tempActivity = iterator.next();
            // Compares by identity and also drops null entries, so every occurrence of the
            // activity is removed.
            if (tempActivity == activity || tempActivity == null) {
                iterator.remove();

            }
        }
    }

    //endregion

    //region public interface

    public void addSessionEventObserver(SessionEventObserver observer) {
        // Held weakly: registration does not keep the observer alive, and collected entries stay
        // in the list but are skipped.
        observers.add(new WeakReference<SessionEventObserver>(observer));
    }

    public boolean removeSessionEventObserver(SessionEventObserver observer) {
        for (WeakReference<SessionEventObserver> ref : observers) {
            // Identity match; only the first matching entry is removed. Returns false if not
            // registered or already collected.
            if (ref.get() != null && ref.get() == observer) {
                return observers.remove(ref);
            }
        }

        return false;
    }

    /**
     * @param activity the {@link Activity} that was added to the session.
     */
    public void onActivityStarted(Activity activity) {
        startedActivities.add(activity);
        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format("onActivityStarted (%s)", activity.toString()));
        trackingSessionState.onActivityStarted(this);
    }

    /**
     * @param activity the {@link Activity} that has been resumed.
     */
    public void onActivityResumed(Activity activity) {

        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format("onActivityResumed (%s)", activity.toString()));
        // A resumed activity cancels any pending inactivity timeout left by an earlier stop.
        resetTimer();
        trackingSessionState.onActivityResumed(this);
    }

    /**
     * @param activity the {@link Activity} that has been paused.
     */
    public void onActivityPaused(Activity activity) {

        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format("onActivityPaused (%s)", activity.toString()));
        trackingSessionState.onActivityPaused(this);
    }

    /**
     * @param activity the {@link Activity} that has been stopped.
     */
    public void onActivityStopped(Activity activity) {
        removeActivity(activity);

        // With no started activity left, the session times out 2000 ms later unless a resume
        // cancels it first.
        if (startedActivities.size() == 0) {
            mainThreadHandler.postDelayed(getInactivityTimer(), Values.SESSION_END_TIMEOUT);
        }

        Logging.log(Logging.LogLevel.INFO, LogTags.SDK_COMMON, String.format("onActivityStopped (%s)", activity.toString()));
    }

    //endregion

    //region SessionStateContext

    /**
     * @param targetState the {@link TrackingSessionState} to transition to
     */
    public void setState(TrackingSessionState targetState) {
        this.trackingSessionState = targetState;
    }

    /**
     * Notify SessionEventObservers when a session started
     */
    public void sessionStarted() {
        this.publisher.handle(new LifecycleEvent(LifecycleEvent.EventType.SESSION_STARTED));

        for (WeakReference<SessionEventObserver> ref : observers) {
            if (ref.get() != null) {
                ref.get().sessionStarted();
            }
        }
    }

    /**
     * Notify SessionEventObservers when a session ended
     */
    public void sessionEnded() {

        // Cancels any pending timeout so it does not fire after the session has ended.
        resetTimer();

        this.publisher.handle(new LifecycleEvent(LifecycleEvent.EventType.SESSION_ENDED));

        for (WeakReference<SessionEventObserver> ref : observers) {
            if (ref.get() != null) {
                ref.get().sessionEnded();
            }
        }
    }

    //endregion

}
