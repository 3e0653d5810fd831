package com.mitetia.sdk.internal;

/**
 *
 * Debug command callback of the feedback module; it handles no commands.
 */
public class FeedbackDebugCommandCallbackImpl implements DebugCommandCallback {

  @Override
  public void onCommand(DebugCommand command) {
  }

  /**
   * Returns false for every command, so this module never claims a debug command.
   */
  public boolean ifInterest(DebugCommand command) {
    return false;
  }
}
