package com.mitetia.sdk.common.network;

/**
 * Receives the outcome of a ContentFetchTask on the main thread: a fresh 200 body, a cached body
 * (304, or a failed request with cached content), or a failure with its status code (0 when no
 * response was read).
 */
public interface ContentFetchListener {
    void onSuccess(String content);

    void onFailure(int responseCode, FetchError error);

    void onCachedResult(String content);
}
