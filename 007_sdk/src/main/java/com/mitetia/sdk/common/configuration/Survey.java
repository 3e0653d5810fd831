/*
 * Holds three survey UI colors read from JSON as RGB or RGBA int arrays. The getters ending in
 * ColorCode convert these arrays into packed Android color ints. Each such getter calls
 * getColorCode and stores the result in its matching Integer field, which is returned unchanged on
 * every later call. A missing or invalid array yields a fixed default color and a warning. The
 * array setters do not reset those stored codes, so set arrays before the first code is read.
 */
package com.mitetia.sdk.common.configuration;

import android.graphics.Color;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.constants.LogTags;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class Survey implements Serializable {

    private final int defaultCloseButtonColor = Color.argb(255, 0, 0, 0); // opaque black
    private final int defaultCloseButtonBackgroundColor = Color.argb(255, 255, 255, 255); // opaque white
    private final int defaultHeaderColor = Color.argb(128, 255, 255, 255); // translucent white

    /**
     * Arrays are ordered red, green, blue and an optional alpha last, each from 0 to 255. Alpha
     * comes last here even though it is Color.argb's first argument.
     */
    @SerializedName("closeButtonColor") private int[] closeButtonColor;
    @SerializedName("closeButtonBackgroundColor") private int[] closeButtonBackgroundColor;
    @SerializedName("headerColor") private int[] headerColor;

    /**
     * Cached packed colors. Each stays null until its getter first runs, and is never cleared
     * afterwards.
     */
    private Integer closeButtonColorCode;
    private Integer closeButtonBackgroundColorCode;
    private Integer headerColorCode;

    public int[] getCloseButtonColor() {
        return closeButtonColor;
    }

    public void setCloseButtonColor(int[] closeButtonColor) {
        this.closeButtonColor = closeButtonColor;
    }

    public int[] getCloseButtonBackgroundColor() {
        return closeButtonBackgroundColor;
    }

    public void setCloseButtonBackgroundColor(int[] closeButtonBackgroundColor) {
        this.closeButtonBackgroundColor = closeButtonBackgroundColor;
    }

    public int[] getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(int[] headerColor) {
        this.headerColor = headerColor;
    }

    public int getCloseButtonColorCode() {
        closeButtonColorCode = getColorCode(closeButtonColorCode, closeButtonColor, defaultCloseButtonColor);
        return closeButtonColorCode;
    }

    public int getCloseButtonBackgroundColorCode() {
        closeButtonBackgroundColorCode = getColorCode(closeButtonBackgroundColorCode,
                closeButtonBackgroundColor, defaultCloseButtonBackgroundColor);
        return closeButtonBackgroundColorCode;
    }

    public int getHeaderColorCode() {
        headerColorCode = getColorCode(headerColorCode, headerColor, defaultHeaderColor);
        return headerColorCode;
    }

    /**
     * Starts from the cached code, or the default when nothing is cached. The array is converted
     * only when no cache exists. An invalid array leaves the default in place, and that default is
     * then cached by the caller, so the warning is logged at most once per field per object.
     */
    private int getColorCode(Integer actualColorCode, int[] definedColor, Integer defaultColorCode) {
        int colorCode = actualColorCode != null ? actualColorCode : defaultColorCode;
        if (actualColorCode == null) {
            if (!validateDefinedColor(definedColor)) {
                Logger.log(Logger.LogLevel.WARN, LogTags.CONFIG, "Incorrect color code in" +
                        " configuration. Use a default color.");
            } else if (definedColor.length == 4) {
                // Four elements means the last one is alpha. For example, [255, 0, 0, 128] becomes
                // Color.argb(128, 255, 0, 0), a half-transparent red.
                colorCode = Color.argb(definedColor[3], definedColor[0],
                        definedColor[1], definedColor[2]);
            } else {
                // Three elements means fully opaque. For example, [0, 128, 255] becomes
                // Color.argb(255, 0, 128, 255).
                colorCode = Color.argb(255, definedColor[0], definedColor[1],
                        definedColor[2]);
            }
        }
        return colorCode;
    }

    /**
     * Valid only when the array is non-null, has 3 or 4 elements, and every element is within
     * 0–255. For example, [0, 0, 256] fails on its last element.
     */
    boolean validateDefinedColor(int[] definedColor) {
        boolean validDefinedColor = false;
        if (definedColor != null && (definedColor.length == 4 || definedColor.length == 3)) {
            validDefinedColor = true;
            for (int color : definedColor) {
                if (!(color >= 0 && color <= 255)) {
                    validDefinedColor = false;
                    break;
                }
            }
        }
        return validDefinedColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Survey survey = (Survey) o;

        // Equality and hashCode compare only the configured arrays. Cached codes and defaults are
        // ignored, so two objects with equal arrays stay equal even if only one has been read.
        if (!Arrays.equals(closeButtonColor, survey.closeButtonColor)) return false;
        if (!Arrays.equals(closeButtonBackgroundColor, survey.closeButtonBackgroundColor)) return false;
        return Arrays.equals(headerColor, survey.headerColor);
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(closeButtonColor);
        result = 31 * result + Arrays.hashCode(closeButtonBackgroundColor);
        result = 31 * result + Arrays.hashCode(headerColor);
        return result;
    }

    @Override
    public String toString() {
        // Each array is printed as "[a, b, c]", or as "null" when it is absent.
        final StringBuffer sb = new StringBuffer("Survey{");
        sb.append("closeButtonColor=");
        if(closeButtonColor == null) sb.append("null");
        else{
            sb.append('[');
            for(int i = 0; i < closeButtonColor.length; ++i)
                sb.append(i == 0?"":", ").append(closeButtonColor[i]);
            sb.append(']');
        }
        sb.append(", closeButtonBackgroundColor=");
        if(closeButtonBackgroundColor == null) sb.append("null");
        else{
            sb.append('[');
            for(int i = 0; i < closeButtonBackgroundColor.length; ++i)
                sb.append(i == 0?"":", ").append(closeButtonBackgroundColor[i]);
            sb.append(']');
        }
        sb.append(", headerColor=");
        if(headerColor == null) sb.append("null");
        else{
            sb.append('[');
            for(int i = 0; i < headerColor.length; ++i)
                sb.append(i == 0?"":", ").append(headerColor[i]);
            sb.append(']');
        }
        sb.append('}');
        return sb.toString();
    }
}
