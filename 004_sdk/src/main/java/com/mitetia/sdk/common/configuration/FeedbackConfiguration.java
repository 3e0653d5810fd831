package com.mitetia.sdk.common.configuration;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The configuration's "feedback" section.
 */
public class FeedbackConfiguration {
    @SerializedName("feedbackSurveys")
    private List<FeedbackSurvey> feedbackSurveys;

    public List<FeedbackSurvey> getFeedbackSurveys() {
        return feedbackSurveys;
    }
}
