/*
 * Moves events toward the ingestion service: each submitted event is saved to an EventStorage and
 * added to an in-memory IngestionPayload, and when no user session is active and the
 * NetworkMonitor allows it, the EventSender sends the stored batch. The four components are static
 * and shared; submitRequest does nothing until setup or initialize has built them, and tearDown
 * clears them. The sending side reports back through markBatchBusy and handleFailure, which mark,
 * delete or re-save stored events and toggle the monitor's sending flag. Storage and network steps
 * run on AsyncTask background tasks.
 */
package com.mitetia.sdk.common.upload;

import android.content.Context;

import com.mitetia.sdk.common.upload.storage.DatabaseEventStorage;
import com.mitetia.sdk.common.upload.storage.EventStorage;
import com.mitetia.sdk.common.upload.network.EventSender;
import com.mitetia.sdk.common.upload.network.NetworkMonitor;
import com.mitetia.sdk.common.http.ServerResponse;
import com.mitetia.sdk.common.tasks.AsyncTask;
import com.mitetia.sdk.common.payload.BaseEvent;
import com.mitetia.sdk.common.payload.IngestionPayload;
import com.mitetia.sdk.common.SdkState;
import com.mitetia.sdk.common.sessionstate.ActivityTracker;
import com.mitetia.sdk.common.sessionstate.ActiveState;

public class UploadManager {
    private static EventStorage store;
    private static IngestionPayload queue;
    private static EventSender sender;
    private static boolean initialized;
    static NetworkMonitor networkMonitor;

    public static void markInitialized(Context context) {
        initialized = true;
    }

    /**
     * Creates the upload components using the given store.
     */
    public static void setup(Context context, EventStorage fake) {
        // Builds the components synchronously with the given store instead of the database one.
        createComponents(context, fake);
    }

    public static void initialize(Context context) {
        // Only markInitialized sets the flag, so after it this method does nothing.
        if (!initialized) {
            final Context c = context;

            new AsyncTask() {
                @Override
                protected void doInBackground(Object[] params) {
                    // getStore keeps an existing store and only creates a DatabaseEventStorage
                    // when none is set.
                    createComponents(c, getStore(c));
                }
            }.execute();
        }
    }

    private static void createComponents(Context context, EventStorage fake) {
        sender = new EventSender();
        store = fake;
        // Reads the application from SdkState, so it should be set before the components are
        // built.
        queue = new IngestionPayload(SdkState.getInstance().getApplication());
        networkMonitor = new NetworkMonitor();
    }

    /**
     * Clears the upload components and the initialized flag.
     */
    public static void tearDown() {
        initialized = false;
        sender = null;
        store = null;
        queue = null;
    }

    /**
     * Lazily creates the database store on the first call and reuses it afterwards.
     */
    public static EventStorage getStore(Context context) {
        if (store == null) {
            store = new DatabaseEventStorage(context);
        }

        return store;
    }

    public static void submitRequest(final BaseEvent event) {
        // Internal events are dropped at once when the SERVICE_NAME system property is set.
        if (System.getProperty("SERVICE_NAME") != null && event.isInternal()) return;

        new AsyncTask() {
            @Override
            protected void doInBackground(Object[] params) {
                // Before the components exist the event is silently dropped.
                if (queue != null && store != null) {
                    //always persist incoming events first.
                    store.saveEvent(event);
                    //add event to list.
                    queue.addEvent(event);

                    boolean isSessionActive = ActivityTracker.getCurrentInstance() != null &&
                            ActivityTracker.getCurrentInstance().getState() instanceof ActiveState;

                    // While a session is active the event only stays stored and queued.
                    if (!isSessionActive && networkMonitor.shouldSend()) {
                        //if within a user session, will not send payload yet.
                        sender.sendBatch(SdkState.getInstance().getApplication(), store);
                    }
                }
            }
        }.execute();
    }

    public static void markBatchBusy(final IngestionPayload payload) {
        new AsyncTask() {
            @Override
            protected void doInBackground(Object[] params) {
                //flag events of the batch as being sent
                store.markBusy(payload);
                networkMonitor.setSending(true);
            }
        }.execute();
    }

    public static void handleFailure(final IngestionPayload payload, final ServerResponse.ErrorKind errorKind) {
        new AsyncTask() {
            @Override
            protected void doInBackground(Object[] params) {
                // A client error means the batch is not retried: busy events are deleted outright.
                if (errorKind == ServerResponse.ErrorKind.ClientError) {
                    //clear events marked busy
                    store.deleteBusyEvents();
                } else {
                    //increment retry count on events of the batch
                    resetAll(payload);
                    //clear events marked busy
                    store.deleteBusyEvents();
                    //store again the events that may still be retried
                    for (BaseEvent event : filterRetryable(payload, errorKind).getEvents()) {
                        // Re-saving after deleteBusyEvents leaves only the retryable events
                        // stored.
                        store.saveEvent(event);
                    }
                }

                networkMonitor.setSending(false);
            }
        }.execute();
    }

    private static void resetAll(IngestionPayload payload) {
        for (BaseEvent event : payload.getEvents()) {
            //increment retry count for event due to failure that should retry.
            event.incrementRetryCount();
        }
    }

    /**
     * Builds a new payload of the events that may be retried; which rule applies depends on the
     * error kind.
     */
    private static IngestionPayload filterRetryable(IngestionPayload payload, ServerResponse.ErrorKind errorKind) {
        final int MAX_RETRY_COUNT_DEFAULT = 5;
        final int ONE_DAY_CUTOFF = 86400000; /* 24 h in ms */

        IngestionPayload result = new IngestionPayload(SdkState.getInstance().getApplication());
        for (BaseEvent event : payload.getEvents()) {
            switch (errorKind) {
                // The retry count is checked after resetAll has incremented it, so an event whose
                // count reaches 6 is dropped and one at 5 is kept.
                case ServerError:
                    if (event.getRetryCount() <= MAX_RETRY_COUNT_DEFAULT) {
                        result.addEvent(event);
                    }
                    break;
                default:
                    // Other errors keep events younger than 24 hours, 86,400,000 ms = 24 × 60 × 60
                    // × 1000; an event stamped 25 hours ago is dropped.
                    if ((System.currentTimeMillis() - event.getTimestamp()) <= ONE_DAY_CUTOFF) {
                        result.addEvent(event);
                    }
            }
        }

        return result;
    }
}
