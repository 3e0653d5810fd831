/*
 * A HashMap from header names to values with chainable setters. Putting a name that already exists
 * replaces its value.
 */
package com.mitetia.sdk.common.network;

import java.util.HashMap;

public class RequestHeaders extends HashMap<String, String> {
    public RequestHeaders setContentType(String value) {
        this.put("Content-Type", value);
        return this;
    }

    public RequestHeaders addHeader(String key, String value) {
        this.put(key, value);
        return this;
    }
}
