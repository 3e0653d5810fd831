/*
 * Static logger that stores analytics events and publishes them in batches. initialize configures
 * the publisher, repository, pending payload and retry policy on a background task. logEvent then
 * saves each event to the repository and, when the app is not backgrounded and the backoff allows,
 * asks IngestionPublisher to publish the stored events. The publisher's outcome comes back through
 * handleTransmitSuccess or handleTransmitFailure, which prune the repository and advance or reset
 * the shared retry policy. Repository work and policy changes all run on background tasks.
 */
package com.mitetia.sdk.common.ingestionEventLogging;

import android.content.Context;
import android.text.format.DateUtils;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.persistence.PersistedData;
import com.mitetia.sdk.common.ingestionEventLogging.model.Event;
import com.mitetia.sdk.common.ingestionEventLogging.model.EventPayload;
import com.mitetia.sdk.common.ingestionEventLogging.persistence.EventRepository;
import com.mitetia.sdk.common.ingestionEventLogging.persistence.SqlEventRepository;
import com.mitetia.sdk.common.ingestionEventLogging.publishing.IngestionPublisher;
import com.mitetia.sdk.common.ingestionEventLogging.publishing.IngestionRetryParameters;
import com.mitetia.sdk.common.network.TransmitResultCallback.TransmitError;
import com.mitetia.sdk.common.stateTracking.BackgroundState;
import com.mitetia.sdk.common.stateTracking.StateManager;
import com.mitetia.sdk.common.threading.BackgroundTask;
import com.mitetia.sdk.common.utils.Storage;

public class EventLogger {

    /**
     * Set before configuration finishes, so a second initialize call returns at once even while
     * the first is still configuring.
     */
    private static boolean initialized;

    private static EventPayload pendingPayload;
    private static IngestionPublisher publisher;

    private static EventRepository repository;

    /**
     * Loaded from SharedPreferences in configure, so backoff state carries over between launches.
     */
    static IngestionRetryParameters retryPolicy;

    public static void markInitialized(Context context) {
        initialized = true;
    }

    //region Public API

    /**
     * Sets up the logger in the background unless it has been marked as initialized.
     *
     * @param applicationContext The Application context
     */
    public static void initialize(Context applicationContext) {
        if (initialized)
            return;
        // Until the background configure below runs, pendingPayload and repository are null.
        // Events logged in that window take the not-initialized branch in logEvent and are not
        // saved.
        markInitialized(applicationContext);

        new BackgroundTask() {
            @Override
            protected void doInBackground(Object[] objects) {
                configure(applicationContext, getRepository(applicationContext));
            }
        }.execute();
    }

    public static void initializeWithRepository(Context applicationContext, EventRepository testRepository) {
        // Runs configure synchronously on the calling thread and leaves the initialized flag
        // unset. A later initialize therefore configures again, reusing this repository through
        // getRepository.
        configure(applicationContext, testRepository);
    }

    private static void configure(Context applicationContext, EventRepository repository) {
        EventLogger.publisher = new IngestionPublisher();
        EventLogger.repository = repository;
        EventLogger.pendingPayload = new EventPayload(CoreContext.getInstance().getApplication());
        EventLogger.retryPolicy = new IngestionRetryParameters();
        EventLogger.retryPolicy.loadFromPersistentStore(CoreContext.getInstance().getApplication());
    }

    public static void reset() {
        initialized = false;
        publisher = null;
        repository = null;
        pendingPayload = null;
    }

    public static EventRepository getRepository(Context applicationContext) {
        // Created on first request and reused until reset clears it.
        if (null == repository) {
            repository = new SqlEventRepository(applicationContext, new Storage(applicationContext));
        }
        return repository;
    }

