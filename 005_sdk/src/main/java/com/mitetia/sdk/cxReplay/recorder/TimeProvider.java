/*
 * Returns the current wall-clock time in milliseconds since the epoch through an instance method
 * that a subclass can override.
 */
package com.mitetia.sdk.cxReplay.recorder;

import java.util.Date;

public class TimeProvider {
    public long getNow() {
        return new Date().getTime();
    }
}
