/*
 * Invite screen that asks the user to choose a contact channel, with email and SMS options in the
 * contact button layout. It shows a title and body from the strings provider, tints both option
 * captions with the invite base color and hides the footer. Because it is not in dialog mode, the
 * header uses fixed dimensions and the outer close button is shown.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.screens;

import android.view.View;
import android.widget.TextView;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteActivity;

public class ContactInvite extends InviteScreen {

    public ContactInvite(InviteActivity host) {
        super(host);
    }

    @Override
    protected void applyConfiguration(IConfiguration configuration) {
        super.applyConfiguration(configuration);

        // The title is made visible explicitly because the contact-entry screens hide the same
        // shared view.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(stringsProvider.getContactInviteTitle());

        bodyView.setText(stringsProvider.getContactInviteText());
    }

    @Override
    protected void setupButtons(com.mitetia.sdk.cxMeasure.tracker.display.DisplaySizer sizer) {
        super.setupButtons(sizer);

        ((TextView)host.findViewById(R.id.FORESEE_button_email_caption)).setTextColor(baseColor);
        ((TextView)host.findViewById(R.id.FORESEE_button_sms_caption)).setTextColor(baseColor);
    }

    @Override
    protected void bindFooter() {
        super.bindFooter();
        // The footer is hidden after the base has set up the terms link, which stays as bound.
        footerView.setVisibility(View.GONE);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.foresee_invite_body_contact;
    }

    @Override
    protected int getButtonsLayoutId() {
        return R.layout.foresee_invite_buttons_contact;
    }

    @Override
    protected boolean isDialogMode() {
        return false;
    }

    @Override
    protected String getScreenDescription() {
        return stringsProvider.getSurveyInvitationScreenDescription();
    }
}
