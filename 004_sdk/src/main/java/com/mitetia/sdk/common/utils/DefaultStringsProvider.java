/*
 * Supplies the SDK's user-facing text, such as invite pages, notifications, error dialogs and
 * screen descriptions, by looking up Android string resources in the host application's package.
 * Each getter passes a fixed key to resolveString. That method tries the prefixed name first, then
 * the bare name with a deprecation warning, and otherwise returns a fixed not-found text instead
 * of null. A host app can therefore override any text by defining a string resource under the
 * prefixed key.
 */
package com.mitetia.sdk.common.utils;

import android.app.Application;
import android.content.res.Resources;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.util.MissingResourceException;

public class DefaultStringsProvider implements StringsProvider {

    /**
     * May be null; then every lookup returns the not-found text without touching resources.
     */
    private Application application;
    /**
     * Prepended to each key for the preferred lookup, so the key Misc_AppName is first searched as
     * FORESEE_Misc_AppName.
     */
    private final String RESOURCE_PRIFIX = "FORESEE_";
    /**
     * Returned instead of null when no resource matches, so a missing string appears as this
     * literal text.
     */
    private final String RESOURCE_NOT_FOUND = "RESOURCE NOT FOUND";

    public DefaultStringsProvider (Application application) {
        this.application = application;
    }

    /**
     * Single-key form used by the getters; it passes no deprecated fallback, so only the prefixed
     * and bare lookups run.
     */
    private String resolveString(String resourceKey) {
        return resolveString(resourceKey, null);
    }

    private String resolveString(String resourceKey, String deprecatedKey) {
        // Checked before getResources, so a provider built without an application still answers
        // every getter.
        if (application == null) return RESOURCE_NOT_FOUND;

        // When no matching resource is found, RESOURCE_NOT_FOUND is returned.
        int resourceInteger = 0;
        // getIdentifier returns 0 when no string resource of that name exists in the application's
        // package, which is the test used at each step below.
        Resources r = application.getResources();

        // The SDK looks for resource names starting with the FORESEE_ prefix.
        // If it cannot find them then it falls back on the unprefixed resource names.

        // First we attempt to resolve the resource input with the RESOURCE_PREFIX included.
        resourceInteger = r.getIdentifier(RESOURCE_PRIFIX + resourceKey, "string", application.getPackageName());
        // A prefixed match wins outright; no warning is logged and the bare name is never
        // consulted.
        if ( resourceInteger != 0 ) {
            // we found a string with our prefix. Returns it
            return r.getString(resourceInteger);
        }

        // If the resource could not be resolved with the prefix we attempt it without
        resourceInteger = r.getIdentifier(resourceKey, "string", application.getPackageName());
        // Reached only when the prefixed name is absent; a bare-name match is still returned but
        // logs a WARN naming the prefixed replacement.
        if (resourceInteger != 0) {
            // we've found the string but it is using the deprecated naming convention.
            // We log the deprecation warning at WARN log level
            Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.SDK_COMMON, "String resource '" + resourceKey + "' is deprecated, Please use " + RESOURCE_PRIFIX + resourceKey + " instead");
            // and return the string
            return r.getString(resourceInteger);
        }

