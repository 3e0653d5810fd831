/*
 * Starts the survey and invitation screens from one Activity. Each launch builds an explicit
 * Intent carrying the survey definition under MEASURE_CONFIG and the current TrackingContext
 * configuration as JSON under CONTEXT_CONFIG. Invitation launches also put an InviteIntroType
 * under STATE_TYPE. Every launch sets FLAG_ACTIVITY_REORDER_TO_FRONT.
 */
package com.mitetia.sdk.cxMeasure.tracker.app;

import android.app.Activity;
import android.content.Intent;

import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;
import com.mitetia.sdk.cxMeasure.tracker.ActivityNavigator;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteActivity;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.state.InviteIntroType;
import com.mitetia.sdk.cxMeasure.tracker.app.survey.SurveyActivity;

public class AndroidActivityNavigator implements ActivityNavigator {
    /**
     * Used both as the Intent's context and as the caller of startActivity. The navigator keeps
     * this reference for as long as it lives.
     */
    private Activity sourceActivity;

    public AndroidActivityNavigator(Activity activity) {
        sourceActivity = activity;
    }

    @Override
    public void openSurvey(MeasureConfigurationInternal currentSurveyDefinition) {
        Intent intent = new Intent(sourceActivity, SurveyActivity.class);
        intent.putExtra("MEASURE_CONFIG", currentSurveyDefinition);
        intent.putExtra("CONTEXT_CONFIG", TrackingContext.Instance().currentConfigurationToJson());
        // With this flag, an instance of the target activity already in the task is brought to the
        // front instead of a second one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        sourceActivity.startActivity(intent);
    }

    @Override
    public void openInvite(MeasureConfigurationInternal currentSurveyDefinition) {
        Intent intent = new Intent(sourceActivity, InviteActivity.class);
        intent.putExtra("MEASURE_CONFIG", currentSurveyDefinition);
        intent.putExtra("CONTEXT_CONFIG", TrackingContext.Instance().currentConfigurationToJson());
        intent.putExtra("STATE_TYPE", InviteIntroType.InSessionIntro);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        sourceActivity.startActivity(intent);
    }

    @Override
    public void openContactInvite(MeasureConfigurationInternal currentSurveyDefinition) {
        Intent intent = new Intent(sourceActivity, InviteActivity.class);
        intent.putExtra("MEASURE_CONFIG", currentSurveyDefinition);
        intent.putExtra("CONTEXT_CONFIG", TrackingContext.Instance().currentConfigurationToJson());
        // Read from the live TrackingContext at launch time, so the intro type reflects the
        // configuration current at this moment.
        IConfiguration configuration = TrackingContext.Instance().getCurrentConfiguration();
        // The order settles overlap: local notification wins over email-only, so a configuration
        // with both set yields ExitSurveyIntro. ContactIntro applies only when neither flag holds.
        if (configuration.shouldUseLocalNotification()) {
            intent.putExtra("STATE_TYPE", InviteIntroType.ExitSurveyIntro);
        } else if (configuration.isEmailOnlyContactNotification()) {
            intent.putExtra("STATE_TYPE", InviteIntroType.ContactEmailOnlyIntro);
        } else {
            intent.putExtra("STATE_TYPE", InviteIntroType.ContactIntro);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        sourceActivity.startActivity(intent);
    }
}
