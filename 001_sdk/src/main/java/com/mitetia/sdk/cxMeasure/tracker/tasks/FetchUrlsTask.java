/*
 * Downloads the text of one or more URLs on a background thread and gives a map from each URL to
 * its trimmed body to a callback on the UI thread. doInBackground passes its arguments to
 * fetchUrls. fetchUrls calls fetchUrl for each URL in turn and logs an error event for each
 * failure instead of stopping the loop. onPostExecute passes the map to deliverResult, which calls
 * the callback only if one has been set by then.
 */
package com.mitetia.sdk.cxMeasure.tracker.tasks;

import android.os.AsyncTask;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.ingestionEventLogging.model.SdkEvent;
import com.mitetia.sdk.common.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FetchUrlsTask extends AsyncTask<String, Void, Map<String, String>> {

    private ResultCallback<Map<String, String>> callback;

    protected Map<String, String> fetchUrls(String... urlStrings) {
        Thread.currentThread().setName(getClass().getSimpleName());
        Map<String, String> webContentsMap = new HashMap<String, String>();
        // Starts true and is cleared by the first URL that fetches without an exception; with no
        // URLs at all it stays true, so the map then holds only ERROR mapped to null.
        boolean errorFound = true;
        String errorUrlString = null;
        Util.setGlobalThreadStatsTag();

        for (String urlString : urlStrings) {
            try {
                // Each URL is tried on its own: with three URLs where the second fails, the map
                // gets entries for the first and third and the loop still finishes.
                String fetchedText = fetchUrl(urlString);
                if (fetchedText != null)  webContentsMap.put(urlString, fetchedText.trim());
                errorFound = false;
            } catch (IOException e) {
                errorUrlString = urlString;
                Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, String.format("Attempted HTTP GET to: %s", errorUrlString));
                EventLogger.logEvent(new SdkEvent(SdkEvent.EventType.TrackerError).putProperty("fs_reason", (Object) errorUrlString));
            }
        }

        // Only reported when no URL could be fetched; holds the last failing URL
        if (errorFound) {
            webContentsMap.put( "ERROR", errorUrlString);
        }
        return webContentsMap;
    }

    private String fetchUrl(String urlString) throws IOException {
        HttpURLConnection urlConnection = null;
        String out = "";
        BufferedInputStream in = null;
        BufferedReader br = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it takes
            // the same log-and-rethrow path as a network failure.
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            br = new BufferedReader(new InputStreamReader(in));
            String inputLine;
            // readLine drops line terminators, so a two-line body "a\nb" comes back as "ab".
            while ((inputLine = br.readLine()) != null) {
                out += inputLine;
            }
        } catch (IOException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, String.format("Attempted HTTP GET to: %s", urlString));
            Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, e.getMessage(), e);
            // Rethrown wrapped so that fetchUrls records this URL as the failing one.
            throw new IOException(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in!=null) {in.close();}
            if (br!=null) {
                try {
                    br.close();
                } catch (Exception e) {
                    Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, e.getMessage(), e);
                }
            }
        }
        Logging.log(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, String.format(Locale.CANADA, "HTTP GET to %s returned code: %d", urlString, urlConnection.getResponseCode()));

        return out;
    }

    /**
     * Called from onPostExecute, so it runs on the UI thread; with no callback set the map is
     * discarded.
     */
    protected void deliverResult(Map<String, String> results) {
        super.onPostExecute(results);

        if (callback != null) callback.onComplete(results);
    }

    public void setCallback(ResultCallback<Map<String, String>> callback) {
            this.callback = callback;
        }

    public interface ResultCallback<T> {
            void onComplete(T result);
        }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        deliverResult(result);
    }

    @Override
    protected Map<String, String> doInBackground(String... params) {
        return fetchUrls(params);
    }
}
