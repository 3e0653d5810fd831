/*
 * Tracks which activities are started and turns their lifecycle calls into session start and end
 * events through a pluggable SessionState. Each lifecycle call goes to the current state, which
 * may replace itself through setState and call startSession or endSession back on this tracker.
 * When the last started activity stops, the stop is held back on the main thread so that a quick
 * resume can cancel it. Session changes are broadcast as LifecycleEvents and also sent to weakly
 * held SessionListeners.
 */
package com.mitetia.sdk.common.sessionstate;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.SdkState;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.events.LifecycleBroadcaster;
import com.mitetia.sdk.common.events.LifecycleEvent;
import com.mitetia.sdk.common.events.LifecycleEventDispatcher;
import com.mitetia.sdk.common.events.LifecycleReceiver;
import com.mitetia.sdk.common.session.SessionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ActivityTracker - Tracks started activities and drives the session state from their lifecycle
 */
public class ActivityTracker extends LifecycleReceiver implements SessionContext
{
    private static volatile ActivityTracker instance;
    private static final Object mutex = new Object();
    private List<Activity> activities = new ArrayList<>();
    Runnable stopTask;
    private Handler mainHandler;
    /**
     * Starts as ActiveState, so the first start or resume begins a session.
     */
    SessionState state = new ActiveState();
    private LifecycleEventDispatcher lifecycleDispatcher;
    private List<WeakReference<SessionListener>> sessionListeners = new ArrayList<>();


    private ActivityTracker(Application application)
    {
        // The superclass constructor registers this tracker as a broadcast receiver on the
        // application.
        super(application);
        lifecycleDispatcher = new LifecycleBroadcaster(application);
        mainHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * Only the Application from the first call is used; later calls return the existing tracker,
     * whatever they pass.
     */
    public static ActivityTracker getInstance(Application application)
    {
        ActivityTracker localInstance = instance;
        if (localInstance == null) {
            synchronized (mutex) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ActivityTracker(application);
                }
            }
        }
        return localInstance;

    }

    /**
     * Returns null until getInstance has been called once.
     */
    public static ActivityTracker getCurrentInstance() {
        return instance;
    }

    private Runnable getStopTask()
    {
        if(null == this.stopTask)
        {
            stopTask = new Runnable()
            {
                @Override
                public void run()
                {
                    // Reads state when the task runs, not when it was posted, so it acts on
                    // whatever state is current after the delay.
                    state.onStopped(ActivityTracker.this);
                }
            };
        }
        return this.stopTask;
    }

    private void cancelStopTask()
    {
        mainHandler.removeCallbacks(stopTask);
        // Clearing the field makes the next stop build a fresh Runnable.
        stopTask = null;
    }

    private void removeActivity(Activity activity)
    {
        Iterator<Activity> itr = activities.iterator();
        while (itr.hasNext())
        {
            Activity a = itr.next();
            // Matches by identity and removes every matching entry, along with any null entries.
            if (a == activity || a == null)
                itr.remove();
        }
    }


    public void addSessionListener(SessionListener listener)
    {
        // Only a weak reference is kept, so the caller must hold the listener elsewhere; otherwise
        // it may be collected and then silently skipped.
        sessionListeners.add(new WeakReference<>(listener));
    }


    public boolean removeSessionListener(SessionListener listener)
    {
        for (WeakReference<SessionListener> null_ref : sessionListeners)
        {
            if (null_ref.get() != null && null_ref.get() == listener)
            {
                // The removal inside the for-each is followed at once by a return, so the iterator
                // is never advanced after the list changes. Only the first matching entry is
                // removed, and a listener that is absent or already collected gives false.
                return sessionListeners.remove(null_ref);
            }
        }
        return false;
    }


    /**
     * onActivityStarted - adds the activity to the list of running activities
     */
    public void onActivityStarted(Activity activity)
    {
        // An activity that starts twice is added twice, but removeActivity clears every copy when
        // it stops.
        activities.add(activity);
        Logger.log(Logger.LogLevel.INFO, LogTags.SDK_COMMON, String.format("onActivityStarted (%s)", activity.toString()));
        state.onStarted(this);

    }

    /**
     * onActivityResumed - cancels a pending stop and passes the resume to the session state
     */

    public void onActivityResumed(Activity activity)
    {
        Logger.log(Logger.LogLevel.INFO, LogTags.SDK_COMMON, String.format("onActivityResumed (%s)", activity.toString()));
        // For example, backgrounding the app runs pause and then stop, and the empty list posts
        // the stop task. Returning within 2000 ms reaches this cancel before state.onStopped can
        // run.
        cancelStopTask();
        state.onResumed(this);

    }

    /**
     * onActivityPaused - passes the pause to the session state
     */
    public void onActivityPaused(Activity activity)
    {
        Logger.log(Logger.LogLevel.INFO, LogTags.SDK_COMMON, String.format("onActivityPaused (%s)", activity.toString()));
        state.onPaused(this);
    }

    /**
     * onActivityStopped - removes the current activity from the list of running activities
     * and, when none remain, passes the stop to the session state after a delay.
     */
    public void onActivityStopped(Activity activity)
    {
        removeActivity(activity);

        // With no activities left, the stop is deferred 2000 ms on the main thread, and a resume
        // cancels it.
        if(activities.size() == 0)
        {
            mainHandler.postDelayed(getStopTask(), 2000L);
        }

        Logger.log(Logger.LogLevel.INFO, LogTags.SDK_COMMON, String.format("onActivityStopped (%s)", activity.toString()));

    }

    @Override
    public void setState(SessionState sessionState)
    {
        state = sessionState;
    }

    @Override
    public void startSession()
    {
        // Reset the session UUID before announcing the new session.
        SdkState.getInstance().resetUuid();

        lifecycleDispatcher.dispatch(new LifecycleEvent(LifecycleEvent.EventType.SESSION_STARTED));

        // This loop walks the live list, so a listener must not add or remove listeners from
        // inside its callback.
        for(WeakReference<SessionListener> ref : sessionListeners)
        {
            if(ref.get() != null)
            {
                ref.get().onSessionStarted();
            }
        }
    }

    @Override
    public void endSession()
    {
        // Drops any stop still queued and clears the stored Runnable before the end is announced.
        cancelStopTask();

        lifecycleDispatcher.dispatch(new LifecycleEvent(LifecycleEvent.EventType.SESSION_ENDED));

        for(WeakReference<SessionListener> ref : sessionListeners)
        {
            if(ref.get() != null)
            {
                ref.get().onSessionEnded();
            }
        }
    }


    @Override
    public SessionState getState() {
        return this.state;
    }
}
