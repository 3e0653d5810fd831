/*
 * Finite automaton over feedback states. nextState looks up the pair (current state, event) in a
 * static StateTransitionMap, and any pair missing from that table yields Unknown. createState asks
 * nextState for the target, turns Unknown into Idle, and builds a fresh state object bound to the
 * same FeedbackService. The new object carries no feedback name or id, so the caller has to set
 * them.
 */
package com.mitetia.sdk.feedback.state;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.feedback.FeedbackService;

import java.util.Map;

/**
 * The implementation of finite automaton to navigate between
 * predefined feedback states.
 */
public class FeedbackStateMachine {

    /**
     * Built once when the class loads and only read afterwards.
     */
    private static Map<FeedbackStateType, Map<FeedbackEvent, FeedbackStateType>> transitions = new StateTransitionMap();

    /**
     * get next state based on current state and feedback event
     * (returns Unknown if no transition is defined)
     */
    public static FeedbackStateType nextState(FeedbackStateType currentState, FeedbackEvent event) {
        // Unknown, or any state without a row in the table, gives a null row here.
        Map<FeedbackEvent, FeedbackStateType> eventMap = transitions.get(currentState);
        FeedbackStateType stateType = null;

        if (eventMap != null) {
            stateType = eventMap.get(event);
        }

        // A missing row or event both end here. For example, Idle with FoundFeedbackEnabled has no
        // entry and yields Unknown.
        if (stateType == null) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, "FORESEE_FEEDBACK", "Something went wrong! Fallback to Idle state.");
            stateType = FeedbackStateType.Unknown;
        }
        return stateType;
    }

    /** create a state object based on current state and feedback event (Idle as fallback) */
    public static FeedbackState createState(FeedbackService context, FeedbackEvent event) {
        FeedbackState state;

        // Requires the service to already hold a current state; the next state is worked out from
        // that state's type.
        FeedbackStateType stateType = nextState(context.getState().getStateType(), event);
        // An undefined transition resets to Idle. For example, Presented with InitiatedFeedback
        // gives Unknown, so an IdleState is built.
        if (stateType == FeedbackStateType.Unknown) {
            stateType = FeedbackStateType.Idle;
        }
        // Each FeedbackStateType except Unknown has its own case, and Unknown has already been
        // turned into Idle above.
        switch (stateType) {
            case Idle:
                state = new IdleState(context);
                break;
            case Initiated:
                state = new InitiatedState(context);
                break;
            case Loading:
                state = new LoadingState(context);
                break;
            case Presented:
                state = new PresentedState(context);
                break;
            case NotPresentedWithDisabled:
                state = new NotPresentedWithDisabledState(context);
                break;
            case NotPresentedWithNetworkError:
                state = new NotPresentedWithNetworkErrorState(context);
                break;
            case NotSubmittedWithAbort:
                state = new NotSubmittedWithAbortState(context);
                break;
            case NotSubmittedWithNetworkError:
                state = new NotSubmittedWithNetworkErrorState(context);
                break;
            case Submitted:
                state = new SubmittedState(context);
                break;
            default:
                state = new IdleState(context);
                Logging.alwaysLog(Logging.LogLevel.ERROR, "FORESEE_FEEDBACK", "We shouldn't be here!");
        }

        return state;
    }
}
