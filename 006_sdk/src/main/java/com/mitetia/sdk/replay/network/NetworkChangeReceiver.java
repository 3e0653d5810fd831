/*
 * Broadcast receiver for connectivity changes. A connected mobile network calls startWriting on
 * the storage monitor, and a connected Wi-Fi network calls stopWriting. Both cases then tell the
 * session manager that the network is available. Dependencies are read from the ReplayController
 * singleton at construction, and any exception while handling a broadcast is logged as a warning.
 */
package com.mitetia.sdk.replay.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.ReplayController;
import com.mitetia.sdk.replay.session.SessionManager;
import com.mitetia.sdk.replay.storage.StorageMonitor;

public class NetworkChangeReceiver extends BroadcastReceiver {
    StorageMonitor bandwidthMonitor;
    private SessionManager sessionManager;
    private ConnectivityManager connectivityManager;

    public NetworkChangeReceiver() {
        // When components are null at construction, all three fields stay null; later calls on
        // them throw and end up in the catch below.
        if(ReplayController.getInstance().getComponents() != null) {
            this.sessionManager = ReplayController.getInstance().getSessionManager();
            this.connectivityManager = ReplayController.getInstance().getComponents().connectivityManager;
            this.bandwidthMonitor = ReplayController.getInstance().getComponents().storageMonitor;
        }
    }
    public void onReceive(Context context, Intent intent) {
        try {
            Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.DEBUG, String.format("sessionManager:%s", this.sessionManager));
            Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.DEBUG, String.format("bandwidthMonitor:%s", this.bandwidthMonitor));
            Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.DEBUG, String.format("connectivityManager:%s", this.connectivityManager));
            // The two action checks run independently, and an action string equals at most one
            // constant, so at most one branch handles an intent.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo currentNetworkInfo = intent.getParcelableExtra (ConnectivityManager.EXTRA_NETWORK_INFO);
                if (currentNetworkInfo != null) {
                    // A disconnect, or any network type other than mobile, in this broadcast does
                    // nothing.
                    if (currentNetworkInfo.isConnected() && currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, "MOBILE network is available");
                        bandwidthMonitor.startWriting();
                        sessionManager.onNetworkAvailable();
                    }
                }
            }
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo currentNetworkInfo = intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);

                // This branch has no null check, so a missing extra throws NullPointerException,
                // which the catch logs.
                if (currentNetworkInfo.isConnected()) {
                    Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, "WIFI Network is available");

                    // Opposite of the mobile branch: Wi-Fi calls stopWriting, mobile calls
                    // startWriting.
                    bandwidthMonitor.stopWriting();
                    sessionManager.onNetworkAvailable();
                }
            }
        } catch (Exception e) {
            // Only the exception class is logged, not its message or stack.
            Logging.log(Logging.LogLevel.WARN, LogTags.NETWORK, String.format("Could not respond to network event due to %s", e.getClass().toString()));
        }
    }
}
