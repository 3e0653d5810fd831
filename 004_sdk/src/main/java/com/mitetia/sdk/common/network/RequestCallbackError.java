package com.mitetia.sdk.common.network;

/**
 * Why a fetch failed.
 */
public enum RequestCallbackError {
    NetworkError,
    ClientError,
    ServerError
}
