/*
 * Email variant of the contact-entry screen: it prefills the field with any saved email from the
 * configuration, shows the email hint and replaces the body text with the email prompt. The footer
 * is hidden, while the terms link set by the base footer binding stays.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.screens;

import android.view.View;

import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteActivity;

public class EmailInvite extends ContactDetailsInvite {

    public EmailInvite(InviteActivity host) {
        super(host);
    }

    @Override
    protected void applyConfiguration(IConfiguration configuration) {
        super.applyConfiguration(configuration);

        // Runs after super has attached the listeners, so a saved email enables submit at once.
        showContactInput(configuration.getContactDetails(ContactType.Email), stringsProvider.getContactDetailsEmailHintText());

        bodyView.setText(stringsProvider.getContactEmailTypeText());
    }

    @Override
    protected void bindFooter() {
        super.bindFooter();
        footerView.setVisibility(View.GONE);
    }
}
