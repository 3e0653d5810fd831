/*
 * Starts FeedbackActivity with the survey id under "URL_CODE", the extra that
 * FeedbackActivity.onCreate reads to choose which survey to load.
 */
package com.mitetia.sdk.feedback.view;

import android.content.Context;
import android.content.Intent;

import java.util.EventListener;

/**
 * Launches the feedback survey activity.
 */
public class FeedbackLauncher implements EventListener {

	private Context context;

	public FeedbackLauncher(Context context) {
		this.context = context;
	}

	public void launchFeedback(String feedbackSurveyId) {
		Intent feedbackIntent = new Intent(context.getApplicationContext(), FeedbackActivity.class);
		feedbackIntent.putExtra("URL_CODE", feedbackSurveyId);
		// NEW_TASK is needed because the activity is started from the application context rather
		// than from an Activity; REORDER_TO_FRONT brings an existing instance forward.
		feedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.getApplicationContext().startActivity(feedbackIntent);
	}
}
