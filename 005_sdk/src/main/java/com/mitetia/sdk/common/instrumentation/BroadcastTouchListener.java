/*
 * Fans out touch events from one View.OnTouchListener slot to several weakly held listeners, with
 * every read or change of the list done under one ReentrantLock. Adding, removing and dispatching
 * are each wrapped as an operation object and run through the single locked executor. As a result,
 * a registration from another thread cannot change the list while a dispatch is iterating over it.
 */
package com.mitetia.sdk.common.instrumentation;

import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class BroadcastTouchListener implements View.OnTouchListener {

    private List<WeakReference<View.OnTouchListener>> listeners;
    private ReentrantLock listenersLock;

    /**
     * Wraps one action on the list so that it runs while the lock is held. The boolean result is
     * handed back to the caller and matters only for removal.
     */
    private interface TouchListenerOperation {
        boolean exec(List<WeakReference<View.OnTouchListener>> listeners);
    }

    public BroadcastTouchListener() {
        listeners = new ArrayList<>();
        listenersLock = new ReentrantLock();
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

    /**
     * Removes the first entry whose referent is the same object as touchListener and returns true.
     * It returns false when there is no match, including when that listener's reference has been
     * cleared.
     */
    public boolean removeOnTouchListener(final View.OnTouchListener touchListener) {
        return executeTouchListenerOperation(new TouchListenerOperation() {
            @Override
            public boolean exec(List<WeakReference<View.OnTouchListener>> listeners) {
                for (WeakReference<View.OnTouchListener> weakReference : listeners) {
                    if (weakReference.get() != null && weakReference.get() == touchListener)
                        return listeners.remove(weakReference);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        notifyListeners(view, motionEvent);
        // Always returns false, so the touch is never reported as consumed and the view's own
        // handling still runs. The return values of the listeners' own onTouch calls are ignored.
        return false;
    }

    private void notifyListeners(final View view, final MotionEvent motionEvent) {
        executeTouchListenerOperation(new TouchListenerOperation() {
            @Override
            public boolean exec(List<WeakReference<View.OnTouchListener>> listeners) {
                for (WeakReference<View.OnTouchListener> weakReference : listeners) {
                    if (weakReference.get() != null) {
                        weakReference.get().onTouch(view, motionEvent);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Unlocking in finally means a listener that throws during dispatch still releases the lock.
     * The exception then reaches the caller instead of the default false being returned.
     */
    private boolean executeTouchListenerOperation(TouchListenerOperation operation) {
        boolean returnValue = false;
        listenersLock.lock();
        try {
            returnValue = operation.exec(listeners);
        } finally {
            listenersLock.unlock();
        }
        return returnValue;
    }
}
