/*
 * Sends JSON by HTTP POST and reports the outcome through a Callback. execute turns an object into
 * JSON with a shared Gson instance and passes it to executeJson. executeJson opens the connection,
 * hands the connection, JSON and content type to prepareBody, then maps the status code to
 * onSuccess or to a TransmitError. The call blocks for the whole exchange, and exceptions raised
 * during it are reported through the callback rather than thrown.
 */
package com.mitetia.sdk.common.network;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.network.AbstractRestServiceClient;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostClient extends AbstractRestServiceClient {
    /**
     * A Gson instance can be reused across calls, so one static instance serves every request.
     */
    private static Gson gson = new Gson();


    @Override
    public void execute(String url, Object object, Callback callback, String contentType) {
        String body = gson.toJson(object);
        if (body == null) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.NETWORK, String.format("HTTPPostClient: Error serialising object: %s", object.toString()));
            callback.onFailure(Callback.TransmitError.ClientError, null, false);
        }
        executeJson(url, body, callback, contentType);
    }

    @Override
    public void executeJson(String url, String json, Callback callback, String contentType) {
        HttpURLConnection client = null;
        try {
            Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, String.format("Http request to %s",url));
            URL connection = new URL(url);
            client = (HttpURLConnection) connection.openConnection();
            client.setRequestMethod("POST");
            prepareBody(client, json, contentType);
            // getResponseCode sends the request and waits for the status line, so connection
            // failures usually surface here.
            int code = client.getResponseCode();

            // Examples of the mapping: 204 gives onSuccess, 404 gives ClientError, 503 gives
            // ServerError, and a 1xx or 3xx code such as 302 gives UnknownError. None of these
            // failures asks for a retry.
            if (code >= 200 && code <= 299) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader((client.getInputStream())));

                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }

                callback.onSuccess();
            } else if (code >= 400 && code <= 499) {
                callback.onFailure(Callback.TransmitError.ClientError, null, false);
            } else if (code >= 500 && code <= 599) {
                callback.onFailure(Callback.TransmitError.ServerError, null, false);
            } else {
                callback.onFailure(Callback.TransmitError.UnknownError, null, false);
            }

            // Logging uses its own threshold. A 302 counts as a failure above but is logged at
            // INFO, while any code of 400 or more logs a warning that includes the URL.
            if (code >= 400) {
                Logging.log(Logging.LogLevel.WARN, LogTags.NETWORK, String.format("Request to %s failed with code: %d", url, code));
            } else {
                Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, String.format("Http response: %d",code));
            }
        } catch (Exception e) {
            // Only a refused connection is marked as retryable. Anything else, such as a malformed
            // URL or another I/O error, is logged and reported as UnknownError without retry.
            if (e instanceof ConnectException) {
                callback.onFailure(Callback.TransmitError.ConnectionRefused, null, true);
            } else {
                Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, e.getMessage(), e);
                callback.onFailure(Callback.TransmitError.UnknownError, null, false);
            }
        } finally {
            // client is null only if the failure happened before openConnection returned.
            // Otherwise the input stream is closed and the connection released. For error status
            // codes getInputStream throws an IOException, which is swallowed here.
            if (client != null) {
                try {
                    client.getInputStream().close();
                } catch (IOException e) {
                    // Stream close threw exception, ignore
                }
                client.disconnect();
            }
        }
    }

}
