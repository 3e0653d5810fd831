/*
 * Immutable-typed notification handed to a feedback listener: a ListenerEventType, the feedback
 * name it concerns, and an open-ended list of extra parameters that callers append with addParam.
 */
package com.mitetia.sdk.feedback.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class which represents an event to notify to client,
 * this event is internally sent by the SDK.
 */

public class ListenerEvent {

    private ListenerEventType type;
    private String            feedbackName;
    private List<Object>      paramList;

    public ListenerEvent(ListenerEventType type, String feedbackName) {
        this.type = type;
        this.feedbackName = feedbackName;
        this.paramList = new ArrayList<>();
    }

    public ListenerEventType getType() {
        return type;
    }

    public String getFeedbackName() {
        return feedbackName;
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller are seen by later
     * readers of this event.
     */
    public List<Object> getParamList() {
        return paramList;
    }

    /**
     * Parameters are kept in the order added; the list is recreated only if it is null.
     */
    public void addParam(Object obj) {
        if (paramList == null) {
            paramList = new ArrayList<>();
        }
        paramList.add(obj);
    }

    @Override
    public String toString() {
        return "ListenerEvent{" +
                "type=" + type +
                ", feedbackName='" + feedbackName + '\'' +
                ", paramList=" + paramList +
                '}';
    }
}
