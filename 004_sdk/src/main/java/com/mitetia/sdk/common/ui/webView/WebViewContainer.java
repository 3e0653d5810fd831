package com.mitetia.sdk.common.ui.webView;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A frame holding the WebView that shows a survey; the frame is added to the screen's layout.
 */
public class WebViewContainer extends FrameLayout {
    private final WebView webView;

    private WebViewContainer(Context context, boolean fillParent) {
        super(context);
        int size = fillParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
        webView = new WebView(context);
        addView(webView, new LayoutParams(size, size));
    }

    /**
     * @param fillParent whether the frame and its WebView fill the view they are added to
     */
    public static WebViewContainer create(Context context, boolean fillParent) {
        return new WebViewContainer(context, fillParent);
    }

    public WebView getWebView() {
        return webView;
    }
}
