/*
 * Two survey presentation styles, each carrying the lowercase text that toString returns and
 * getStyleForString maps back. Any text other than "modern" resolves to LEGACY.
 */
package com.mitetia.sdk.common.configuration;

import java.util.Locale;

public enum SurveyStyle {

    MODERN("modern"),
    LEGACY("legacy");

    String style;

    SurveyStyle(String style) {
        this.style = style;
    }

    @Override
    public String toString() {
        return this.style;
    }

    public static SurveyStyle getStyleForString(final String styleString) {

        SurveyStyle surveyStyle;

        // Lowercasing with a fixed locale keeps the match the same on every device locale. A null
        // argument throws NullPointerException here.
        switch (styleString.toLowerCase(Locale.CANADA)) {
            case "modern" :
                surveyStyle = MODERN;
                break;
            case "legacy" :
            default:
                surveyStyle = LEGACY;
                break;
        }

        return surveyStyle;
    }
}
