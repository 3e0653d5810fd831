package com.mitetia.sdk.feedback.network;

import com.mitetia.sdk.common.ingestionEventLogging.model.IngestionEvent;
import com.mitetia.sdk.common.ingestionEventLogging.model.IngestionEvent.IngestionEventType;
import com.mitetia.sdk.feedback.FeedbackController;

public class FeedbackIngestionEvent extends IngestionEvent {
    /**
     * Every feedback ingestion event carries the feedback id and the respondent id current at
     * construction time.
     */
    public FeedbackIngestionEvent(IngestionEventType eventType, String feedbackId) {
        super(eventType);
        addParam("fs_feedbackId", (Object) feedbackId);
        addParam("fs_respondentId", FeedbackController.getInstance().getRespondentId());
    }
}
