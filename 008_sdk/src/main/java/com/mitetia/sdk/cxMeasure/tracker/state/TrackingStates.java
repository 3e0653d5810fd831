package com.mitetia.sdk.cxMeasure.tracker.state;

/**
 * Where the respondent stands with the current measure. TRACKING counts launches and events; the
 * other states hold until their repeat days have passed.
 */
public enum TrackingStates {
    TRACKING,
    INVITE_DECLINED,
    INVITE_ACCEPTED,
    SURVEY_COMPLETED
}
