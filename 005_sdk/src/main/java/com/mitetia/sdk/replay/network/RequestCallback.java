package com.mitetia.sdk.replay.network;

/**
 * Callback <code>onSuccess</code> and <code>onFailure</code> can be used to capture the response of the service
 * request.
 */
public interface RequestCallback {
    /**
     * Callback to be invoked upon successful completion of a service request.
     *
     * @param content The content of the HTTP response
     */
    void onSuccess(String content);

    /**
     * Callback to be invoked upon service request failure.
     *
     * @param code The failure code
     */
    void onFailure(int code);
}
