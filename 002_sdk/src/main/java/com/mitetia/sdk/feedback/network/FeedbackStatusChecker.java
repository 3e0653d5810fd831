/*
 * Asks the backend whether a feedback, by id, is published and enabled, and reports the result
 * through a FeedbackStatusCallback. checkStatus screens the id and the active network first, then
 * fills a URL template with the id and runs a ContentFetchTask. That task's callbacks turn the
 * HTTP outcome into statusRetrieved, statusUnavailable or nothing at all for cached results.
 * Response bodies are read into FeedbackStatus with one static Gson shared by every instance.
 */
package com.mitetia.sdk.feedback.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.network.ContentFetchTask;
import com.mitetia.sdk.common.network.RequestCallback;
import com.mitetia.sdk.common.network.RequestCallbackError;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.feedback.network.model.FeedbackStatus;
import com.mitetia.sdk.feedback.utils.SurveyUrls;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.HttpURLConnection;

public class FeedbackStatusChecker {
    private static Gson gson = new Gson();

    private ConnectivityManager connectivityManager;
    private String customUrl;

    public FeedbackStatusChecker(ConnectivityManager cm) {
        connectivityManager = cm;
        customUrl = null;
    }

    /**
     * Only an explicit true counts as enabled: {"publishedEnabled":true} gives true, while false,
     * a missing field or a null parse result give false. Malformed JSON is logged and also gives
     * false.
     */
    private boolean parseEnabled(String statusString) {
        try {
            FeedbackStatus status = gson.fromJson(statusString, FeedbackStatus.class);
            return status != null && Boolean.TRUE.equals(status.getPublishedEnabled());
        } catch (JsonParseException e) {
            Logging.log(Logging.LogLevel.ERROR, "FORESEE_FEEDBACK_STATUS_CHECK", e.getMessage());
            return false;
        }
    }

    /**
     * A non-null customUrl takes precedence over the service template; either one must hold a
     * format placeholder for the feedback id.
     */
    private String getStatusUrl() {
        if (customUrl != null) {
            return customUrl;
        }

        return SurveyUrls.getServiceUrlTemplate();
    }

    public void checkStatus(final String feedbackId, final FeedbackStatusCallback callback) {
        Logging.log(Logging.LogLevel.INFO, "FORESEE_FEEDBACK_STATUS_CHECK", "Checking Feedback Status");

        // The active network is read before the id is checked, but a blank id wins and answers
        // disabled even when there is no network.
        NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();

        if (Util.isBlank(feedbackId)) {
            Logging.alwaysLog(Logging.LogLevel.WARN, "FORESEE_FEEDBACK_STATUS_CHECK",
                    "Feedback status checking returns disabled because it can't find a valid Feedback ID.");
            // A blank id is reported as disabled rather than as an error, and no request is made.
            callback.statusRetrieved(false);
        } else if (networkInfo != null &&
                (networkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                        networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) &&
                networkInfo.isConnected()) {
            // Reached only with a connected Wi-Fi or mobile network; any other connection type or
            // a disconnected one falls through to networkUnavailable.
            ContentFetchTask requestTask = new ContentFetchTask(new RequestCallback() {

                @Override
                public void onSuccess(String response) {
                    Logging.log(Logging.LogLevel.INFO, "FORESEE_FEEDBACK_STATUS_CHECK", "checkFeedbackStatus.onSuccess()");
                    callback.statusRetrieved(parseEnabled(response));
                }

                @Override
                public void onFailure(int errorCode, RequestCallbackError errorMessage) {
                    Logging.log(Logging.LogLevel.INFO, "FORESEE_FEEDBACK_STATUS_CHECK",
                            "checkFeedbackStatus.onFailure(). errorCode: " + errorCode);

                    // a missing feedback is treated as disabled
                    if (errorCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        // A 404 is reported as disabled; any other code, for example 500, is
                        // passed on as statusUnavailable(500).
                        callback.statusRetrieved(false);
                    } else {
                        callback.statusUnavailable(errorCode);
                    }
                }

                // Cached results trigger no callback at all.
                @Override
                public void onCachedResult(String statusString) {
                }
            });

            try {
                // Fills the template with the id; for instance a template ending in "/%s" with id
                // "abc" yields a URL ending in "/abc".
                String statusUrl = String.format(getStatusUrl(), feedbackId);
                Logging.log(Logging.LogLevel.INFO, "FORESEE_FEEDBACK_STATUS_CHECK", String.format("Executing feedback status check: %s", statusUrl));
                requestTask.execute(statusUrl);
            } catch (Exception e) {
                Logging.log(Logging.LogLevel.ERROR, "FORESEE_FEEDBACK_STATUS_CHECK", e.getMessage(), e);
                // A bad template or a failure while starting the task is reported as disabled, not
                // as unavailable.
                callback.statusRetrieved(false);
            }
        } else {
            Logging.alwaysLog(Logging.LogLevel.WARN, "FORESEE_FEEDBACK_STATUS_CHECK", "No network connection: status checking will be suspended");
            // No request is made; the caller is left to react to the missing network.
            callback.networkUnavailable();
        }
    }
}
