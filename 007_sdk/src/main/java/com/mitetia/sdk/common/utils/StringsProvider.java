/*
 * Declares a source for every user-facing text the SDK needs: survey invitation and contact
 * screens, local notification titles and bodies, validation and error messages, accessibility
 * descriptions, link labels and terms URLs, and notification channel details. Each method returns
 * a String and takes no arguments, except for a keyed lookup, so callers stay independent of how
 * or where the text is stored.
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

    String getSmsTermsUrl();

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
     * Looks text up by a caller-supplied key instead of a fixed getter; the interface sets no rule
     * for an unknown or null key, so that behaviour rests with each implementation.
     */
    String getStringByKey(String key);

    String getEmptyString();
}
