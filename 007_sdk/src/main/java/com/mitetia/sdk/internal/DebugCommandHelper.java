/*
 * Lazily creates one shared helper that accepts a Context and registers or removes
 * DebugCommandCallback receivers paired with a Handler.
 */
package com.mitetia.sdk.internal;

import android.content.Context;
import android.os.Handler;

public class DebugCommandHelper
{
    private static volatile DebugCommandHelper instance;
    private static final Object mutex = new Object();

    public static DebugCommandHelper getInstance()
    {
        DebugCommandHelper result = instance;
        if (result == null)
        {
            synchronized (mutex)
            {
                result = instance;
                // Rechecking under the lock stops two threads that both saw null from each
                // creating a helper.
                if (result == null)
                {
                    instance = result = new DebugCommandHelper();
                }
            }
        }
        return result;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private DebugCommandHelper(){
    }

    public void initialize(Context context)
    {
    }

    public void registerCallback(DebugCommandCallback callback, Handler handler)
    {
    }

    public void unregisterCallback(DebugCommandCallback callback)
    {
    }
}
