/*
 * Fans scroll events from one AbsListView out to any number of scroll listeners, each held through
 * a weak reference. An instance is installed as the list view's own scroll listener. Each onScroll
 * and onScrollStateChanged call is then passed, in registration order, to every listener that is
 * still alive. References whose listener has been collected are skipped, not removed. No lock
 * guards the list, so adding, removing and notifying are expected to happen on one thread.
 */
package com.mitetia.sdk.common.instrumentation;

import android.widget.AbsListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BroadcastScrollListener implements AbsListView.OnScrollListener {

        /**
         * Holding weak references means registering a listener does not keep it alive; once it is
         * collected, it simply stops receiving events.
         */
        private List<WeakReference<AbsListView.OnScrollListener>> listeners = new ArrayList<>();

        private void notifyListenersOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            for (final WeakReference<AbsListView.OnScrollListener> l : this.listeners) {
                if (l.get() != null) {
                    l.get().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        }

        private void notifyListenersOnScrollStateChanged(AbsListView view, int scrollState) {
            for (final WeakReference<AbsListView.OnScrollListener> l : this.listeners) {
                if (l.get() != null) {
                    l.get().onScrollStateChanged(view, scrollState);
                }
            }
        }

        public void addOnScrollListener(final WeakReference<AbsListView.OnScrollListener> l) {
            this.listeners.add(l);
        }

        /**
         * Matches the live listener by identity and returns whether a reference was removed.
         * Returns false when the listener was never added or has already been collected.
         */
        public boolean removeOnScrollListener(final AbsListView.OnScrollListener listener) {
            boolean result = false;
            for (final WeakReference<AbsListView.OnScrollListener> l : this.listeners) {
                if (l.get() != null) {
                    if (l.get() == listener) {
                        // Leaving the loop right after the removal keeps the for-each iterator
                        // from reading the list it just changed.
                        result = this.listeners.remove(l);
                        break;
                    }
                }
            }
            return result;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            notifyListenersOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            notifyListenersOnScrollStateChanged(view, scrollState);
        }
};
