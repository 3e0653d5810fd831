/*
 * Injects the page-side masking script into a WebView after each page load and tells the
 * WebViewMaskManager when a new page starts. onPageStarted clears the manager's ready flag for the
 * view. onPageFinished builds one script from the init script, the refresh rate, the inclusion and
 * exclusion selectors that apply to the current URL, and a getMaskedInputs call whose results go
 * to masking.setMaskRect. It then runs that script through a javascript: URL. The manager is
 * weakly held, so once it is collected only the init script and the final call are sent.
 */
package com.mitetia.sdk.replay.mask;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

class JsInjectingWebViewClient extends WebViewClient {
    private String initScript;
    private WeakReference<WebViewMaskManager> configRef;

    JsInjectingWebViewClient(String initScript, WebViewMaskManager manager) {
        this.initScript = initScript;
        this.configRef = new WeakReference<WebViewMaskManager>(manager);
    }

    @Override public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "onPageStarted: " + url);

        if (configRef.get() != null) {
            Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "Setting webView ready flag to false");
            configRef.get().setReady(view, false);
        }
    }

    @Override public void onPageFinished(WebView view, String url) {
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("Loaded: %s", url));
        injectScript(view);
    }

    public void injectScript(WebView view) {
            StringBuilder sb = new StringBuilder(initScript);
            String viewUrl = (view.getUrl() != null) ? view.getUrl() : "";

            if (configRef.get() != null) {
                Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "Loading JavaScript into webView");
                WebViewMaskManager config = configRef.get();
                sb.append(String.format("_4c.init(%d);", config.getRefreshRate()));

                Map<String, String> mUnmaskedSelectors = config.getUnmaskedSelectors();
                // A selector applies when its key is empty, which matches every page, or when the
                // key is a substring of the current URL. A null URL is treated as empty, so then
                // only empty keys match.
                for (String url : mUnmaskedSelectors.keySet()) {
                    if (url.equals("") || viewUrl.contains(url)) {
                        sb.append(String.format("_4c.addExclusionSelector(\"%s\");", escapeJsString(mUnmaskedSelectors.get(url))));
                    }
                }

                Map<String, String> mMaskedSelectors = config.getMaskedSelectors();
                for (String url : mMaskedSelectors.keySet()) {
                    if (url.equals("") || viewUrl.contains(url)) {
                        sb.append(String.format("_4c.addInclusionSelector(\"%s\");", escapeJsString(mMaskedSelectors.get(url))));
                    }
                }
            }

            sb.append("_4c.getMaskedInputs(function(arg){masking.setMaskRect(arg);},true);");

            Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("Executing init script: %s", sb));
            loadScript(view, sb.toString());
    }

    /**
     * Escapes a value for use inside a double-quoted javascript string literal
     *
     * @param value the raw value
     * @return the escaped value
     */
    private static String escapeJsString(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. Example: a"b\c becomes a\"b\\c.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private void loadScript(WebView view, String code) {
        view.loadUrl(String.format("javascript:%s", code));
    }

    /**
     * Only logs, through alwaysLog, and leaves the manager's ready flag untouched.
     */
    @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.MASKING, String.format("Error: %d, %s, %s", errorCode, description, failingUrl));
    }
}