        // Lastly we look for the deprecated fallback key, if one was given
        if ( deprecatedKey != null ) {
            // Third and last attempt, searched by the deprecated key itself with no prefix.
            resourceInteger = r.getIdentifier(deprecatedKey, "string", application.getPackageName());
            if (resourceInteger != 0) {
                // we found a string under the deprecated fallback key
                Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.SDK_COMMON, "String resource '" + deprecatedKey + "' is deprecated, Please use \" + RESOURCE_PRIFIX + key + \" instead");
                // and return the string
                return r.getString(resourceInteger);
            }
        }

        // Example: with neither FORESEE_Misc_AppName nor Misc_AppName defined and no deprecated
        // key, getAppName ends here with the not-found text.
        return RESOURCE_NOT_FOUND;
    }

    @Override
    public String getInSessionInviteText() {
        // Resolved as FORESEE_Invite_InSession_InvitePage_Body first, then
        // Invite_InSession_InvitePage_Body.
        return resolveString("Invite_InSession_InvitePage_Body");
    }

    @Override
    public String getContactInviteTitle() {
        return resolveString("Invite_Contact_InvitePage_Title");
    }

    @Override
    public String getContactInviteText() {
        // The contact-invite body; getContactEmailOnlyInviteText supplies the variant under the
        // EmailOnlyInvitePage key.
        return resolveString("Invite_Contact_InvitePage_Body");
    }

    @Override
    public String getContactEmailOnlyInviteText() {
        return resolveString("Invite_Contact_EmailOnlyInvitePage_Body");
    }

    @Override
    public String getContactEmailTypeText() {
        return resolveString("Invite_Contact_EmailPage_EmailType");
    }

    @Override
    public String getContactTextTypeText() {
        return resolveString("Invite_Contact_TextPage_TextType");
    }

    @Override
    public String getEmailMeSurveyText() {
        return resolveString("Invite_Contact_InvitePage_EmailMeSurvey");
    }

    @Override
    public String getTextMeSurveyText() {
        return resolveString("Invite_Contact_InvitePage_TextMeSurvey");
    }

    @Override
    public String getMessageDataRatesWarningText() {
        return resolveString("Invite_Contact_TextPage_MessageDataRatesWarning");
    }

    @Override
    public String getReturnToAppText() {
        return resolveString("Invite_ThankYouPage_ReturnToApp");
    }

    @Override
    public String getSubmitText() {
        return resolveString("Invite_Contact_TextPage_Submit");
    }

    @Override
    public String getCloseThisWindowText() {
        return resolveString("Invite_ThankYouPage_CloseThisWindow");
    }

    @Override
    public String getContactDetailsEmailHintText() {
        return resolveString("Invite_Contact_EmailPage_EmailHint");
    }

    @Override
    public String getContactDetailsTextHintText() {
        return resolveString("Invite_Contact_TextPage_TextHint");
    }

    @Override
    public String getInvalidEmailFormatMessage() {
        return resolveString("Invite_Contact_EmailPage_InvalidEmailInputError");
    }

    @Override
    public String getInvalidPhoneNumberFormatMessage() {
        return resolveString("Invite_Contact_TextPage_InvalidPhoneNumberInputError");
    }

    @Override
    public String getEmptyEmailMessage() {
        return resolveString("Invite_Contact_EmailPage_EmptyEmailError");
    }

    @Override
    public String getEmptyPhoneNumberMessage() {
        return resolveString("Invite_Contact_TextPage_EmptyPhoneNumberError");
    }

    @Override
    public String getThankYouText() {
        return resolveString("Invite_ThankYouPage_ThankYou");
    }

    @Override
    public String getReachOutText() {
        return resolveString("Invite_ThankYouPage_ReachOut");
    }

    @Override
    public String getSmsDisclosuresLinkText() {
        return resolveString("Invite_Contact_TextPage_SMSDisclosuresLinkText");
    }

    @Override
    public String getSmsDisclosuresLinkURL() {
        // Returns the URL as plain resource text with no format checking here; a missing resource
        // yields the not-found text, not an empty value.
        return resolveString("Invite_Contact_TextPage_SMSDisclosuresLinkURL");
    }

    @Override
    public String getLocalNotificationSurveyInviteText() {
        // Notification keys begin with Notification_, so the prefixed name here is
        // FORESEE_Notification_Survey_InviteText.
        return resolveString("Notification_Survey_InviteText");
    }

    @Override
    public String getLocalNotificationSurveyLinkTitle() {
        return resolveString("Notification_Survey_LinkTitle");
    }

    @Override
    public String getLocalNotificationSurveyLinkText() {
        return resolveString("Notification_Survey_LinkText");
    }

    @Override
    public String getLocalNotificationSurveyLinkBigText() {
        // The catch only matters if resolveString throws MissingResourceException; an unmatched
        // key returns the not-found text, not null.
        try {
            return resolveString("Notification_Survey_LinkBigText");
        } catch (MissingResourceException e) {
            return null;
        }
    }

    @Override
    public String getLocalNotificationInviteTitle() {
        return resolveString("Notification_Invite_Title");
    }

    @Override
    public String getLocalNotificationInviteText() {
        return resolveString("Notification_Invite_Text");
    }

    @Override
    public String getLocalNotificationInviteBigText() {
        return resolveString("Notification_Invite_BigText");
    }

    @Override
    public String getInviteTitle() {
        return resolveString("Invite_InSession_InvitePage_Title");
    }

    @Override
    public String getAcceptButtonText() {
        return resolveString("Invite_InSession_AcceptButton");
    }

    @Override
    public String getDeclineButtonText() {
        return resolveString("Invite_InSession_DeclineButton");
    }

    @Override
    public String getProgressMessage() {
        return resolveString("Misc_ProgressMessage");
    }

    @Override
    public String getAttributionText() {
        return resolveString("Misc_Attribution");
    }

    @Override
    public String getTermsUrl() {
        // Like the SMS disclosure URL, the terms URL is read as an ordinary string resource.
        return resolveString("Misc_TermsUrl");
    }

    @Override
    public String getTermsLinkText() {
        // The link text comes from the Misc_PrivacyPolicy key, so overriding it means defining
        // FORESEE_Misc_PrivacyPolicy, not a TermsLinkText resource.
        return resolveString("Misc_PrivacyPolicy");
    }

    @Override
    public String getSurveyNotLoadedTitle() {
        return resolveString("Survey_LoadErrorTitle");
    }

    @Override
    public String getSurveyNotLoadedMessage() {
        return resolveString("Survey_LoadErrorMessage");
    }

    @Override
    public String getSurveyRequestNotSentTitle() {
        return resolveString("Survey_RequestNotSentErrorTitle");
    }

    @Override
    public String getSurveyRequestNotSentMessage() {
        return resolveString("Survey_RequestNotSentErrorMessage");
    }

    @Override
    public String getPageNotLoadedTitle() {
        // These keys carry no category segment, so the preferred resource names are
        // FORESEE_WebLoadErrorTitle and FORESEE_WebLoadErrorMessage.
        return resolveString("WebLoadErrorTitle");
    }

    @Override
    public String getPageNotLoadedMessage() {
        return resolveString("WebLoadErrorMessage");
    }

    @Override
    public String getAlertDialogTitle() {
        return resolveString("Misc_ErrorDialogTitle");
    }

    @Override
    public String getAlertButtonText() {
        return resolveString("Misc_ErrorDialogButton");
    }

    @Override
    public String getAppName() {
        // Read from string resources like any other text, not from the application's label.
        return resolveString("Misc_AppName");
    }

    @Override
    public String getNotificationChannelName() {
        // Channel name and description are plain resource strings too; the not-found text is
        // returned when neither form exists.
        return resolveString("Notification_NotificationChannelName");
    }

    @Override
    public String getNotificationChannelDescription() {
        return resolveString("Notification_NotificationChannelDescription");
    }

    @Override
    public String getCustomLogoDescription() {
        return resolveString("Misc_CustomLogoDescription");
    }

    @Override
    public String getForeSeeLogoDescription() {
        return resolveString("Misc_ForeSeeLogoDescription");
    }

    @Override
    public String getSurveyInvitationScreenDescription() {
        return resolveString("Invite_Description");
    }

    @Override
    public String getContactInformationScreenDescription() {
        return resolveString("Invite_Contact_Description");
    }

    @Override
    public String getThankYouScreenDescription() {
        return resolveString("Invite_ThankYouPage_Description");
    }

    @Override
    public String getStringByKey(String key) {
        // Accepts any caller-supplied key and applies the same prefix-then-bare lookup; an unknown
        // key returns the not-found text.
        return resolveString(key);
    }

    @Override
    public String getEmptyString() {
        // Returns a literal empty string without any resource lookup, so the host app cannot
        // override it.
        return "";
    }
}
