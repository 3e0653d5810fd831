/*
 * Fetches the text of one or more URLs on a background thread. It uses ETags and a persisted
 * ResponseCache to send conditional requests and to fall back to stored content. doInBackground
 * fetches the URLs in order and builds one result string. The responseCode field keeps the code
 * from the last attempt. onPostExecute reads that field on the main thread to choose between the
 * success, cached and failure callbacks.
 */
package com.mitetia.sdk.common.network;

import android.app.Application;
import android.os.AsyncTask;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ContentFetchTask extends AsyncTask<String, Void, String> {

    private RequestCallback listener;
    /**
     * Stays 0 when no status code was read, for example after an exception. onPostExecute then
     * treats the result as a failure unless cached content came back.
     */
    private int responseCode = 0;
    private Application application;

    public ContentFetchTask(RequestCallback listener) {
        this.listener = listener;
    }

    /**
     * With the other constructor the Application is null, so ResponseCache.load returns an empty
     * cache and put returns early; nothing is cached or replayed.
     */
    public ContentFetchTask(Application application, RequestCallback listener) {
        this.listener = listener;
        this.application = application;
    }

    /**
     * Names the worker thread after the end of the first URL, then fetches each URL,
     * falling back to the cached content when the response isn't a fresh 200.
     */
    @Override
    protected String doInBackground(String... strings) {
        // At least one URL is required. A 50-character URL gives substring(20, 50), which is its
        // last 30 characters; a shorter URL is used whole.
        Thread.currentThread().setName(getClass().getSimpleName() + ":" + strings[0].substring(Math.max(0, strings[0].length() - 30),strings[0].length()));

        String data = "";
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        ResponseCache.CacheEntry entry = null;

        ResponseCache requestCache;

        // tag all network traffic from this thread
        Util.setGlobalThreadStatsTag();

        for (String urlString : strings) {
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                requestCache = ResponseCache.load(application);
                entry = requestCache.get(urlConnection);
                if (entry != null && entry.isValid()) {
                    // Only an entry with both an ETag and non-empty content makes the request
                    // conditional, which lets the server answer 304 instead of sending the full
                    // body.
                    urlConnection.addRequestProperty("If-None-Match", entry.getEtag());
                }

                responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    reader = new BufferedReader(new InputStreamReader(in));

                    String line;
                    String body = "";
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line terminators, so the lines of the body are joined
                        // with nothing between them.
                        body += line;
                    }
                    data += body;

                    requestCache.put(application, urlConnection, body);
                } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    if (entry != null) {
                        // A 304 carries no body. The cached content for this URL replaces whatever
                        // the result held so far; with no entry, the result is left as it was.
                        data = entry.getContent();
                    }
                } else {
                    if (entry != null) {
                        // Any other status, such as a 500, also falls back to the stored content
                        // when there is an entry.
                        data = entry.getContent();
                    }
                }
            } catch (final Exception e) {
                Logging.log(Logging.LogLevel.ERROR, LogTags.CAPTURE, e.getMessage(), e);
                // A failure while connecting or reading falls back the same way. The finally block
                // still disconnects and closes the reader.
                if (entry != null) {
                    data = entry.getContent();
                }
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                Util.closeResource(reader);
            }
        }

        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        // For example, a 304 goes to onCachedResult even when its content is empty. A 500 with
        // cached content also goes to onCachedResult, while a 500 with nothing cached goes to
        // onFailure.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            listener.onSuccess(result);
        } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED || (result != null && result.length() > 0)) {
            listener.onCachedResult(result);
        } else {
            // Any other code with no cached content, including 0, is reported as a failure.
            listener.onFailure(responseCode, RequestCallbackError.fromStatusCode(responseCode));
        }
    }
}
