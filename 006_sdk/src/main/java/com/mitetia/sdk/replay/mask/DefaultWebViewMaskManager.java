/*
 * Keeps per-WebView masking state: enabling masking turns on JavaScript, installs a WebViewClient
 * carrying the masking script read from a raw resource, and registers a JavaScript interface named
 * "masking" whose listener is this manager. Rectangles reported back through onRectsChanged become
 * the view's current MaskFrame, and WebViewMask polls the ready, changes and skipping flags to
 * decide whether to draw them. State lives in a WeakHashMap keyed by WebView, so each query
 * returns a neutral default (false, scale 1.0, an empty frame) for a view that was never enabled,
 * was disabled or was collected.
 */
package com.mitetia.sdk.replay.mask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.WebViewMaskingConfig;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.replay.session.WebViewHooks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class DefaultWebViewMaskManager implements WebViewMaskManager, WebViewHooks.WebViewListener {
    /**
     * Optional; when null, both selector getters return new empty maps.
     */
    private WebViewMaskingConfig config;
    /**
     * Cached script text shared by every WebView this manager enables; it is filled by the first
     * successful loadMaskingScript call.
     */
    protected String maskingScript;
    /**
     * Weak keys let a WebView be garbage collected without disableMasking, and its state entry
     * then disappears with it.
     */
    private WeakHashMap<WebView, WebViewState> states = new WeakHashMap<WebView, WebViewState>();

    public DefaultWebViewMaskManager() {
        // Without a config, no selectors are reported as masked or unmasked.
        this(null);
    }

    public DefaultWebViewMaskManager(WebViewMaskingConfig config) {
        this.config = config;
    }

    @Override
    public void enableMasking(WebView webView) {
        enableMaskingWithClient(webView, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void enableMaskingWithClient(WebView webView, WebViewClient client) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the injected masking script and the "masking" interface to run
        // in the page.
        webSettings.setJavaScriptEnabled(true);
        WebViewClient wvClient = null;
        // A caller-supplied client is wrapped by DelegatingWebViewClient so that client still
        // takes part; otherwise a plain JsInjectingWebViewClient is installed.
        if (client != null) {
            wvClient = new DelegatingWebViewClient(loadMaskingScript(webView.getContext()), this, client);
        } else {
            wvClient = new JsInjectingWebViewClient(loadMaskingScript(webView.getContext()), this);
        }
        // After the client is installed, the script is also injected into the current page at
        // once.
        webView.setWebViewClient(wvClient);
        ((JsInjectingWebViewClient) wvClient).injectScript(webView);

        MaskingJsInterface jsIface = new MaskingJsInterface(webView);
        // A new state replaces any earlier one for this view and drops its last mask frame; the
        // scale is sampled only here, so getScale does not follow later zooming.
        WebViewState state = new WebViewState();
        state.setData(jsIface);
        state.setScale(webView.getScale());
        states.put(webView, state);
        // setReady ignores views without state, so it only works after the put above; the view
        // starts out ready, and onWebViewReady can set it again later.
        setReady(webView, true);

        // Rect reports and ready callbacks from the page reach this manager through the
        // interface's listener.
        jsIface.setListener(this);
        webView.addJavascriptInterface(jsIface, "masking");
    }

    @Override
    public void disableMasking(WebView webView) {
        // Only tracked views get the stop call, so disabling twice, or disabling a view that was
        // never enabled, does nothing.
        if (states.containsKey(webView)) {
            states.remove(webView);
            // Because the state is already removed, queries answer as untracked from here on, and
            // onRectsChanged drops any further reports for this view.
            webView.loadUrl("javascript:_4c.stopWatching();");
        }
    }

    @Override
    public MaskFrame getMaskSet(WebView webView) {
        WebViewState state = states.get(webView);
        if (state != null) {
            // May be null until the page reports its first rectangles.
            return state.getMaskSet();
        } else {
            // An untracked view gets an empty frame stamped with the current time instead of null.
            return new MaskFrame(new Rect[0], new Rect[0], new Date().getTime());
        }
    }

    @Override
    public boolean isReady(WebView webView) {
        WebViewState state = states.get(webView);
        if (state != null) {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.MASKING, "isWebViewReady: " + state.isReady());
            return state.isReady();
        }
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "WebViewReady null");
        return false;
    }

    @Override
    public void setReady(WebView webView, boolean ready) {
        WebViewState state = states.get(webView);
        if (state != null) {
            state.setReady(ready);
        }
    }

    @Override
    public void setSkipping(WebView webView, boolean skipping) {
        WebViewState state = states.get(webView);
        if (state != null) {
            state.setSkipping(skipping);
        }
    }

    @Override
    public Map<String, String> getMaskedSelectors() {
        if (config != null) {
            return config.getMasked();
        }
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> getUnmaskedSelectors() {
        if (config != null) {
            return config.getUnmasked();
        }
        return new HashMap<String, String>();
    }

    @Override
    public int getRefreshRate() {
        // Fixed value that depends on neither view state nor config.
        return 50;
    }

    @Override
    public boolean hasChanges(WebView webView) {
        WebViewState state = states.get(webView);
        if (state != null) {
            return state.hasChanges();
        }
        return false;
    }

    @Override
    public boolean isSkipping(WebView webView) {
        WebViewState state = states.get(webView);
        if (state != null) {
            return state.isSkipping();
        }
        return false;
    }

    @Override
    public boolean isTracked(WebView webView) {
        WebViewState state = states.get(webView);
        return state != null;
    }

    @Override
    public float getScale(WebView webView) {
        WebViewState state = states.get(webView);
        if (state != null) {
            return state.getScale();
        }
        return 1.0f;
    }

    @Override
    public void onRectsChanged(Rect[] rects, WebView webView) {
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("Received masks at: %d on %s", new Date().getTime(), Thread.currentThread().getName()));
        WebViewState state = states.get(webView);
        if (state != null) {
            // Example: reports A and then A again. The first call has no old frame and clears
            // changed and skipping; the second finds A matching A and sets changed, so WebViewMask
            // can draw on a later poll. A following report B clears changed again until B repeats.
            MaskFrame oldMaskSet = state.getMaskSet();
            MaskFrame newMaskSet = new MaskFrame(new Rect[0], rects, new Date().getTime());
            // The first report for a view, or one that does not match the earlier frame, clears
            // both the changed and skipping flags. The new frame replaces the old one in every case.
            if (oldMaskSet == null || (!oldMaskSet.matches(newMaskSet))) {
                Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "webview masking changed");
                state.setChanged(false);
                state.setSkipping(false);
            } else {
                state.setChanged(true);
            }
            state.setMaskSet(newMaskSet);
        }
    }

    @Override
    public void onWebViewReady(WebView view) {
        // A ready callback for a view without state is only logged.
        WebViewState state = states.get(view);
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("onReady() %s", view));
        if (state != null) {
            state.setReady(true);
        }
    }

    protected String loadMaskingScript(Context context) {
        // Loaded once per manager. A read error leaves the field null, so the next call tries
        // again; a null stream caches an empty script instead.
        if (maskingScript == null) {
            // The resource is looked up at run time by the name "webviewmasking" and type raw in
            // the app's own package.
            InputStream inputStream = context.getResources().openRawResource(
                    context.getResources().getIdentifier("webviewmasking",
                            "raw", context.getPackageName()));
            if (inputStream != null) {
                StringBuffer buf = new StringBuffer();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                String str = "";

                try {
                    // readLine drops line terminators, so the lines are joined with no separator
                    // between them.
                    while ((str = in.readLine()) != null) {
                        buf.append(str);
                    }
                    maskingScript = buf.toString();
                    Logging.log(Logging.LogLevel.INFO, LogTags.MASKING,
                            String.format("%d bytes of JavaScript loaded successfully", maskingScript.length()));
                } catch (IOException e1) {
                    Logging.log(Logging.LogLevel.ERROR, LogTags.MASKING, e1.getMessage(), e1);
                } finally {
                    try {
                        // Closing the reader also closes the resource stream; a failure to close
                        // is only logged.
                        in.close();
                    } catch (Exception ex) {
                        Logging.log(Logging.LogLevel.ERROR, LogTags.MASKING, ex.getMessage(), ex);
                    }
                }
            } else {
                Logging.log(Logging.LogLevel.WARN, LogTags.MASKING, "js not loaded");
                maskingScript = "";
            }
        }
        return maskingScript;
    }

    /**
     * State data for a WebView.
     */
    private static class WebViewState {
        /**
         * Keeps the view's MaskingJsInterface referenced for as long as this state lives.
         */
        private Object data;
        private MaskFrame maskSet;
        private float scale;
        private boolean ready;
        /**
         * True when the latest report matched the previous frame, false when it differed.
         */
        private boolean changed;
        /**
         * Cleared by a differing report and set again by WebViewMask after each frame it handles
         * for this view.
         */
        private boolean skipping = false;

        public WebViewState() {
        }

        public void setData(Object data) {
            this.data = data;
        }

        public MaskFrame getMaskSet() {
            return maskSet;
        }

        public void setMaskSet(MaskFrame maskSet) {
            this.maskSet = maskSet;
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public boolean isReady() {
            return ready;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        public boolean hasChanges() {
            return changed;
        }

        public boolean isSkipping() {
            return skipping;
        }

        public void setSkipping(boolean skipping) {
            this.skipping = skipping;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }
    }
}
