/*
 * Decides whether recording should be held back for this SDK version or the device's API level.
 * check() either answers at once or starts a new thread that fetches the JSON answer from the
 * check URL. Every listener call is posted to a main-looper Handler, so the listener runs on the
 * main thread even for the immediate answers. No connected network, a failed request or an answer
 * that is not a JSON object all end in onUnreachable. A parsed answer ends in onResult.
 */
package com.mitetia.sdk.replay.support;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.FsProperties;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the replay service whether this SDK version or OS level may not record. The check runs only
 * when FORESEE_SDK_REPLAY_BLACKLIST_ENABLED is set; otherwise nothing is blacklisted. The answer is
 * a JSON object with the lists "sdk" (versions) and "os" (API levels).
 */
public class BlacklistChecker {

    public interface Listener {
        /**
         * Also receives false, without any request, when the check is turned off in FsProperties.
         */
        void onResult(boolean inBlacklist);

        /**
         * Called when there is no connected network, or when opening, reading or parsing the
         * response threw.
         */
        void onUnreachable();
    }

    private final ConnectivityManager connectivityManager;
    /**
     * String.format puts the client id into the %s as it is given, with no URL encoding.
     */
    private final String urlTemplate;

    /**
     * @param urlTemplate URL of the check, with %s for the client id
     */
    public BlacklistChecker(ConnectivityManager connectivityManager, String urlTemplate) {
        this.connectivityManager = connectivityManager;
        this.urlTemplate = urlTemplate;
    }

    public void check(final String clientId, final Listener listener) {
        // The early answers are also posted rather than called directly, so the listener never
        // runs on the caller's thread.
        final Handler main = new Handler(Looper.getMainLooper());
        if (!FsProperties.instance().getBlacklistEnabled()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(false);
                }
            });
            return;
        }
        // A null ConnectivityManager is treated the same as having no connected network.
        NetworkInfo network = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnected()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUnreachable();
                }
            });
            return;
        }
        // Each call starts its own thread; calls are not pooled or deduplicated.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject answer;
                HttpURLConnection connection = null;
                try {
                    // HttpURLConnection.getInputStream throws for HTTP error statuses (400 and
                    // up), so those responses also reach the catch and onUnreachable.
                    connection = (HttpURLConnection) new URL(String.format(urlTemplate, clientId)).openConnection();
                    try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
                        // getAsJsonObject throws when the top-level value is an array or a
                        // primitive, and that exception is caught just below.
                        answer = JsonParser.parseReader(reader).getAsJsonObject();
                    }
                } catch (Exception e) {
                    Logging.log(Logging.LogLevel.WARN, LogTags.BLACKLIST, "Blacklist check failed: " + e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUnreachable();
                        }
                    });
                    return;
                } finally {
                    // connection stays null when building the URL or opening it failed, so
                    // disconnect runs only for a connection that was opened.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // The API level is compared as decimal text: with SDK_INT 29, an "os" list
                // ["28","29"] matches. A missing "sdk" or "os" key gives a null array, which
                // counts as no match.
                final boolean inBlacklist = contains(answer.getAsJsonArray("sdk"), FsProperties.instance().getVersion())
                        || contains(answer.getAsJsonArray("os"), String.valueOf(Build.VERSION.SDK_INT));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(inBlacklist);
                    }
                });
            }
        }).start();
    }

    /**
     * Compares by exact string equality of each element's getAsString value. A null list returns
     * false, so a missing key never blacklists.
     */
    private static boolean contains(JsonArray list, String value) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
