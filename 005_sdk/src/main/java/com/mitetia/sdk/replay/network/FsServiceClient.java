package com.mitetia.sdk.replay.network;

import android.net.ConnectivityManager;

import com.mitetia.sdk.common.network.EventSubmissionCallback;
import com.mitetia.sdk.replay.data.BandwidthMonitor;

import java.io.File;

/**
 * Client for uploading replay captures and session events. Outcomes are reported through the
 * callbacks passed in.
 */
public interface FsServiceClient {

    /**
     * The connectivity manager and bandwidth monitor are supplied by setters, so an implementation
     * can exist before either is set.
     */
    void setConnectivityManager(ConnectivityManager connectivityManager);

    void setBandwidthMonitor(BandwidthMonitor bandwidthMonitor);

    /**
     * Submit a new session movie for processing.
     *
     * @param baseUrl      The base URL for the FS service.
     * @param sessionId    The replay session id
     * @param captureFile  The captured replay frames
     * @param callback     Callback for capturing the server response in onSuccess and onFailure
     * @param transmitTime The transmit time of the capture
     */
    Void submitCapture(String baseUrl, String sessionId, File captureFile, CaptureSubmissionCallback callback, String transmitTime);

    /**
     * Submit additional info regarding this replay session
     *
     * @param baseUrl   Base URL of the recorder service endpoint
     * @param sessionId ID of the session to add the data to
     * @param events    data related to this replay session
     * @param callback  callback for capturing the response
     */
    Void submitEvents(String baseUrl, String sessionId, String events, EventSubmissionCallback callback);
}
