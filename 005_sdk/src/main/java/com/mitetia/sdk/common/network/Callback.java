/*
 * Base for reporting network send results. Subclasses supply the success and failure handlers, and
 * each failure carries a TransmitError, an optional response body and whether the send may be
 * retried.
 */
package com.mitetia.sdk.common.network;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public abstract class Callback {

    /**
     * Gson writes and reads these constants using their SerializedName strings, such as "Client
     * error", instead of the enum constant names.
     */
    public enum TransmitError {

        @SerializedName("Client error") ClientError,
        @SerializedName("Server error") ServerError,
        @SerializedName("Connection Refused") ConnectionRefused,
        @SerializedName("Network Restricted") NetworkRestricted,
        @SerializedName("Bad Response") BadResponse,
        @SerializedName("Unknown error") UnknownError
    }

    public abstract void onSuccess();

    public void onFailure(TransmitError error, boolean retry) {
        onFailure(error, null, retry);
    }

    public abstract void onFailure(TransmitError error, @Nullable String responseBody, boolean retry);
}
