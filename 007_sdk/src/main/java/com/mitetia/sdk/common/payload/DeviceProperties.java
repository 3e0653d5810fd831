/*
 * Keeps one lazily created map of device attributes, which IngestionPayload serializes as the
 * device profile. getInstance() seeds three fixed entries. populate() then adds app version
 * details from the Context and, unless the configuration is a ConfigurationStub, screen, brand, OS
 * and locale values read from the configuration's cpps map.
 */
package com.mitetia.sdk.common.payload;

import android.content.Context;

import com.mitetia.sdk.common.SdkState;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.utils.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceProperties extends HashMap<String, Object> {

    private static DeviceProperties instance;

    @SuppressWarnings("RedundantCast")
    public static DeviceProperties getInstance() {
        // The map is created on the first call only, so the seeded entries are set once. The
        // timezone is in minutes, as in BaseEvent: getRawOffset milliseconds / 60000.
        if (instance == null) {
            instance = new DeviceProperties();
            instance.put(PayloadKeys.PRODUCT_TYPE, (Object) "in-app");
            instance.put(PayloadKeys.TYPE, (Object) "mobile");
            instance.put(PayloadKeys.TIMEZONE, (Object) (TimeZone.getDefault().getRawOffset() / 60000));
        }
        return instance;
    }

    /**
     * Writes into the static instance rather than this, so getInstance() must have run first;
     * IngestionPayload calls them in that order. Each call overwrites earlier values for the same
     * keys.
     */
    void populate(Context context, IConfiguration configuration) {
        instance.put(PayloadKeys.BROWSER_VERSION, Util.parseBrowserVersion(Util.getUserAgent(context)));
        instance.put(PayloadKeys.CLIENT_BUILD_NUMBER, Util.getAppBuildVersion(context));
        instance.put(PayloadKeys.CLIENT_VERSION, Util.getAppVersionName(context));

        // With a stub configuration only the three version entries above are added; everything
        // below needs real configuration data.
        if (configuration instanceof ConfigurationStub) {
            return;
        }

        // A key missing from cpps yields null, which the map stores as a null value.
        Map cpps = configuration.getCpps();

        instance.put(PayloadKeys.SCREEN_WIDTH, cpps.get("screen_width"));
        instance.put(PayloadKeys.SCREEN_HEIGHT, cpps.get("screen_height"));
        instance.put(PayloadKeys.BRAND_NAME, cpps.get("brand_name"));
        instance.put(PayloadKeys.MODEL_NAME, cpps.get("model_name"));
        instance.put(PayloadKeys.RESOLUTION_WIDTH, cpps.get("resolution_width"));
        instance.put(PayloadKeys.RESOLUTION_HEIGHT, cpps.get("resolution_height"));

        instance.put(PayloadKeys.BROWSER_NAME, "AppleWebKit");

        instance.put(PayloadKeys.OS, cpps.get("os"));
        instance.put(PayloadKeys.OS_VERSION, cpps.get("os_version"));
        instance.put(PayloadKeys.SDK_VERSION, Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_SDK_VERSION));

        instance.put(PayloadKeys.DUAL_ORIENTATION, true);
        instance.put(PayloadKeys.IS_TABLET, SdkState.getInstance().isTablet());
        instance.put(PayloadKeys.LANGUAGE, Locale.getDefault().getLanguage());
        instance.put(PayloadKeys.LOCALE, cpps.get("locale"));
        instance.put(PayloadKeys.POINTING_METHOD, "touchscreen");
        instance.put(PayloadKeys.USER_AGENT_STRING, Util.getUserAgent(context));
    }
}
