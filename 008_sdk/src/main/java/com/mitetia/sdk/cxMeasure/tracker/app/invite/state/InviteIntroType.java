package com.mitetia.sdk.cxMeasure.tracker.app.invite.state;

/**
 * The first screen the invite activity shows.
 */
public enum InviteIntroType {
    InSessionIntro,
    ExitSurveyIntro,
    ContactEmailOnlyIntro,
    ContactIntro
}
