/*
 * Sends stored ingestion events to the configured logging URL. publishEvents schedules a task
 * through the base publisher that loads every stored event into one payload and posts it as JSON
 * with the outbound Gson; the payload travels as the transmit context and comes back to the
 * listener, which hands success or failure to EventLogger.
 */
package com.mitetia.sdk.common.ingestionEventLogging.publishing;

import android.content.Context;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.eventLogging.publishing.PublisherBase;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.ingestionEventLogging.model.EventPayload;
import com.mitetia.sdk.common.ingestionEventLogging.persistence.EventRepository;
import com.mitetia.sdk.common.ingestionEventLogging.serialization.IngestionGson;
import com.mitetia.sdk.common.network.RequestHeaders;
import com.mitetia.sdk.common.network.TransmitResultCallback;

public class IngestionPublisher extends PublisherBase implements Publisher {

    private EventPayload pendingPayload = null;
    TransmitResultCallback listener;

    public IngestionPublisher() {
        // The listener is created here so it exists before any transmit call passes it.
        prepareTransmission();
    }

    @Override
    public void publishEvents(final Context context, final EventRepository repository) {
        // Nothing is published while the SERVICE_NAME system property is set
        if (System.getProperty("SERVICE_NAME") != null) return;

        publishPending(context, repository);
    }

    public void publishPending(final Context context, final EventRepository repository) {
        scheduleSubmission(context, new Runnable() {
            @Override
            public void run() {
                // The repository is read when the task runs, not when it is scheduled.
                sendPayload(repository.loadPayload(context));
            }
        });
    }

    @Override
    protected void prepareTransmission() {
        listener = new TransmitResultCallback() {
            @Override
            public void onSuccess(Object context) {
                // The context object is the payload passed to transmit in postPayload, so the cast
                // holds for these transmissions.
                EventPayload event = (EventPayload)context;
                Logging.log(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Payload transmitted successfully");
                EventLogger.handleTransmitSuccess(event);
            }

            @Override
            public void onError(TransmitError error, Object context, String message, boolean retryScheduled) {
                EventPayload event = (EventPayload)context;
                Logging.log(Logging.LogLevel.DEBUG, LogTags.EVENTS, String.format("Payload transmission failed : %s : %s", error, message));
                EventLogger.handleTransmitFailure(event, error);
            }
        };
    }

    @Override
    protected boolean canTransmit() {
        // Always allows transmission; the value is passed straight into transmit.
        return true;
    }

    @Override
    protected RequestHeaders createHeaders() {
        // Every request is JSON and carries a fixed API version header.
        return new RequestHeaders().setContentType("application/json")
                .addHeader("Request-API-Version", "1.0.0-Android");
    }

    void sendPayload(EventPayload eventPayload) {
        String url = Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_EVENT_LOGGING_URL);
        postPayload(url, eventPayload);
    }

    void postPayload(String url, EventPayload eventPayload) {
        // The outbound Gson leaves out the internalType tag and does not HTML-escape characters.
        String json = IngestionGson.getGson().toJson(eventPayload);
        // The payload is passed again as context so the callbacks know which events were sent.
        transmit(url, createHeaders(), json, eventPayload, listener, canTransmit());
    }
}
