package com.mitetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.StubUrls;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteActivity;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.state.InviteIntroType;
import com.mitetia.sdk.cxMeasure.tracker.app.survey.SurveyActivity;
import com.mitetia.sdk.cxMeasure.tracker.state.TrackingStates;
import com.mitetia.stubs.ContactServer;
import com.mitetia.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

/**
 * Contact invites (email and SMS, sent to the contact service's stand-in) and the exit invite with
 * its local notification.
 */
@RunWith(RobolectricTestRunner.class)
public class CxMeasureContactTest {

    private Application app;
    private StubServer server;
    /**
     * Collects each posted contact request as a map of its fields; tests read surveysToSend.get(0)
     * for the first one.
     */
    private final ContactServer contactService = new ContactServer();

    @Before
    public void newProcessAndContactService() throws Exception {
        CxMeasureTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        server = new StubServer().route("POST", "/contact", contactService);
        // Only the path /contact is routed, so pointing the URL anywhere else on this server makes
        // requests fail with 404.
        StubUrls.point(BaseEnvironment.ConfigKey.FORESEE_SDK_CXMEASURE_CONTACT_SERVICE, server.url() + "/contact");
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** The invite that a forced invite opens under this notification type. */
    private InviteActivity showInvite(String notificationSettings) throws Exception {
        // Restarts the SDK with CONFIG whose literal "notificationType":"IN_SESSION" is swapped
        // for the given settings; if CONFIG spelled it differently, the replace would change
        // nothing and the invite would stay in-session.
        CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG.replace("\"notificationType\":\"IN_SESSION\"", notificationSettings));
        Activity host = CxMeasureTestSupport.showActivity();
        ForeSeeCxMeasure.showInviteForSurveyID("purchases");
        // nextStarted yields the intent the forced invite started from the host; setup() runs the
        // activity through create, start and resume.
        return Robolectric.buildActivity(InviteActivity.class, CxMeasureTestSupport.nextStarted(host)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Enters the text and submits; the error shown, or null when none is. */
    private static String submit(InviteActivity invite, String entry) {
        ((EditText) invite.findViewById(R.id.FORESEE_edittext_contact_details)).setText(entry);
        invite.findViewById(R.id.FORESEE_button_one).performClick();
        TextView error = invite.findViewById(R.id.FORESEE_textview_error);
        // null means the input was accepted, which is why assertNull checks a valid entry.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    /** Runs the main looper until the contact request has had its answer. */
    private void waitForContactService() throws Exception {
        // Up to 200 tries of 10 ms, about 2 s, ending early once the first request is logged with
        // a non-zero status, that is, once the stub has answered it.
        for (int i = 0; i < 200 && (server.requests().isEmpty() || server.requests().get(0).status == 0); i++) {
            Thread.sleep(10);
        }
        // After the stub answers, the SDK still has to handle the response and post its result;
        // this pause gives it time before the looper is drained.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emailInvite_isPrefilled_checked_andSentToTheContactService() throws Exception {
        // Set before the invite opens, so the contact field is prefilled with it.
        ForeSeeCxMeasure.setContactDetails(ContactType.Email, "ann@example.com");
        InviteActivity invite = showInvite("\"notificationType\":\"CONTACT\"");
        // On the contact choice screen button one picks email.
        invite.findViewById(R.id.FORESEE_button_one).performClick();
        assertEquals("ann@example.com", text(invite, R.id.FORESEE_edittext_contact_details));

        ((EditText) invite.findViewById(R.id.FORESEE_edittext_contact_details)).setText("");
        assertFalse(invite.findViewById(R.id.FORESEE_button_one).isEnabled());
        assertEquals("Please enter a valid email address.", submit(invite, "ann@"));
        assertTrue(invite.findViewById(R.id.FORESEE_button_one).isEnabled());

        assertNull(submit(invite, "ann@example.com"));
        // Submitting alone does not finish the invite: the assertions below hold only after the
        // service has answered.
        waitForContactService();

        Map<String, String> sent = contactService.surveysToSend.get(0);
        assertEquals("purchases", sent.get("surveyId"));
        assertEquals("Email", sent.get("contactType"));
        assertEquals("ann@example.com", sent.get("contactDetails"));
        assertTrue(invite.isFinishing());
        // A contact invite that was sent counts as accepted.
        assertEquals(TrackingStates.INVITE_ACCEPTED, TrackingContext.Instance().getState().getState());
    }

    @Test
    public void smsInvite_whenTheServiceFails_showsTheErrorAndCanBeSentAgain() throws Exception {
        // /gone has no route on the stub, so the contact request gets 404.
        StubUrls.point(BaseEnvironment.ConfigKey.FORESEE_SDK_CXMEASURE_CONTACT_SERVICE, server.url() + "/gone");
        ForeSeeCxMeasure.setContactDetails(ContactType.PhoneNumber, "+1 555 010 9999");
        InviteActivity invite = showInvite("\"notificationType\":\"CONTACT\"");
        // Button two picks SMS, and the field is prefilled with the stored phone number.
        invite.findViewById(R.id.FORESEE_button_two).performClick();
        assertEquals("+1 555 010 9999", text(invite, R.id.FORESEE_edittext_contact_details));

        // Sends the prefilled number without editing it.
        invite.findViewById(R.id.FORESEE_button_one).performClick();
        waitForContactService();

        assertEquals(404, server.requests().get(0).status);
        assertEquals("Your answers could not be sent. Please check your connection.", text(invite, R.id.FORESEE_textview_error));
        // After a failure the invite stays open with submit enabled, so the user can send again.
        assertTrue(invite.findViewById(R.id.FORESEE_button_one).isEnabled());
        assertFalse(invite.isFinishing());
        assertTrue(contactService.surveysToSend.isEmpty());
    }

    @Test
    public void contactValidation_rules() throws Exception {
        InviteActivity invite = showInvite("\"notificationType\":\"CONTACT\"");
        invite.findViewById(R.id.FORESEE_button_one).performClick();
        // Whitespace alone counts as empty and gets the "enter" message, not the "valid" one.
        assertEquals("Please enter your email address.", submit(invite, "   "));
        // Rejected: no "@", no dot after "@", nothing before "@", and a space in the local part;
        // the address is the assertion message, so a failure names it.
        for (String email : new String[]{"ann", "ann@example", "@example.com", "ann lee@example.com"}) {
            assertEquals(email, "Please enter a valid email address.", submit(invite, email));
        }

        // A new activity built from the same intent starts again at the choice screen, so the
        // phone path can be tried.
        invite = Robolectric.buildActivity(InviteActivity.class, invite.getIntent()).setup().get();
        invite.findViewById(R.id.FORESEE_button_two).performClick();
        assertEquals("Please enter your mobile number.", submit(invite, " "));
        // Each of these gets the invalid-number message, while the same digits in the form below
        // pass.
        for (String phone : new String[]{"555 0109", "555-CALL-NOW", "+1 555 010 9999 0000 1", "1+5550109999"}) {
            assertEquals(phone, "Please enter a valid mobile number.", submit(invite, phone));
        }
        assertNull(submit(invite, "+1 (555) 010-9999"));
        waitForContactService();
        // The number is sent as typed, with the parentheses, spaces and dash kept.
        assertEquals("+1 (555) 010-9999", contactService.surveysToSend.get(0).get("contactDetails"));
    }

    @Test
    public void emailOnlyContactInvite_skipsTheChoiceScreen() throws Exception {
        InviteActivity invite = showInvite("\"notificationType\":\"CONTACT\",\"emailOnlyContactNotification\":true");
        // The intent's STATE_TYPE extra holds the intro type; email-only contact uses
        // ContactEmailOnlyIntro.
        assertEquals(InviteIntroType.ContactEmailOnlyIntro, invite.getIntent().getSerializableExtra("STATE_TYPE"));
        // Without a choice screen the email caption view is absent, so findViewById returns null.
        assertNull(invite.findViewById(R.id.FORESEE_button_email_caption));
        assertEquals("Email address", ((EditText) invite.findViewById(R.id.FORESEE_edittext_contact_details)).getHint().toString());
    }

    @Test
    public void exitInvite_acceptedInSession_notifiesOnExit_andTheNotificationOpensTheSurvey() throws Exception {
        // Replaces each "IN_SESSION" in CONFIG, turning the in-session invite into an exit invite.
        CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG.replace("IN_SESSION", "EXIT_INVITE"));
        // Kept as a controller so that the host can be paused and stopped later, as if the user
        // left it.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        CoreTestSupport.waitForSdk();
        ForeSeeCxMeasure.showInviteForSurveyID("purchases");
        Intent inviteIntent = CxMeasureTestSupport.nextStarted(host.get());
        assertEquals(InviteIntroType.ExitSurveyIntro, inviteIntent.getSerializableExtra("STATE_TYPE"));
        ActivityController<InviteActivity> invite = Robolectric.buildActivity(InviteActivity.class, inviteIntent).setup();

        invite.get().findViewById(R.id.FORESEE_button_one).performClick();
        // Accepting an exit invite opens no survey and, as the next assertion shows, posts no
        // notification yet.
        assertNull(CxMeasureTestSupport.nextStarted(invite.get()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // With only the host stopped and the invite still live, 3 s of looper time pass and no
        // notification appears.
        host.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Once the invite is destroyed too and the looper runs through 3 s, the notification has
        // been posted.
        invite.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your survey is ready", shadowOf(notification).getContentTitle().toString());
        // The notification's PendingIntent is resolved to the intent it would start, which targets
        // SurveyActivity.
        Intent surveyIntent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SurveyActivity.class.getName(), surveyIntent.getComponent().getClassName());

        Robolectric.buildActivity(SurveyActivity.class, surveyIntent).setup();
        // Opening the survey removes the notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
