/*
 * Owns a session group, its current session and the screen recorder, and routes events through the
 * SessionStateHandler held in state. Public calls either forward to a state hook or change capture
 * settings. The states then drive the SessionStateContext methods here: these start sessions
 * (hasStoredData), attach and detach the ScreenRecorder, package ended sessions into the group's
 * TaskBatch (clearSession) and upload that batch (notifyComplete). Frames need a session id and a
 * live recorder to be stored, and events need a session id. Most methods synchronize on the
 * manager, and the recorder is built and stopped on the main thread.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.constants.TimeConstants;
import com.mitetia.sdk.common.events.ReplayEventObserver;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.common.threading.SequentialExecution;
import com.mitetia.sdk.replay.ReplayComponents;
import com.mitetia.sdk.replay.imageDiff.DiffRegionSizer;
import com.mitetia.sdk.replay.jobQueue.DeactivateRecordingJob;
import com.mitetia.sdk.replay.jobQueue.DeleteImageJob;
import com.mitetia.sdk.replay.jobQueue.EndSessionJob;
import com.mitetia.sdk.replay.jobQueue.ImageDiffJob;
import com.mitetia.sdk.replay.jobQueue.JobQueue;
import com.mitetia.sdk.replay.jobQueue.SingleImageJob;
import com.mitetia.sdk.replay.mask.DefaultWebViewMaskManager;
import com.mitetia.sdk.replay.mask.OrientationCallback;
import com.mitetia.sdk.replay.mask.OrientationListener;
import com.mitetia.sdk.replay.mask.ScreenRecorder;
import com.mitetia.sdk.replay.mask.ViewMaskManager;
import com.mitetia.sdk.replay.model.SessionEvent;
import com.mitetia.sdk.replay.model.SessionEventsMap;
import com.mitetia.sdk.replay.model.SessionInfo;
import com.mitetia.sdk.replay.model.SessionStartEvent;
import com.mitetia.sdk.replay.storage.ReplayStorage;
import com.mitetia.sdk.replay.submit.CaptureSubmission;
import com.mitetia.sdk.replay.submit.EventSubmission;
import com.mitetia.sdk.replay.submit.SubmissionTask;
import com.mitetia.sdk.replay.submit.Task;
import com.mitetia.sdk.replay.submit.TaskBatch;
import com.mitetia.sdk.replay.support.BlacklistChecker;
import com.mitetia.sdk.replay.support.NetworkEventSubscriber;
import com.mitetia.sdk.replay.touch.TouchRecorder;
import com.mitetia.sdk.replay.touch.TouchSink;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one session group: the current SessionStateHandler receives the lifecycle and API calls and
 * calls back here. The public calls keep the ReplayApi names (ReplayController forwards them);
 * what each does is given in its comment.
 */
public class SessionManager implements SessionStateContext, ScreenRecorder.Host, TouchSink, OrientationCallback {
    /**
     * File, in a session's events directory, that holds the events recorded during the session
     */
    public static final String SESSION_EVENTS_FILE = "sessionEvents.json";
    /**
     * Channel steps by which a pixel may change before the frame diff counts it
     */
    static final int DIFF_TOLERANCE = 0;
    /**
     * Milliseconds passed to each TouchRecorder that attachActivity creates.
     */
    static final int TOUCH_THROTTLE_MS = 50;

    private final Context context;
    private final ReplayStorage storage;
    private final JobQueue jobQueue;
    private final BlacklistChecker blacklistChecker;
    /**
     * Used as the scale factor of each ScreenRecorder and passed to the image jobs in onFrame.
     */
    private final float sampleRate;
    private final WindowManager windowManager;
    private final SensorManager sensorManager;
    private final ActivityManager activityManager;
    /**
     * The client id of the app, handed in by the factory as the manager's id
     */
    private final String clientId;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so observers can be added while notifyStateChanged or closeSessionGroup
     * iterates.
     */
    private final List<ReplayEventObserver> observers = new CopyOnWriteArrayList<>();
    private final DefaultWebViewMaskManager webViewMaskManager = new DefaultWebViewMaskManager();
    private final ViewMaskManager maskManager = new ViewMaskManager(webViewMaskManager);
    private final DiffRegionSizer diffRegionSizer;

