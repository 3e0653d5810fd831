/*
 * Drives the survey tracker through the public static calls on ForeSeeCxMeasure and ForeSee after
 * starting the SDK with the shared CONFIG, whose two measures are a launch measure (3 launches)
 * and a significant-event measure (2 purchases). Every test begins from a simulated new process; a
 * test that needs more launches repeats newProcess, start and showActivity, so static SDK state is
 * cleared while the counts carry over through stored state. An invite or survey is observed as the
 * next activity intent started from the shown host activity, read only after the SDK's background
 * work has been waited for.
 */
package com.mitetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteActivity;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.state.InviteIntroType;
import com.mitetia.sdk.cxMeasure.tracker.app.survey.SurveyActivity;
import com.mitetia.sdk.cxMeasure.tracker.validation.MeasureConfigValidator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The survey tracker's jobs through the calls a host app makes: counting, the eligibility check,
 * forced invites and surveys, reset.
 */
@RunWith(RobolectricTestRunner.class)
public class CxMeasureTrackingTest {

    private Application app;

    /**
     * Runs before each test, so tracker singletons and lifecycle callbacks registered by an
     * earlier start do not double-count a launch or answer for a stale tracker.
     */
    @Before
    public void newProcess() throws Exception {
        CxMeasureTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launchesAreCountedAndKeptAcrossRestarts() throws Exception {
        // The first start plus the first shown activity counts launch 1.
        CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG);
        CxMeasureTestSupport.showActivity();
        String respondentId = TrackingContext.Instance().getState().getRespondentId();
        assertEquals(1, TrackingContext.Instance().getState().getLaunchCount());
        // The provider's getInstance is expected to return the very object the cxMeasure
        // TrackingContext holds, so both entry points see one state.
        assertSame(TrackingContext.Instance(), com.mitetia.sdk.common.provider.TrackingContext.getInstance());

        // A second simulated process clears only static state, so the launch count read back from
        // storage is 1 and this launch makes it 2.
        CxMeasureTestSupport.newProcess();
        CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG);
        CxMeasureTestSupport.showActivity();

