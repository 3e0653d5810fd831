/*
 * Batches stored events into one POST by delaying each send 15 seconds and restarting the delay
 * whenever another send is requested. sendPayload records the context and reschedules a task on a
 * single-thread executor. When the timer fires, the task reads the whole repository as a payload
 * and hands it to the HTTP client. The payload is kept in payloadSnapshot so the success callback
 * can tell EventLogger which events were delivered, while failures report only the error.
 */
package com.mitetia.sdk.common.eventLogging.publishing;

import android.content.Context;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.common.eventLogging.model.IngestionPayload;
import com.mitetia.sdk.common.eventLogging.persistence.EventRepository;
import com.mitetia.sdk.common.eventLogging.serialization.EventLoggerSerializer;
import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.common.network.HttpPostClient;
import com.mitetia.sdk.common.threading.ScheduledSingleThreadExecutor;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Simple publisher for the event logging pipeline.
 * Waits for a timer to roll over to ensure a group of requests are submitted together.
 */
public class IngestionEventPublisher implements EventPublisher {
    private static final int SUBMISSION_PERIOD = 15;
    private static final String CONTENT_TYPE = "application/json";
    private ScheduledSingleThreadExecutor executor = new ScheduledSingleThreadExecutor();
    private ScheduledFuture<?> scheduledFuture;
    HttpPostClient publisher;
    /**
     * Shared by every transmission; it reads payloadSnapshot when the callback runs, so it reports
     * the most recently transmitted payload.
     */
    Callback transmitResultCallback;
    private IngestionPayload payloadSnapshot;
    private Context context;

    public IngestionEventPublisher() {
        publisher = new HttpPostClient();
        transmitResultCallback = new Callback() {
            @Override
            public void onSuccess() {
                Logging.log(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Payload transmitted successfully");
                EventLogger.onPayloadSent(payloadSnapshot);
            }

            @Override
            public void onFailure(Callback.TransmitError error, String message, boolean willRetry) {
                Logging.log(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Payload transmission failed");
                EventLogger.onPayloadFailed(error);
            }
        };
    }

    /**
     * Submits a job to process the event storage, packaging and publishing
     * @param context
     * @param repository
     * @return Whether a job is already scheduled for this processing
     */
    @Override
    public boolean sendPayload(Context context, final EventRepository repository) {
        this.context = context;

        // When the SERVICE_NAME system property is set, nothing is scheduled and false is
        // returned.
        if (System.getProperty("SERVICE_NAME") != null) {
            return false;
        }

        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.EXP_DEBUG, "Logging from: " + Thread.currentThread().getName());

        // Checked before rescheduling, so the result says whether an earlier submission was still
        // pending; e.g. two calls 5 seconds apart return false then true, and a single send
        // happens 15 seconds after the second call.
        boolean queued = eventsQueued();
        queueSubmission(repository);
        return queued;
    }

    boolean eventsQueued() {
        return ((scheduledFuture != null) && !scheduledFuture.isCancelled() && !scheduledFuture.isDone());
    }

    void queueSubmission(final EventRepository repository) {
        if (scheduledFuture != null) {
            // Cancelling with interruption restarts the 15 second delay and may interrupt a task
            // that has already begun running.
            scheduledFuture.cancel(true);
        }

        // The context is copied so the task uses the one current when it was scheduled; the field
        // is cleared once the task has run.
        final Context taskContext = context;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                IngestionPayload payload = repository.retrievePayload(taskContext);
                transmitPayload(payload);
                context = null;
            } };

        scheduledFuture = executor.schedule(task, SUBMISSION_PERIOD, TimeUnit.SECONDS);
    }

    void transmitPayload(IngestionPayload payload) {
        transmitPayload("https://analytics.example/ingest/events", payload);
    }

    void transmitPayload(String endpoint, IngestionPayload payload) {
        payloadSnapshot = payload;

        String json = EventLoggerSerializer.transmissionSerializer().toJson(payload);
        Logging.log(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Transmitting payload:" + json);
        publisher.executeJson(endpoint, json, transmitResultCallback, CONTENT_TYPE);
    }
}
