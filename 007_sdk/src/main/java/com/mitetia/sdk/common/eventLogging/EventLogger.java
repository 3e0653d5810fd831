/*
 * Static entry point that stores each event, adds it to an in-memory ingestion payload and asks
 * the publisher to send, with every step run as a SequentialAsyncTask in the background. The four
 * static fields are shared state. initialize fills them in the background, initializeForTest fills
 * them at once with a given repository, and initializeAsStub sets only the context, so logEvent
 * then only logs a warning. onPayloadSent deletes a sent payload's events from the repository,
 * onPayloadFailed clears it only on a client error, and tearDown resets all four fields to null.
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
import com.mitetia.sdk.common.threading.SequentialAsyncTask;

public class EventLogger {
  private static EventRepository repository;
  private static IngestionEventPublisher publisher;
  private static IngestionPayload payload;
  private static Context context;

  public static void initializeAsStub(Context appContext) {
    context = appContext;
  }

  public static void initializeForTest(Context appContext, EventRepository clearedRepository) {
    completeInitialize(appContext, clearedRepository);
  }

  public static void initialize(final Context appContext) {
    // A context that is already set, including one from initializeAsStub, makes this a no-op;
    // tearDown clears it so initialize can run again.
    if(context != null)
      return;
    new SequentialAsyncTask(){
      @Override
      protected void doInBackground(Object[] params) {
        // getRepository keeps a repository that is already set, so one from an earlier setup is
        // reused instead of a new SQLPersister.
        completeInitialize(appContext, getRepository(appContext));
      }
    }.execute();
  }

  private static void completeInitialize(final Context appContext, EventRepository initialRepository) {
    context = appContext;
    publisher = new IngestionEventPublisher();
    repository = initialRepository;
    payload = new IngestionPayload(context);
  }

  public static void tearDown(){
    context = null;
    publisher = null;
    repository = null;
    payload = null;
  }

  /**
   * Creates a SQLPersister on first use and caches it in the static field; later calls ignore the
   * context argument.
   */
  public static EventRepository getRepository(Context context) {
    if(repository == null)
      repository = new SQLPersister(context);
    return repository;
  }

  /** 
   * This method is used for logging events to the eventing system.
   * As to not block the UI thread, the heavy-lifting is done on a
   * background task.
   * */
  public static void logEvent(final BaseEvent newEvent) {
    // When the SERVICE_NAME system property is set, SDKStarted events are dropped before any task
    // is queued.
    if (System.getProperty("SERVICE_NAME") != null && newEvent.invalidInJobQueue()){
      return;
    }
    new SequentialAsyncTask() {
      @Override
      protected void doInBackground(Object... params) {
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.EVENTS, "Logging " + newEvent.getEventType());

        // Both are set only by completeInitialize, which also sets publisher, so publisher is not
        // checked separately.
        if (payload != null && repository != null) {
          // The event is stored before it joins the payload, so the repository already holds it
          // when the publisher is handed the repository to send from.
          repository.persistEvent(newEvent);
          payload.addEvent(newEvent);
          publisher.sendPayload(context, repository);
        } else {
          Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.EVENTS, String.format("Logger has not" +
              " been initialized; %s will not be registered. Please call " +
              "EventLogger.initialize() before EventLogger.logEvent", newEvent.getEventType()));
        }
      }
    }.execute();
  }

  public static void onPayloadSent(final IngestionPayload payload) {
    new SequentialAsyncTask() {
      @Override
      protected void doInBackground(Object... params) {
        repository.clearEvents(payload);
      }
    }.execute();

  }
  public static void onPayloadFailed(final Callback.TransmitError error) {
    new SequentialAsyncTask() {
      @Override
      protected void doInBackground(Object... params) {
        // Any other transmit error leaves the stored events in place.
        if (error == Callback.TransmitError.ClientError) {
          repository.clear();
        }

      }
    }.execute();
  }
}
