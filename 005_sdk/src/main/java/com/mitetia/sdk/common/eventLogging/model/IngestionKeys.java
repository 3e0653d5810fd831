/*
 * Key strings shared across the model: the payload keys are Gson field names on IngestionPayload,
 * while the device and user profile keys are map keys inside DeviceProfile and UserProfile, which
 * Gson writes as JSON object members. All are package-private, so only this package uses them
 * directly.
 */
package com.mitetia.sdk.common.eventLogging.model;

public class IngestionKeys
{
    // Payload Keys
    static final String keyCustomerId = "customerId";
    /**
     * Changing any of these strings renames the corresponding top-level field in every serialized
     * payload.
     */
    static final String keyAppId = "appId";
    static final String keyRootUserId = "userId";
    static final String keyUserProfile = "userProfile";
    static final String keyDeviceProfile = "deviceProfile";
    static final String keyEvents = "events";

    // Device Profile Keys
    static final String keyProductType = "fs_productType";
    /**
     * Device profile values are put under these keys; each key appears once, since a later put
     * overwrites the earlier value.
     */
    static final String keyTimeZone = "fs_timezone";
    static final String keyDeviceType = "fs_type";
    static final String keyScreenWidth = "fs_screenWidth";
    static final String keyScreenHeight = "fs_screenHeight";
    static final String keyBrandName = "fs_brandName";
    static final String keyResolutionWidth = "fs_resolutionWidth";
    static final String keyResolutionHeight = "fs_resolutionHeight";
    static final String keyBrowserName = "fs_browserName";
    static final String keyBrowserVersion = "fs_browserVersion";
    static final String keyModelName = "fs_modelName";
    static final String keyOs = "fs_os";
    static final String keyOsVersion = "fs_osVersion";
    static final String keySdkVersion = "fs_sdkVersion";
    static final String keyClientVersion = "fs_clientVersion";
    static final String keyClientBuildNumber = "fs_clientBuildNumber";
    static final String keyFingerPrint = "fs_fingerprint";
    static final String keyDualOrientation = "fs_dualOrientation";
    static final String keyIsTablet = "fs_isTablet";
    static final String keyLanguage = "fs_language";
    static final String keyLocale = "fs_locale";
    static final String keyPointingMethod = "fs_pointingMethod";
    static final String keyUserAgentString = "fs_userAgentString";

    // User Profile Keys
    static final String keyEmail = "fs_email";
    /**
     * User profile keys hold lists, because each setter appends a value instead of replacing it.
     */
    static final String keyPhoneNumber = "fs_phoneNumber";
    static final String keyFacebookHandle = "fs_facebookHandle";
    static final String keyTwitterHandle = "fs_twitterHandle";
    static final String keyUserId = "fs_userId";
}
