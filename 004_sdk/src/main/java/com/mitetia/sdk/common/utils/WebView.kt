/*
 * Checks whether a WebView's current URL string equals a request's URL, yielding false if either
 * is null.
 */
package com.mitetia.sdk.common.utils

import android.os.Build
import android.webkit.WebResourceRequest
import androidx.annotation.RequiresApi

class WebView {
    /**
     * WebResourceRequest only exists from API 21, hence the Lollipop requirement.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun isRequestUrlEqualToOriginal(webView: android.webkit.WebView?, request: WebResourceRequest?) =
        if (webView != null && request != null) webView.url == request.url.toString() else false


}
