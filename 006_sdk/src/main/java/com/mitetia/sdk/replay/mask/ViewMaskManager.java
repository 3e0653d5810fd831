/*
 * Decides which views get a mask and keeps them in the viewMasks map inherited from MaskTracker.
 * Views marked unmasked and views already recorded as detached are refused. Text inputs, spinners,
 * and date and time pickers are always masked, WebViews get a WebViewMask backed by the
 * WebViewMaskManager, and other views are masked only when isMasked says so. Detaching records the
 * view weakly in viewRefs before removing its mask, which blocks later addView calls for it.
 */
package com.mitetia.sdk.replay.mask;

import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.lang.ref.WeakReference;

public class ViewMaskManager extends MaskTracker {

    private WebViewMaskManager maskManager;

    public ViewMaskManager(WebViewMaskManager wvMaskManager) {
        maskManager = wvMaskManager;
    }

    @Override
    public boolean addView(final View view) {
        synchronized (viewMasks) {
            if (isUnmasked(view)) {
                return false;
            }

            // Views detached earlier stay excluded here, though refreshView can still mask them.
            if (containsView(viewRefs, view)) {
                return false;
            }

            if (view instanceof EditText || view instanceof Spinner ||
                    view instanceof DatePicker || view instanceof TimePicker) {
                // Returns true even when an existing mask was kept.
                addMaskedView(view);
                return true;
            }

            if (view instanceof WebView) {
                addWebViewMask(view);
                return true;
            }

            if (isMasked(view)) {
                addMaskedView(view);
                return true;
            }

            return false;
        }
    }

    private void addMaskedView(View view) {
        synchronized (viewMasks) {
            // Don't overwrite existing masks.
            if (viewMasks.containsKey(view)) {
                return;
            }

            ViewMask mask = new ViewMask(view);
            viewMasks.put(view, mask);
        }
    }

    private void addWebViewMask(View view) {
        WebViewMask mask = null;
        if (view instanceof WebView) {
            // The mask is built outside the lock and measures the view's position and scale.
            mask = new WebViewMask((WebView) view, maskManager);
        }
        synchronized (viewMasks) {
            if (viewMasks.containsKey(view)) {
                // The existing mask is kept and the new one is merged into it; for a WebViewMask,
                // this copies the newly measured offsets.
                viewMasks.get(view).merge(mask);
            } else {
                viewMasks.put(view, mask);
            }
        }

    }

    @Override
    public void refreshView(final View view) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.MASKING, String.format("Masking view: %s [0x%x]", view.getClass(), view.hashCode()));
        synchronized (viewMasks) {
            // Masks directly, skipping the unmasked and detached checks that addView applies.
            addMaskedView(view);
        }
    }

    @Override
    public void detachView(final View view) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.MASKING, String.format("Unmasking view: %s [0x%x]", view.getClass(), view.hashCode()));
        synchronized (viewRefs) {
            if (!containsView(viewRefs, view)) {
                viewRefs.add(new WeakReference<View>(view));
            }
        }
        removeView(view);
    }

}
