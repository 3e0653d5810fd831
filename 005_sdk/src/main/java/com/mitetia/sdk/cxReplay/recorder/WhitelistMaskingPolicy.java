/*
 * Decides for each view whether it is masked and records masks in the masks map inherited from
 * AbstractMaskingPolicy. inspectView checks unmask tags and the unmasked list first. It then gives
 * input widgets and views tagged as masked fixed masks, and gives WebViews updatable masks backed
 * by the registry. maskView and unmaskView let callers force either outcome, and unmasking adds
 * the view to the weak unmasked list so later inspections skip it.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.lang.ref.WeakReference;

/**
 * Implements the WHITELIST masking policy: input fields, web views and views tagged as masked are masked,
 * unless they are tagged or listed as unmasked. Updatable masks are updated in place.
 */
public class WhitelistMaskingPolicy extends AbstractMaskingPolicy {

    /**
     * Passed to each WebViewMask so the mask can read that view's registry state.
     */
    private WebViewRegistry webViewRegistry;

    public WhitelistMaskingPolicy(WebViewRegistry webViewRegistry) {
        this.webViewRegistry = webViewRegistry;
    }

    @Override
    public boolean inspectView(View view) {
        // Exclusions are checked first, so an unmask tag or listing overrides both the widget type
        // and a masked tag.
        synchronized (masks) {
            if (isTaggedUnMasked(view)) {
                return false;
            }

            if (inWeakViewCollection(unmaskedList, view)) {
                return false;
            }

            // Type checks come before the masked tag: a WebView tagged as masked still gets an
            // updatable mask, not a ViewMask.
            if (view instanceof EditText || view instanceof Spinner ||
                    view instanceof DatePicker || view instanceof TimePicker) {
                addMask(view);
                return true;
            } else if (view instanceof WebView) {
                addUpdatableMask(view);
                return true;
            } else if (isTaggedMasked(view)) {
                addMask(view);
                return true;
            }
        }

        return false;
    }

    private void addMask(View view){
        synchronized (masks){
            // An existing entry, fixed or updatable, is kept as is, so repeated calls never
            // replace it.
            if(masks.containsKey(view)){
                // Mask already in cache
                return;
            }

            masks.put(view, new ViewMask(view));
        }
    }

    /**
     * The mask is built outside the lock; an existing entry is updated from it instead of being
     * replaced.
     */
    private void addUpdatableMask(View view){
        Mask mask = null;
        if (view instanceof WebView) {
            mask = new WebViewMask((WebView) view, webViewRegistry);
        }

        synchronized (masks) {
            if (masks.containsKey(view)) {
                Mask existingMask = masks.get(view);
                existingMask.update(mask);
            } else {
                masks.put(view, mask);
            }
        }
    }

    @Override
    public void maskView(View view) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.MASKING, String.format("Masking view: %s [0x%x]", view.getClass(), view.hashCode()));
        // The monitor on masks is reentrant, so addMask can lock it again inside this block.
        synchronized (masks) {
            addMask(view);
        }
    }

    @Override
    public void unmaskView(View view) {
        Logging.log(Logging.LogLevel.DEBUG, LogTags.MASKING, String.format("Unmasking view: %s [0x%x]", view.getClass(), view.hashCode()));
        synchronized (unmaskedList) {
            // The check before adding keeps repeated unmask calls from listing the same view
            // twice.
            if (!inWeakViewCollection(unmaskedList, view)) {
                unmaskedList.add(new WeakReference<>(view));
            }
        }

        // Also drops any mask already recorded for the view, not only future ones.
        removeMask(view);
    }
}
