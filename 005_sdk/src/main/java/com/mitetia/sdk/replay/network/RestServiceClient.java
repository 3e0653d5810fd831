package com.mitetia.sdk.replay.network;

import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.common.network.HeaderSet;

/**
 * Generic HTTP client. execute takes the request body as any Object, while executeJson takes a
 * ready JSON string. Both report the outcome through the given Callback.
 */
public interface RestServiceClient {

    /**
     * Executes an HTTP request with the given content.
     *
     * @param url      The end-point URL for the request
     * @param content  The object to be sent in the body of the request as a generic <code>Object</code>.
     * @param callback The callback to be invoked upon completion of the service request
     * @param headers  The HTTP headers to be included in the request
     */
    void execute(String url, Object content, final Callback callback, HeaderSet headers);

    /**
     * Same as {@link #execute(String, Object, Callback, HeaderSet)} but this method takes a raw JSON String content
     * as request input.
     *
     * @param url        The end-point URL for the request
     * @param jsonString The raw JSON string to be sent in the body of the request.
     * @param callback   The callback to be invoked upon completion of the service request
     * @param headers    The HTTP headers to be included in the request
     * @see #execute(String, Object, Callback, HeaderSet)
     */
    void executeJson(String url, String jsonString, final Callback callback, HeaderSet headers);
}
