package com.mitetia.example;

import android.app.Application;
import android.util.Log;

import com.mitetia.sdk.ForeSee;

/**
 * The host app of the start example: it starts the SDK with the configuration file in its assets
 * and listens for the result, as an app does.
 */
public class ExampleApplication extends Application {

    /** What the SDK reported, for the example's runner to print; null until it reports. */
    public volatile String startResult;

    @Override
    public void onCreate() {
        super.onCreate();

        ForeSee.setSDKListener(new ForeSee.VerintSDKListener() {
            @Override
            public void onSDKStarted() {
                report("started");
            }

            @Override
            public void onSDKStarted(ForeSee.ForeSeeError error, String message) {
                report("started with " + error + ": " + message);
            }

            @Override
            public void onSDKFailedToStart(ForeSee.ForeSeeError error, String message) {
                report("failed to start, " + error + ": " + message);
            }
        });
        ForeSee.start(this);
        ForeSee.addCPPValue("exampleUser", "user-1");
    }

    private void report(String result) {
        Log.i("StartExample", "SDK " + result);
        startResult = result;
    }
}
