/*
 * Sends replay data with the shared HttpPostClient, and results come back only through the
 * callbacks: both methods return null. Each upload first checks for a connected network. Without
 * one, the callback gets NetworkRestricted with its last flag set to true, and no request is made.
 * uploadMovie reads the whole capture file, base64-encodes it into a {cid, capture} JSON body and
 * posts it as application/json. If reading the file fails, the callback gets ClientError with the
 * flag false. uploadEvents posts the events JSON unchanged, with the content type taken from
 * FsProperties.
 */
package com.mitetia.sdk.replay.support;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.common.network.HeaderSet;
import com.mitetia.sdk.common.network.HttpPostClient;
import com.mitetia.sdk.common.utils.FsProperties;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Uploads session captures and events to the replay service, at
 * protocol://urlBase/sessionGroup/{group}/session/{session}/capture and .../events. The capture
 * file goes base64-encoded in a JSON body with the capture id.
 */
public class DisabledFrameCapture implements TransmissionService {
    /**
     * One client serves both the capture and the events uploads.
     */
    private final HttpPostClient client = new HttpPostClient();
    /**
     * Until setConnectivityManager is called this is null, and isOffline then fails every upload.
     */
    private ConnectivityManager connectivityManager;

    @Override
    public void setConnectivityManager(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    @Override
    public Void uploadMovie(String globalSessionId, String sessionId, File compressedMovieFile, MovieTransmitCallback callback, String captureId) {
        if (isOffline(callback)) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("cid", captureId);
        try {
            // The whole file is held in memory, then grows by about 4/3 as base64: a 3 MB capture
            // becomes a 4 MB string. NO_WRAP leaves out line breaks.
            body.addProperty("capture", Base64.encodeToString(Files.readAllBytes(compressedMovieFile.toPath()), Base64.NO_WRAP));
        } catch (IOException e) {
            callback.onFailure(Callback.TransmitError.ClientError, e.getMessage(), false);
            return null;
        }
        client.executeJson(url(globalSessionId, sessionId, "capture"), body.toString(), callback,
                new HeaderSet().addContentType("application/json"), false);
        return null;
    }

    @Override
    public Void uploadEvents(String globalSessionId, String sessionId, String eventsJson, EventsTransmitCallback callback) {
        if (!isOffline(callback)) {
            client.executeJson(url(globalSessionId, sessionId, "events"), eventsJson, callback,
                    new HeaderSet().addContentType(FsProperties.instance().getEventContentType()), false);
        }
        return null;
    }

    private boolean isOffline(Callback callback) {
        NetworkInfo network = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnected()) {
            // Reports through the callback and returns true, so the calling upload stops before
            // building a request.
            callback.onFailure(Callback.TransmitError.NetworkRestricted, "No network", true);
            return true;
        }
        return false;
    }

    private static String url(String groupId, String sessionId, String part) {
        FsProperties properties = FsProperties.instance();
        return String.format("%s://%s/sessionGroup/%s/session/%s/%s", properties.getProtocol(), properties.getUrlBase(), groupId, sessionId, part);
    }
}
