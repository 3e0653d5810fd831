package com.mitetia.sdk.common.network;

import com.mitetia.sdk.common.utils.Util;

/**
 * Kind of failure that ContentFetchTask reports beside the status code.
 */
public enum FetchError {
    ConnectionFailed,
    ClientError,
    ServerError,
    UnexpectedResponse;

    /**
     * 0 means no response was read; 4xx and 5xx are client and server errors.
     */
    public static FetchError fromStatusCode(int statusCode) {
        if (statusCode == 0) {
            return ConnectionFailed;
        } else if (Util.isHttpClientError(statusCode)) {
            return ClientError;
        } else if (Util.isHttpServerError(statusCode)) {
            return ServerError;
        }
        return UnexpectedResponse;
    }
}
