/*
 * Tracked event sent by the feedback states. It carries the event type, fs_feedbackId, and the
 * respondent id read from the FeedbackManager singleton when it is built.
 */
package com.mitetia.sdk.feedback.status;

import com.mitetia.sdk.common.events.model.TrackedEvent;
import com.mitetia.sdk.feedback.FeedbackManager;

public class FeedbackRequest extends TrackedEvent {
  public FeedbackRequest(TrackedEvent.EventType type, String feedbackId) {
    super(type);
    addAttribute("fs_feedbackId", (Object) feedbackId);
    addAttribute("fs_respondentId", FeedbackManager.getInstance().getRespondentId());
  }
}
