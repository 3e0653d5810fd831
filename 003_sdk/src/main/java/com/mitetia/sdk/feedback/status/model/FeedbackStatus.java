/*
 * Gson model of the status response, holding only the publishedEnabled flag, which is null when
 * the field is absent. equals, hashCode and toString are all based on that one field.
 */
package com.mitetia.sdk.feedback.status.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackStatus implements Serializable {
  @SerializedName("publishedEnabled") private Boolean publishedEnabled;

  public Boolean getPublishedEnabled() {
    return publishedEnabled;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FeedbackStatus that = (FeedbackStatus) o;

    // Two statuses with null flags are equal, and a null flag hashes to 0, which keeps equals and
    // hashCode consistent.
    return publishedEnabled != null
      ? publishedEnabled.equals(that.publishedEnabled)
      : that.publishedEnabled == null;
  }

  @Override public int hashCode() {
    return publishedEnabled != null ? publishedEnabled.hashCode() : 0;
  }

  @Override public String toString() {
    return "FeedbackStatus{" +
      "publishedEnabled=" + publishedEnabled +
      '}';
  }
}
