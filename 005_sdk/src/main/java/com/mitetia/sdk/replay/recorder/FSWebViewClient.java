package com.mitetia.sdk.replay.recorder;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Loads our masking JS into a web view once a page has finished loading.
 *
 */
class FSWebViewClient extends WebViewClient {

    private String initScript;
    /**
     * Weak so this client does not keep the registry alive. When the registry is gone, only the
     * init script and the final masking call are sent.
     */
    private WeakReference<WebViewRegistry> weakRegistry;

    FSWebViewClient(String initScript, WebViewRegistry registry) {
        this.initScript = initScript;
        this.weakRegistry = new WeakReference<>(registry);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "onPageStarted: " + url);
        // Turn web view ready flag off
        if (weakRegistry.get() != null) {
            Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "Setting webView ready flag to false");
            // Marks the view not ready while the new page loads.
            weakRegistry.get().setWebViewReady(webView, false);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String currentUrl) {
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("Loaded: %s", currentUrl));
        startCapturing(webView);
    }

    /**
     * Injects the init script, the registry's selectors and the masking callback into the web view
     *
     * @param webView webview to capture
     */
    public void startCapturing(WebView webView) {
        StringBuilder script = new StringBuilder(this.initScript);

        // A null URL becomes empty, so only selectors under the empty key apply.
        String url = webView.getUrl() != null ? webView.getUrl() : "";

        if (this.weakRegistry.get() != null) {
            Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, "Loading JavaScript into webView");

            WebViewRegistry registry = this.weakRegistry.get();

            // Init with web mask capture rate
            script.append(String.format("_4c.init(%d);", registry.getWebMaskCaptureRate()));

            // Add exclusion selectors
            Map<String, String> exclusions = registry.getExclusions();
            for (String key : exclusions.keySet()) {
                // The empty key applies to every page. Any other key applies only to URLs that
                // contain it.
                if (key.equals("") || url.contains(key)) {
                    String jsCall = String.format("_4c.addExclusionSelector(\"%s\");", escapeJsString(exclusions.get(key)));
                    script.append(jsCall);
                }
            }

            // Add inclusion selectors
            Map<String, String> inclusions = registry.getInclusions();
            for (String key : inclusions.keySet()) {
                if (key.equals("") || url.contains(key)) {
                    String jsCall = String.format("_4c.addInclusionSelector(\"%s\");", escapeJsString(inclusions.get(key)));
                    script.append(jsCall);
                }
            }
        }

        // Add selectors complete with a call to masking interface at the end
        script.append("_4c.getMaskedInputs(function(arg){masking.setMaskRect(arg);},true);");
        Logging.log(Logging.LogLevel.INFO, LogTags.MASKING, String.format("Executing init script: %s", script));
        execJs(webView, script.toString());
    }

    /**
     * execute a javascript statement
     *
     * @param webView the web view to apply the JS to
     * @param JSStatement the javascript command to execute
     */
    private void execJs(WebView webView, String JSStatement) {
        // Runs the script through a javascript: URL in the current page.
        webView.loadUrl(String.format("javascript:%s", JSStatement));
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
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.MASKING, String.format("Error: %d, %s, %s",
                errorCode, description, failingUrl));
    }
}
