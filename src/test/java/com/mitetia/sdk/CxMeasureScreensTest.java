/*
 * Plays the host app user's path through the invite and survey screens: the invite that the
 * eligibility check opens, accepting, declining and closing it, the survey's URL and completion, a
 * survey load failure without network, and the layout of each intro type. The observer is added to
 * the TrackingContext after the start, so its list holds, in order, what the tracker reported from
 * then on. Robolectric's WebView loads nothing, so tests call the WebViewClient callbacks
 * themselves with the URLs a page would reach.
 */
package com.mitetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mitetia.sdk.common.configuration.SurveyStyle;
import com.mitetia.sdk.common.events.TriggerEventObserver;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteActivity;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.state.InviteIntroType;
import com.mitetia.sdk.cxMeasure.tracker.app.survey.SurveyActivity;
import com.mitetia.sdk.cxMeasure.tracker.state.TrackingStates;
import com.mitetia.sdk.cxMeasure.tracker.util.SurveyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The invite and survey screens, run from the SDK's start as the host app's user meets them.
 * Robolectric's WebView loads no page: the tests play the page's part through the client.
 */
@RunWith(RobolectricTestRunner.class)
public class CxMeasureScreensTest {

    /** Stands for the replay facade: records what the tracker tells its observers. */
    static class Observer implements TriggerEventObserver {
        /**
         * Kept in callback order; tests compare it with a whole list, so any extra or missing
         * outcome fails them.
         */
        final List<String> events = new ArrayList<>();

        @Override public void onInvitePresented(String id) { events.add("presented " + id); }
        @Override public void onInviteAccepted(String id) { events.add("accepted " + id); }
        @Override public void onInviteDeclined(String id) { events.add("declined " + id); }
        @Override public void onSurveyCompleted(String id) { events.add("completed " + id); }
        @Override public void onSurveyAborted(String id) { events.add("aborted " + id); }
        /**
         * The reactivation and lifecycle callbacks record nothing, so the list holds only invite
         * and survey outcomes.
         */
        @Override public void onReactivated() { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
    }

    private Application app;
    private Activity hostActivity;
    private final Observer observer = new Observer();

    @Before
    public void startAndShowAnActivity() throws Exception {
        CxMeasureTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG);
        hostActivity = CxMeasureTestSupport.showActivity();
        TrackingContext.Instance().addObserver(observer);
    }

    /** The invite the eligibility check opens, shown. */
    private InviteActivity showInvite() throws Exception {
        // The tests rely on the second "purchase" event making the host eligible under CONFIG, so
        // that the check starts an invite.
        ForeSeeCxMeasure.incrementSignificantEventCountWithKey("purchase");
        ForeSeeCxMeasure.incrementSignificantEventCountWithKey("purchase");
        Intent intent = CxMeasureTestSupport.nextStarted(hostActivity);
        return Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptedInvite_opensTheSurveyWithTheCpps_andTheThankYouPageCompletesIt() throws Exception {
        InviteActivity invite = showInvite();
        assertEquals("We'd welcome your feedback!", text(invite, R.id.FORESEE_textview_title));
        assertEquals("Would you take a short survey about this app when you are done?", text(invite, R.id.FORESEE_textview_body));
        assertEquals("Yes, I'll help", text(invite, R.id.FORESEE_button_one));
        assertEquals("No, thanks", text(invite, R.id.FORESEE_button_two));
        // Compares the ARGB value, with FF as a fully opaque alpha.
        assertEquals(0xFF1E6FB8, ((TextView) invite.findViewById(R.id.FORESEE_button_two)).getCurrentTextColor());

        invite.findViewById(R.id.FORESEE_button_one).performClick();
        // Accepting starts the survey activity from the invite, then finishes the invite.
        Intent surveyIntent = CxMeasureTestSupport.nextStarted(invite);
        assertTrue(invite.isFinishing());
        assertEquals(TrackingStates.INVITE_ACCEPTED, TrackingContext.Instance().getState().getState());

        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, surveyIntent).setup().get();
        WebView surveyView = findWebView(survey);
        String url = shadowOf(surveyView).getLastLoadedUrl();
        // Only the prefix is checked, because the rid value varies from run to run; sid and cid
        // come from the survey and the customer in CONFIG.
        assertTrue(url, url.startsWith(TrackingContext.Instance().getSurveyUrlBase(SurveyStyle.LEGACY) + "?sid=purchases&cid=customer-1&rid="));
        // The CPP value is form-encoded, so the space in "checkout page" becomes "+".
        assertTrue(url, url.contains("&cpp[area]=checkout+page"));

        WebViewClient client = shadowOf(surveyView).getWebViewClient();
        // The first call reports the survey page itself; the second, under SurveyUtil.submitUrl
        // with "?thanks", is what the test expects to complete the survey.
        client.onPageFinished(surveyView, url);
        client.onPageFinished(surveyView, SurveyUtil.submitUrl + "?thanks");

        assertEquals(TrackingStates.SURVEY_COMPLETED, TrackingContext.Instance().getState().getState());
        // Exactly these three; an abort or a second report after completion would fail this.
        assertEquals(List.of("presented purchases", "accepted purchases", "completed purchases"), observer.events);
    }

