/*
 * Keeps masking state for each WebView in a weakly keyed map and connects each registered view to
 * an injected script. registerWebView enables JavaScript, installs a client built from the raw
 * 'webviewmasking' script, starts capture and stores a WebViewData entry. It also exposes a
 * 'masking' JavaScript interface whose events come back through onMaskRectsUpdated and
 * onWebviewReady. Those callbacks update the stored mask set and the ready, steady and valid flags
 * that the query methods read. Unregistered views fall back to an empty mask set, a scale of 1 and
 * false flags.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.content.Context;
import android.graphics.Rect;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.WebViewMaskingConfig;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.session.WebViewEventSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Allows web views to be registered/deregistered dynamically and keeps track of various state on each web view.
 */
public class WebViewRegistryImpl implements WebViewRegistry, WebViewEventSource.EventListener {

    /**
     * Fixed value returned by getWebMaskCaptureRate for every view; nothing in this class changes
     * it.
     */
    public static final int MASK_CAPTURE_INTERVAL = 50;

    /**
     * Keyed weakly, so an entry disappears once its WebView is otherwise unreachable, even without
     * deregisterWebView; every lookup therefore has to handle a missing entry.
     */
    private WeakHashMap<WebView, WebViewData> webViewDataMap = new WeakHashMap<>();

    private WebViewMaskingConfig webViewMaskingConfig;

    /**
     * Script text cached by loadInitScript on first use and shared by every later registration.
     */
    protected String initJs;

    /**
     * Without a config, getInclusions and getExclusions return empty maps.
     */
    public WebViewRegistryImpl() {
        this(null);
    }

    public WebViewRegistryImpl(WebViewMaskingConfig webViewMaskingConfig){
        this.webViewMaskingConfig = webViewMaskingConfig;
    }

    @Override
    public void registerWebView(WebView wv) {
        registerWebView(wv, null);
    }

    @Override
    public void registerWebView(WebView wv, WebViewClient webViewClient) {
        // The injected masking script can only run with JavaScript enabled.
        wv.getSettings().setJavaScriptEnabled(true);

        FSWebViewClient fsViewClient = null;
        // An app-supplied client is wrapped in FsWebViewClientDecorator together with the script
        // and this registry; otherwise a plain FSWebViewClient is used.
        if(webViewClient != null){
            fsViewClient = new FsWebViewClientDecorator(loadInitScript(wv.getContext()), this, webViewClient);
        } else {
            fsViewClient = new FSWebViewClient(loadInitScript(wv.getContext()), this);
        }

        // Replaces any client previously set on the view, and is installed before capture starts.
        wv.setWebViewClient(fsViewClient);
        fsViewClient.startCapturing(wv);

        WebViewMaskingInterface androidObject = new WebViewMaskingInterface(wv);
        // Scale is sampled once at registration; nothing in this class refreshes it later.
        WebViewData data = new WebViewData();
        data.setJavascriptInterface(androidObject);
        data.setScale(wv.getScale());

        // The entry must exist before setWebViewReady, which ignores views not in the map.
        webViewDataMap.put(wv, data);

        setWebViewReady(wv, true);
        // This registry becomes the interface's listener, so its events arrive in
        // onMaskRectsUpdated and onWebviewReady; the script reaches the object under the name
        // 'masking'.
        androidObject.addEventListener(this);
        wv.addJavascriptInterface(androidObject, "masking");
    }

    @Override
    public void deregisterWebView(WebView wv) {
        // Only registered views receive the stopWatching script call; deregistering an unknown
        // view does nothing.
        if(webViewDataMap.containsKey(wv)){
            webViewDataMap.remove(wv);
            wv.loadUrl("javascript:_4c.stopWatching();");
        }
    }

    @Override
    public MaskSet lastMaskSetForView(WebView wv) {
        // Returns the stored set as is, which is null for a registered view that has not yet
        // reported masks; an unknown view gets a new empty set stamped with the current time.
        WebViewData wvData = webViewDataMap.get(wv);
        if (wvData != null) {
            MaskSet rects = wvData.getMaskSet();
            return rects;
        } else {
            return new MaskSet(new Rect[0], new Rect[0], new Date().getTime());
        }
    }

