/*
 * Gathers the string keys that name the SDK's known CPP parameters, so code that builds or reads
 * those parameters shares one spelling of each key. The constants cover device and screen details,
 * browser and user agent, trigger version, process and notification type, the client app's version
 * and build number, product type and locale.
 */
package com.mitetia.sdk.common.configuration;

/**
 * Keys of CPP parameters known to the SDK
 */
public class CppKeys {
    public static final String MODEL_NAME           = "model_name";
    public static final String BRAND_NAME           = "brand_name";
    public static final String OS                   ="os";
    public static final String OS_VERSION           = "os_version";
    public static final String RESOLUTION_HEIGHT    = "resolution_height";
    public static final String RESOLUTION_WIDTH     = "resolution_width";
    public static final String SCREEN_HEIGHT        = "screen_height";
    public static final String SCREEN_WIDTH         = "screen_width";
    public static final String BROWSER              = "browser";
    public static final String BROWSER_VERSION      = "browser_version";
    public static final String USER_AGENT           = "useragent";
    
    public static final String TRIGGER_VERSION      = "trigger_version";
    public static final String AWS_PROCESS          = "cxreplayaws";
    public static final String NOTIFICATION_TYPE    = "notification_type";

    public static final String CLIENT_APP_VERSION   = "client_version";
    public static final String CLIENT_APP_BUILD_NUM = "client_build_num";

    public static final String PRODUCT_TYPE = "product_type";

    public static final String LOCALE = "locale";
}
