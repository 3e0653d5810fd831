/*
 * Maps survey style names to enum constants and back; toString returns the lowercase name held in
 * style.
 */
package com.mitetia.sdk.common.configuration;

import java.util.Locale;

/**
 * The survey style to use for a Survey
 */
public enum SurveyStyle {
    MODERN("modern"), LEGACY("legacy");

    String style;

    SurveyStyle(String s) {
        style = s;
    }

    /**
     * Matches case-insensitively; any unrecognized name falls back to LEGACY, and a null value
     * throws NullPointerException.
     */
    public static SurveyStyle getStyleForString(String value) {
        switch (value.toLowerCase(Locale.CANADA)) {
            case "modern":
                return MODERN;
            case "legacy":
            default:
                return LEGACY;
        }
    }

    @Override
    public String toString() {
        return style;
    }
}
