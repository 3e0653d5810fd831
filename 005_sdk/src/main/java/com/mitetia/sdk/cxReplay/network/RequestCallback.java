/*
 * Receives a request result: the response string, or the failure status code.
 */
package com.mitetia.sdk.cxReplay.network;

public interface RequestCallback {
    void onSuccess(String data);
    void onFailure(int statusCode);
}
