/*
 * Checks whether the host part of a URL string resolves through DNS, returning false for an
 * unknown host or for text that is not a valid URL.
 */
package com.mitetia.sdk.common.network;

import android.support.annotation.WorkerThread;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetworkResolver {


    /**
     * The lookup blocks on DNS, which is why it must run on a worker thread. The argument needs a
     * scheme, because a bare host name fails to parse as a URL and yields false.
     */
    @WorkerThread
    public static boolean isResolvable(String hostname) {

        try {
            URL url = new URL(hostname);
            InetAddress.getByName(url.getHost());
            return true;
        } catch (UnknownHostException e){
            return false;
        } catch (MalformedURLException e){
            return false;
        }

    }
}
