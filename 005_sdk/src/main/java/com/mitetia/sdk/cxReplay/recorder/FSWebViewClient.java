/*
 * WebViewClient that marks a WebView as not ready in the WebViewRegistry when a page starts
 * loading, and injects a JavaScript setup once the page finishes. The script is initScript
 * followed by an init call with the registry's web mask capture rate. It then adds the exclusion
 * and inclusion selectors whose keys match the page URL, and a request that masked inputs be
 * reported back through a masking object's setMaskRect. The registry is held weakly; if it is
 * gone, only initScript and the masked-input request are sent.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.lang.ref.WeakReference;
import java.util.Map;

class FSWebViewClient extends WebViewClient {

    private String initScript;
    private WeakReference<WebViewRegistry> weakRegistry;

    FSWebViewClient(String initScript, WebViewRegistry registry) {
        this.initScript = initScript;
        weakRegistry = new WeakReference<WebViewRegistry>(registry);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "onPageStarted: " + url);
        if (weakRegistry.get() != null) {
            Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "Setting webView ready flag to false");
            weakRegistry.get().setWebViewReady(view, false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("Loaded: %s", url));
        startCapturing(view);
    }

    public void startCapturing(WebView webView) {
        StringBuilder initJs = new StringBuilder(initScript);
        // A null URL becomes empty, so in that case only entries with an empty key pass the filter
        // below.
        String pageUrl = webView.getUrl() != null ? webView.getUrl() : "";

        if (weakRegistry.get() != null) {
            Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "Loading JavaScript into webView");
            WebViewRegistry registry = weakRegistry.get();

            initJs.append(String.format("_4c.init(%d);", registry.getWebMaskCaptureRate()));
            Map<String, String> webViewExclusions = registry.getExclusions();
            for (String key : webViewExclusions.keySet()) {
                // An empty key applies to every page; any other key applies when it appears
                // anywhere in the URL, for example key checkout on a URL containing /checkout/pay.
                if (!key.equals("") && !pageUrl.contains(key)) {
                    continue;
                }
                String webViewName = webViewExclusions.get(key);
                // Escaping keeps a quote inside a selector from closing the JavaScript string
                // early: a[title="x"] is sent as a[title=\"x\"].
                String js = String.format("_4c.addExclusionSelector(\"%s\");", escapeJsString(webViewName));
                initJs.append(js);
            }

            Map<String, String> webViewInclusions = registry.getInclusions();
            for (String key : webViewInclusions.keySet()) {
                if (!key.equals("") && !pageUrl.contains(key)) {
                    continue;
                }
                String webViewName = webViewInclusions.get(key);
                String js = String.format("_4c.addInclusionSelector(\"%s\");", escapeJsString(webViewName));
                initJs.append(js);
            }
        }

        initJs.append("_4c.getMaskedInputs(function(arg){masking.setMaskRect(arg);},true);");

        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("Executing init script: %s", initJs));

        execJs(webView, initJs.toString());
    }

    private void execJs(WebView webView, String js) {
        // Loading a javascript: URL runs the script in the page currently loaded.
        webView.loadUrl(String.format("javascript:%s", js));
    }

    /**
     * Escapes a value for use inside a double-quoted javascript string literal
     *
     * @param value the raw value
     * @return the escaped value
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.MASKING, String.format("Error: %d, %s, %s", errorCode, description, failingUrl));
    }

}
