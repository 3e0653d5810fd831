/*
 * Checks the rules that decide whether an invite opens: each stored state is written as persisted
 * tracking state, the check is run, and the test sees whether the activity started anything.
 * Before each test the SDK starts with CONFIG and shows an activity. measure then swaps in, via
 * updateConfig, a configuration with the one survey "s" holding the given criteria, 7 repeat days
 * after a decline and 90 after a completion. getNextStartedActivity removes the intent it returns,
 * so each call to invites sees only its own check.
 */
package com.mitetia.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.mitetia.sdk.cxMeasure.tracker.PersistedStateJson;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The eligibility rules: each criterion, how they combine, the repeat days and sampling.
 */
@RunWith(RobolectricTestRunner.class)
public class CxMeasureEligibilityTest {

    /**
     * Milliseconds per day, 86,400,000. As a long it keeps days * DAY from overflowing: 90 days is
     * 7,776,000,000, past the int limit of 2,147,483,647.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;
    private Activity activity;

    @Before
    public void startAndShowAnActivity() throws Exception {
        CxMeasureTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG);
        activity = CxMeasureTestSupport.showActivity();
    }

    private void measure(String measureJson) {
        // Replaces the whole configuration each time; the customer, type and repeat days stay
        // fixed, and only the measure's criteria vary.
        ForeSee.updateConfig(app, "{\"customerId\":\"c\",\"notificationType\":\"IN_SESSION\",\"repeatDaysAfterDecline\":7,"
                + "\"repeatDaysAfterComplete\":90,\"measures\":[{\"surveyId\":\"s\"," + measureJson + "}]}");
    }

    private static String daysAgo(int days) {
        // A date object in epoch milliseconds; daysAgo(8) is the current time minus 691,200,000.
        return "{\"date\":" + (System.currentTimeMillis() - days * DAY) + "}";
    }

    /** Whether a check on this stored state opens an invite. */
    private boolean invites(String stateJson) {
        // encodingVersion 4 is the stored format this JSON is read as; the rest of the state comes
        // from the test.
        TrackingContext.Instance().persistState(PersistedStateJson.fromJson("{\"encodingVersion\":4," + stateJson + "}"));
        TrackingContext.Instance().checkState();
        // The started invite is only seen after the main looper has run what the check posted.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity() != null;
    }

    @Test
    public void launchCriteria_mustAllBeMet() {
        // An invite needs at least three launches, at least seven days since the first launch and
        // at least two page views.
        measure("\"launchCount\":3,\"daysSinceFirstLaunch\":7,\"pageViews\":2");
        String launched = "\"launchCount\":3,\"firstLaunchDate\":" + daysAgo(8);
        // Each false case below misses exactly one criterion, by one launch, one page view or one
        // day.
        assertTrue(invites(launched + ",\"pageViews\":2"));
        assertFalse(invites(launched + ",\"pageViews\":1"));
        assertFalse(invites("\"launchCount\":2,\"firstLaunchDate\":" + daysAgo(8) + ",\"pageViews\":2"));
        assertFalse(invites("\"launchCount\":3,\"firstLaunchDate\":" + daysAgo(6) + ",\"pageViews\":2"));
    }

    @Test
    public void daysSinceLastLaunch_countsTheGapBeforeThisLaunch() {
        measure("\"daysSinceLastLaunch\":5");
        // Measured from the previous launch to the last one: a gap of 6 days passes a threshold of
        // 5 and a gap of 4 does not.
        assertTrue(invites("\"previousLaunchDate\":" + daysAgo(6) + ",\"lastLaunchDate\":" + daysAgo(0)));
        assertFalse(invites("\"previousLaunchDate\":" + daysAgo(4) + ",\"lastLaunchDate\":" + daysAgo(0)));
        // With no previousLaunchDate there is no gap to measure, and no invite.
        assertFalse(invites("\"lastLaunchDate\":" + daysAgo(0)));
    }

    @Test
    public void eventThresholds_anyOneIsEnough_andCombineWithLaunchesAsConfigured() {
        measure("\"significantEventThresholds\":{\"a\":2,\"b\":1}");
        // b reaches its threshold of 1, which is enough even though a is at 0 of 2.
        assertTrue(invites("\"significantEventCounts\":{\"b\":1}"));
        assertFalse(invites("\"significantEventCounts\":{\"a\":1}"));

        measure("\"launchCount\":2,\"significantEventThresholds\":{\"a\":1}");
        // Without combinedCriteria, the launch criteria or an event threshold alone each open the
        // invite.
        assertTrue(invites("\"launchCount\":2"));
        assertTrue(invites("\"significantEventCounts\":{\"a\":1}"));

        measure("\"launchCount\":2,\"significantEventThresholds\":{\"a\":1},\"combinedCriteria\":true");
        // With combinedCriteria both must hold: launches alone are no longer enough.
        assertFalse(invites("\"launchCount\":2"));
        assertTrue(invites("\"launchCount\":2,\"significantEventCounts\":{\"a\":1}"));
    }

    @Test
    public void repeatDays_holdTheRespondentAfterAnAnswer() {
        measure("\"launchCount\":1");
        // The day limits are inclusive: 6 days after a decline holds the respondent, exactly 7
        // releases them, and likewise 89 and 90 after a completion.
        assertFalse(invites("\"launchCount\":1,\"state\":\"INVITE_DECLINED\",\"declineDate\":" + daysAgo(6)));
        assertTrue(invites("\"launchCount\":1,\"state\":\"INVITE_DECLINED\",\"declineDate\":" + daysAgo(7)));
        assertFalse(invites("\"launchCount\":1,\"state\":\"SURVEY_COMPLETED\",\"completeDate\":" + daysAgo(89)));
        assertTrue(invites("\"launchCount\":1,\"state\":\"SURVEY_COMPLETED\",\"completeDate\":" + daysAgo(90)));
        // no repeatDaysAfterAccept in this configuration: an accepting respondent is not asked again
        assertFalse(invites("\"launchCount\":1,\"state\":\"INVITE_ACCEPTED\",\"acceptDate\":" + daysAgo(1000)));
    }

    @Test
    public void sampling_keepsRespondentsOutOfThePool_unlessThePoolingCheckIsSkipped() {
        measure("\"launchCount\":1,\"samplingPercentage\":0");
        // A sampling percentage of 0 keeps the respondent out of the pool even though the launch
        // criterion is met.
        assertFalse(invites("\"launchCount\":1"));

        // Static SDK state, set here after the first check and left set for the rest of this test.
        ForeSee.setSkipPoolingCheck(true);
        assertTrue(invites("\"launchCount\":1"));
    }
}
