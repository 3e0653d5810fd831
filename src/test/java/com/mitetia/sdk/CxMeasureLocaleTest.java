package com.mitetia.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mitetia.example.ExampleRunner;
import com.mitetia.sdk.internal.ForeSeeProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A locale change seen as an activity resumes reloads the app's local configuration file (the
 * start example's, in its assets).
 */
@RunWith(ExampleRunner.class)
@Config(application = Application.class)
public class CxMeasureLocaleTest {

    @Test
    public void localeChange_reloadsTheLocalConfiguration() throws Exception {
        CxMeasureTestSupport.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        CxMeasureTestSupport.start(app, CxMeasureTestSupport.CONFIG);

        // changed after the start, before the first activity resumes
        RuntimeEnvironment.setQualifiers("fr-rFR");
        CxMeasureTestSupport.showActivity();
        assertEquals("example-customer-id", ForeSeeProxy.getConfiguration().getCustomerId());

        ForeSee.updateConfig(app, CxMeasureTestSupport.CONFIG);
        CxMeasureTestSupport.showActivity();
        assertEquals("customer-1", ForeSeeProxy.getConfiguration().getCustomerId());
    }
}
