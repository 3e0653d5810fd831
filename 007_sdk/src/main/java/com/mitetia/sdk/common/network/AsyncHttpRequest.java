/*
 * Fetches one or more URLs on a background thread with AsyncTask and hands the text to a
 * RequestCallback on the main thread. doInBackground GETs each URL in turn and appends every 200
 * body to one string. It keeps the last status code in a field, which onPostExecute reads
 * afterwards to choose between success and failure.
 */
package com.mitetia.sdk.common.network;

import android.os.AsyncTask;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpRequest extends AsyncTask<String, Void, String> {
    private int statusCode = 0;
    private RequestCallback callback;

    public AsyncHttpRequest(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... urlString) {
        // Names the worker thread after the last 30 characters of the first URL. For a
        // 50-character URL that is substring(20, 50), and a shorter URL is used whole.
        Thread.currentThread().setName(this.getClass().getSimpleName() + ":" + urlString[0].substring(Math.max(0, urlString[0].length() - 30), urlString[0].length()));
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String result = "";

        for (String url : urlString) {

            try {
                URL requestedURL = new URL(url);
                urlConnection = (HttpURLConnection) requestedURL.openConnection();
                statusCode = urlConnection.getResponseCode();

                if (statusCode == 200) {
                    BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with no separator, so the line breaks in the body are
                        // dropped.
                        result += line;
                    }
                } else {
                    // Any non-200 response ends the loop with null, and text already read from
                    // earlier URLs is dropped.
                    return null;
                }
            } catch (Exception ex) {
                Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, ex.getMessage(), ex);
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                Util.closeResource(reader);

            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Success needs a non-null result and a last status code of 200. If an exception
        // happens before the first code is read, onFailure receives 0.
        if (statusCode == 200 && result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(statusCode);
        }
    }

}
