package com.mitetia.sdk.common.instrumentation;

/**
 * Told of the user's interface activity: a scroll or a key press.
 */
public interface ForeSeeInterfaceActivityListener {
    void onScroll();

    void onKeyPress();
}