        assertEquals(2, TrackingContext.Instance().getState().getLaunchCount());
        // The respondent id is expected to survive the restart, read from storage rather than
        // generated again.
        assertEquals(respondentId, TrackingContext.Instance().getState().getRespondentId());
    }

    /**
     * CONFIG sets the purchase threshold to 2: the first increment (count 1) opens nothing, and
     * the second (count 2) meets it and starts InviteActivity for the purchases measure.
     */
    @Test
    public void significantEventsMeetingTheirThreshold_openTheInvite() throws Exception {
        CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG);
        Activity activity = CxMeasureTestSupport.showActivity();

        ForeSeeCxMeasure.incrementSignificantEventCountWithKey("purchase");
        // nextStarted waits for the SDK first, so null here means no intent was started, not that
        // it was still pending.
        assertNull(CxMeasureTestSupport.nextStarted(activity));

        ForeSeeCxMeasure.incrementSignificantEventCountWithKey("purchase");
        Intent invite = CxMeasureTestSupport.nextStarted(activity);
        assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("purchases", ((MeasureConfigurationInternal) invite.getSerializableExtra("MEASURE_CONFIG")).getSurveyId());
        // The IN_SESSION notification type in CONFIG is expected to select the in-session intro.
        assertEquals(InviteIntroType.InSessionIntro, invite.getSerializableExtra("STATE_TYPE"));
        // The context configuration is passed as a JSON string; the customer id from CONFIG must
        // appear in it.
        assertTrue(invite.getStringExtra("CONTEXT_CONFIG").contains("customer-1"));
    }

    /**
     * The launches measure needs 3 launches, so the first check (1 launch) opens nothing; the
     * purchases measure stays at 0 events and cannot be the one chosen later.
     */
    @Test
    public void checkIfEligibleForSurvey_opensNothingUntilTheCriteriaAreMet() throws Exception {
        CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG);
        Activity activity = CxMeasureTestSupport.showActivity();
        ForeSeeCxMeasure.checkIfEligibleForSurvey();
        assertNull(CxMeasureTestSupport.nextStarted(activity));

        // Launches 2 and 3 each happen in a fresh process; after the loop the stored count is 3.
        for (int launch = 2; launch <= 3; launch++) {
            CxMeasureTestSupport.newProcess();
            CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG);
            activity = CxMeasureTestSupport.showActivity();
        }
        // activity is the one shown in the third process, which is where the invite intent is
        // looked for.
        ForeSeeCxMeasure.checkIfEligibleForSurvey();
        Intent invite = CxMeasureTestSupport.nextStarted(activity);
        assertEquals("launches", ((MeasureConfigurationInternal) invite.getSerializableExtra("MEASURE_CONFIG")).getSurveyId());
    }

    @Test
    public void showInviteForSurveyID_opensTheInvite_andRefusesAnUnknownId() throws Exception {
        CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG);
        Activity activity = CxMeasureTestSupport.showActivity();

        // An id that matches no measure in CONFIG starts no activity.
        ForeSeeCxMeasure.showInviteForSurveyID("unknown");
        assertNull(CxMeasureTestSupport.nextStarted(activity));

        ForeSeeCxMeasure.showInviteForSurveyID("launches");
        Intent invite = CxMeasureTestSupport.nextStarted(activity);
        assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("launches", ((MeasureConfigurationInternal) invite.getSerializableExtra("MEASURE_CONFIG")).getSurveyId());
    }

    @Test
    public void showSurveyForSurveyID_opensTheSurveyWithoutAnInvite() throws Exception {
        CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG);
        Activity activity = CxMeasureTestSupport.showActivity();

        // A forced survey goes straight to SurveyActivity, with no InviteActivity first.
        ForeSeeCxMeasure.showSurveyForSurveyID("purchases");
        Intent survey = CxMeasureTestSupport.nextStarted(activity);
        assertEquals(SurveyActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("purchases", ((MeasureConfigurationInternal) survey.getSerializableExtra("MEASURE_CONFIG")).getSurveyId());
    }

    @Test
    public void resetState_clearsTheTrackingState() throws Exception {
        CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG);
        CxMeasureTestSupport.showActivity();
        ForeSeeCxMeasure.incrementSignificantEventCountWithKey("purchase");
        // Waits so the increment has been recorded before the respondent id is read and the state
        // reset.
        CoreTestSupport.waitForSdk();
        String respondentId = TrackingContext.Instance().getState().getRespondentId();

        ForeSee.resetState();

        assertEquals(0, TrackingContext.Instance().getState().getLaunchCount());
        assertEquals(0, TrackingContext.Instance().getState().getSignificantEventCount("purchase"));
        // Reset is expected to issue a new respondent id as well as zeroing the launch count and
        // the purchase count.
        assertNotEquals(respondentId, TrackingContext.Instance().getState().getRespondentId());
    }

    @Test
    public void measureValidator_rejectsMissingFieldsAndPlaceholders() {
        MeasureConfigValidator validator = new MeasureConfigValidator();
        assertTrue(validator.validate(CxMeasureTestSupport.CONFIG));
        // A configuration with only customerId, notificationType and an empty invite is rejected.
        assertFalse(validator.validate("{\"customerId\":\"c\",\"notificationType\":\"IN_SESSION\",\"invite\":{}}"));
        // An angle-bracketed placeholder as a survey id makes the whole configuration invalid,
        // whereas a null survey id on the next line is accepted.
        assertFalse(validator.validate(CxMeasureTestSupport.CONFIG.replace("\"launches\"", "\"<YOUR SURVEY ID>\"")));
        assertTrue(validator.validate(CxMeasureTestSupport.CONFIG.replace("\"launches\"", "null")));
        // The same holds for a placeholder logo name inside invite.
        assertFalse(validator.validate(CxMeasureTestSupport.CONFIG.replace("\"invite\":{", "\"invite\":{\"logo\":\"<YOUR LOGO FILE NAME>\",")));
    }
}
