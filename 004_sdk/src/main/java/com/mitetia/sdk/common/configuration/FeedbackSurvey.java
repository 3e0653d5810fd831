/*
 * Gson-read data for one feedback survey and for the section that lists them; Configuration looks
 * surveys up by name.
 */
package com.mitetia.sdk.common.configuration;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the configuration's "feedback.feedbackSurveys" list.
 */
public class FeedbackSurvey implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("feedbackId")
    private String feedbackId;
    /**
     * Primitive, so a survey without the key reads 0.
     */
    @SerializedName("completionPageDelay")
    private double completionPageDelay;

    public String getName() {
        return name;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public double getCompletionPageDelay() {
        return completionPageDelay;
    }

    /**
     * The configuration's "feedback" section.
     */
    public static class Feedback implements Serializable {
        /**
         * Null when the JSON leaves the list out; Configuration treats that as having no surveys.
         */
        @SerializedName("feedbackSurveys")
        private List<FeedbackSurvey> feedbackSurveys;

        public List<FeedbackSurvey> getFeedbackSurveys() {
            return feedbackSurveys;
        }
    }
}
