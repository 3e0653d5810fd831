package com.mitetia.sdk.common.network;

import com.mitetia.sdk.common.utils.Util;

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
        } else if (Util.isHttpClientError(statusCode)) {
            return ClientError;
        } else if (Util.isHttpServerError(statusCode)) {
            return ServerError;
        }
        return UnknownError;
    }
}