    private static WebView findWebView(Activity activity) {
        // Assumes the WebView is the first child of the content view; another layout would make
        // the cast throw.
        View content = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) content;
    }

    @Test
    public void declineAndClose_keepTheDeclineDate_andOpenNoSurvey() throws Exception {
        InviteActivity invite = showInvite();
        // The terms link opens an external https page through ACTION_VIEW, and the invite stays
        // open for the decline that follows.
        invite.findViewById(R.id.FORESEE_textview_terms).performClick();
        Intent terms = CxMeasureTestSupport.nextStarted(invite);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https", terms.getData().getScheme());
        invite.findViewById(R.id.FORESEE_button_two).performClick();
        assertNull(CxMeasureTestSupport.nextStarted(invite));
        assertTrue(invite.isFinishing());
        assertEquals(TrackingStates.INVITE_DECLINED, TrackingContext.Instance().getState().getState());
        // The decline date is what the repeat days after a decline are counted from.
        assertNotNull(TrackingContext.Instance().getState().getDeclineDate());

        // A forced invite still opens right after the decline.
        ForeSeeCxMeasure.showInviteForSurveyID("launches");
        InviteActivity second = Robolectric.buildActivity(InviteActivity.class, CxMeasureTestSupport.nextStarted(invite)).setup().get();
        // The close button starts nothing and is reported as a decline, like button two.
        second.findViewById(R.id.FORESEE_button_x).performClick();
        assertNull(CxMeasureTestSupport.nextStarted(second));
        assertTrue(second.isFinishing());
        assertEquals(List.of("presented purchases", "declined purchases", "presented launches", "declined launches"), observer.events);
    }

    @Test
    public void surveyThatFailsToLoadWithoutNetwork_tellsTheUserAndIsAborted() throws Exception {
        ForeSeeCxMeasure.showSurveyForSurveyID("purchases");
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, CxMeasureTestSupport.nextStarted(hostActivity)).setup().get();
        // The network is removed after the survey is built; the failed load is then reported
        // through onReceivedError as a host lookup error.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebView surveyView = findWebView(survey);

        shadowOf(surveyView).getWebViewClient().onReceivedError(surveyView, WebViewClient.ERROR_HOST_LOOKUP,
                "offline", shadowOf(surveyView).getLastLoadedUrl());

        assertTrue(survey.webViewErrorThrown);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Survey not loaded", shadowOf(dialog).getTitle().toString());
        // The dialog's positive button finishes the survey; idling runs the work it posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(survey.isFinishing());
        // Only "aborted": the survey was opened directly, so no invite was presented.
        assertEquals(List.of("aborted purchases"), observer.events);
    }

    @Test
    public void eachIntroType_showsItsScreen() throws Exception {
        ForeSeeCxMeasure.showInviteForSurveyID("purchases");
        // One intent is reused; each putExtra below replaces the STATE_TYPE value before the next
        // activity is built.
        Intent intent = CxMeasureTestSupport.nextStarted(hostActivity);

        intent.putExtra("STATE_TYPE", InviteIntroType.ContactIntro);
        InviteActivity contact = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
        assertEquals("Email me", text(contact, R.id.FORESEE_button_email_caption));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.FORESEE_textview_title).getVisibility());

        intent.putExtra("STATE_TYPE", InviteIntroType.ContactEmailOnlyIntro);
        InviteActivity emailOnly = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
        assertEquals("Email address", ((TextView) emailOnly.findViewById(R.id.FORESEE_edittext_contact_details)).getHint().toString());
        // The email-only screen hides the title that the contact choice screen shows.
        assertEquals(View.GONE, emailOnly.findViewById(R.id.FORESEE_textview_title).getVisibility());

        for (InviteIntroType standard : new InviteIntroType[]{InviteIntroType.InSessionIntro, InviteIntroType.ExitSurveyIntro}) {
            intent.putExtra("STATE_TYPE", standard);
            InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
            // Both standard intros show button two as a Button.
            assertTrue(invite.findViewById(R.id.FORESEE_button_two) instanceof Button);
        }
    }
}
