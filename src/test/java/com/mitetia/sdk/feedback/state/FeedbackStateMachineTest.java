/*
 * Checks FeedbackStateMachine against a transition table built in the first test. For each pair of
 * state and event, nextState is compared with the table, and a pair missing from the table is
 * expected to give Unknown. The second test checks that createState builds the state class for a
 * listed transition and an IdleState for a pair the table lacks. It first clears the controller
 * singleton through reflection, so getInstance yields a fresh service, which it expects to start
 * in Idle.
 */
package com.mitetia.sdk.feedback.state;

import static org.junit.Assert.assertEquals;

import com.mitetia.sdk.feedback.FeedbackController;
import com.mitetia.sdk.feedback.FeedbackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.Map;

/**
 * The transition rules of the feedback flow (StateTransitionMap), checked for every state and
 * event, and the fall back to Idle for a pair the table doesn't have.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackStateMachineTest {

    /**
     * The table treats these three events alike as failures. Each sends Initiated and Loading to
     * NotPresentedWithNetworkError and Presented to NotSubmittedWithNetworkError.
     */
    private static final FeedbackEvent[] FAILURES = {
            FeedbackEvent.NetworkUnavailable, FeedbackEvent.NetworkDisconnected, FeedbackEvent.ServerResponseFailure};

    @Test
    public void everyStateAndEvent_leadsWhereTheRulesSay() {
        // Every state gets its own inner map before any rule is added, so the rules.get calls
        // below never return null.
        Map<FeedbackStateType, Map<FeedbackEvent, FeedbackStateType>> rules = new EnumMap<>(FeedbackStateType.class);
        for (FeedbackStateType state : FeedbackStateType.values()) {
            rules.put(state, new EnumMap<>(FeedbackEvent.class));
            // Unknown is the only state with no SdkRestarted rule, so SdkRestarted from Unknown is
            // expected to give Unknown through the default below.
            if (state != FeedbackStateType.Unknown) {
                rules.get(state).put(FeedbackEvent.SdkRestarted, FeedbackStateType.Idle);
            }
        }
        rules.get(FeedbackStateType.Idle).put(FeedbackEvent.InitiatedFeedback, FeedbackStateType.Initiated);
        rules.get(FeedbackStateType.Initiated).put(FeedbackEvent.FoundFeedbackEnabled, FeedbackStateType.Loading);
        rules.get(FeedbackStateType.Initiated).put(FeedbackEvent.FoundFeedbackDisabled, FeedbackStateType.NotPresentedWithDisabled);
        rules.get(FeedbackStateType.Loading).put(FeedbackEvent.FeedbackPresented, FeedbackStateType.Presented);
        rules.get(FeedbackStateType.Presented).put(FeedbackEvent.ThankYouPagePresented, FeedbackStateType.Submitted);
        rules.get(FeedbackStateType.Presented).put(FeedbackEvent.UserAbort, FeedbackStateType.NotSubmittedWithAbort);
        for (FeedbackEvent failure : FAILURES) {
            // before the survey shows it was not presented; once shown it was not submitted
            rules.get(FeedbackStateType.Initiated).put(failure, FeedbackStateType.NotPresentedWithNetworkError);
            rules.get(FeedbackStateType.Loading).put(failure, FeedbackStateType.NotPresentedWithNetworkError);
            rules.get(FeedbackStateType.Presented).put(failure, FeedbackStateType.NotSubmittedWithNetworkError);
        }
        // Only these five end states decay back to Idle. DecayTransition from any other state is
        // expected to give Unknown.
        for (FeedbackStateType outcome : new FeedbackStateType[]{FeedbackStateType.NotPresentedWithDisabled,
                FeedbackStateType.NotPresentedWithNetworkError, FeedbackStateType.NotSubmittedWithAbort,
                FeedbackStateType.NotSubmittedWithNetworkError, FeedbackStateType.Submitted}) {
            rules.get(outcome).put(FeedbackEvent.DecayTransition, FeedbackStateType.Idle);
        }

        for (FeedbackStateType state : FeedbackStateType.values()) {
            for (FeedbackEvent event : FeedbackEvent.values()) {
                // A pair absent from the table expects Unknown, for example Idle + UserAbort. A
                // transition added to the machine but not to this table therefore fails the test.
                FeedbackStateType expected = rules.get(state).getOrDefault(event, FeedbackStateType.Unknown);
                assertEquals(state + " + " + event, expected, FeedbackStateMachine.nextState(state, event));
            }
        }
    }

    @Test
    public void createState_buildsTheNextStateAndFallsBackToIdle() throws Exception {
        // Clears the static instance, so getInstance builds a new service instead of reusing one
        // an earlier test left in another state.
        Field controller = FeedbackController.class.getDeclaredField("instance");
        controller.setAccessible(true);
        controller.set(null, null);
        FeedbackService idle = FeedbackController.getInstance();
        assertEquals(FeedbackStateType.Idle, idle.getState().getStateType());

        assertEquals(InitiatedState.class, FeedbackStateMachine.createState(idle, FeedbackEvent.InitiatedFeedback).getClass());
        // Idle + UserAbort has no transition, and the first test expects Unknown from nextState
        // for it, yet createState must return an IdleState here.
        assertEquals(IdleState.class, FeedbackStateMachine.createState(idle, FeedbackEvent.UserAbort).getClass());
    }
}
