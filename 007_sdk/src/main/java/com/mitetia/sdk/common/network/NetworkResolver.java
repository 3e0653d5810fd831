/*
 * Checks whether a URL's host name resolves through DNS. It returns false for an unknown host or a
 * malformed URL. The lookup blocks, which is why it is marked for a worker thread.
 */
package com.mitetia.sdk.common.network;

import android.support.annotation.WorkerThread;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetworkResolver {

    @WorkerThread
    public static boolean isResolvable(String targetUrl) {
        try {
            URL url = new URL(targetUrl);
            InetAddress.getByName(url.getHost());
            return true;
        } catch (UnknownHostException ex) {
            return false;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
