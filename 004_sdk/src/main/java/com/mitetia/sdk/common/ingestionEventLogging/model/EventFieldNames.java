/*
 * Package-private string constants that name JSON fields and profile map keys. They come in three
 * groups: plain top-level names, fs_-prefixed device profile keys, and fs_-prefixed user contact
 * keys. Only code in this package can reference them.
 */
package com.mitetia.sdk.common.ingestionEventLogging.model;

public class EventFieldNames {

    static final String CUSTOMER_ID = "customerId";
    static final String APP_ID = "appId";
    static final String USER_ID = "userId";
    static final String USER_PROFILE = "userProfile";
    static final String DEVICE_PROFILE = "deviceProfile";
    static final String EVENTS = "events";

    /**
     * DeviceProfile writes every key in this group except FINGERPRINT_KEY.
     */
    static final String PRODUCT_TYPE_KEY = "fs_productType";
    static final String TIMEZONE_KEY = "fs_timezone";
    static final String TYPE_KEY = "fs_type";
    static final String SCREEN_WIDTH_KEY = "fs_screenWidth";
    static final String SCREEN_HEIGHT_KEY = "fs_screenHeight";
    static final String BRAND_NAME_KEY = "fs_brandName";
    static final String RESOLUTION_WIDTH_KEY = "fs_resolutionWidth";
    static final String RESOLUTION_HEIGHT_KEY = "fs_resolutionHeight";
    static final String BROWSER_NAME_KEY = "fs_browserName";
    static final String BROWSER_VERSION_KEY = "fs_browserVersion";
    static final String MODEL_NAME_KEY = "fs_modelName" ;
    static final String OS_KEY = "fs_os";
    static final String OS_VERSION_KEY = "fs_osVersion";
    static final String SDK_VERSION_KEY = "fs_sdkVersion";
    static final String CLIENT_VERSION_KEY = "fs_clientVersion";
    static final String CLIENT_BUILD_NUMBER_KEY = "fs_clientBuildNumber";
    static final String FINGERPRINT_KEY = "fs_fingerprint";
    static final String DUAL_ORIENTATION_KEY = "fs_dualOrientation";
    static final String IS_TABLET_KEY = "fs_isTablet";
    static final String LANGUAGE_KEY = "fs_language";
    static final String LOCALE_KEY = "fs_locale";
    static final String POINTING_METHOD_KEY = "fs_pointingMethod";
    static final String USER_AGENT_STRING_KEY = "fs_userAgentString";

    /**
     * User contact keys, kept apart from the device keys above; DeviceProfile writes none of them.
     */
    static final String EMAIL_KEY = "fs_email";
    static final String PHONE_NUMBER_KEY = "fs_phoneNumber";
    static final String FACEBOOK_HANDLE_KEY = "fs_facebookHandle";
    static final String TWITTER_HANDLE_KEY = "fs_twitterHandle";
    static final String USER_ID_KEY = "fs_userId";
}
