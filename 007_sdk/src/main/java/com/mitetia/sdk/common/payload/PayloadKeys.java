/*
 * String constants naming the JSON keys of the ingestion payload, its device profile and its user
 * profile. They are compile-time constants so IngestionPayload can use them in @SerializedName
 * annotations. They are package-private, so only this package refers to them.
 */
package com.mitetia.sdk.common.payload;

public class PayloadKeys {

    /**
     * Top-level keys of IngestionPayload's serialized form.
     */
    static final String CUSTOMER_ID = "customerId";
    static final String APP_ID = "appId";
    static final String USER_ID = "userId";
    static final String USER_PROFILE = "userProfile";
    static final String DEVICE_PROFILE = "deviceProfile";
    static final String EVENTS = "events";

    //event properties
    static final String PRODUCT_TYPE = "fs_productType";
    /**
     * Keys for DeviceProperties entries, set either by getInstance() or by populate().
     */
    static final String TIMEZONE = "fs_timezone";
    static final String TYPE = "fs_type";
    static final String SCREEN_WIDTH = "fs_screenWidth";
    static final String SCREEN_HEIGHT = "fs_screenHeight";
    static final String BRAND_NAME = "fs_brandName";
    static final String RESOLUTION_WIDTH = "fs_resolutionWidth";
    static final String RESOLUTION_HEIGHT = "fs_resolutionHeight";
    static final String BROWSER_NAME = "fs_browserName";
    static final String BROWSER_VERSION = "fs_browserVersion";
    static final String MODEL_NAME = "fs_modelName";
    static final String OS = "fs_os";
    static final String OS_VERSION = "fs_osVersion";
    static final String SDK_VERSION = "fs_sdkVersion";
    static final String CLIENT_VERSION = "fs_clientVersion";
    static final String CLIENT_BUILD_NUMBER = "fs_clientBuildNumber";
    static final String FINGERPRINT = "fs_fingerprint";
    static final String DUAL_ORIENTATION = "fs_dualOrientation";
    static final String IS_TABLET = "fs_isTablet";
    static final String LANGUAGE = "fs_language";
    static final String LOCALE = "fs_locale";
    static final String POINTING_METHOD = "fs_pointingMethod";
    static final String USER_AGENT_STRING = "fs_userAgentString";

    //user profile
    static final String EMAIL = "fs_email";
    static final String PHONE_NUMBER = "fs_phoneNumber";
    static final String FACEBOOK_HANDLE = "fs_facebookHandle";
    static final String TWITTER_HANDLE = "fs_twitterHandle";
    /**
     * The profile's own user id entry, separate from the payload's top-level userId key.
     */
    static final String FS_USER_ID = "fs_userId";
}
