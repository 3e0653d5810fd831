package com.mitetia.sdk.cxMeasure.tracker;

import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;

/**
 * Opens the invite and survey screens for a measure.
 */
public interface ActivityNavigator {
    void openSurvey(MeasureConfigurationInternal currentSurveyDefinition);

    void openInvite(MeasureConfigurationInternal currentSurveyDefinition);

    void openContactInvite(MeasureConfigurationInternal currentSurveyDefinition);
}
