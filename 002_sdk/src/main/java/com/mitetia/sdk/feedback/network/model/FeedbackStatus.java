/*
 * Gson model for the status response, holding only the nullable publishedEnabled flag. equals and
 * hashCode treat two null flags as equal and hash a null flag to 0.
 */
package com.mitetia.sdk.feedback.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackStatus implements Serializable {
    @SerializedName("publishedEnabled")
    private Boolean publishedEnabled;

    /**
     * May return null when the field is absent from the JSON, so callers must not unbox it
     * directly.
     */
    public Boolean getPublishedEnabled() {
        return publishedEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeedbackStatus that = (FeedbackStatus) o;

        return publishedEnabled != null ? publishedEnabled.equals(that.publishedEnabled)
                : that.publishedEnabled == null;
    }

    @Override
    public int hashCode() {
        return publishedEnabled != null ? publishedEnabled.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "FeedbackStatus{" +
                "publishedEnabled=" + publishedEnabled +
                '}';
    }
}
