package com.mitetia.sdk.common.network;

/**
 * Told how ContentFetchTask ended. onSuccess gets a fresh 200 body; onCachedResult gets the cached
 * body after a 304, or after a failed connection when one is cached; onFailure gets the last
 * status code, or 0 if none was read.
 */
public interface RequestCallback {
    void onSuccess(String result);

    void onCachedResult(String result);

    void onFailure(int statusCode, RequestCallbackError error);
}
