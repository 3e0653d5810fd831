package com.mitetia.sdk.common.events;

/**
 * Told when the tracker is reactivated.
 */
public interface ReactivationListener {
    void onReactivated();
}
