/*
 * Sends JSON bodies by HTTP POST and maps the response status onto Callback outcomes. execute
 * serialises an object with one shared Gson instance and passes the string to executeJson.
 * executeJson opens the connection, lets prepareBody from the base class write the headers and
 * body, and then waits for the response code on the calling thread.
 */
package com.mitetia.sdk.common.network;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPostClient extends AbstractRestServiceClient {
    private static Gson gson = new Gson();

    @Override
    public void execute(String targetUrl, Object object, Callback callback, HeaderSet headers, boolean isGzip) {
        String requestBody = gson.toJson(object);
        // If output is null.
        if (requestBody == null) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.NETWORK, String.format("HTTPPostClient: Error serialising object: %s", object.toString()));
            callback.onFailure(Callback.TransmitError.ClientError, null, false);
        }

        executeJson(targetUrl, requestBody, callback, headers, isGzip);
    }

    /**
     * Executes the RestService request immediately.
     *
     * @param targetUrl   The url to post the request to.
     * @param requestBody The request body to send.
     * @param callback    The code block to execute once a result is received.
     * @param headers     headers to include with the request
     */
    @Override
    public void executeJson(String targetUrl, String requestBody, Callback callback, HeaderSet headers, boolean isGzip) {
        HttpURLConnection urlConnection = null;

        try {
            Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, String.format("Http request to %s", targetUrl));
            URL url = new URL(targetUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");

            prepareBody(urlConnection, requestBody, headers, isGzip);

            // getResponseCode sends the request if that has not happened yet and waits for the
            // reply. Because a write failure in prepareBody was only logged, a connection problem
            // can show up here as an exception instead.
            final int responseCode = urlConnection.getResponseCode();

            // If the request was successful:
            if (responseCode >= 200 && responseCode <= 299) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder builder = new StringBuilder();
                String line;
                // The body is read to the end of the stream. onSuccess takes no arguments, so the
                // text is not passed on.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                callback.onSuccess();
            } else if (responseCode >= 400 && responseCode <= 499) {
                callback.onFailure(Callback.TransmitError.ClientError, null, false);
            } else if (responseCode >= 500 && responseCode <= 599) {
                callback.onFailure(Callback.TransmitError.ServerError, null, false);
            } else {
                callback.onFailure(Callback.TransmitError.UnknownError, null, false);
            }
            // Logging splits the codes its own way: every code of 400 or more is logged as a
            // warning, while a 200 or a 302 is logged at INFO.
            if (responseCode >= 400) {
                Logging.log(Logging.LogLevel.WARN, LogTags.NETWORK, String.format("Request to %s failed with code: %d", targetUrl, responseCode));
            } else {
                Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, String.format("Http response: %d", responseCode));
            }
        } catch (Exception e) {
            // Only a refused connection counts as temporary and is marked for retry. Every other
            // exception is logged and reported as an UnknownError that should not be retried.
            if (e instanceof ConnectException) {
                callback.onFailure(Callback.TransmitError.ConnectionRefused, null, true);
            } else {
                Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, e.getMessage(), e);
                callback.onFailure(Callback.TransmitError.UnknownError, null, false);
            }
        } finally {
            if (urlConnection != null) {
                try {
                    // Getting the input stream can throw, for instance after a 4xx or 5xx
                    // response. That IOException is ignored so that disconnect below still runs.
                    urlConnection.getInputStream().close();
                } catch (final IOException e) {
                    // no op, for resource management
                }
                urlConnection.disconnect();
            }
        }
    }
}
