package com.mitetia.sdk.common.configuration;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "invite" section of the configuration: the invite's images and base colour.
 */
public class Invite implements Serializable {

    @SerializedName("logo")
    private String logo;
    @SerializedName("header")
    private String header;
    @SerializedName("baseColor")
    private String baseColor;

    public String getLogo() {
        return logo;
    }

    public String getHeader() {
        return header;
    }

    /**
     * The base colour as a colour int; black when the configuration gives none.
     */
    public int getBaseColorCode() {
        return baseColor == null ? Color.BLACK : Color.parseColor(baseColor);
    }
}
