package com.mitetia.sdk.common.network;

/**
 * Used by AsyncHttpRequest. onSuccess gets the joined body; onFailure gets the last status code,
 * or 0 if none was read.
 */
public interface RequestCallback {
    void onSuccess(String result);

    void onFailure(int statusCode);
}
