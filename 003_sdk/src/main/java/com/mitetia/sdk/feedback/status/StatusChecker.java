/*
 * Asks a remote endpoint whether a feedback is enabled and reports the result through
 * StatusCallback. checkStatus needs a non-blank id and a connected Wi-Fi or mobile network.
 * Without them it makes no request: it answers disabled for a blank id, or calls
 * networkUnavailable when there is no network. With both present, it fills urlFormat with the id
 * and runs an HttpRequestTask, whose handler parses the body with Gson into FeedbackStatus.
 */
package com.mitetia.sdk.feedback.status;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.network.HttpRequestTask;
import com.mitetia.sdk.common.network.HttpResponseHandler;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.feedback.status.model.FeedbackStatus;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class StatusChecker {
  /**
   * A single Gson instance is shared by all checkers, and parseStatus is its only user here.
   */
  private static Gson gson = new Gson();

  private String urlFormat;
  private ConnectivityManager connectivityManager;

  public StatusChecker(ConnectivityManager connectivityManager, String urlFormat) {
    this.connectivityManager = connectivityManager;
    this.urlFormat = urlFormat;
  }

  public void checkStatus(String feedbackId, final StatusCallback callback) {
    Logger.logDetailed(Logger.LogLevel.INFO, "FORESEE_FEEDBACK_STATUS_CHECK", "Checking Feedback Status");

    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

    // A blank id takes priority over a missing network, so the else-if below answers disabled even
    // when offline. Network types other than Wi-Fi and mobile fall through to networkUnavailable.
    if (!Util.isBlank(feedbackId) &&
        (networkInfo != null &&
         (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) &&
         networkInfo.isConnected())) {
      final HttpRequestTask request = new HttpRequestTask(new HttpResponseHandler() {
        @Override
        public void onSuccess(String result) {
          Logger.logDetailed(Logger.LogLevel.INFO, "FORESEE_FEEDBACK_STATUS_CHECK", "checkFeedbackStatus.onSuccess()");
          // parseStatus turns an unparseable or incomplete body into false, so a successful
          // response always ends in statusRetrieved.
          callback.statusRetrieved(parseStatus(result));
        }

        @Override
        public void onFailure(int statusCode) {
          Logger.logDetailed(Logger.LogLevel.INFO, "FORESEE_FEEDBACK_STATUS_CHECK", "checkFeedbackStatus.onFailure(). errorCode: " + statusCode);

          // An unknown feedback is reported as disabled rather than as a server failure
          if (statusCode == 404) {
            callback.statusRetrieved(false);
          } else {
            callback.statusUnavailable(statusCode);
          }
        }
      });

      try {
        // The id is substituted into urlFormat, so a format ending in "/%s" with id "abc" gives a
        // URL ending in "/abc".
        String url = String.format(this.urlFormat, feedbackId);

        Logger.logDetailed(Logger.LogLevel.INFO, "FORESEE_FEEDBACK_STATUS_CHECK",
          String.format("Executing feedback status check: %s", url));

        request.execute(url);
      } catch (Exception e) {
        Logger.logDetailed(Logger.LogLevel.ERROR, "FORESEE_FEEDBACK_STATUS_CHECK", e.getMessage(), e);
        // An exception from formatting or from execute is answered as disabled, not as
        // statusUnavailable.
        callback.statusRetrieved(false);
      }
    } else if (Util.isBlank(feedbackId)) {
      Logger.log(Logger.LogLevel.WARN, "FORESEE_FEEDBACK_STATUS_CHECK",
        "Feedback status checking returns disabled because it can't find a valid Feedback ID.");
      callback.statusRetrieved(false);
    } else {
      Logger.log(Logger.LogLevel.WARN, "FORESEE_FEEDBACK_STATUS_CHECK", "No network connection: status checking will be suspended");
      callback.networkUnavailable();
    }
  }

  /**
   * Returns true only when the body parses and publishedEnabled is exactly true.
   */
  private boolean parseStatus(String result) {
    try {
      FeedbackStatus status = gson.fromJson(result, FeedbackStatus.class);
      // A missing field (null), an explicit false, or an empty body that Gson maps to null all
      // give false.
      return status != null && Boolean.TRUE.equals(status.getPublishedEnabled());
    } catch (JsonParseException e) {
      Logger.logDetailed(Logger.LogLevel.ERROR, "FORESEE_FEEDBACK_STATUS_CHECK", e.getMessage(), e);
      return false;
    }
  }
}
