/*
 * Watches one view's global layout passes and turns each into a walk of the mask Walker. attach
 * moves the layout listener from any previous view to the new one and makes the new view the
 * walker's root. Each layout pass then calls onLayoutChanged, which subclasses may override. stop
 * tears this down in order: subclass onDestroy, listener removal, walker reset, then dropping the
 * view and the walker.
 */
package com.mitetia.sdk.replay.mask;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mitetia.sdk.replay.mask.controller.Walker;

abstract class ViewObserver {
    protected View view;
    protected ScaleProvider scaleProvider;
    protected Walker maskSource;

    protected Finishable finishCallback;

    protected long lastUpdate;

    /**
     * Kept in a field so the same instance can be removed later, since removal needs the identical
     * object.
     */
    @SuppressWarnings("deprecation")
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewObserver.this.onLayoutChanged();
                }
            };

    protected ViewObserver(Finishable finishCallback, Walker maskSource, ScaleProvider scaleProvider) {
        this.finishCallback = finishCallback;
        this.maskSource = maskSource;
        this.scaleProvider = scaleProvider;
    }

    abstract void onStart();

    abstract void onPause();

    abstract void onResume();

    abstract void onDestroy();

    abstract boolean isActive();

    void stop() {
        onDestroy();

        if (view != null && view.getViewTreeObserver() != null) {
            // The removal method was renamed at Jelly Bean, hence the version branch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
        layoutListener = null;

        if (maskSource != null) {
            maskSource.reset();
        }

        maskSource = null;
        view = null;
    }

    @SuppressWarnings("deprecation")
    void attach(View view) {
        if (this.view != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.view.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                this.view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }

        this.view = view;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // maskSource must be set before attach is called; attachTo sets it first.
        maskSource.setRootView(view);
    }

    /**
     * Always returns true; whether walking actually started is not checked.
     */
    boolean reset() {
        maskSource.startWalking();

        return true;
    }

    public void attachTo(Walker maskSource, final View view) {
        this.maskSource = maskSource;
        attach(view);
    }

    void onLayoutChanged() {
        maskSource.startWalking();
    }

    public Walker getMaskSource() {
        return maskSource;
    }
}
