/*
 * Sends a request carrying either an object or a JSON string, tagged with a replay id.
 */
package com.mitetia.sdk.cxReplay.network;

import com.mitetia.sdk.common.network.Callback;

public interface RestServiceClient {
    void execute(String url, Object data, Callback callback, String replayId);
    void executeJson(String url, String data, Callback callback, String replayId);
}
