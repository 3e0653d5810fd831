/*
 * Reacts to network-state broadcasts by switching mobile data logging and telling the session
 * manager that a network is up. A mobile connection starts mobile data logging, a Wi-Fi connection
 * stops it, and both then call onNetworkConnected. The three collaborators come from the recording
 * context when a replay module exists, or otherwise from setDependencies. They must be in place
 * before a broadcast arrives.
 */
package com.mitetia.sdk.cxReplay.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.MobileReplayModule;
import com.mitetia.sdk.cxReplay.RecordingContext;
import com.mitetia.sdk.cxReplay.data.BandwidthMonitor;
import com.mitetia.sdk.cxReplay.session.SessionManager;

public class ConnectivityChangeEventReceiver extends BroadcastReceiver {

    BandwidthMonitor bandwidthMonitor;
    private SessionManager sessionManager;
    private ConnectivityManager connectivityManager;

    public ConnectivityChangeEventReceiver() {
        // without a replay module the dependencies stay unset until setDependencies is called
        if(RecordingContext.instance().getMobileReplayModule() != null) {
            sessionManager = RecordingContext.instance().getSessionManager();
            connectivityManager = MobileReplayModule.connectivityManager;
            bandwidthMonitor = MobileReplayModule.bandwidthMonitor;
        }
    }

    /**
     * Supplies the collaborators for a receiver built when no replay module existed, and replaces
     * whatever the constructor found.
     */
    public void setDependencies(SessionManager sessionManager, ConnectivityManager connectivityManager,
                                BandwidthMonitor bandwidthMonitor){
        this.connectivityManager = connectivityManager;
        this.sessionManager = sessionManager;
        this.bandwidthMonitor = bandwidthMonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
			// Each collaborator is logged through %s, so one that was never set shows up as "null"
			// before it is used.
			Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.DEBUG,String.format("sessionManager:%s",sessionManager) );
			Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.DEBUG,String.format("bandwidthMonitor:%s",bandwidthMonitor) );
			Logging.foreSeeLog(Logging.LogLevel.INFO, LogTags.DEBUG,String.format("connectivityManager:%s",connectivityManager) );
			// The two action checks are separate ifs, and a broadcast carries a single action, so
			// at most one branch runs per call.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				// Only a connected mobile network counts here; a disconnection, another network
				// type or a missing extra leaves logging and the session untouched.
				if (networkInfo != null && networkInfo.isConnected()
						&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, "MOBILE network is available");
					bandwidthMonitor.startMobileDataLogging();
					sessionManager.onNetworkConnected();
				}
			}

			if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (networkInfo.isConnected()) {
					Logging.log(Logging.LogLevel.INFO, LogTags.NETWORK, "WIFI Network is available");
					// Once Wi-Fi is connected, the mobile data logging started in the branch above
					// is stopped before the session is told that the network is back.
					bandwidthMonitor.stopMobileDataLogging();
					sessionManager.onNetworkConnected();
				}
			}
        } catch (Exception e) {
            // Any Exception, including one from a collaborator that was never set, becomes a
            // warning that names only its class, so onReceive returns normally.
            Logging.log(Logging.LogLevel.WARN, LogTags.NETWORK,
                    String.format("Could not respond to network event due to %s", e.getClass().toString()));
        }
    }
}
