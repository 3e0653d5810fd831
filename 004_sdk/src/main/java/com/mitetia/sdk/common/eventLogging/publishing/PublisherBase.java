/*
 * Base for publishers that hold work behind a fixed 15-second delay and send JSON payloads over
 * HTTP. A subclass passes a runnable to scheduleSubmission, and only the latest one stays pending.
 * While the configuration is still a ConfigurationStub, the delay keeps restarting and the
 * runnable does not run. When it does run, it sends data through transmit, which logs the payload
 * and hands it, with headers and callback, to the shared HttpTransmitter.
 */
package com.mitetia.sdk.common.eventLogging.publishing;

import android.content.Context;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.network.HttpTransmitter;
import com.mitetia.sdk.common.network.RequestHeaders;
import com.mitetia.sdk.common.network.TransmitResultCallback;
import com.mitetia.sdk.common.threading.ScheduledTaskRunner;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class PublisherBase {

    protected static final int DELAY_SECONDS = 15;
    protected static final String CONTENT_TYPE = "application/json";
    protected static final String USER_AGENT = "1.0.0-Android";

    /**
     * Latest future returned by the scheduler; null until the first scheduleSubmission, and read
     * by isScheduled.
     */
    protected ScheduledFuture<?> scheduledFuture;
    protected ScheduledTaskRunner scheduler = new ScheduledTaskRunner();
    /**
     * Package-private so code in the same package can reach it directly; setTransmitter swaps in a
     * different transmitter before transmit is called.
     */
    HttpTransmitter transmitter = new HttpTransmitter();

    protected abstract void prepareTransmission();

    protected abstract boolean canTransmit();

    protected abstract RequestHeaders createHeaders();

    public HttpTransmitter getTransmitter() {
        return this.transmitter;
    }

    public void setTransmitter(HttpTransmitter publisher) {
        this.transmitter = publisher;
    }

    public boolean isScheduled() {
        // False when nothing was ever scheduled, or when the latest task was cancelled or has
        // finished.
        return scheduledFuture != null && !scheduledFuture.isCancelled() && !scheduledFuture.isDone();
    }

    /**
     * Cancels any earlier pending submission, interrupting it if it is running. The new runnable
     * then runs once after DELAY_SECONDS (15 s); while the configuration is still the stub, it is
     * scheduled again after that delay instead.
     */
    protected void scheduleSubmission(final Context context, final Runnable submission) {

        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

        Runnable r = submission;
        if (CoreContext.getInstance().getConfiguration() instanceof ConfigurationStub) {
            r = new Runnable() {
                @Override
                public void run() {
                    scheduleSubmission(context, submission);
                }
            };
        }

        // Replacing the field here means isScheduled and the next cancel act on this newest task.
        scheduledFuture = scheduler.schedule(r, DELAY_SECONDS, TimeUnit.SECONDS);
    }


    protected void transmit(String endpoint, RequestHeaders headers, final String payloadJSON, final Object payloadObj,
                            final TransmitResultCallback callback, boolean encode) {
        Logging.verintLog(Logging.LogLevel.INFO, LogTags.EVENTS, "Transmitting payload:" + payloadJSON);
        transmitter.sendRequest(endpoint, payloadJSON, payloadObj, callback, headers, encode);
    }

}