    @Override
    public boolean isWebViewReady(WebView wv) {
        WebViewData wvData = webViewDataMap.get(wv);
        if(wvData != null) {
            Logging.log(Logging.LogLevel.DEBUG, LogTags.MASKING, "isWebViewReady: "+wvData.isReady());
            return wvData.isReady();
        } else {
            Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "WebViewReady null");
            return false;
        }
    }

    @Override
    public void setWebViewReady(WebView wv, boolean isReady) {
        // Does nothing for views not in the map, including deregistered or collected ones.
        WebViewData wvData = webViewDataMap.get(wv);
        if (wvData != null) {
            wvData.setReady(isReady);
        }
    }

    @Override
    public void setWebViewValid(WebView wv, boolean isValid) {
        WebViewData wvData = webViewDataMap.get(wv);
        if (wvData != null) {
            wvData.setValid(isValid);
        }
    }

    @Override
    public Map<String, String> getInclusions() {
        // The config's masked map serves as inclusions and its unmasked map as exclusions; without
        // a config each call returns a new empty map.
        if (webViewMaskingConfig != null) {
            return webViewMaskingConfig.getMasked();
        } else {
            return new HashMap<String, String>();
        }
    }

    @Override
    public Map<String, String> getExclusions() {
        if (webViewMaskingConfig != null) {
            return webViewMaskingConfig.getUnmasked();
        } else {
            return new HashMap<String, String>();
        }
    }

    @Override
    public int getWebMaskCaptureRate() {
        return MASK_CAPTURE_INTERVAL;
    }

    @Override
    public boolean isWebViewMaskingSteady(WebView wv) {
        // Steady means the last two mask reports matched per MaskSet.sameAs; see
        // onMaskRectsUpdated.
        WebViewData wvData = webViewDataMap.get(wv);
        if (wvData != null) {
            return wvData.areMasksSteady();
        } else {
            return false;
        }
    }

    @Override
    public boolean isWebViewValid(WebView wv) {
        // Validity starts false, is set by setWebViewValid, and is reset to false by any changed
        // mask report.
        WebViewData wvData = webViewDataMap.get(wv);
        if (wvData != null) {
            return wvData.isValid();
        } else {
            return false;
        }
    }

    @Override
    public boolean isWebViewRegistered(WebView wv) {
        WebViewData wvData = webViewDataMap.get(wv);
        return wvData == null ? false : true;
    }

    @Override
    public float getScaleForView(WebView wv) {
        // Unregistered views report a neutral scale of 1.
        WebViewData wvData = webViewDataMap.get(wv);
        if (wvData != null) {
            return wvData.getScale();
        } else {
            return 1f;
        }
    }

    @Override
    public void onMaskRectsUpdated(Rect[] rects, WebView wv) {
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("Received masks at: %d on %s", new Date().getTime(), Thread.currentThread().getName()));
        WebViewData wvData = webViewDataMap.get(wv);

        if(wvData != null){
            MaskSet previousMaskSet = wvData.getMaskSet();
            // The reported rectangles go in MaskSet's second array, with an empty first array and
            // the arrival time.
            MaskSet currentMaskSet = new MaskSet(new Rect[0], rects, new Date().getTime());
            // Example: the first report has no previous set, so masks are marked unsteady and the
            // view invalid; a second report with the same rectangles then marks them steady.
            // Validity stays false until setWebViewValid(true) is called.
            if(previousMaskSet != null && previousMaskSet.sameAs(currentMaskSet)){
                wvData.setMasksSteady(true);
            } else {
                Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "webview masking changed");
                wvData.setMasksSteady(false);
                wvData.setValid(false);
            }
            // Stored in both branches so the next report is compared against the newest set.
            wvData.setMaskSet(currentMaskSet);
        }
    }

    @Override
    public void onWebviewReady(WebView wv) {
        // Ready events for unregistered views are logged but otherwise ignored.
        WebViewData wvData = webViewDataMap.get(wv);
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("onReady() %s", wv));
        if(wvData != null){
            wvData.setReady(true);
        }
    }

    /**
     * Reads the raw resource named 'webviewmasking' once and caches it in initJs; once cached,
     * later calls return it whatever context is passed.
     */
    protected String loadInitScript(Context context){
        if (initJs == null) {
            int id = context.getResources().getIdentifier("webviewmasking", "raw", context.getPackageName());

            InputStream is = context.getResources().openRawResource(id);

            if (is != null) {
                StringBuffer buffer = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));

                String line = "";

                try {
                    // readLine strips line terminators, so lines are joined directly: 'a();' and
                    // 'b();' become 'a();b();'.
                    while ((line = br.readLine()) != null) {
                        buffer.append(line);
                    }

                    initJs = buffer.toString();
                    Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("%d bytes of JavaScript loaded successfully", initJs.length()));
                } catch (IOException e) {
                    // On a read error initJs stays null, so this call returns null and the next
                    // call reads the resource again.
                    Logging.log(Logging.LogLevel.ERROR, LogTags.MASKING, e.getMessage(), e);
                } finally {
                    try {
                        br.close();
                    } catch (Exception e) {
                        Logging.log(Logging.LogLevel.ERROR, LogTags.MASKING, e.getMessage(), e);
                    }
                }
            } else {
                Logging.log(Logging.LogLevel.WARN, LogTags.MASKING, "js not loaded");
                // An empty string, unlike null, is cached, so later calls return it without
                // reading again.
                initJs = "";
            }

        }

        return initJs;
    }

    /**
     * Mutable record for one view: ready, masksSteady and valid start false, scale starts at 0 and
     * lastMaskSet at null until they are set.
     */
    private static class WebViewData {
        private Object javascriptInterface;
        private MaskSet lastMaskSet;
        private float scale;
        private boolean ready;
        private boolean masksSteady;
        private boolean valid;

        public WebViewData(){
            valid = false;
        }

        public Object getJavascriptInterface() {
            return javascriptInterface;
        }

        public void setJavascriptInterface(Object javascriptInterface) {
            this.javascriptInterface = javascriptInterface;
        }

        public MaskSet getMaskSet() {
            return lastMaskSet;
        }

        public void setMaskSet(MaskSet lastMaskSet) {
            this.lastMaskSet = lastMaskSet;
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

        public boolean areMasksSteady(){
            return masksSteady;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public void setMasksSteady(boolean isSteady){
            this.masksSteady = isSteady;
        }
    }
}
