/*
 * Builds one shared map of device and app attributes, keyed by the fs_ names in EventFieldNames.
 * getInstance creates the map on its first call with three fixed entries. populate then adds app
 * version entries and, unless the configuration is a ConfigurationStub, screen, model, OS, locale
 * and similar values from the configuration's CPP map. populate writes to the static instance
 * rather than to this, so getInstance must run before it. equals compares entries in both
 * directions, comparing Number values by their parsed double value.
 */
package com.mitetia.sdk.common.ingestionEventLogging.model;

import android.content.Context;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.configuration.ConfigurationStub;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.Values;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.utils.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceProfile extends HashMap<String, Object> {

    private static DeviceProfile instance;

    public static DeviceProfile getInstance() {
        if (instance == null) {
            instance = new DeviceProfile();
            // default constants
            instance.put(EventFieldNames.PRODUCT_TYPE_KEY, "in-app");
            instance.put(EventFieldNames.TYPE_KEY, "mobile");
            // The offset is stored once at creation, so later time zone changes are not picked up.
            // getRawOffset is in milliseconds and ignores daylight saving, and it is divided by 60
            // and by MILLIS_IN_A_SECOND with integer division. With that constant at 1000, a
            // +05:30 zone (19,800,000 ms) gives 330.
            instance.put(EventFieldNames.TIMEZONE_KEY, TimeZone.getDefault().getRawOffset() / 60 / Values.MILLIS_IN_A_SECOND);
        }

        return instance;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) { return true; }
        if (!(other instanceof DeviceProfile)) { return false; }
        DeviceProfile otherProfile = (DeviceProfile)other;

        // entriesEqual only walks the keys of its first argument, so running it in both orders is
        // what catches a key held by just one profile.
        return entriesEqual(this, otherProfile) && entriesEqual(otherProfile, this);
    }

    private boolean entriesEqual(DeviceProfile thisProfile, DeviceProfile otherProfile) {
        for (Map.Entry<String, Object> entry : thisProfile.entrySet()) {
            // A Number is compared by parsed double value with whatever the other profile holds
            // under that key, so Integer 2 matches Double 2.0. A missing or unparsable value on
            // the other side reads as -1.
            if (isNumeric(entry.getValue())) {
                if (parseNumber(thisProfile.get(entry.getKey())) != parseNumber(otherProfile.get(entry.getKey()))) {
                    return false;
                }
            } else {
                Object thisValue = thisProfile.get(entry.getKey());
                Object otherValue = otherProfile.get(entry.getKey());

                // For non-numeric values, a null or absent value here matches only a null or
                // absent value in the other profile; otherwise Object.equals decides.
                if (thisValue == null && otherValue != null) { return false; }
                if (thisValue != null && !thisValue.equals(otherValue)) { return false; }
            }
        }
        return true;
    }

    /**
     * Only Number instances count. A numeric String such as "2" goes down the Object.equals path,
     * so against an Integer 2 the reverse pass fails even though the numeric pass matched.
     */
    private boolean isNumeric(Object check) {
        if (check instanceof Number) {
            return true;
        }
        return false;
    }

    /**
     * Parses the value's toString, so any Number or numeric String works; null or text that
     * Double.parseDouble rejects yields -1.
     */
    private double parseNumber(Object number) {
        if (number == null) {
            return -1;
        }

        double d = -1;

        try {
            d = Double.parseDouble(number.toString());
        } catch (Exception ignored) {}

        return d;
    }

    /**
     * Package-private, and it needs the instance from getInstance because it writes the static
     * field. Calling it again overwrites the same keys.
     */
    void populate(Context context, IConfiguration configuration) {
        instance.put(EventFieldNames.BROWSER_VERSION_KEY,
                Util.parseBrowserVersion(Util.getUserAgent(context)));
        // These version entries are written before the stub check, so a stub configuration still
        // gets them.
        instance.put(EventFieldNames.CLIENT_BUILD_NUMBER_KEY, Util.getAppBuildVersion(context));
        instance.put(EventFieldNames.CLIENT_VERSION_KEY, Util.getAppVersionName(context));
        if (configuration instanceof ConfigurationStub) {
            // no device profile data in a stub
            return;
        }
        // A key missing from the CPP map gives null, and the HashMap stores that null under the
        // profile key instead of skipping it.
        Map<String, String> deviceProperties = configuration.getCpps();
        instance.put(EventFieldNames.SCREEN_WIDTH_KEY, deviceProperties.get("screen_width"));
        instance.put(EventFieldNames.SCREEN_HEIGHT_KEY, deviceProperties.get("screen_height"));
        instance.put(EventFieldNames.BRAND_NAME_KEY, deviceProperties.get("brand_name"));
        instance.put(EventFieldNames.MODEL_NAME_KEY, deviceProperties.get("model_name"));
        instance.put(EventFieldNames.RESOLUTION_WIDTH_KEY, deviceProperties.get("resolution_width"));
        instance.put(EventFieldNames.RESOLUTION_HEIGHT_KEY, deviceProperties.get("resolution_height"));
        instance.put(EventFieldNames.BROWSER_NAME_KEY, "AppleWebKit");
        instance.put(EventFieldNames.OS_KEY, deviceProperties.get("os"));
        instance.put(EventFieldNames.OS_VERSION_KEY, deviceProperties.get("os_version"));
        instance.put(EventFieldNames.SDK_VERSION_KEY,
                Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_SDK_VERSION));
        instance.put(EventFieldNames.DUAL_ORIENTATION_KEY, true);
        instance.put(EventFieldNames.IS_TABLET_KEY, CoreContext.getInstance().getIsTablet());
        instance.put(EventFieldNames.LANGUAGE_KEY, Locale.getDefault().getLanguage());
        instance.put(EventFieldNames.LOCALE_KEY, deviceProperties.get("locale"));
        instance.put(EventFieldNames.POINTING_METHOD_KEY, "touchscreen");
        instance.put(EventFieldNames.USER_AGENT_STRING_KEY, Util.getUserAgent(context));
    }
}
