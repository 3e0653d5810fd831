/*
 * Outcomes of a feedback status check: an enabled flag, no network, or a failure with a status
 * code.
 */
package com.mitetia.sdk.feedback.status;

public interface StatusCallback {
  void statusRetrieved(boolean enabled);
  void networkUnavailable();
  void statusUnavailable(int statusCode);
}
