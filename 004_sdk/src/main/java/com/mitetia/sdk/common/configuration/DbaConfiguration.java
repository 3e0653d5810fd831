/*
 * Holds settings that Gson fills from the JSON keys named in each SerializedName annotation,
 * exposing them read-only through getters; the ingestion URL is reached only through
 * getGlobalIngestionURL, which falls back to a built-in default.
 */
package com.mitetia.sdk.common.configuration;

import com.google.gson.annotations.SerializedName;

public class DbaConfiguration {
    @SerializedName("customerId") private long customerId                  = 0L;
    @SerializedName("siteKey") private String  siteKey                     = null;
    @SerializedName("recordingQuality") private String recordingQuality    = null;
    @SerializedName("ingestionURL") private String ingestionURL            = null;

    static final String defaultIngestionURL                                = "https://[hoover-gateway-url]/v";

    /**
     * @return customer ID
     */
    public long getCustomerId() {
        return customerId;
    }

    /**
     * @return site key
     */
    public String getSiteKey() {
        return siteKey;
    }

    /**
     * @return recording quality
     */
    public String getRecordingQuality() {
        return recordingQuality;
    }

    /**
     * @return ingestion URL
     */
    private String getIngestionURL() {
        return ingestionURL;
    }

    public String getGlobalIngestionURL() {
        String url = getIngestionURL();
        // A missing key or an explicit JSON null both yield the default, while an empty string is
        // returned unchanged.
        return (url == null) ? defaultIngestionURL: url;
    }

}
