package com.mitetia.sdk.common.network;

/**
 * Posts a body to a URL and reports the outcome to a {@link TransmitResultCallback}.
 */
public interface HttpClient {

    void postObject(String url, Object requestDto, TransmitResultCallback callback, RequestHeaders requestHeaders,
                    boolean shouldCompress);

    void sendRequest(String url, String serializedObject, Object requestObject, TransmitResultCallback callback,
                     RequestHeaders requestHeaders, boolean shouldEnableGZIPFromEnvironment);
}
