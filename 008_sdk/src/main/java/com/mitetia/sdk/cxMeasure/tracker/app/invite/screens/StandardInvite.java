/*
 * Standard accept-or-decline invite: it shows the invite title and in-session text and styles the
 * two buttons with the invite base color. Accept and decline clicks reach the host through the
 * base onClick as the primary and secondary actions. It is not in dialog mode, so the header uses
 * fixed dimensions and the outer close button is shown.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.screens;

import android.view.View;
import android.widget.Button;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.ui.drawables.RoundedRectBackground;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteActivity;

public class StandardInvite extends InviteScreen {

    public StandardInvite(InviteActivity host) {
        super(host);
    }

    @Override
    protected void applyConfiguration(IConfiguration configuration) {
        super.applyConfiguration(configuration);

        // The title is made visible explicitly because contact-entry screens hide the same shared
        // view.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(stringsProvider.getInviteTitle());

        // The standard invite shows the in-session invite text, as super sets it.
        bodyView.setText(stringsProvider.getInSessionInviteText());
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.foresee_invite_body_standard;
    }

    @Override
    protected int getButtonsLayoutId() {
        return R.layout.foresee_invite_buttons_standard;
    }

    @Override
    protected void setupButtons(com.mitetia.sdk.cxMeasure.tracker.display.DisplaySizer sizer) {
        super.setupButtons(sizer);

        // Local variables shadow the fields for the Button casts; each is styled only if its
        // layout provides it.
        Button buttonOne = (Button)this.buttonOne;
        if (buttonOne != null) {
            buttonOne.setText(stringsProvider.getAcceptButtonText());
            // Uses the base color for the background's three color arguments with white text, the
            // reverse of the decline button below.
            buttonOne.setBackground(new RoundedRectBackground(sizer.dpToPx(5),
                    sizer.dpToPx(1),
                    baseColor,
                    baseColor,
                    baseColor,
                    Util.getColorFromResource(host, R.color.FORESEE_dark_grey_transparent)
            ));
            buttonOne.setTextColor(Util.getColorFromResource(host, R.color.FORESEE_white));
        }

        Button buttonTwo = (Button)this.buttonTwo;
        if (buttonTwo != null) {
            buttonTwo.setText(stringsProvider.getDeclineButtonText());
            // White for the three background colors with base-color text, so decline reads as the
            // secondary choice beside accept.
            buttonTwo.setBackground(new RoundedRectBackground(sizer.dpToPx(5),
                    sizer.dpToPx(1),
                    Util.getColorFromResource(host, R.color.FORESEE_white),
                    Util.getColorFromResource(host, R.color.FORESEE_white),
                    Util.getColorFromResource(host, R.color.FORESEE_white),
                    Util.getColorFromResource(host, R.color.FORESEE_dark_grey_transparent)
            ));
            buttonTwo.setTextColor(baseColor);
        }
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
