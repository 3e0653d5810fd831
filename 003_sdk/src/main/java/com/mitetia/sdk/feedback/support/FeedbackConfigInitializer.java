/*
 * Records reporting attributes about the feedback surveys, once for each new feedback
 * configuration. initialize casts the configuration to Configuration and continues only when
 * checkIfNewConfigurationAndPersistHashIfNecessary returns true. It then sets the survey count and
 * the first survey's name and id, and passes the inherited configHashKey to
 * ReportingStore.persist.
 */
package com.mitetia.sdk.feedback.support;

import android.app.Application;

import com.mitetia.sdk.common.reporting.core.ErrorReporter;
import com.mitetia.sdk.common.reporting.ReportingConfigurationHandler;
import com.mitetia.sdk.common.reporting.ReportingStore;
import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.FeedbackSurvey;
import com.mitetia.sdk.common.configuration.IConfiguration;

import java.util.List;

public class FeedbackConfigInitializer extends ReportingConfigurationHandler {

    public FeedbackConfigInitializer(ErrorReporter errorReporter) {
        super(errorReporter);
    }
    @Override
    public void initialize(Application application, IConfiguration configuration) {
        Configuration featureConfiguration = (Configuration) configuration;

        if (featureConfiguration.checkIfNewConfigurationAndPersistHashIfNecessary(application)) {
            List < FeedbackSurvey > feedbackSurveyList = featureConfiguration.getFeedback().getFeedbackSurveys();
            // A null survey list counts as empty, so three surveys give a count attribute of 3 and
            // a null or empty list gives -1.
            int feedbackListSize = (feedbackSurveyList == null) ? 0 : feedbackSurveyList.size();
            // -1 marks a configuration without feedback surveys
            setAttribute(ErrorReporter.Attribute.feedback, feedbackListSize == 0 ? -1 : feedbackListSize);
            // Only the first entry is described: with surveys A and B in that order, only A's name
            // and feedbackId are recorded.
            if (feedbackListSize > 0) {
                setAttribute(ErrorReporter.Attribute.feedback_name, feedbackSurveyList.get(0).getName());
                setAttribute(ErrorReporter.Attribute.feedback_feedbackId, feedbackSurveyList.get(0).getFeedbackId());
            }

            // Reached only for a new configuration, after the attributes are set, so an unchanged
            // configuration reaches neither step.
            ReportingStore.persist(configHashKey);
        }
        
    }
}
