/*
 * Shared device description stored as a key-value map that Gson serializes inside every ingestion
 * payload. Instance creates it once with the fixed product, device type and time zone entries;
 * initializeContextualProperties then overwrites the app, screen, OS and locale entries each time
 * a payload is built.
 */
package com.mitetia.sdk.common.eventLogging.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mitetia.sdk.R;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceProfile extends HashMap<String, Object>
{
    private static DeviceProfile instance;

    public DeviceProfile()
    {
    }

    public static DeviceProfile Instance()
    {
        if(instance == null)
        {
            instance = new DeviceProfile();
            instance.put(IngestionKeys.keyProductType, "in-app");
            instance.put(IngestionKeys.keyDeviceType, "mobile");
            // Raw UTC offset converted from milliseconds to minutes; for example 3600000 ms
            // becomes 60.
            instance.put(IngestionKeys.keyTimeZone, TimeZone.getDefault().getRawOffset() / (60 * 1000));
        }
        return instance;
    }

    /**
     * Writes into the static instance, so Instance must have been called first, as
     * IngestionPayload does.
     */
    void initializeContextualProperties(Context context, TrackingContext trackingContext)
    {
        instance.put(IngestionKeys.keyBrowserVersion, Util.parseBrowserVersion(Util.getUserAgent(context)));
        // If the package lookup fails, the client version and build number keep whatever values
        // they had, or stay absent.
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            instance.put(IngestionKeys.keyClientVersion, info.versionName);
            instance.put(IngestionKeys.keyClientBuildNumber, info.versionCode);
        }
        catch(PackageManager.NameNotFoundException e){}

        // A key missing from the configuration's cpps map is stored with a null value, since
        // HashMap.get returns null and HashMap accepts null values.
        Map<String, String> cpps = trackingContext.getConfiguration().getCpps();
        instance.put(IngestionKeys.keyScreenWidth, cpps.get("screen_width"));
        instance.put(IngestionKeys.keyScreenHeight, cpps.get("screen_height"));
        instance.put(IngestionKeys.keyBrandName, cpps.get("brand_name"));
        instance.put(IngestionKeys.keyModelName, cpps.get("model_name"));
        instance.put(IngestionKeys.keyResolutionWidth, cpps.get("resolution_width"));
        instance.put(IngestionKeys.keyResolutionHeight, cpps.get("resolution_height"));
        instance.put(IngestionKeys.keyBrowserName, "AppleWebKit");
        instance.put(IngestionKeys.keyOs, cpps.get("os"));
        instance.put(IngestionKeys.keyOsVersion, cpps.get("os_version"));
        instance.put(IngestionKeys.keySdkVersion, "4.2.3");
        instance.put(IngestionKeys.keyDualOrientation, true);
        // The tablet flag comes from a boolean resource, so it follows whichever resource
        // qualifier matches the device.
        instance.put(IngestionKeys.keyIsTablet, context.getResources().getBoolean(R.bool.isTablet));
        instance.put(IngestionKeys.keyLanguage, Locale.getDefault().getLanguage());
        instance.put(IngestionKeys.keyLocale, Locale.getDefault().getCountry());
        instance.put(IngestionKeys.keyPointingMethod, "touchscreen");
        instance.put(IngestionKeys.keyUserAgentString, Util.getUserAgent(context));
    }
}
