/*
 * Static helpers used across the SDK: string checks and comparisons, reflection lookups, hashing,
 * user-agent and package-info reads, network and HTTP status checks, and resource reads. Several
 * helpers catch their failures and return a fallback (false, null, "" or the input) instead of
 * throwing.
 */
package com.mitetia.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.mitetia.sdk.common.configuration.IConfiguration;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the SDK's parts.
 */
public class Util {

    private static final int THREAD_STATS_TAG = 0xF05EE;
    private static final Pattern BROWSER_VERSION = Pattern.compile("Chrome/([0-9.]+)");

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * LinkageError is caught too, so a class that exists but fails to link or initialise counts as
     * absent.
     */
    public static boolean checkClassExistence(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Returns null when the class can't be found or made with its no-argument constructor.
     */
    public static Object createInstanceByClassName(String className) {
        try {
            // A class whose no-argument constructor is missing, inaccessible or throws also yields
            // null.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps a message on one log line.
     */
    public static String sanitize(String msg) {
        // A "\r\n" pair becomes two spaces.
        return msg == null ? null : msg.replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * Hex digest of the UTF-8 bytes; null if SHA-256 is unavailable.
     */
    public static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte is printed unsigned as two hex digits, so -1 gives "ff" and 10 gives
                // "0a"; the digest is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent", "");
    }

    /**
     * The browser version in a user agent string, or "" when it names none.
     */
    public static String parseBrowserVersion(String userAgent) {
        // A null agent is searched as "". The first match wins, so "X Chrome/1.2.3 Y" gives
        // "1.2.3".
        Matcher matcher = BROWSER_VERSION.matcher(userAgent == null ? "" : userAgent);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppBuildVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Missing package info gives "", as in getAppVersionName.
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra details; any failure to look up the package returns null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static void closeResource(Closeable resource) {
        if (resource != null) {
            try {
                // Errors on close are swallowed, and a null resource is skipped.
                resource.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Tags the calling thread's network traffic as the SDK's.
     */
    public static void setGlobalThreadStatsTag() {
        // The tag applies to the calling thread only and stays on it until it is replaced or
        // cleared.
        TrafficStats.setThreadStatsTag(THREAD_STATS_TAG);
    }

    public static boolean compareStrings(String a, String b) {
        // The comparison is null-safe: two nulls are equal, and null never equals a value.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean compareIntegers(Integer a, Integer b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String newRespondentId() {
        return UUID.randomUUID().toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is still connecting all
        // count as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isHttpClientError(int statusCode) {
        // The ranges are half-open, so 404 is a client error, 503 a server error, and 302 is
        // neither.
        return statusCode >= 400 && statusCode < 500;
    }

    public static boolean isHttpServerError(int statusCode) {
        return statusCode >= 500 && statusCode < 600;
    }

    /**
     * Formats when the text holds a format, else returns it as it is.
     */
    public static String formatStringIfPossible(String format, Object... args) {
        try {
            // A text with a stray "%", such as "50%", throws here and is returned unchanged; a
            // text with no specifiers formats to itself.
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    public static int getColorFromResource(Context context, int colorResourceId) {
        // The context's theme is passed so that themed colour resources resolve.
        return context.getResources().getColor(colorResourceId, context.getTheme());
    }

    /**
     * The app name the strings give, else the app's label.
     */
    public static String getPredefinedAppName(Context context, IConfiguration configuration, StringsProvider stringsProvider) {
        String appName = stringsProvider.getAppName();
        // A blank name and the literal "RESOURCE NOT FOUND" both fall back to the application
        // label.
        if (isBlank(appName) || appName.equals("RESOURCE NOT FOUND")) {
            appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        return appName;
    }
}
