/*
 * Process-wide singleton map of device and app attributes keyed by fs_ names. Instance creates it
 * with fixed product, type and timezone entries. initializeContextualProperties then adds app
 * version details from the context. Unless the configuration is a ConfigurationStub, it also adds
 * screen, device, OS and locale values, mostly read from the configuration's CPPs.
 */
package com.mitetia.sdk.common.eventLogging.model;

import android.content.Context;

import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.Values;
import com.mitetia.sdk.common.provider.ServiceProviderFactory;
import com.mitetia.sdk.common.utils.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceProfile extends HashMap<String, Object>{

    private static DeviceProfile instance;

    /**
     * The timezone is stored in minutes, e.g. a raw offset of -18000000 ms / 1000 / 60 = -300.
     */
    public static DeviceProfile Instance(){
        if (instance == null){
            instance = new DeviceProfile();
            instance.put("fs_productType", "in-app");
            instance.put("fs_type", "mobile");
            instance.put("fs_timezone", TimeZone.getDefault().getRawOffset() / Values.MILLIS_IN_A_SECOND / 60);
        }
        return instance;
    }

    /**
     * Writes through the static instance rather than this, so Instance must have been called first
     * or the first put throws NullPointerException.
     */
    void initializeContextualProperties(Context context, IConfiguration config){
        Map<String, String>  cpps;

        instance.put("fs_browserVersion", Util.parseBrowserVersion(Util.getUserAgent(context)));
        instance.put("fs_clientBuildNumber", Util.getAppBuildVersion(context));
        instance.put("fs_clientVersion", Util.getAppVersionName(context));

        // A stub configuration stops here, leaving only the three context-derived entries above.
        if(config instanceof ConfigurationStub)
            return;

        cpps = config.getCpps();
        // A CPP key that is absent is stored as a null value rather than skipped.
        instance.put("fs_screenWidth", cpps.get("screen_width"));
        instance.put("fs_screenHeight", cpps.get("screen_height"));
        instance.put("fs_brandName", cpps.get("brand_name"));
        instance.put("fs_modelName", cpps.get("model_name"));
        instance.put("fs_resolutionWidth", cpps.get("resolution_width"));
        instance.put("fs_resolutionHeight", cpps.get("resolution_height"));
        // fs_browserName, fs_sdkVersion, fs_dualOrientation and fs_pointingMethod are fixed
        // literals, not read from the device.
        instance.put("fs_browserName", "AppleWebKit");
        instance.put("fs_os", cpps.get("os"));
        instance.put("fs_osVersion", cpps.get("os_version"));
        instance.put("fs_sdkVersion", "5.1.1");

        instance.put("fs_dualOrientation", true);
        instance.put("fs_isTablet", ServiceProviderFactory.getTrackingContextServiceProvider().getIsTablet());
        instance.put("fs_language", Locale.getDefault().getLanguage());
        instance.put("fs_locale", Locale.getDefault().getCountry());
        instance.put("fs_pointingMethod", "touchscreen");
        instance.put("fs_userAgentString", Util.getUserAgent(context));
    }
}
