/*
 * Sends stored events to the ingestion URL from Environment after a 15-second delay.
 * startTransmission schedules a task on the TaskScheduler and replaces any pending one. When the
 * task runs, it asks the EventStorage for a payload, serializes it with the transmission Gson and
 * posts it through HttpClient. Each post gets its own response wrapper, which sets pendingPayload
 * to that payload under the instance lock and then forwards to the shared callback. The shared
 * callback reports success or failure to UploadManager.
 */
package com.mitetia.sdk.common.transmission;

import android.content.Context;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.SdkState;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.upload.UploadManager;
import com.mitetia.sdk.common.payload.IngestionPayload;
import com.mitetia.sdk.common.persistence.EventStorage;
import com.mitetia.sdk.common.serialization.GsonFactory;
import com.mitetia.sdk.common.network.HttpClient;
import com.mitetia.sdk.common.network.HttpRequest;
import com.mitetia.sdk.common.network.ServerResponse;
import com.mitetia.sdk.common.scheduling.TaskScheduler;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EventSender implements EventTransmitter {

    /**
     * Used both for the real send and for each retry while the configuration is still a stub.
     */
    private static final int TRANSMIT_DELAY_SECONDS = 15;
    private static final String CONTENT_TYPE = "application/json";
    private static final String API_VERSION = "1.0.0-Android";
    private TaskScheduler scheduler;
    private ScheduledFuture<?> scheduledTransmission;
    private IngestionPayload pendingPayload; // the current payload being transmitted
    /**
     * Shared by every post. It reports whichever payload was last assigned to pendingPayload; each
     * post assigns its own payload just before its response is passed on.
     */
    ServerResponse callback;
    HttpClient httpClient;

    public EventSender() {
        scheduler = new TaskScheduler();
        httpClient = new HttpClient();

        // Reads pendingPayload when it runs, so it is reached through callbackFor, which sets that
        // field first under the same lock.
        callback = new ServerResponse() {
            @Override
            public void onSuccess() {
                Logger.log(
                        Logger.LogLevel.DEBUG,
                        LogTags.EVENTS,
                        "Payload transmitted successfully"
                );

                UploadManager.onPayloadTransmitted(pendingPayload);
            }

            @Override
            public void onFailure(
                    ServerResponse.ErrorKind errorKind, String errorMessage, boolean errorLogging) {
                Logger.log(
                        Logger.LogLevel.DEBUG,
                        LogTags.EVENTS,
                        String.format("Payload transmission failed : %s : %s", errorKind, errorMessage)
                );

                UploadManager.onPayloadTransmissionFailed(pendingPayload, errorKind);
            }
        };
    }

    /**
     * Start the transmission process if not already started.
     *
     * @return true if already started, false otherwise
     */
    @Override
    public boolean startTransmission(final Context context, final EventStorage storage) {
        // No transmission when running inside a service
        if (System.getProperty("SERVICE_NAME") != null) {
            // Returns without scheduling anything when the SERVICE_NAME system property is set.
            return false;
        }

        // Read before rescheduling, because scheduleTransmission replaces the future and the new
        // one would always look pending. Each call restarts the 15-second delay, so frequent calls
        // keep pushing the send back.
        final boolean started = isTransmissionScheduled();

        scheduleTransmission(context, storage);

        return started;
    }

    /**
     * @return true if the event transmission is currently in progress.
     */
    boolean isTransmissionScheduled() {
        // No future, a cancelled one or a finished one all count as not scheduled.
        return scheduledTransmission != null && !scheduledTransmission.isCancelled() && !scheduledTransmission.isDone();
    }

    /**
     * Creates and schedules a new transmitter, and cancels any existing transmissions.
     */
    void scheduleTransmission(final Context context, final EventStorage storage) {
        if (scheduledTransmission != null) {
            // Passing true also interrupts a task that is already running, and only the newest
            // schedule stays pending.
            scheduledTransmission.cancel(true);
        }

        // While the SDK still holds a ConfigurationStub, no payload is built, and the method
        // reschedules itself every 15 seconds until a real configuration appears.
        if (SdkState.getInstance().getConfiguration() instanceof ConfigurationStub) {
            // Tried again after the delay, by when the configuration may have loaded.
            scheduledTransmission = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    scheduleTransmission(context, storage);
                }
            }, TRANSMIT_DELAY_SECONDS, TimeUnit.SECONDS);
            return;
        }

        final Runnable transmission = new Runnable() {
            @Override
            public void run() {
                // The payload is built when the task runs, so events stored during the delay are
                // included.
                transmitPayload(storage.buildPayload(context));
            }
        };

        scheduledTransmission = scheduler.schedule(transmission, TRANSMIT_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Transmit a payload to our ingestion service.
     *
     * @param payload to transmit
     */
    void transmitPayload(final IngestionPayload payload) {
        postPayload(
                Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_EVENT_LOGGING_URL),
                payload
        );
    }

    /**
     * Transmit a payload to our ingestion service.
     *
     * @param targetUrl of the service
     * @param payload   to transmit
     */
    void postPayload(final String targetUrl, final IngestionPayload payload) {
        synchronized (this) {
            // Set before the request so the field names this payload at once. callbackFor sets it
            // again when the response comes, since another post may have replaced it in the
            // meantime.
            pendingPayload = payload;
        }

        // The transmission Gson leaves out internalType, unlike the event Gson used for storage.
        final String json = GsonFactory.getTransmissionGson().toJson(payload);

        Logger.log(
                Logger.LogLevel.DEBUG,
                LogTags.EVENTS,
                "Transmitting payload:" + json
        );

        final HttpRequest config = new HttpRequest()
                    .setContentType(CONTENT_TYPE)
                    .addHeader("Request-API-Version", API_VERSION);

        httpClient.post(targetUrl, json, callbackFor(payload), config, true);
    }

    private ServerResponse callbackFor(final IngestionPayload payload) {
        return new ServerResponse() {
            @Override
            public void onSuccess() {
                // Holding the lock across both the assignment and the delegate call keeps two
                // responses that arrive together from reporting each other's payload.
                synchronized (EventSender.this) {
                    pendingPayload = payload;
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(
                    ServerResponse.ErrorKind errorKind, String errorMessage, boolean errorLogging) {
                synchronized (EventSender.this) {
                    pendingPayload = payload;
                    callback.onFailure(errorKind, errorMessage, errorLogging);
                }
            }
        };
    }
}
