package com.mitetia.sdk.common.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds query strings on a URL held in a StringBuilder.
 */
public class NetworkUrls {

    /**
     * Appends "&key=value", both URL-encoded.
     */
    public static void appendQueryParam(StringBuilder url, String key, String value) {
        appendQueryParam(url, key, value, false);
    }

    /**
     * Appends "?key=value" for the first parameter and "&key=value" for the others, both URL-encoded.
     */
    public static void appendQueryParam(StringBuilder url, String key, String value, boolean first) {
        url.append(first ? '?' : '&').append(encode(key)).append('=').append(encode(value));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
