package com.mitetia.sdk.common.configuration;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the configuration's "feedback.feedbackSurveys" list.
 */
public class FeedbackSurvey {
    @SerializedName("name")
    private String name;
    @SerializedName("feedbackId")
    private String feedbackId;
    /**
     * Seconds the thank-you page stays before the survey screen closes; negative (the default)
     * keeps it open until the user closes it.
     */
    @SerializedName("completionPageDelay")
    private double completionPageDelay = -1;

    public String getName() {
        return name;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public double getCompletionPageDelay() {
        return completionPageDelay;
    }
}
