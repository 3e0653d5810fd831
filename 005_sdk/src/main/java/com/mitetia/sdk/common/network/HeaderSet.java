package com.mitetia.sdk.common.network;

import java.util.HashMap;

/**
 * Special HashMap entry type intended to set up headers.
 */
public class HeaderSet extends HashMap<String, String> {

    public HeaderSet() {
    }

    /**
     * Convenience method for adding the Content-Type header for when posting binary data
     */
    public HeaderSet addContentType(final String contentType) {
        // Keys are case-sensitive, so "content-type" would become a separate entry.
        this.put("Content-Type", contentType);
        return this;
    }

    /**
     * Replaces any value already stored under the same key and returns this set for chaining.
     */
    public HeaderSet addHeader(final String key, final String value) {
        this.put(key, value);
        return this;
    }

}
