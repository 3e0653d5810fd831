/*
 * SMS variant of the contact-entry screen: it prefills the field with any saved phone number,
 * shows the text-message hint and replaces the body with the SMS prompt. Its footer replaces the
 * base terms link with a message-rates notice and an SMS disclosures link, each resolved from the
 * strings provider. The string "RESOURCE NOT FOUND" returned by the provider is treated as missing
 * and handled by hiding the link or using the local default label.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.screens;

import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteActivity;

public class SmsInvite extends ContactDetailsInvite {

    /**
     * Label used when the strings provider has no disclosures link text.
     */
    private final String defaultSmsLinkText = "SMS Disclosures";

    public SmsInvite(InviteActivity host) {
        super(host);
    }

    @Override
    protected void applyConfiguration(IConfiguration configuration) {
        super.applyConfiguration(configuration);

        // Runs after super has attached the listeners, so a saved number enables submit at once.
        showContactInput(configuration.getContactDetails(ContactType.PhoneNumber),
                stringsProvider.getContactDetailsTextHintText());

        contactDetailsField.setRawInputType(3);

        bodyView.setText(stringsProvider.getContactTextTypeText());
    }

    @Override
    protected void bindFooter() {
        // The base bindFooter is not called, so the terms link opens SMS disclosures instead of
        // the terms.
        String smsDisclosuresLinkURL = stringsProvider.getSmsDisclosuresLinkURL();

        footerView.setVisibility(View.VISIBLE);
        // The app name is formatted into the rates warning text, as Util allows.
        footerView.setText(Util.formatStringIfPossible(stringsProvider.getMessageDataRatesWarningText(), getAppName()));

        // No disclosures URL means the link would lead nowhere, so it is hidden entirely.
        if (smsDisclosuresLinkURL.equals("RESOURCE NOT FOUND")) {
            Logging.verintLog(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, "SMS disclosure link URL not found");
            termsView.setVisibility(View.GONE);
        } else {
            termsView.setVisibility(View.VISIBLE);
            termsView.setTextColor(configuration.getInvite().getBaseColorCode());

            // A missing link text alone keeps the link visible with the default label.
            if (stringsProvider.getSmsDisclosuresLinkText().equals("RESOURCE NOT FOUND")) {
                Logging.verintLog(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE,
                        "sms disclosure text not found, using default text: " + defaultSmsLinkText);
                termsView.setText(defaultSmsLinkText);
            } else {
                termsView.setText(stringsProvider.getSmsDisclosuresLinkText());
            }

            termsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    host.onSmsDisclosuresClicked();
                }
            });
        }
    }
}
