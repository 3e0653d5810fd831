/*
 * Fans out list-scroll callbacks from one AbsListView listener slot to any number of listeners
 * held through weak references. The list view calls onScroll and onScrollStateChanged on this
 * object. Each call is passed on, in registration order, to every listener whose reference has not
 * been cleared. Cleared references are skipped but stay in the list.
 */
package com.mitetia.sdk.common.instrumentation;

import android.widget.AbsListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BroadcastScrollListener implements AbsListView.OnScrollListener {

    /**
     * Order of registration is kept, and nothing stops the same listener being added twice, in
     * which case it is notified twice per event.
     */
    private List<WeakReference<AbsListView.OnScrollListener>> listeners;

    public BroadcastScrollListener() {
        listeners = new ArrayList<>();
    }

    public void addOnScrollListener(WeakReference<AbsListView.OnScrollListener> scrollListener) {
        listeners.add(scrollListener);
    }

    /**
     * Matches the listener by identity and removes only the first match, returning true. It
     * returns false if the listener was never added or its reference has already been cleared.
     * Returning straight after the removal keeps the loop from going on over the changed list.
     */
    public boolean removeOnScrollListener(AbsListView.OnScrollListener listener) {
        for (WeakReference<AbsListView.OnScrollListener> weakReference : listeners) {
            if (weakReference.get() != null && weakReference.get() == listener)
                return listeners.remove(weakReference);
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        notifyListenersOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private void notifyListenersOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (WeakReference<AbsListView.OnScrollListener> weakReference : listeners) {
            if (weakReference.get() != null)
                weakReference.get().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        notifyListenersOnScrollStateChanged(view, scrollState);
    }

    private void notifyListenersOnScrollStateChanged(AbsListView view, int scrollState) {
        for (WeakReference<AbsListView.OnScrollListener> weakReference : listeners) {
            if (weakReference.get() != null)
                weakReference.get().onScrollStateChanged(view, scrollState);
        }
    }

}