    /**
     * Records an event and publishes the stored events when the app is not in the background and the retry policy
     * allows it.
     *
     * @param newEvent The event that occurred that the developer wishes to record
     */
    public static void logEvent(final Event newEvent) {
        if (System.getProperty("SERVICE_NAME") != null) {
            // SDK-started events are dropped when SERVICE_NAME is set
            if (newEvent.isSdkStarted()) {
                return;
            }
        }
        // Everything after the SERVICE_NAME check runs on a background task, so logEvent returns
        // before the event is stored or published.
        new BackgroundTask() {
            @Override
            protected void doInBackground(Object[] args) {
                Logging.verintLog(Logging.LogLevel.INFO, LogTags.EVENTS, "Logging " + newEvent.getEventName());
                if (pendingPayload != null && repository != null) {
                    // Saved first so the event persists even when publishing is skipped; the
                    // publisher receives the repository, not the single event.
                    repository.saveEvent(newEvent);

                    pendingPayload.addEvent(newEvent);
                    // Without a StateManager the state is null, which counts as foreground and
                    // allows publishing.
                    Object currentState = (StateManager.getInstance() != null) ? StateManager.getInstance().getState() : null;
                    if (!(currentState instanceof BackgroundState)) {
                        // During backoff the event just stays stored and goes out with a later
                        // publish.
                        if (retryPolicy.isTimeToSubmit()) {
                            publisher.publishEvents(CoreContext.getInstance().getApplication(), repository);
                        }
                    } else {
                        Logging.verintLog(Logging.LogLevel.INFO, LogTags.EVENTS,
                                String.format("App has not been foregrounded. %s will delayed until the App is brought to foreground.", newEvent.getEventName()));
                    }
                } else {
                    Logging.verintLog(Logging.LogLevel.WARN, LogTags.EVENTS,
                            String.format("Logger has not been initialized; %s will not be registered." +
                                    " Please call EventLogger.initialize() before EventLogger.logEvent", newEvent.getEventName()));
                }
            }
        }.execute();
    }

    //endregion

    //region Transmitter callbacks

    public static void handleTransmitSuccess(final EventPayload payload) {

        new BackgroundTask() {
            @Override
            protected void doInBackground(Object[] args) {
                // Drops the delivered events and resets the backoff to zero.
                repository.removePayload(payload);
                retryPolicy.updateForTransmitStatus(true);
            }
        }.execute();
    }

    public static void handleTransmitFailure(final EventPayload payload, final TransmitError error) {
        new BackgroundTask() {
            @Override
            protected void doInBackground(Object[] args) {
                if (error == TransmitError.ClientError) {
                    // A client error discards every stored event, not only this payload.
                    repository.clear();

                } else {
                    repository.removePayload(payload);
                    // Counts are raised before filtering, so the ServerError limit below sees the
                    // post-failure count.
                    incrementRetryCounts(payload);
                    for (PersistedData e : filterRetryableEvents(payload, error).getEvents()) {
                        // Retryable events go back into the repository as new saves after their
                        // payload was removed.
                        repository.saveEvent(e);
                    }
                }
                // Both branches advance the exponential backoff, delaying the next publish.
                retryPolicy.updateForTransmitStatus(false);
            }
        }.execute();
    }

    private static void incrementRetryCounts(EventPayload payload) {
        for (PersistedData e : payload.getEvents()) {
            e.incrementRetryCount();
        }
    }

    private static EventPayload filterRetryableEvents(EventPayload payload, TransmitError error) {
        EventPayload retryable = new EventPayload(CoreContext.getInstance().getApplication());

        for (PersistedData e : payload.getEvents()) {

            boolean retry = false;

            switch (error) {

                case ServerError:
                    // Server errors: retry up to 5 times
                    if (e.getRetryCount() <= 5) {
                        retry = true;
                    }
                    break;

                default:
                    // Other errors: keep events that are at most one day old
                    if (System.currentTimeMillis() - e.getTimestamp() <= DateUtils.DAY_IN_MILLIS) {
                        retry = true;
                    }

            }
            if (retry)
                retryable.addEvent((Event) e);
        }
        return retryable;
    }

    //endregion


}
