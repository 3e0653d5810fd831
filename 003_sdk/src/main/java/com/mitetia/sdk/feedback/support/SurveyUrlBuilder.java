/*
 * Builds a survey page address by putting a feedback id into a %s URL template, and supplies the
 * two templates the feedback module uses.
 */
package com.mitetia.sdk.feedback.support;

import com.mitetia.sdk.common.url.UrlUtil;
import com.mitetia.sdk.common.utils.Util;

import java.util.Map;

public class SurveyUrlBuilder {

    public static String getFeedbackServiceUrl() {return "https://services-edge.survey-vendor.example/feedback/%s";}

    public static String getSurveyUrl() {
        return "https://survey.survey-vendor.example/f/%s";
    }

    public static String buildSurveyUrl(String serverUrl, String feedbackId, Map<String, String> params) {
        // A blank template or id throws IllegalStateException before any formatting happens.
        if (Util.isBlank(serverUrl) || Util.isBlank(feedbackId)) {
            throw new IllegalStateException("buildSurveyUrl not configured with a base url.");
        }

        // The id replaces %s, so a template ending in /f/%s with id abc gives /f/abc. Then
        // ok=false starts the query, and each map entry follows in the map's iteration order.
        StringBuilder urlBuilder = new StringBuilder(String.format(serverUrl,feedbackId));
        UrlUtil.appendFirstQueryParameter(urlBuilder, "ok", "false", true);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            UrlUtil.appendQueryParameter(urlBuilder, entry.getKey(), entry.getValue());
        }

        return urlBuilder.toString();
    }
}
