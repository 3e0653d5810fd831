/*
 * Declares the user-facing text an implementation must supply, each through its own getter. The
 * getters cover the survey invitation and in-session prompts, local notification titles and
 * bodies, contact-detail labels, hints and validation messages, button labels, descriptions of
 * logos and screens, the notification channel name and description, and error dialog titles and
 * messages. A few, such as getSmsDisclosuresLinkURL and getTermsUrl, return link targets rather
 * than display text.
 */
package com.mitetia.sdk.common.utils;

public interface StringsProvider {
    String getInSessionInviteText();

    String getLocalNotificationInviteTitle();

    String getLocalNotificationInviteText();
    String getLocalNotificationInviteBigText();

    String getLocalNotificationSurveyLinkTitle();

    String getLocalNotificationSurveyLinkText();

    String getLocalNotificationSurveyLinkBigText();

    String getLocalNotificationSurveyInviteText();

    String getContactInviteTitle();

    String getContactInviteText();

    String getContactEmailOnlyInviteText();

    String getContactEmailTypeText();

    String getContactTextTypeText();

    String getEmailMeSurveyText();

    String getTextMeSurveyText();

    String getMessageDataRatesWarningText();

    String getReturnToAppText();

    String getSubmitText();

    String getCloseThisWindowText();

    String getThankYouText();

    String getReachOutText();

    String getSmsDisclosuresLinkText();

    String getSmsDisclosuresLinkURL();

    String getInviteTitle();

    String getAcceptButtonText();

    String getDeclineButtonText();

    String getProgressMessage();

    String getContactDetailsEmailHintText();

    String getContactDetailsTextHintText();

    String getInvalidEmailFormatMessage();

    String getInvalidPhoneNumberFormatMessage();

    String getEmptyEmailMessage();

    String getEmptyPhoneNumberMessage();

    String getAttributionText();

    String getTermsLinkText();

    String getTermsUrl();

    String getAppName();

    String getNotificationChannelName();

    String getNotificationChannelDescription();

    String getCustomLogoDescription();

    String getForeSeeLogoDescription();

    String getSurveyInvitationScreenDescription();

    String getContactInformationScreenDescription();

    String getThankYouScreenDescription();

    String getSurveyNotLoadedTitle();

    String getSurveyNotLoadedMessage();

    String getSurveyRequestNotSentTitle();

    String getSurveyRequestNotSentMessage();

    String getPageNotLoadedTitle();

    String getPageNotLoadedMessage();

    String getAlertDialogTitle();

    String getAlertButtonText();

    /**
     * Generic lookup for text with no dedicated getter. The interface fixes only a String key and
     * a String result, so the set of valid keys and the result for an unknown key are up to the
     * implementation.
     */
    String getStringByKey(String key);

    String getEmptyString();
}
