/*
 * Relays user-interface activity to one optional listener and passes list-scroll callbacks on to a
 * BroadcastScrollListener. Scroll and key-press notifications reach the listener only while one is
 * set; detach clears it, and after that they are silently dropped. The list-scroll path is
 * separate and detach does not touch it.
 */
package com.mitetia.sdk.replay.interfaceActivity;

import android.widget.AbsListView;

import com.mitetia.sdk.common.instrumentation.BroadcastScrollListener;
import com.mitetia.sdk.common.instrumentation.ForeSeeInterfaceActivityListener;
import com.mitetia.sdk.common.instrumentation.GlobalActivityListener;

import java.lang.ref.WeakReference;

public class InterfaceActivityHandler implements GlobalActivityListener {
    private ForeSeeInterfaceActivityListener foreSeeInterfaceActivityListener;

    @Override
    public void onScroll() {
        if (foreSeeInterfaceActivityListener != null) {
            foreSeeInterfaceActivityListener.onScroll();
        }
    }

    /**
     * This is not an override; it reports the same onScroll to the listener as the no-argument
     * onScroll does.
     */
    public void onScrollChanged() {
        if (foreSeeInterfaceActivityListener != null) {
            foreSeeInterfaceActivityListener.onScroll();
        }
    }

    @Override
    public void onKeyPress() {
        if (foreSeeInterfaceActivityListener != null) {
            foreSeeInterfaceActivityListener.onKeyPress();
        }
    }

    public void setForeSeeInterfaceActivityListener(ForeSeeInterfaceActivityListener foreSeeInterfaceActivityListener) {
        this.foreSeeInterfaceActivityListener = foreSeeInterfaceActivityListener;
    }

    private BroadcastScrollListener bsl = new BroadcastScrollListener();

    /**
     * Registration hands over only a WeakReference to the listener, while removal passes the
     * listener itself.
     */
    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        bsl.addOnScrollListener(new WeakReference<>(listener));
    }

    public void removeOnScrollListener(AbsListView.OnScrollListener listener) {
        bsl.removeOnScrollListener(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Both list callbacks are forwarded unchanged to the broadcast listener.
        bsl.onScrollStateChanged(absListView, scrollState);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        bsl.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void detach() {
        setForeSeeInterfaceActivityListener(null);
    }
}
