/*
 * Holds the survey's color settings, read from JSON as RGB or RGBA integer arrays, and turns each
 * into a packed Android color int on demand. Each *ColorCode getter passes its cached code, raw
 * array and default to getColorCode. That method checks the array with validateDefinedColor and
 * falls back to the default when the check fails. The getter then stores the result so later calls
 * reuse it. Equality, hashing and the text form use only the three arrays.
 */
package com.mitetia.sdk.common.configuration;

import android.graphics.Color;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A value class for holding the survey's color attributes
 * <p>
 * Color defined at elements may be defined as
 * <p>
 * arrays
 * [*rgb*] - [red, green, blue]
 * [*rgba*] - [red, green, blue, alpha]
 */
public class Survey implements Serializable {
    /**
     * Fallbacks used when an array fails validation: opaque black for the close button, opaque
     * white behind it, and white at alpha 128 for the header.
     */
    private final int defaultCloseButtonColor = Color.argb(255, 0, 0, 0);
    private final int defaultCloseButtonBackgroundColor = Color.argb(255, 255, 255, 255);
    private final int defaultHeaderColor = Color.argb(128, 255, 255, 255);
    /**
     * Raw arrays filled from the JSON keys shown; each must hold 3 or 4 components in 0..255 to be
     * used.
     */
    @SerializedName("closeButtonColor")
    private int[] closeButtonColor;
    @SerializedName("closeButtonBackgroundColor")
    private int[] closeButtonBackgroundColor;
    @SerializedName("headerColor")
    private int[] headerColor;

    /**
     * Resolved color ints cached by the getters; null means not yet resolved. The setters do not
     * clear them, so once a code is read, changing its array no longer changes it.
     */
    private Integer closeButtonColorCode;
    private Integer closeButtonBackgroundColorCode;
    private Integer headerColorCode;

    /**
     * Returns colorCode unchanged when already set, otherwise builds one from definedColor. Arrays
     * are ordered red, green, blue, optional alpha, but Color.argb takes alpha first, so [255, 0,
     * 0, 128] becomes argb(128, 255, 0, 0) and [0, 128, 255] becomes argb(255, 0, 128, 255).
     */
    private int getColorCode(Integer colorCode, int[] definedColor, Integer defaultColor) {
        if (colorCode == null) {
            if (!validateDefinedColor(definedColor)) {
                Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.CONFIG, "Incorrect color code in configuration. Use a default color.");
                colorCode = defaultColor;
            } else {
                if (definedColor.length == 4) {
                    colorCode = Color.argb(definedColor[3], definedColor[0], definedColor[1], definedColor[2]);
                } else {
                    colorCode = Color.argb(255, definedColor[0], definedColor[1], definedColor[2]);
                }

            }
        }

        return colorCode;
    }


    public int[] getCloseButtonColor() {
        return closeButtonColor;
    }

    public void setCloseButtonColor(final int[] closeButtonColor) {
        this.closeButtonColor = closeButtonColor;
    }

    public int[] getCloseButtonBackgroundColor() {
        return closeButtonBackgroundColor;
    }

    public void setCloseButtonBackgroundColor(final int[] closeButtonBackgroundColor) {
        this.closeButtonBackgroundColor = closeButtonBackgroundColor;
    }

    public int[] getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(final int[] headerColor) {
        this.headerColor = headerColor;
    }

    public int getCloseButtonColorCode() {
        closeButtonColorCode = getColorCode(closeButtonColorCode, closeButtonColor, defaultCloseButtonColor);

        return closeButtonColorCode;
    }

    public int getCloseButtonBackgroundColorCode() {

        closeButtonBackgroundColorCode = getColorCode(closeButtonBackgroundColorCode, closeButtonBackgroundColor,
                defaultCloseButtonBackgroundColor);
        return closeButtonBackgroundColorCode;
    }

    public int getHeaderColorCode() {
        headerColorCode = getColorCode(headerColorCode, headerColor,
                defaultHeaderColor);
        return headerColorCode;
    }

    /**
     * True only for a non-null array of length 3 or 4 whose every entry lies in 0..255; [0, 0,
     * 300] fails on its third entry and an empty array fails the length check.
     */
    boolean validateDefinedColor(final int[] color) {
        boolean validationResult;

        validationResult = color != null && (color.length == 4 || color.length == 3);

        if (validationResult) {
            for (int i : color) {
                if (i < 0 || i > 255) {
                    validationResult = false;
                    break;
                }
            }
        }

        return validationResult;
    }

    /**
     * Compares only the three arrays by content, so cached codes and whether they have been
     * resolved do not affect equality.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        final Survey survey = (Survey) other;

        if (!Arrays.equals(closeButtonColor, survey.closeButtonColor)) {
            return false;
        }

        if (!Arrays.equals(closeButtonBackgroundColor, survey.closeButtonBackgroundColor)) {
            return false;
        }

        return Arrays.equals(headerColor, survey.headerColor);

    }

    @Override
    public int hashCode() {
        // Combines the three array hashes with multiplier 31, over the same fields equals uses.
        int returnValue = Arrays.hashCode(closeButtonColor);

        returnValue = 31 * returnValue + Arrays.hashCode(closeButtonBackgroundColor);

        returnValue = 31 * returnValue + Arrays.hashCode(headerColor);

        return returnValue;
    }

    @Override
    public String toString() {
        // Prints each array in brackets or as null, e.g. Survey{closeButtonColor=[0, 0, 0],
        // closeButtonBackgroundColor=null, headerColor=null}.
        final StringBuffer stringBuffer = new StringBuffer("Survey{");

        stringBuffer.append("closeButtonColor=");
        if (closeButtonColor == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append('[');

            for (int i = 0; i < closeButtonColor.length; ++i)
                stringBuffer.append(i == 0 ? "" : ", ").append(closeButtonColor[i]);

            stringBuffer.append(']');
        }

        stringBuffer.append(", closeButtonBackgroundColor=");
        if (closeButtonBackgroundColor == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append('[');

            for (int i = 0; i < closeButtonBackgroundColor.length; ++i)
                stringBuffer.append(i == 0 ? "" : ", ").append(closeButtonBackgroundColor[i]);

            stringBuffer.append(']');
        }

        stringBuffer.append(", headerColor=");
        if (headerColor == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append('[');

            for (int i = 0; i < headerColor.length; ++i)
                stringBuffer.append(i == 0 ? "" : ", ").append(headerColor[i]);

            stringBuffer.append(']');
        }

        stringBuffer.append('}');

        return stringBuffer.toString();
    }
}
