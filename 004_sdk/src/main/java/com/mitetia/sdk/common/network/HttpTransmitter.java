/*
 * Sends request objects as HTTP POSTs and reports each outcome to a TransmitResultCallback.
 * postObject turns the object into JSON with Gson and passes it to sendRequest. sendRequest opens
 * the connection, writes the body through the inherited writeBody, reads the status code, and maps
 * it to onSuccess or an error category. A finally block always closes the input stream and
 * disconnects, whatever the outcome.
 */
package com.mitetia.sdk.common.network;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.utils.Util;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Posts JSON bodies over HTTP and reports the outcome to a {@link TransmitResultCallback}.
 */
public class HttpTransmitter extends AbstractHttpClient {

    private static Gson gson = new Gson();

    @Override
    public void postObject(String url, Object requestDto, TransmitResultCallback callback, RequestHeaders requestHeaders, boolean shouldCompress) {
        String json = gson.toJson(requestDto);
        if (json == null) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.NETWORK, String.format("HTTPPostClient: Error serialising object: %s", requestDto.toString()));
            callback.onError(TransmitResultCallback.TransmitError.ClientError, json, null, false);
        }

        sendRequest(url, json, requestDto, callback, requestHeaders, shouldCompress);
    }

    @Override
    public void sendRequest(String url, String serializedObject, Object requestObject, TransmitResultCallback callback, RequestHeaders requestHeaders, boolean shouldEnableGZIPFromEnvironment) {
        HttpURLConnection conn = null;

        try {
            Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, String.format("Http request to %s", url));
            Util.setGlobalThreadStatsTag();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Compression needs both the caller's flag and the environment setting; if either is
            // false, the body is sent uncompressed.
            boolean shouldEnableGZIP = shouldEnableGZIPFromEnvironment && Environment.getAsBoolean(BaseEnvironment.ConfigKey.FORESEE_SHOULD_ENABLE_GZIP);
            writeBody(conn, serializedObject, requestHeaders, shouldEnableGZIP);

            int responseCode = conn.getResponseCode();

            // Status mapping: any 2xx is a success, 4xx is ClientError, 5xx is ServerError, and
            // anything else, such as 304 or a 1xx code, is UnknownError. Every one of these passes
            // doRetry as false.
            if (responseCode >= 200 && responseCode <= 299) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // drain the response body
                while (reader.readLine() != null);

                // The response body is read to its end and discarded; only the original request
                // object is handed to onSuccess.
                callback.onSuccess(requestObject);
            } else if (responseCode >= 400 && responseCode <= 499) {
                callback.onError(TransmitResultCallback.TransmitError.ClientError, requestObject, null, false);
            } else if (responseCode >= 500 && responseCode <= 599) {
                callback.onError(TransmitResultCallback.TransmitError.ServerError, requestObject, null, false);
            } else {
                callback.onError(TransmitResultCallback.TransmitError.UnknownError, requestObject, null, false);
            }

            // For example, a 404 logs a warning with the URL and the code, while a 204 logs just
            // the code at INFO level.
            if (responseCode >= 400) {
                Logging.log(
                        Logging.LogLevel.WARN,
                        LogTags.NETWORK,
                        String.format(Locale.CANADA, "Request to %s failed with code: %d", url, responseCode)
                );
            } else {
                Logging.log(
                        Logging.LogLevel.INFO,
                        LogTags.NETWORK,
                        String.format(Locale.CANADA, "Http response: %d", responseCode)
                );
            }
        } catch (final Exception e) {
            if (e instanceof ConnectException) {
                // Only a refused connection asks for a retry, with doRetry true. Unlike other
                // exceptions, it is not logged here.
                callback.onError(TransmitResultCallback.TransmitError.ConnectionRefused, requestObject, null, true);
            } else {
                Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, e.getMessage(), e);
                callback.onError(TransmitResultCallback.TransmitError.UnknownError, requestObject, null, false);
            }
        } finally {
            if (conn != null) {
                // nothing to do if closing the stream fails
                try {
                    // For error statuses HttpURLConnection's getInputStream itself throws an
                    // IOException, which is ignored here. disconnect runs either way.
                    conn.getInputStream().close();
                } catch (IOException ignored) { }
                conn.disconnect();
            }
        }
    }
}
