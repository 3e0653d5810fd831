package com.mitetia.sdk.feedback.utils;

import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.environment.BaseEnvironment.ConfigKey;
import com.mitetia.sdk.common.network.NetworkUrls;
import com.mitetia.sdk.common.utils.Util;

import java.util.Map;

public class SurveyUrls {
    /**
     * @return String format in which data can be inserted to return the base URL
     */
    public static String getServiceUrlTemplate() {
        return Environment.getAsString(ConfigKey.FORESEE_SDK_FEEDBACK_SERVICE_URL_BASE) + "%s";
    }

    /**
     * @return String format in which data can be inserted to return the base URL
     */
    public static String getSurveyUrlTemplate() {
        return Environment.getAsString(ConfigKey.FORESEE_SDK_FEEDBACK_SURVEY_URL_BASE) + "%s";
    }

    /**
     * Provides the full survey URL that will get loaded in the WebView
     * @param surveyUrlBaseTemplate String format in which the feedbackId can be inserted. Should come from Controller.
     * @param feedbackId ID associated with a specific feedback survey
     * @param configCpps Controller's CPP values
     * @return URL used to load the feedback
     */
    public static String buildSurveyUrl(String surveyUrlBaseTemplate, String feedbackId,  Map<String, String> configCpps) {
        // A blank template or id throws here. FeedbackActivity catches this, logs it and loads
        // nothing.
        if (Util.isBlank(surveyUrlBaseTemplate) || Util.isBlank(feedbackId)) {
            throw new IllegalStateException(
                    "buildSurveyUrl not configured with a base url.");
        }

        // The template's "%s" receives the id. For example, base + "%s" with id "abc" yields the
        // base immediately followed by "abc".
        StringBuilder builder = new StringBuilder(String.format(surveyUrlBaseTemplate, feedbackId));
        // "ok=false" always comes first, ahead of any CPP parameter.
        NetworkUrls.appendQueryParam(builder, "ok", "false", true);

        // configCpps must not be null. Each entry becomes one query parameter, in the map's
        // iteration order.
        for (Map.Entry<String, String> cpps : configCpps.entrySet()) {
            NetworkUrls.appendQueryParam(builder, cpps.getKey(), cpps.getValue());
        }

        return builder.toString();
    }
}
