/*
 * Exposes an SDK-wide stopped flag and the build version read from FsProperties.
 */
package com.mitetia.sdk.internal;

import android.app.Application;

import com.mitetia.sdk.common.utils.FsProperties;

import java.util.Locale;

public class ForeSeeFacade {

    public static Locale prevLocale;

    /**
     * Static, so a value set through the static setter is what every instance reports from
     * isSDKIntentionallyStopped.
     */
    private static boolean isSDKIntentionallyStopped = false;

    public static void setIsSDKIntentionallyStopped(boolean trueOrFalse) {
        isSDKIntentionallyStopped = trueOrFalse;
    }

    protected ForeSeeFacade () {}

    public ForeSeeFacade(Application application) {

    }




    public boolean isSDKIntentionallyStopped() {
        return isSDKIntentionallyStopped;
    }

    public String getVersion() {
        return FsProperties.instance().getBuildVersion();
    }
}
