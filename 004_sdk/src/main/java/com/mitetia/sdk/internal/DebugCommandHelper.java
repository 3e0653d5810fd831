/*
 * Supplies one lazily created shared helper for passing in an application context and registering
 * or unregistering debug-command callbacks.
 */
package com.mitetia.sdk.internal;

import android.content.Context;
import android.os.Handler;

public class DebugCommandHelper {

    private static final Object mutex = new Object();
    private static volatile DebugCommandHelper instance;

    private DebugCommandHelper() {}

    public static DebugCommandHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner check under mutex
        // keeps two racing threads from each constructing one.
        if (instance == null) {
            synchronized(mutex) {
                if (instance == null) {
                    instance= new DebugCommandHelper();
                }
            }
        }
        return instance;
    }




    public void initialize(Context applicationContext) {

    }


    public void registerCallback(final DebugCommandCallback callback, Handler callbackHandler) {
    }



    public void unregisterCallback(final DebugCommandCallback callback) {
    }

}
