/*
 * Fills the feature event with feedback attributes taken from the configuration and logs it, but
 * only when the configuration check reports a new configuration.
 */
package com.mitetia.sdk.feedback.utils;

import android.app.Application;

import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.FeedbackSurvey;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.ingestionEventLogging.LoggedEventBase;
import com.mitetia.sdk.common.ingestionEventLogging.model.FeaturesEvent;

import java.util.List;

public class FeedbackEventLogger extends LoggedEventBase {

    public FeedbackEventLogger(FeaturesEvent event) {
        super(event);
    }

    public void initialize(Application context, IConfiguration configuration) {
        // The cast requires that the IConfiguration passed in is a Configuration; any other
        // implementation throws ClassCastException here.
        Configuration conf = (Configuration)configuration;

        // When this call returns false, no attributes are set and nothing is logged.
        if (conf.checkIfNewConfigurationAndPersistHashIfNecessary(context)) {
            List<FeedbackSurvey> feedbacks = conf.getFeedback().getFeedbackSurveys();
            int numberOfFeedbacks = feedbacks == null ? 0 : feedbacks.size();
            // A null or empty survey list is stored as -1 rather than 0; for example, three
            // surveys give 3, and none give -1.
            setIntegerAttribute(FeaturesEvent.FeatureKey.feedback, (numberOfFeedbacks == 0) ? -1 : numberOfFeedbacks);

            // Only the first survey's name and id are recorded, however many surveys there are.
            if (numberOfFeedbacks > 0) {
                setStringAttribute(FeaturesEvent.FeatureKey.feedback_name, feedbacks.get(0).getName());
                setStringAttribute(FeaturesEvent.FeatureKey.feedback_feedbackId, feedbacks.get(0).getFeedbackId());
            }

            EventLogger.logEvent(super.event);
        }
    }
}