    /**
     * Null until start sets the first state; the calls that forward to state require start to have
     * run.
     */
    private SessionStateHandler state;
    /**
     * Id of the session group. Session data and the upload batch are stored under it. It is
     * restored in start and replaced only by markGroupCompleted.
     */
    private String groupId;
    /**
     * Id of the running session, null when none; hasStoredData creates it, and clearSession,
     * abortSession, applyState and setSessionId clear or replace it.
     */
    private String sessionId;
    /**
     * The last resumed or attached activity; cleared when that activity stops.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Set through registerActivity, which pauseRecording also calls; isActivityTracked compares
     * against it.
     */
    private WeakReference<Activity> trackedActivity = new WeakReference<>(null);
    /**
     * Pending delayed resume posted by pauseRecording(long), or null.
     */
    private Runnable resumeTimer;
    private StorageEventReceiver storageReceiver;
    private ScreenRecorder recorder;
    /**
     * Activity the current recorder was built for; detachActivity with a given activity stops the
     * recorder only when it matches.
     */
    private WeakReference<Activity> recorderActivity = new WeakReference<>(null);
    /**
     * Registered for accelerometer and magnetic field in attachActivity and unregistered when the
     * recorder stops.
     */
    private OrientationListener orientationListener;
    /**
     * File name of the newest stored frame of the session; null makes the next frame a full image.
     */
    private String lastFrame;
    /**
     * True while an upload chain runs, so notifyComplete starts at most one.
     */
    private boolean submitting;
    /**
     * Milliseconds between captures, one second until changed.
     */
    private int captureRate = TimeConstants.ONE_SECOND_MS;
    private String pageName;
    private boolean maskingDebugEnabled;

    public SessionManager(Context context, ReplayStorage storage, JobQueue jobQueue, BlacklistChecker blacklistChecker, float sampleRate,
                          WindowManager windowManager, SensorManager sensorManager, ActivityManager activityManager, String id) {
        this.context = context;
        this.storage = storage;
        this.jobQueue = jobQueue;
        this.blacklistChecker = blacklistChecker;
        this.sampleRate = sampleRate;
        this.windowManager = windowManager;
        this.sensorManager = sensorManager;
        this.activityManager = activityManager;
        this.clientId = id;
        // Only read in onFrame, which needs a recorder. A recorder needs a window manager, so a
        // null windowManager here is never used.
        this.diffRegionSizer = new DiffRegionSizer(windowManager);
    }

    public SessionManager(Context context, ReplayStorage storage, JobQueue jobQueue, float sampleRate) {
        // With no blacklist checker, startRecording answers as not blacklisted. With no window
        // manager, attachActivity never creates a recorder, so no frames are taken.
        this(context, storage, jobQueue, null, sampleRate, null, null, null, null);
    }

    /**
     * Restores the persisted group and state, or starts idle in a new group.
     */
    public synchronized void start() {
        groupId = storage.getCurrentSessionId();
        // With no stored current group, a new group id is made and saved before the state is
        // restored.
        if (groupId == null) {
            markGroupCompleted();
        }
        NetworkEventSubscriber.getInstance().subscribe(context);
        SessionStateHandler restored = storage.getSessionState();
        setState(restored != null ? restored : new IdleState());
        // A session restored while paused waits for the version check
        if (state.isPaused()) {
            startRecording();
        }
    }

    public synchronized SessionStateHandler getState() {
        return state;
    }

    public String getGlobalSessionId() {
        return groupId;
    }

    // ReplayApi, as ReplayController forwards it
    // /////////////////////////////////////////////////////////////////////////////////////////

    public synchronized void onActivityStarted(Activity activity) {
        state.onStart(activity, this);
    }

