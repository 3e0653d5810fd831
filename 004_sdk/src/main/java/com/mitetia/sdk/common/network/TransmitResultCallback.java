/*
 * Base class for receivers of transmit outcomes. Implementations supply onSuccess and the
 * four-argument onError; the two-argument onError forwards with no retry data and no query. The
 * SerializedName values set the JSON text Gson writes for each error, for example "Client error"
 * for ClientError.
 */
package com.mitetia.sdk.common.network;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public abstract class TransmitResultCallback {
    public enum TransmitError {
        @SerializedName("Client error") ClientError,
        @SerializedName("Server error") ServerError,
        @SerializedName("Connection Refused") ConnectionRefused,
        @SerializedName("Network Restricted") NetworkRestricted,
        @SerializedName("Bad Response") BadResponse,
        @SerializedName("Unknown error") UnknownError
    }

    public void onError(TransmitError error, boolean doRetry) {
        onError(error, null, null, doRetry);
    }

    public abstract void onError(TransmitError error, @Nullable Object dataToRetry, @Nullable String oqlQuery, boolean doRetry);
    public abstract void onSuccess(@Nullable Object data);
}
