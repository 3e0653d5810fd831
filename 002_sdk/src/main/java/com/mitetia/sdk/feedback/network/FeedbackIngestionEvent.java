/*
 * Ingestion event for a feedback that is always tagged with the given feedback id and with the
 * respondent id read from the FeedbackController singleton when the event is built.
 */
package com.mitetia.sdk.feedback.network;

import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent;
import com.mitetia.sdk.feedback.FeedbackController;

public class FeedbackIngestionEvent extends SdkEvent {
    public FeedbackIngestionEvent(EventType eventType, String feedbackId) {
        super(eventType);
        putProperty("fs_feedbackId", (Object) feedbackId);
        putProperty("fs_respondentId", FeedbackController.getInstance().getRespondentId());
    }
}
