/*
 * Runs the invite flow for one measure. showIntro reads the measure configuration, a Gson-parsed
 * context configuration and the intro type from the intent, then picks the first screen;
 * onNewIntent repeats this for a later intent. One field holds the screen on show, and each button
 * callback branches on its type: the contact choice screen leads to email or SMS entry, entry
 * screens submit to the contact service, and other screens accept or decline through
 * TrackingContext. onPostResume and configuration changes are handed to that screen, so a screen
 * must already be shown when they run.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;

import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.utils.StringsProvider;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.screens.ContactDetailsInvite;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.screens.ContactInvite;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.screens.EmailInvite;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.screens.InviteScreen;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.screens.SmsInvite;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.screens.StandardInvite;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.state.InviteIntroType;
import com.mitetia.sdk.cxMeasure.tracker.tasks.ContactDetailsTask;
import com.mitetia.sdk.cxMeasure.tracker.tasks.HttpAsyncTask;
import com.google.gson.Gson;

/**
 * Shows the invite screens for one measure: the screen named by the intent's STATE_TYPE first,
 * then the contact screens the respondent picks. Accepting or declining closes it.
 */
public class InviteActivity extends Activity {
    /**
     * Rebuilt from the CONTEXT_CONFIG JSON on each intent; screens read it through
     * getConfiguration, and the contact submit takes its customer id from it.
     */
    private IConfiguration configuration;
    /**
     * Read from MEASURE_CONFIG on each intent; it supplies the survey id sent with the contact
     * details.
     */
    private MeasureConfigurationInternal measureConfiguration;
    /**
     * Every button callback branches on this field's runtime type, so swapping it through
     * showScreen changes what the buttons do.
     */
    private InviteScreen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foresee_invite);
        showIntro(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent returns this newer intent, which keeps it in step with the
        // state showIntro reads from it.
        setIntent(intent);
        showIntro(intent);
    }

    private void showIntro(Intent intent) {
        measureConfiguration = (MeasureConfigurationInternal) intent.getSerializableExtra("MEASURE_CONFIG");
        configuration = new Gson().fromJson(intent.getStringExtra("CONTEXT_CONFIG"), Configuration.class);
        InviteIntroType introType = (InviteIntroType) intent.getSerializableExtra("STATE_TYPE");
        // InSessionIntro and ExitSurveyIntro fall to the default, the standard screen whose
        // primary button accepts; only the two contact types choose a contact screen.
        switch (introType) {
            case ContactIntro:
                showScreen(new ContactInvite(this));
                break;
            case ContactEmailOnlyIntro:
                showScreen(new EmailInvite(this));
                break;
            default:
                showScreen(new StandardInvite(this));
        }
    }

    private void showScreen(InviteScreen nextScreen) {
        screen = nextScreen;
        // The flag is true here for a newly set screen and false in onConfigurationChanged, where
        // the same screen is drawn again.
        screen.render(true);
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        screen.onPostResume();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen on show redraws in place with false; no new screen object is made.
        screen.render(false);
    }

    /**
     * The choice screen's first button picks email; a contact screen's submits; any other screen's
     * accepts the invite.
     */
    public void onPrimaryButtonClicked() {
        if (screen instanceof ContactInvite) {
            showScreen(new EmailInvite(this));
        } else if (screen instanceof ContactDetailsInvite) {
            // An entry screen does not close here; the submit ends either in accept or in an error
            // shown on the same screen.
            submitContactDetails((ContactDetailsInvite) screen);
        } else {
            onAcceptClicked();
        }
    }

    /**
     * The choice screen's second button picks SMS; on other screens it declines.
     */
    public void onSecondaryButtonClicked() {
        if (screen instanceof ContactInvite) {
            showScreen(new SmsInvite(this));
        } else {
            onDeclineClicked();
        }
    }

    /**
     * Closing counts as a decline, the same as the secondary button on any screen other than the
     * choice screen.
     */
    public void onCloseClicked() {
        onDeclineClicked();
    }

    public void onAcceptClicked() {
        // finish runs before the tracker call, so isInviteFinishing already reports true while the
        // tracker handles the acceptance.
        finish();
        TrackingContext.Instance().acceptInvitation();
    }

    public void onDeclineClicked() {
        finish();
        TrackingContext.Instance().declineInvitation();
    }

    public void onTermsClicked() {
        openLink(TrackingContext.Instance().getStringsProvider().getTermsUrl());
    }

    public void onSmsDisclosuresClicked() {
        openLink(TrackingContext.Instance().getStringsProvider().getSmsDisclosuresLinkURL());
    }

    private void openLink(String url) {
        // An implicit view intent: whichever app handles the URL opens it, outside this activity.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Lets code holding this activity ask whether accept, decline or another finish has already
     * begun.
     */
    public boolean isInviteFinishing() {
        return isFinishing();
    }

    /**
     * Checks the address or number; a valid one goes to the contact service, which sends the
     * survey, and then the invite is accepted. An invalid entry or a failed request shows its error
     * and lets the respondent try again.
     */
    private void submitContactDetails(final ContactDetailsInvite contactScreen) {
        // The type follows the screen class: SmsInvite sends a phone number, and every other entry
        // screen sends an email address.
        final ContactType contactType = contactScreen instanceof SmsInvite ? ContactType.PhoneNumber : ContactType.Email;
        final String contactDetails = contactScreen.getContactText().trim();
        StringsProvider strings = TrackingContext.Instance().getStringsProvider();
        String error = null;
        if (contactDetails.isEmpty()) {
            error = contactType == ContactType.Email ? strings.getEmptyEmailMessage() : strings.getEmptyPhoneNumberMessage();
        } else if (!isValidContact(contactType, contactDetails)) {
            error = contactType == ContactType.Email ? strings.getInvalidEmailFormatMessage() : strings.getInvalidPhoneNumberFormatMessage();
        }
        contactScreen.showError(error);
        if (error != null) {
            // Re-enabled so the respondent can correct the entry and submit again; no request is
            // sent.
            contactScreen.setEnabled(true);
            return;
        }

        final String failure = strings.getSurveyRequestNotSentMessage();
        ContactDetailsTask task = new ContactDetailsTask(Util.getUserAgent(this));
        task.addParameter("surveyId", measureConfiguration.getSurveyId());
        task.addParameter("customerId", configuration.getCustomerId());
        task.addParameter("respondentId", TrackingContext.Instance().getState().getRespondentId());
        // name() sends the enum constant's own name, PhoneNumber or Email.
        task.addParameter("contactType", contactType.name());
        task.addParameter("contactDetails", contactDetails);
        task.setCallback(new HttpAsyncTask.AsyncCallback<String>() {
            @Override
            public void onComplete(String result) {
                // Success reuses the accept path: the activity finishes and the tracker records
                // the accepted invite.
                onAcceptClicked();
            }

            @Override
            public void onFailure(Throwable e) {
                // The failure text was read before the request started, so the callback needs only
                // the captured string.
                contactScreen.showError(failure);
                contactScreen.setEnabled(true);
            }
        });
        // The request URL comes from the environment's contact service key; one of the two
        // callbacks above reports the outcome.
        task.execute(Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_SDK_CXMEASURE_CONTACT_SERVICE));
    }

    /**
     * An email address as Android's pattern knows it; a phone number of 10 to 15 digits, written
     * with spaces, dots, dashes, brackets and a leading + as the respondent likes.
     */
    private static boolean isValidContact(ContactType contactType, String contactDetails) {
        if (contactType == ContactType.Email) {
            return Patterns.EMAIL_ADDRESS.matcher(contactDetails).matches();
        }
        // "+1 (555) 010-2030" matches the character pattern and strips to 11 digits, inside 10 to
        // 15, so it passes; "555-0102" has 7 digits and fails; "12345678901a" has 11 digits but
        // fails the pattern because of the letter.
        String digits = contactDetails.replaceAll("[^0-9]", "");
        return contactDetails.matches("\\+?[0-9 .()\\-]+") && digits.length() >= 10 && digits.length() <= 15;
    }
}