    public synchronized void onActivityStopped(Activity activity) {
        // Only the current activity is cleared, so a stop that arrives after the next activity
        // resumed does not lose that activity.
        if (currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }

    public synchronized void onActivityResumed(Activity activity) {
        // currentActivity is set before the state hears of the resume, so state callbacks that
        // read it see this activity.
        currentActivity = new WeakReference<>(activity);
        state.onResume(activity, this);
    }

    public synchronized void onActivityPaused(Activity activity) {
        state.onPause(activity, this);
    }

    /**
     * The app session ended
     */
    public synchronized void stopSession() {
        state.onEnd(this);
    }

    /**
     * Keeps the session group for upload (invite accepted)
     */
    public synchronized void resumeSession() {
        state.onTimeout(this);
    }

    /**
     * @return the session group id
     */
    public String getSessionGroupId() {
        return groupId;
    }

    /**
     * The SDK was reactivated
     */
    public synchronized void reactivate() {
        // currentActivity may be null here, for example once the last activity stopped.
        state.onWindowAttached(this, currentActivity.get());
    }

    /**
     * Cancels recording (invite declined, survey aborted)
     */
    public synchronized void cancelSession() {
        state.onSuspend(this);
    }

    /**
     * @return true while recording waits for a reactivation
     */
    public synchronized boolean isPendingReactivation() {
        return state.isPendingReactivation();
    }

    /**
     * @return true while recording
     */
    public synchronized boolean isRecording() {
        return state.isRecording();
    }

    /**
     * @return true while recording is paused
     */
    public synchronized boolean isPaused() {
        return state.isPaused();
    }

    /**
     * @return the masked views
     */
    public List<WeakReference<View>> getMaskedViews() {
        return maskManager.getViews();
    }

    /**
     * Unmasks the view
     */
    public synchronized void unmaskView(View view) {
        // Both managers are updated because the recorder keeps its own ViewMaskManager, seeded
        // from maskManager when it was built; a running recording would miss the change otherwise.
        maskManager.detachView(view);
        if (recorder != null) {
            recorder.unmask(view);
        }
    }

    /**
     * Masks the view
     */
    public synchronized void maskView(View view) {
        // Same as unmaskView: the shared set and any running recorder's own set both get the view.
        maskManager.refreshView(view);
        if (recorder != null) {
            recorder.mask(view);
        }
    }

    /**
     * Page change: the page name the next frames are taken under
     */
    public synchronized void logPageChange(String pageData) {
        // Read by getPageName at each capture. attachActivity also reads it when building the
        // orientation and touch recorders, so those keep the name from their build time.
        pageName = pageData;
    }

    /**
     * Sets the capture rate in milliseconds
     */
    public synchronized void setCaptureRate(int captureRate) {
        this.captureRate = captureRate;
        // The recorder reads the new value back through getCaptureRate, so the field has to be set
        // first.
        if (recorder != null) {
            recorder.onCaptureRateChanged();
        }
    }

    /**
     * Resets the capture rate to its default
     */
    public synchronized void resetCaptureRate() {
        setCaptureRate(TimeConstants.ONE_SECOND_MS);
    }

    public synchronized int getCaptureRate() {
        return captureRate;
    }

    /**
     * Pauses recording until resumeRecording
     */
    public synchronized void pauseRecording() {
        // Acts only while recording; while paused or idle the call changes nothing.
        if (state.isRecording()) {
            Activity activity = currentActivity.get();
            // The activity, possibly null, is registered as tracked before its recorder is
            // stopped.
            registerActivity(activity);
            if (activity != null) {
                detachActivity(activity);
            }
            // The session id is kept in the resuming state so that resumeRecording can restore it.
            setState(new ResumingSessionState(sessionId));
        }
    }

    /**
     * Pauses recording for the given time
     */
    public synchronized void pauseRecording(long milliseconds) {
        pauseRecording();
        // Also true when recording was already paused, so the timer is then restarted; in other
        // states no timer is set. An earlier timer is removed first, so only the latest delay
        // counts: pauseRecording(5000) then pauseRecording(2000) resumes 2000 ms after the second
        // call.
        if (state.isPaused()) {
            if (resumeTimer != null) {
                mainHandler.removeCallbacks(resumeTimer);
            }
            resumeTimer = new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread and takes the manager lock through resumeRecording.
                    resumeRecording();
                }
            };
            mainHandler.postDelayed(resumeTimer, milliseconds);
        }
    }

    /**
     * Resumes a paused recording
     */
    public synchronized void resumeRecording() {
        // Cancelling first keeps a pending timer from firing again after a manual resume.
        if (resumeTimer != null) {
            mainHandler.removeCallbacks(resumeTimer);
            resumeTimer = null;
        }
        // Only a paused RecordingState resumes; in any other state only the timer is cancelled.
        if (state instanceof RecordingState && state.isPaused()) {
            // A null id from the state leaves the current sessionId unchanged.
            if (state.getSessionId() != null) {
                sessionId = state.getSessionId();
            }
            // The state changes before attaching because attachActivity returns early while the
            // state is paused.
            setState(new CaptureState());
            Activity activity = currentActivity.get();
            if (activity != null) {
                attachActivity(activity);
            }
        }
    }

    /**
     * Enables recording again
     */
    public synchronized void enableRecording() {
        state.onReset(this);
    }

    /**
     * Disables recording and deletes its data
     */
    public synchronized void disableRecording() {
        state.onSystemReady(context, this);
    }

    public void addObserver(ReplayEventObserver observer) {
        observers.add(observer);
    }

    public void attachWebView(final WebView webView) {
        // Runs on the main thread: at once when already there, otherwise posted.
        onMainThread(new Runnable() {
            @Override
            public void run() {
                webViewMaskManager.enableMasking(webView);
            }
        });
    }

    public void detachWebView(final WebView webView) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                webViewMaskManager.disableMasking(webView);
            }
        });
    }

    public void attachWebViewClient(WebView webView, WebViewClient webViewClient) {
        // Unlike attachWebView and detachWebView, this runs on the calling thread.
        webViewMaskManager.enableMaskingWithClient(webView, webViewClient);
    }

    /**
     * Interface activity (a key press or scroll the host app reports)
     */
    public synchronized void registerInterfaceActivity() {
        if (recorder != null) {
            recorder.onInterfaceActivity();
        }
    }

    /**
     * Masking debug on or off
     */
    public synchronized void setMaskingDebugEnabled(boolean enabled) {
        maskingDebugEnabled = enabled;
    }

    /**
     * A network became available: uploads waiting for it go on
     */
    public synchronized void onNetworkAvailable() {
        state.onComplete(this);
    }

    public synchronized void onStorageExceeded() {
        state.onReattach(this, currentActivity.get());
    }

    public synchronized void onStorageError() {
        state.onUpload(this, currentActivity.get(), jobQueue, groupId, sessionId);
    }

    // SessionStateContext
    // /////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public synchronized void setState(SessionStateHandler newState) {
        // The outgoing state hears onDestroy before the new one hears onBegin; the first call,
        // from start, has no outgoing state.
        if (state != null) {
            state.onDestroy(this);
        }
        Logging.log(Logging.LogLevel.DEBUG, LogTags.REPLAY_SESSION, String.format("Session state: %s", newState.getClass().getSimpleName()));
        state = newState;
        state.onBegin(this);
        // Only the states that say so are kept, as the state they resume in
        if (state.shouldPersist()) {
            // getNextState is what gets stored, and start reads it back through getSessionState.
            storage.setSessionState(state.getNextState());
        }
    }

    /**
     * Requests a new session: the version check answers the current state
     */
    @Override
    public synchronized void startRecording() {
        if (blacklistChecker == null) {
            // The check still answers asynchronously without a checker: the result is posted to
            // the main thread, so the state sees onVersionCheck only after this call returns.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The lock is taken again because the posted runnable runs after
                    // startRecording has released it.
                    synchronized (SessionManager.this) {
                        state.onVersionCheck(SessionManager.this, false);
                    }
                }
            });
            return;
        }
        // The client id is what gets checked. Each answer takes the manager lock, because it may
        // arrive on another thread after this call has returned.
        blacklistChecker.check(clientId, new BlacklistChecker.Listener() {
            @Override
            public void onResult(boolean inBlacklist) {
                synchronized (SessionManager.this) {
                    state.onVersionCheck(SessionManager.this, inBlacklist);
                }
            }

            @Override
            public void onUnreachable() {
                synchronized (SessionManager.this) {
                    // When the checker cannot be reached, the state hears onRestart instead of a
                    // version check result.
                    state.onRestart(SessionManager.this);
                }
            }
        });
    }

    /**
     * Begins the session when storage allows it
     *
     * @return true when the session began
     */
    @Override
    public synchronized boolean hasStoredData() {
        // If storage cannot initialize, nothing changes and the state gets false.
        if (!storage.initialize(false)) {
            return false;
        }
        // An existing session is kept, so a second call returns true without starting another.
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            // Resetting lastFrame makes the new session's first frame a SingleImageJob rather than
            // a diff against an older session's last frame.
            lastFrame = null;
            storage.saveSessionInfo(new SessionInfo(sessionId, System.currentTimeMillis(), groupId));
            SessionEventsMap events = new SessionEventsMap();
            // The events file starts with one SessionStartEvent carrying the client id; onEvent
            // appends to it.
            events.getEvents(groupId, sessionId).add(new SessionEvent<>(new SessionStartEvent(clientId), System.currentTimeMillis()));
            storage.saveSessionEvents(groupId, sessionId, SESSION_EVENTS_FILE, events);
        }
        return true;
    }

    /**
     * Ends the session: it is packaged and queued for upload with its group
     */
    @Override
    public synchronized void clearSession() {
        // The recorder is stopped before the session id is cleared, so onFrame drops any late
        // frame.
        detachActivity(currentActivity.get());
        if (sessionId != null) {
            jobQueue.enqueue(new EndSessionJob(groupId, sessionId));
            // The group's batch grows by two tasks per ended session, capture then events, after
            // any tasks already waiting. Example: a group with two ended sessions holds four
            // tasks, which submitNext uploads in that order.
            TaskBatch batch = storage.loadCaptureData(groupId);
            batch = batch != null ? batch : new TaskBatch();
            batch.addTask(new CaptureSubmission(groupId, sessionId, clientId));
            batch.addTask(new EventSubmission(groupId, sessionId));
            storage.saveCaptureData(groupId, batch);
            sessionId = null;
        }
    }

    @Override
    public synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Aborts the session without uploading it
     */
    @Override
    public synchronized void abortSession() {
        // Unlike clearSession, nothing is queued or added to the upload batch.
        detachActivity(currentActivity.get());
        sessionId = null;
    }

    @Override
    public synchronized void detachActivity(Activity activity) {
        // A null activity stops whichever recorder runs; otherwise only the recorder built for
        // that activity stops.
        if (recorder != null && (activity == null || recorderActivity.get() == activity)) {
            final ScreenRecorder stopped = recorder;
            // recorder is cleared under the lock at once, so onFrame drops frames that arrive
            // before stop has run on the main thread.
            recorder = null;
            if (sensorManager != null) {
                sensorManager.unregisterListener(orientationListener);
            }
            onMainThread(new Runnable() {
                @Override
                public void run() {
                    stopped.stop();
                }
            });
        }
    }

    /**
     * Frames of the activity are taken unless recording is paused
     */
    @Override
    public synchronized void attachActivity(final Activity activity) {
        currentActivity = new WeakReference<>(activity);
        // Returns when paused, when there is no window manager, when no session runs, or when this
        // activity already has a live recorder (&& binds tighter than ||). currentActivity is
        // updated before this check, so a later resumeRecording can attach the activity.
        if (state.isPaused() || windowManager == null || sessionId == null || recorderActivity.get() == activity && recorder != null) {
            return;
        }
        // Any recorder of a previous activity stops before the new one is built.
        detachActivity(recorderActivity.get());
        recorderActivity = new WeakReference<>(activity);
        if (orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
        }
        // A new listener is made for each attach, carrying the page name at that moment.
        orientationListener = new OrientationListener(pageName, pageName, this);
        // The accelerometer and the magnetic field sensor both feed the same listener.
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
        onMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (SessionManager.this) {
                    // The recorder is built on the main thread. The check drops the build when a
                    // later attachActivity moved recorderActivity to another activity, or when
                    // this activity already has a recorder.
                    if (recorderActivity.get() == activity && recorder == null) {
                        recorder = new ScreenRecorder(activity, maskManager, webViewMaskManager,
                                new TouchRecorder(sessionId, pageName, TOUCH_THROTTLE_MS, SessionManager.this), windowManager, sampleRate, SessionManager.this);
                    }
                }
            }
        });
    }

    private void onMainThread(Runnable runnable) {
        // Runs at once on the main thread and is posted from any other thread, so callers must not
        // rely on it having finished.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // ScreenRecorder.Host, TouchSink, OrientationCallback
    // /////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public synchronized String getPageName() {
        return pageName;
    }

    @Override
    public synchronized boolean isMaskingDebugEnabled() {
        return maskingDebugEnabled;
    }

    /**
     * Keeps the frame and queues its processing: the first frame of a session whole, the next ones
     * as the regions that differ from the frame before
     */
    @Override
    public synchronized void onFrame(Bitmap frame, long timestamp) {
        // A frame still on its way when the recorder stopped (session ended, data deleted) is dropped
        if (sessionId == null || recorder == null) {
            return;
        }
        // Frames are named by capture time: timestamp 5000 is stored as 5000.jpg.
        String name = timestamp + ".jpg";
        storage.saveScreenshot(groupId, sessionId, frame, name);
        if (lastFrame == null) {
            jobQueue.enqueue(new SingleImageJob(groupId, sessionId, name, sampleRate));
        } else {
            // Frames at 1000, 2000 and 3000 give a single-image job for 1000.jpg, then a diff of
            // 1000 against 2000 with 1000.jpg queued for deletion, then a diff of 2000 against
            // 3000 with 2000.jpg deleted; the newest file stays as the base of the next diff.
            jobQueue.enqueue(new ImageDiffJob(groupId, sessionId, lastFrame, name, sampleRate, DIFF_TOLERANCE, diffRegionSizer.getRegionSize()));
            jobQueue.enqueue(new DeleteImageJob(groupId, sessionId, lastFrame));
        }
        lastFrame = name;
    }

    /**
     * Adds the event to the session's events
     */
    @Override
    public synchronized void onEvent(SessionEvent<?> event) {
        if (sessionId != null) {
            // The whole events file is read, appended to and written back under the manager lock,
            // so two events cannot overwrite each other's write.
            SessionEventsMap events = storage.getSessionEvents(groupId, sessionId, SESSION_EVENTS_FILE);
            events.getEvents(groupId, sessionId).add(event);
            storage.saveSessionEvents(groupId, sessionId, SESSION_EVENTS_FILE, events);
        }
    }

    @Override
    public void onEvent(String sessionId, String pageId, SessionEvent event) {
        // The session and page ids given here are not used; the event goes to the current session.
        onEvent(event);
    }

    @Override
    public void onOrientationChanged(String pageName, String url, SessionEvent orientationEvent) {
        // Orientation changes are stored like any other event of the current session.
        onEvent(orientationEvent);
    }

    /**
     * Submits the session group
     */
    @Override
    public synchronized void stopRecording() {
        notifyComplete();
    }

    /**
     * Goes on with the group's uploads, one at a time, while the network and the mobile-data cap
     * allow; when none is left the state hears that the submission is complete
     */
    @Override
    public synchronized void notifyComplete() {
        // While a chain runs, further calls do nothing; the chain itself picks up tasks added
        // meanwhile, since it reloads the batch for each task.
        if (!submitting) {
            submitting = true;
            // The group id is read now, so the chain keeps uploading this group even if
            // markGroupCompleted starts a new one meanwhile.
            final String group = groupId;
            SequentialExecution.getGlobalSequentialExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    submitNext(group);
                }
            });
        }
    }

    private void submitNext(final String group) {
        // Runs on the sequential executor, and after the first task on whichever thread the submit
        // callback uses; only the flag and state updates take the lock.
        final TaskBatch batch = storage.loadCaptureData(group);
        if (batch == null || batch.getTasks().isEmpty()) {
            // With no tasks left, the group's stored data is deleted; the state hears onAbort only
            // if the group is still the current one.
            storage.deleteSession(group);
            synchronized (this) {
                submitting = false;
                if (group.equals(groupId)) {
                    state.onAbort(this);
                }
            }
            return;
        }
        // Tasks are uploaded in batch order, always the first one; the cast requires each task in
        // the batch to be a SubmissionTask.
        Task task = batch.getTasks().get(0);
        String session = ((SubmissionTask) task).getSessionId();
        // When the storage monitor reports no room for this upload, the chain stops with the task
        // still first in the batch; a later notifyComplete starts again from it.
        if (!ReplayComponents.storageMonitor.hasSpaceFor(uploadSize(task, group, session))) {
            Logging.log(Logging.LogLevel.INFO, LogTags.DATA_CAPS, "Mobile data cap reached: uploads wait for Wi-Fi");
            stopSubmitting();
            return;
        }
        task.submit(new Callback() {
            @Override
            public void onSuccess() {
                // The task is removed and the shorter batch saved before the next upload starts,
                // so a later stop does not send this task again.
                batch.getTasks().remove(0);
                storage.saveCaptureData(group, batch);
                submitNext(group);
            }

            @Override
            public void onFailure(TransmitError transmitError, String transmitErrorMessage, boolean shouldRetry) {
                // The task stays first in the batch; clearing the flag lets a later notifyComplete
                // retry it.
                stopSubmitting();
            }
        }, ReplayComponents.transmissionService, storage);
    }

    private long uploadSize(Task task, String group, String session) {
        try {
            // A capture task counts the capture file's length in bytes, and an IOException counts
            // as 0. Any other task counts the characters of the events text, or 0 when there is
            // none.
            if (task instanceof CaptureSubmission) {
                return storage.getCaptureFile(group, session).length();
            }
        } catch (IOException e) {
            return 0;
        }
        String events = storage.readEventsForUpload(group, session);
        return events == null ? 0 : events.length();
    }

    private synchronized void stopSubmitting() {
        submitting = false;
    }

    /**
     * Starts a new session group
     */
    @Override
    public synchronized void markGroupCompleted() {
        // The new group gets a SessionInfo with no session id; the running sessionId is left
        // unchanged.
        groupId = UUID.randomUUID().toString();
        storage.saveSessionInfo(new SessionInfo(null, System.currentTimeMillis(), groupId));
    }

    /**
     * Registers for the storage notices
     */
    @Override
    public synchronized void registerStorageReceiver() {
        // Registers only once; later calls do nothing until unregisterStorageReceiver runs.
        if (storageReceiver == null) {
            storageReceiver = new StorageEventReceiver(this);
            android.content.IntentFilter filter = new android.content.IntentFilter();
            filter.addAction(com.mitetia.sdk.common.events.LifecycleEvent.EventType.STORAGE_EXCEEDED.value());
            filter.addAction(com.mitetia.sdk.common.events.LifecycleEvent.EventType.STORAGE_ERROR.value());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and up, the receiver is registered as not exported, so other apps
                // cannot send to it.
                context.registerReceiver(storageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(storageReceiver, filter);
            }
        }
    }

    /**
     * Unregisters from the storage notices
     */
    @Override
    public synchronized void unregisterStorageReceiver() {
        if (storageReceiver != null) {
            context.unregisterReceiver(storageReceiver);
            storageReceiver = null;
        }
    }

    /**
     * Recording goes on with a new session after a reactivation
     */
    @Override
    public synchronized void notifyStateChanged() {
        for (ReplayEventObserver observer : observers) {
            observer.onReactivated();
        }
    }

    /**
     * The group's uploads are done
     */
    @Override
    public synchronized void closeSessionGroup() {
        for (ReplayEventObserver observer : observers) {
            observer.submissionCompleted();
        }
    }

    /**
     * Recording was deactivated: the recorded data is deleted
     */
    @Override
    public synchronized void applyState() {
        detachActivity(currentActivity.get());
        // Clearing the session id makes frames and events still on their way be dropped; the job
        // is queued with the group id.
        sessionId = null;
        DeactivateRecordingJob job = new DeactivateRecordingJob();
        job.setGroupId(groupId);
        jobQueue.enqueue(job);
    }

    /**
     * Deletes all session data
     */
    @Override
    public synchronized void releaseResources() {
        // Covers every group, not only the current one.
        storage.deleteAllData();
    }

    @Override
    public synchronized void registerActivity(Activity activity) {
        trackedActivity = new WeakReference<>(activity);
    }

    @Override
    public synchronized boolean isActivityTracked(Activity activity) {
        // A null activity never counts as tracked, even when nothing is tracked.
        return activity != null && trackedActivity.get() == activity;
    }

    @Override
    public synchronized String getSessionId() {
        return sessionId;
    }
}
