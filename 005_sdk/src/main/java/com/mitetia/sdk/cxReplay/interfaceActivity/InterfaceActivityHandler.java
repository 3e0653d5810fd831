package com.mitetia.sdk.cxReplay.interfaceActivity;

import android.widget.AbsListView;

import com.mitetia.sdk.common.instrumentation.BroadcastScrollListener;
import com.mitetia.sdk.common.instrumentation.ForeSeeInterfaceActivityListener;
import com.mitetia.sdk.common.instrumentation.GlobalActivityListener;

import java.lang.ref.WeakReference;

/**
 * Forwards activity callbacks to one ForeSee listener, and list scroll callbacks to a broadcast
 * listener.
 */
public class InterfaceActivityHandler implements GlobalActivityListener {

    private ForeSeeInterfaceActivityListener foreSeeInterfaceActivityListener;

    /**
     * Each forwarding method does nothing while no ForeSee listener is set, such as after
     * detach().
     */
    @Override
    public void onScroll() {
        if (foreSeeInterfaceActivityListener != null)
            foreSeeInterfaceActivityListener.onScroll();
    }

    /**
     * Utility method to indicate that the page has scrolled or changed
     */
    public void onScrollChanged() {
        // Reported to the listener as onScroll, the same as onScroll().
        if (foreSeeInterfaceActivityListener != null)
            foreSeeInterfaceActivityListener.onScroll();
    }

    /**
     * Notifies ForeSee's listener that the user has potentially changed the page
     * state by pressing a key on a keyboard connected to the device.
     */
    @Override
    public void onKeyPress() {
        if (foreSeeInterfaceActivityListener != null)
            foreSeeInterfaceActivityListener.onKeyPress();
    }

    /**
     * Sets a ForeSeeActivityListener that will be notified of user activity on
     * an Activity.
     */
    public void setForeSeeInterfaceActivityListener(ForeSeeInterfaceActivityListener fsListener) {
        this.foreSeeInterfaceActivityListener = fsListener;
    }

    private BroadcastScrollListener broadcastScrollListener = new BroadcastScrollListener();

    /**
     * Only a weak reference is passed on, so callers must keep their own reference or the listener
     * may be collected.
     */
    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        broadcastScrollListener.addOnScrollListener(new WeakReference<AbsListView.OnScrollListener>(listener));
    }

    public void removeOnScrollListener(AbsListView.OnScrollListener listener) {
        broadcastScrollListener.removeOnScrollListener(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        broadcastScrollListener.onScrollStateChanged(view, scrollState);
    }

    /**
     * List scroll events go only to the broadcast listener, not to the ForeSee listener.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        broadcastScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                totalItemCount);
    }

    public void detach(){
        setForeSeeInterfaceActivityListener(null);
    }
}
