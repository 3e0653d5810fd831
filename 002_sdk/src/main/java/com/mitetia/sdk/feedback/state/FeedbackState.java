/*
 * Base for every feedback state, holding the FeedbackService context plus the feedback name and
 * id. Subclasses supply getStateType and override logEntering and logExiting to act on the event
 * that caused the transition. The ingestion helpers build events tagged with this state's feedback
 * id and send them through EventLogger.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.ingestionEventLogging.model.Event;
import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent.EventType;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.feedback.FeedbackService;
import com.mitetia.sdk.feedback.network.FeedbackIngestionEvent;

import java.util.Locale;

/** Abstract feedback base state class */
public abstract class FeedbackState {
    /**
     * Subclasses reach the service through getContext() to present feedback, notify listeners and
     * raise further events.
     */
    protected FeedbackService context;
    private String feedbackName;
    private String feedbackId;

    public FeedbackState(FeedbackService context) {
        this.context = context;
    }

    public abstract FeedbackStateType getStateType();

    public String getStateName() {
        return getStateType().getName();
    }

    public FeedbackService getContext() {
        return context;
    }

    public String getFeedbackName() {
        return feedbackName;
    }

    /**
     * Must be called before logEntering or createIngestionEvent; otherwise logs and ingestion
     * events carry a null name and id.
     */
    public void setFeedbackInfo(String name, String id) {
        this.feedbackName = name;
        this.feedbackId = id;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    /** dump logging on entering new state */
    public void logEntering(FeedbackEvent event) {
        // Only %s conversions are used, so the locale does not change the text.
        Logging.verintLog(Logging.LogLevel.INFO,
                "FORESEE_FEEDBACK",
                String.format(Locale.CANADA, "Entering %s state for event %s. Feedback Name & Id: [%s, %s].",
                        getStateName(), event, getFeedbackName(), getFeedbackId()));
    }

    /** dump logging on exiting new state */
    public void logExiting(FeedbackEvent event) {
        Logging.verintLog(Logging.LogLevel.INFO,
                "FORESEE_FEEDBACK",
                String.format(Locale.CANADA, "Exiting %s state for event %s.", getStateName(), event));
    }

    /**
     * The event is tagged with whatever id is set at call time, which may be null if
     * setFeedbackInfo was not called.
     */
    protected Event createIngestionEvent(EventType eventType) {
        return new FeedbackIngestionEvent(eventType, getFeedbackId());
    }

    protected void sendIngestionEvent(Event event) {
        EventLogger.logEvent(event);
    }
}
