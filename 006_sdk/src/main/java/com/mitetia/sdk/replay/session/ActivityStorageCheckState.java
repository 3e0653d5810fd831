/*
 * A storage check that holds the activity given at construction; once stored data is confirmed it
 * switches to CaptureState and attaches that activity.
 */
package com.mitetia.sdk.replay.session;

import android.app.Activity;

public class ActivityStorageCheckState extends StorageCheckState
{
    private Activity activity;

    public ActivityStorageCheckState(Activity resumeActivity)
    {
        activity = resumeActivity;
    }

    @Override
    protected void proceedWithStorage(SessionStateContext sessionState)
    {
        sessionState.setState(new CaptureState());
        sessionState.attachActivity(activity);
    }
}
