/*
 * Static event pipeline: initialize builds the shared context, publisher, repository and payload
 * inside a SequentialAsyncCaptureTask, and each logEvent then queues a task that stores the event,
 * appends it to the payload and asks the publisher to send. The publisher's outcome comes back
 * through onPayloadSent, which deletes the sent events from the repository, or onPayloadFailed,
 * which wipes the store only for client errors. All state is static, so tearDown resets it for
 * every caller, and an event whose task runs before initialization has filled the fields is
 * dropped with a warning.
 */
package com.mitetia.sdk.common.eventLogging;

import android.content.Context;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.model.BaseEvent;
import com.mitetia.sdk.common.eventLogging.model.IngestionPayload;
import com.mitetia.sdk.common.eventLogging.persistence.EventRepository;
import com.mitetia.sdk.common.eventLogging.persistence.SQLPersister;
import com.mitetia.sdk.common.eventLogging.publishing.IngestionEventPublisher;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.cxReplay.tasks.SequentialAsyncCaptureTask;

public class EventLogger
{
    private static Context context;

    private static IngestionPayload payload;
    private static IngestionEventPublisher publisher;
    private static EventRepository repository;

    /**
     * Runs initialization synchronously with the given repository, so tests need not wait for a
     * task or touch the SQL store.
     */
    public static void initializeForTest(Context applicationContext, EventRepository testRepository)
    {
        completeInitialize(applicationContext, testRepository);
    }

    public static void initialize(final Context applicationContext)
    {
        SequentialAsyncCaptureTask initializeTask = new SequentialAsyncCaptureTask()
        {
            @Override
            protected void doInBackground(Object[] objects)
            {
                completeInitialize(applicationContext, getRepository(applicationContext));
            }
        };
        initializeTask.execute();
    }

    /**
     * Constructing IngestionPayload throws IllegalStateException when no tracking context exists,
     * so that context must be set up before this runs.
     */
    private static void completeInitialize(Context applicationContext, EventRepository initialRepository)
    {
        context = applicationContext;
        publisher = new IngestionEventPublisher();
        repository = initialRepository;
        payload = new IngestionPayload(context);
    }

    public static void tearDown()
    {
        context = null;
        publisher = null;
        repository = null;
        payload = null;
    }

    /**
     * Creates the SQL-backed store only on first use; later calls, including the one in
     * initialize, reuse it, so a repository already set is kept.
     */
    public static EventRepository getRepository(Context applicationContext)
    {
        if(repository == null)
        {
            repository = new SQLPersister(applicationContext);
        }
        return repository;
    }

    public static void logEvent(final BaseEvent newEvent)
    {
        if( System.getProperty("SERVICE_NAME") != null && newEvent.invalidInJobQueue() )
            return;   // Some events should never be logged in a background job, such as SDKStarted
        SequentialAsyncCaptureTask updateDb = new SequentialAsyncCaptureTask()
        {
            @Override
            protected void doInBackground(Object[] args)
            {
                Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Logging " + newEvent.getEventType());
                // Both checks are needed because initialize fills these fields inside its own
                // task; publisher is assigned in the same step, so it is set whenever these two
                // are.
                if(payload != null && repository != null)
                {
                    repository.persistEvent(newEvent);
                    payload.addEvent(newEvent);
                    publisher.sendPayload(context, repository);
                }
                else
                {
                    Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.EVENTS,
                            String.format("Logger has not been initialized; %s will not be registered. " +
                                    "Please call EventLogger.initialize() before EventLogger.logEvent",
                                    newEvent.getEventType()));
                }
            }
        };
        updateDb.execute();
    }

    public static void onPayloadSent(final IngestionPayload payload)
    {
        SequentialAsyncCaptureTask removePayloadEvents = new SequentialAsyncCaptureTask()
        {
            @Override
            protected void doInBackground(Object[] args)
            {
                repository.clearEvents(payload);
            }
        };
        removePayloadEvents.execute();
    }

    public static void onPayloadFailed(final Callback.TransmitError error)
    {
        SequentialAsyncCaptureTask removeAllEvents = new SequentialAsyncCaptureTask()
        {
            @Override
            protected void doInBackground(Object[] args)
            {
                // Only a client error discards every stored event; any other failure leaves the
                // events in the repository.
                if(error == Callback.TransmitError.ClientError)
                {
                    repository.clear();
                }
            }
        };
        removeAllEvents.execute();
    }
}
