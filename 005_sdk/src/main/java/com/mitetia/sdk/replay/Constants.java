package com.mitetia.sdk.replay;

/**
 * This class contains various constants that are accessible by calling code.
 */
public class Constants {

    /**
     * Key for the downsample ratio: destination pixels per source pixel when
     * scaling a captured screen image down to a lower fidelity image.
     */
    public static final String DOWNSAMPLE_RATIO = "downSampleRatio";


    /**
     * Key for the minimum number of bytes of free storage.
     * Note: Only available in constants map.
     */
    public static final String STORAGE_LIMIT_ABSOLUTE = "STORAGE_LIMIT_ABSOLUTE";

    /**
     * Key for the minimum percentage of free storage.
     * Note: Only available in constants map.
     */
    public static final String STORAGE_LIMIT_PERCENTAGE = "MIN_FREE_SPACE_PERCENTAGE";

    /**
     * Key for the default data usage cap of Mobile Replay.
     */
    public static final String DATA_USAGE_CAP = "DEFAULT_DATA_USAGE_CAP";

    /**
     * Key for the url template used to search the black list.
     * Note: Only available in constants map.
     */
    public static final String BLACKLIST_URL_TEMPLATE = "BLACKLIST_URL_TEMPLATE";


    /**
     * The class only holds static keys, so it is never instantiated.
     */
    private Constants() {
        //hiding implicit public constructor.
    }
}
