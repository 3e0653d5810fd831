package com.mitetia.sdk.common.network;

/**
 * Why a request failed, as reported to {@link RequestCallback#onFailure(int, RequestCallbackError)}.
 */
public enum RequestCallbackError {
    NetworkError,
    ClientError,
    ServerError,
    UnknownError;

    /**
     * 0 means no response was read (no network, or the connection failed).
     */
    public static RequestCallbackError fromStatusCode(int statusCode) {
        if (statusCode == 0) {
            return NetworkError;
        } else if (statusCode >= 400 && statusCode < 500) {
            return ClientError;
        } else if (statusCode >= 500 && statusCode < 600) {
            return ServerError;
        }
        return UnknownError;
    }
}
