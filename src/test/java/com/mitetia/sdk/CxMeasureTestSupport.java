package com.mitetia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mitetia.sdk.common.stateTracking.StateManager;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Starts the SDK with survey measures in a fresh process, and plays the host app's activities.
 */
public class CxMeasureTestSupport {

    static final String CONFIG = "{\"customerId\":\"customer-1\",\"notificationType\":\"IN_SESSION\","
            + "\"invite\":{\"baseColor\":\"#1E6FB8\"},\"cppParameters\":{\"area\":\"checkout page\"},"
            + "\"repeatDaysAfterDecline\":7,\"repeatDaysAfterAccept\":30,\"repeatDaysAfterComplete\":90,"
            + "\"measures\":[{\"surveyId\":\"launches\",\"launchCount\":3},"
            + "{\"surveyId\":\"purchases\",\"significantEventThresholds\":{\"purchase\":2}}]}";

    /** The SDK's static state as a new process has it; the app's stored state stays. */
    static void newProcess() throws Exception {
        CoreTestSupport.newProcess();
        ForeSeeCxMeasure.instance = null;
        CoreTestSupport.setStatic(TrackingContext.class, "instance", null);
        CoreTestSupport.setStatic(StateManager.class, "instance", null);
        // a new process's app has none of the earlier start's lifecycle callbacks
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        ((java.util.List<?>) callbacks.get(RuntimeEnvironment.getApplication())).clear();
    }

    static void start(Application app, String config) throws Exception {
        ForeSee.startWithConfigurationJSON(app, config);
        CoreTestSupport.waitForSdk();
    }

    /** The host app shows an activity; its start counts a launch. */
    static Activity showActivity() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        CoreTestSupport.waitForSdk();
        return controller.get();
    }

    static Intent nextStarted(Activity activity) throws Exception {
        CoreTestSupport.waitForSdk();
        return shadowOf(activity).getNextStartedActivity();
    }
}
