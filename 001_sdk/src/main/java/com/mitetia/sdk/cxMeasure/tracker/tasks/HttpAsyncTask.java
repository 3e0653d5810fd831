/*
 * Performs one HTTP GET or POST on a background thread and lets a subclass turn the response into
 * a result of type T. Parameters added before execution are form-encoded by getDataString. For GET
 * they are appended to the URL, and for POST they are written as the request body; both paths use
 * the same timeouts and User-Agent. doRequest hands the open input stream to processResponse, and
 * on an IOException it stores the exception in thrown and returns null. onPostExecute then calls
 * onComplete for a non-null result and onFailure with the stored exception otherwise, so
 * parameters, method and callback must be set before execute.
 */
package com.mitetia.sdk.cxMeasure.tracker.tasks;

import android.os.AsyncTask;
import android.util.Pair;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

abstract public class HttpAsyncTask<T> extends AsyncTask<String, Void, T> {
    /**
     * Both timeouts are in milliseconds, so connecting and each read may each wait up to 5 seconds
     * before failing.
     */
    public static final int CONNECT_TIMEOUT = 5000;

    private static final int SOCKET_TIMEOUT = 5000;

    private AsyncCallback<T> callback;

    private RequestMethod requestMethod;
    private String userAgent;
    /**
     * Written on the background thread in doRequest and read on the UI thread in onPostExecute; it
     * stays null when processResponse itself returns null without an exception, so onFailure can
     * receive null.
     */
    private Throwable thrown;
    /**
     * Kept in insertion order, which is the order the pairs appear in the encoded data string.
     */
    List<Pair<String, String>> params = new ArrayList<>();

    protected HttpAsyncTask(RequestMethod method, String userAgent) {
        this.userAgent = userAgent;
        this.requestMethod = method;
    }

    @Override
    protected T doInBackground(String... args) {
        // Only the first argument is used, and at least one is required. The thread name keeps the
        // last 30 characters of the URL: a 50-character URL gives substring(20, 50), and a shorter
        // one is used whole because Math.max clamps the start to 0.
        Thread.currentThread().setName(getClass().getSimpleName() + ":" + args[0].substring(Math.max(0, args[0].length() - 30), args[0].length()));
        Util.setGlobalThreadStatsTag();

        return doRequest(args[0]);
    }

    private T doRequest(String url) {
        HttpURLConnection urlConnection = null;
        try {
            // requestMethod must be non-null, because a switch on a null enum throws
            // NullPointerException.
            switch (requestMethod) {
                case POST:
                    urlConnection = connectionForPostRequest(url);
                 break;
                case GET:
                    urlConnection = connectionForGetRequest(url);
                    break;
            }

            // For POST the body has already been written, which opened the connection, so
            // connect() then has no further effect.
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            Logging.log(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, String.format(Locale.CANADA, "HTTP GET to %s returned code: %d", url, urlConnection.getResponseCode()));

            // The finally block disconnects right after processResponse returns, so a subclass
            // must finish reading the stream inside processResponse.
            return processResponse(inputStream, urlConnection.getResponseCode());
           } catch (SocketTimeoutException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, String.format(Locale.CANADA, "Attempted HTTP GET to: %s socket timed out", url));
            Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, e.getMessage(), e);
            this.thrown = e;
        } catch (IOException e) {
            e.printStackTrace();
            Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, String.format(Locale.CANADA, "Attempted HTTP GET to: %s", url));
            Logging.log(Logging.LogLevel.ERROR, LogTags.TRIGGER_CODE, e.getMessage(), e);
            this.thrown = e;
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Reached only after a caught IOException; null is the failure signal that onPostExecute
        // checks.
        return null;
    }

    private HttpURLConnection connectionForPostRequest(String url) throws IOException {
        String dataString = getDataString();
        int len = dataString.length();
        URL actualURL = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) actualURL.openConnection();

        setCommonRequestProperties(urlConnection);
        urlConnection.setDoOutput(true);
        // Redirects are not followed for POST, so a 3xx reply is handled by doRequest itself and
        // the body is not re-sent to another location.
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        urlConnection.setRequestProperty("charset", "utf-8");
        // URLEncoder output is ASCII, so this character count equals the number of UTF-8 bytes
        // written below.
        urlConnection.setRequestProperty("Content-Length", Integer.toString(len));

        OutputStream outputStream = null;
        try {
            outputStream = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            writer.write(dataString);
            writer.flush();
            writer.close();
            outputStream.close();
        } catch (IOException e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            urlConnection.disconnect();
            throw e;
        }
        return urlConnection;
    }

    private HttpURLConnection connectionForGetRequest(String url) throws IOException {
        URL actualURL;
        // The data string is appended with no separator, so with parameters the given URL must
        // already end in '?' or '&'; a URL ending in '?' plus params a=1 and b=2 yields
        // '...?a=1&b=2'.
        actualURL = new URL(url + getDataString());
        HttpURLConnection urlConnection = (HttpURLConnection) actualURL.openConnection();

        urlConnection.setRequestMethod("GET");
        setCommonRequestProperties(urlConnection);
        return urlConnection;
    }

    private void setCommonRequestProperties(HttpURLConnection urlConnection) {
        urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
        urlConnection.setReadTimeout(SOCKET_TIMEOUT);
        urlConnection.setRequestProperty("User-Agent", userAgent);
    }

    abstract protected T processResponse(InputStream inputStream, int responseCode);

    public enum RequestMethod {
        POST("POST"), GET("GET");

        String method;

        RequestMethod(String method) {
            this.method = method;
        }
    }

    /**
     * Runs on the UI thread once doInBackground returns.
     */
    protected void onPostExecute(T results) {
        super.onPostExecute(results);

        if (callback != null) {
            if (results != null) {
                callback.onComplete(results);
            } else
                callback.onFailure(this.thrown);
        }
    }

    public AsyncCallback<T> getCallback() {
        return callback;
    }

    public void setCallback(AsyncCallback<T> callback) {
        this.callback = callback;
    }

    public interface AsyncCallback<T> {
        void onComplete(T result);

        void onFailure(Throwable e);
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    /**
     * Read by doRequest on the background thread, so it only takes effect if set before execute.
     */
    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void addParameter(String name, String value){
        params.add(new Pair<String,String>(name, value));
    }

    /**
     * Transform parameter list into URL parameter string.
     * For example, param1=this+is+a+test&param2=this+is+another+test
     */
    private String getDataString() throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // Tracks whether a separator is needed, so '&' goes only between pairs; an empty list
        // gives an empty string, which leaves a GET URL unchanged and sends an empty POST body.
        boolean first = true;
        for(Pair<String, String> pair : params){
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(pair.first, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.second, "UTF-8"));
        }
        return result.toString();
    }
}
