package com.mitetia.sdk.common.network;

/*
 * Asynchronous REST calls.
 */
public interface RestServiceClient {
    /**
     * Serialize an object to a JSON string, and send it immediately
     * @param targetUrl  The target the request is to be sent to
     * @param object     The object to be sent (will be serialised with GSON)
     * @param callback   A method to execute when a success or failure occurs
     * @param headers    Headers to send with the request
     * @param isGzip     Should this request be compressed
     */
    void execute(String targetUrl, Object object, Callback callback, HeaderSet headers, boolean isGzip);

    /**
     * Send a JSON string immediately
     * @param targetUrl The target the request is to be sent to
     * @param content   Content to be sent
     * @param callback  Wha to do on success/failure
     * @param headers   Headers to send with the request
     * @param isGzip    Should this request be compressed
     */

    void executeJson(String targetUrl, String content, Callback callback, HeaderSet headers, boolean isGzip);
}
