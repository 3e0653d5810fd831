/*
 * Uploads a session's compressed movie and its events file, each tagged with the global and
 * session ids, and reports each outcome through the matching transmit callback.
 */
package com.mitetia.sdk.replay.support;

import android.net.ConnectivityManager;

import java.io.File;

/**
 * Uploads session movies and events.
 */
public interface TransmissionService {
    void setConnectivityManager(ConnectivityManager connectivityManager);
    Void uploadMovie(String globalSessionId, String sessionId, File compressedMovieFile, MovieTransmitCallback callback, String eventsFileName);
    Void uploadEvents(String globalSessionId, String sessionId, String eventsFileName, EventsTransmitCallback callback);
}
