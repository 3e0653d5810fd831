package com.mitetia.sdk.common.configuration;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * One entry of the configuration's "measures": the survey it offers and the criteria a respondent
 * must meet first. A criterion left out of the JSON is not checked.
 */
public class MeasureConfiguration implements Serializable {
    @SerializedName("surveyId")
    private String surveyId;
    @SerializedName("launchCount")
    private Integer launchCount;
    @SerializedName("daysSinceFirstLaunch")
    private Integer daysSinceFirstLaunch;
    @SerializedName("daysSinceLastLaunch")
    private Integer daysSinceLastLaunch;
    @SerializedName("pageViews")
    private Integer pageViews;
    /**
     * Event key to the count at which that event alone meets the criteria.
     */
    @SerializedName("significantEventThresholds")
    private Map<String, Integer> significantEventThresholds;
    /**
     * When true, both the launch criteria and an event threshold must be met; otherwise either.
     */
    @SerializedName("combinedCriteria")
    private Boolean combinedCriteria;
    @SerializedName("surveyStyle")
    private String surveyStyle;
    /**
     * Share of eligible respondents, 0 to 100, put in the sampling pool; 100 when left out.
     */
    @SerializedName("samplingPercentage")
    private Integer samplingPercentage;

    public String getSurveyId() {
        return surveyId;
    }

    public Integer getLaunchCount() {
        return launchCount;
    }

    public Integer getDaysSinceFirstLaunch() {
        return daysSinceFirstLaunch;
    }

    public Integer getDaysSinceLastLaunch() {
        return daysSinceLastLaunch;
    }

    public Integer getPageViews() {
        return pageViews;
    }

    public Map<String, Integer> getSignificantEventThresholds() {
        return significantEventThresholds;
    }

    public boolean isCombinedCriteria() {
        return combinedCriteria != null && combinedCriteria;
    }

    public SurveyStyle getSurveyStyle() {
        return surveyStyle == null ? SurveyStyle.LEGACY : SurveyStyle.getStyleForString(surveyStyle);
    }

    public int getSamplingPercentage() {
        return samplingPercentage == null ? 100 : samplingPercentage;
    }

    @Override
    public String toString() {
        return "MeasureConfiguration{surveyId=" + surveyId + "}";
    }
}
