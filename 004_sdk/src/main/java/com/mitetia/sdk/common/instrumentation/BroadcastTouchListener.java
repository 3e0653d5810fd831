/*
 * Broadcasts touch events from a view to a set of touch listeners held through weak references,
 * with one ReentrantLock guarding the set. Every access to the list goes through
 * executeTouchListenerOperation, whether it adds, removes or notifies. That method runs a small
 * operation object while holding the lock, so these steps never overlap across threads. onTouch
 * forwards each event to every live listener and then reports the event as not consumed.
 */
package com.mitetia.sdk.common.instrumentation;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class BroadcastTouchListener implements View.OnTouchListener {

        /**
         * An operation runs against the list while the lock is held, and its boolean becomes the
         * result of executeTouchListenerOperation.
         */
        private interface TouchListenerOperation {
            boolean exec(List<WeakReference<View.OnTouchListener>> listeners);
        }

        private List<WeakReference<View.OnTouchListener>> listeners = new ArrayList<>();
        private ReentrantLock listenersLock = new ReentrantLock();

        private void notifyListeners(final View view, final MotionEvent motionEvent) {
            executeTouchListenerOperation(new TouchListenerOperation() {
                @Override
                public boolean exec(List<WeakReference<View.OnTouchListener>> listeners) {
                    for (final WeakReference<View.OnTouchListener> l : listeners) {
                        if (l.get() != null) {
                            // The listeners' own return values are ignored, so no listener can
                            // mark the event as consumed.
                            l.get().onTouch(view, motionEvent);
                        }
                    }
                    return false;
                }
            });
        }

        private boolean executeTouchListenerOperation(TouchListenerOperation operation) {
            listenersLock.lock();
            try {
                // The finally block releases the lock even when an operation or a listener throws,
                // so later calls are not blocked forever.
                return operation.exec(this.listeners);
            } finally {
                listenersLock.unlock();
            }
        }

        public void addOnTouchListener(final WeakReference<View.OnTouchListener> touchListener) {
            executeTouchListenerOperation(new TouchListenerOperation() {
                @Override
                public boolean exec(List<WeakReference<View.OnTouchListener>> listeners) {
                    listeners.add(touchListener);
                    return false;
                }
            });
        }

        public boolean removeOnTouchListener(final View.OnTouchListener listener) {
            return executeTouchListenerOperation(new TouchListenerOperation() {
                @Override
                public boolean exec(List<WeakReference<View.OnTouchListener>> listeners) {
                    for (final WeakReference<View.OnTouchListener> l : listeners) {
                        if (l.get() != null) {
                            if (l.get() == listener) {
                                // Returning straight after the removal ends the iteration before
                                // the changed list is read again. A listener that is unmatched or
                                // already collected gives false.
                                return listeners.remove(l);
                            }
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            notifyListeners(view, motionEvent);
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs after the listeners.
            return false;
        }
}
