/*
 * Relays UI interaction callbacks for replay along two paths. Key presses and both generic scroll
 * signals (onScroll and onScrollChanged) go to one optional delegate, which sees each of them as
 * onScroll. List-view scroll callbacks instead go to a broadcaster, which passes them on to the
 * listeners added here. Delegate calls are skipped while no delegate is set, for example before
 * setDelegate or after clearDelegate.
 */
package com.mitetia.sdk.replay.activity;

import android.widget.AbsListView;

import com.mitetia.sdk.common.instrumentation.BroadcastScrollListener;
import com.mitetia.sdk.common.instrumentation.ForeSeeInterfaceActivityListener;
import com.mitetia.sdk.common.instrumentation.GlobalActivityListener;

import java.lang.ref.WeakReference;

/**
 * Listener that handles various callback interactions for replay, and
 * passes appropriate event triggers back to the delegate
 */
public class ReplayActivityListener implements GlobalActivityListener {

    /**
     * Single receiver of scroll and key-press signals; while it is null, those signals are
     * dropped.
     */
    private ForeSeeInterfaceActivityListener delegate;

    /**
     * Broadcasts scroll events to any interested party.
     */
    private BroadcastScrollListener scrollBroadcaster = new BroadcastScrollListener();

    @Override
    public void onScroll() {

        if (delegate != null) {
            delegate.onScroll();
        }
    }

    /**
     * Invoked by Android UI Framework onScrollChanged view callback
     */
    @Override
    public void onScrollChanged() {

        if (delegate != null) {
            delegate.onScroll();
        }
    }

    public void onKeyPress() {
        if (delegate != null) {
            delegate.onKeyPress();
        }
    }

    public void setDelegate(ForeSeeInterfaceActivityListener delegate) {
        this.delegate = delegate;
    }

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        // The broadcaster gets only a weak reference, so registering here does not by itself keep
        // the listener alive.
        scrollBroadcaster.addOnScrollListener(new WeakReference<>(listener));
    }

    public void removeOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollBroadcaster.removeOnScrollListener(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView scrollView, int scrollState) {
        scrollBroadcaster.onScrollStateChanged(scrollView, scrollState);
    }

    @Override
    public void onScroll(AbsListView scrollView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrollBroadcaster.onScroll(scrollView, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void clearDelegate() {
        setDelegate((ForeSeeInterfaceActivityListener)null);
    }
}
