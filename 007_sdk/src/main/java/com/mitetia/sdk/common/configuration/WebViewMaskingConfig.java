/*
 * Holds two string-to-string maps of masked and unmasked entries, each starting empty. The getters
 * return the live maps, so callers' edits change this object.
 */
package com.mitetia.sdk.common.configuration;

import java.util.HashMap;
import java.util.Map;

public class WebViewMaskingConfig{

    /**
     * Entries that are masked.
     */
    private Map<String, String> masked = new HashMap<>();

    /**
     * Entries that are left unmasked.
     */
    private Map<String, String> unmasked = new HashMap<>();

    public Map<String, String> getMasked() {
        return masked;
    }

    /**
     * Stores the given reference as is. Passing null makes getMasked return null instead of an
     * empty map.
     */
    public void setMasked(Map<String, String> masked) {
        this.masked = masked;
    }

    public Map<String, String> getUnmasked() {
        return unmasked;
    }

    public void setUnmasked(Map<String, String> unmasked) {
        this.unmasked = unmasked;
    }


}
