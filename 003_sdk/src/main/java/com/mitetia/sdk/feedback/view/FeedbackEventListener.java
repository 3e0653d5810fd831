package com.mitetia.sdk.feedback.view;

import java.util.EventListener;

/**
 * Listener for feedback life cycle events.
  */
public interface FeedbackEventListener extends EventListener  {

}
