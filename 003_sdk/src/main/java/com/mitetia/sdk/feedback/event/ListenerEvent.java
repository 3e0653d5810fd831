/*
 * Carries one notification for the feedback listener: its type, the feedback name it concerns, and
 * an ordered list of extra values. FeedbackManager.notifyListener switches on the type and reads
 * the first param for the status-retrieved case.
 */
package com.mitetia.sdk.feedback.event;

import java.util.ArrayList;
import java.util.List;

public class ListenerEvent
{
    private FeedbackNotificationType type;
    private String feedbackName;

    // an optional parameter
    private List<Object> params;

    public ListenerEvent(FeedbackNotificationType type, String feedbackName)
    {
        this.type = type;
        this.feedbackName = feedbackName;
        params = new ArrayList<Object>();
    }

    public FeedbackNotificationType getType()
    {
        return type;
    }

    public String getFeedbackName()
    {
        return feedbackName;
    }

    public List<Object> getParams()
    {
        return params;
    }

    public void addParam(Object object)
    {
        if (params == null)
        {
            params = new ArrayList<Object>();
        }
        // Params keep the order they were added in, so the first value added is the one
        // notifyListener reads at index 0.
        params.add(object);
    }

    @Override
    public String toString()
    {
        // Used when notifyListener logs each event.
        return "ListenerEvent{" +
                "type=" + type +
                ", feedbackName='" + feedbackName + '\'' +
                ", paramList=" + params +
                '}';
    }
}
