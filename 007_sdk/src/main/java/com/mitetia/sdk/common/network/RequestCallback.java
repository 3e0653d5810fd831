package com.mitetia.sdk.common.network;

/**
 * The result of a fetch: onSuccess gets the body, onCachedResult the cached body when the server
 * reports it unchanged, onFailure the status code (0 if none was read) and the kind of error.
 */
public interface RequestCallback {
    void onSuccess(String result);

    void onCachedResult(String result);

    void onFailure(int statusCode, RequestCallbackError error);
}
