/*
 * Declares the upload contract: event data sent as a string and capture data sent as a file. Each
 * goes to a base URL with a site key and reports through its own callback. Connectivity and
 * bandwidth helpers are supplied through setters.
 */
package com.mitetia.sdk.cxReplay.network;

import android.net.ConnectivityManager;

import com.mitetia.sdk.common.network.EventSubmissionCallback;
import com.mitetia.sdk.cxReplay.data.BandwidthMonitor;

import java.io.File;

public interface FsServiceClient {
    Void submitEvents(String baseUrl, String siteKey, String data, EventSubmissionCallback callback);
    Void submitCapture(String baseUrl, String siteKey, File data, CaptureSubmissionCallback callback, String replayId);
    void setConnectivityManager(ConnectivityManager connectivityManager);
    void setBandwidthMonitor(BandwidthMonitor bandwidthMonitor);
}
