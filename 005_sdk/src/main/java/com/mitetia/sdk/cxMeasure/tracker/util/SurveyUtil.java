/*
 * Shared helper that recognizes the survey submit page. It finds the page by substring match
 * against a static URL. The instance is created lazily and can be replaced through setInstance.
 */
package com.mitetia.sdk.cxMeasure.tracker.util;

public class SurveyUtil {
    /**
     * Public and non-final, so changing it changes every later isThankyouPage result.
     */
    public static String submitUrl = "https://survey.example/survey/process";
    private static SurveyUtil instance;

    public static SurveyUtil instance() {
        if (instance == null) {
            instance = new SurveyUtil();
        }

        return instance;
    }

    public static void setInstance(SurveyUtil customInstance) {
        SurveyUtil.instance = customInstance;
    }

    public boolean isThankyouPage(String url) {
        return url.contains(SurveyUtil.submitUrl);
    }
}
