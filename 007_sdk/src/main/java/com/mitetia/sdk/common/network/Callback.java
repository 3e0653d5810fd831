package com.mitetia.sdk.common.network;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * A means of monitoring the outcome of a REST call.
 */
public abstract class Callback {

    /**
     * Should be called when a call was successful.  Note this transmits just fine, the server can still choose to ignore it.
     */
    public abstract void onSuccess();

    /**
     * Should be called when an async call fails somehow.
     * @param transmitError An Enum indicating what type of error occurred
     * @param shouldRetry Do you think this is a temporary error that can be retried
     */
    public void onFailure(TransmitError transmitError, boolean shouldRetry) {
        // Forwards with a null message, so subclasses only implement the three-argument form.
        onFailure(transmitError, null, shouldRetry);
    }

    /**
     * Should be called when an async call fails somehow.
     * @param transmitError An Enum indicating what type of error occurred
     * @param shouldRetry Do you think this is a temporary error that can be retried
     */
    public abstract void onFailure(TransmitError transmitError, @Nullable String transmitErrorMessage, boolean shouldRetry);

    // We map error responses from the server to one of these types of error
    public enum TransmitError {
        /**
         * Gson reads and writes these labels, not the constant names. Renaming a constant keeps
         * the JSON the same, but editing a label changes it.
         */
        @SerializedName("Client error") ClientError,
        @SerializedName("Server error") ServerError,
        @SerializedName("Connection Refused") ConnectionRefused,
        @SerializedName("Network Restricted") NetworkRestricted,
        @SerializedName("Bad Response") BadResponse,
        @SerializedName("Unknown error") UnknownError
    }
}
