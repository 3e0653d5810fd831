/*
 * Hosts a WebView that shows a feedback survey and turns page and user events into FeedbackEvents
 * for FeedbackController. onCreate builds the WebView container and wires the close button. When
 * the launch intent carries URL_CODE, onCreate loads the URL that SurveyUrls builds from the
 * controller's template and CPPs. The WebView callbacks map as follows: a page start with no
 * network or a load error records NetworkUnavailable. An HTTP error on the original request
 * records NetworkDisconnected and finishes the activity. A finished survey page records
 * FeedbackPresented. A submission records ThankYouPagePresented. The submitted flag decides
 * whether closing ends quietly or as a UserAbort.
 */
package com.mitetia.sdk.feedback.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.environment.BaseEnvironment.ConfigKey;
import com.mitetia.sdk.common.ui.webView.HttpErrorListener;
import com.mitetia.sdk.common.ui.webView.SurveyWebViewClient;
import com.mitetia.sdk.common.ui.webView.WebViewContainer;
import com.mitetia.sdk.common.ui.webView.WebViewHost;
import com.mitetia.sdk.common.ui.webView.WebViewTracker;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.feedback.FeedbackController;
import com.mitetia.sdk.feedback.R;
import com.mitetia.sdk.feedback.state.FeedbackEvent;
import com.mitetia.sdk.feedback.utils.SurveyUrls;

import java.util.Locale;

public class FeedbackActivity extends Activity implements WebViewHost, HttpErrorListener, View.OnClickListener {
    private Button closeButton;
    /**
     * Becomes true once the thank-you page is reached; after that, back and close finish the
     * activity without recording UserAbort.
     */
    private boolean submitted;
    private WebView webView;
    /**
     * Set by onLoadError and never cleared here, so after any load error no later page finish
     * records FeedbackPresented.
     */
    boolean loadFailed = false;
    String baseUrl;
	/**
	 * Exposed to page scripts as "fsrTracker"; onCreate must create it before loadSurvey runs,
	 * because loadSurvey registers it.
	 */
	private WebViewTracker tracker;

    public FeedbackActivity() {
    }

    public FeedbackActivity(WebView webView){
        this.webView = webView;
    }

     @SuppressLint("SetJavaScriptEnabled")
     private void loadSurvey(String feedbackId) {

        webView.addJavascriptInterface(tracker, "fsrTracker");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SurveyWebViewClient(this));
		String urlBase = baseUrl = FeedbackController.getInstance().getSurveyUrlTemplate();

        // If the template or the feedback id is blank, buildSurveyUrl throws; the error is logged,
        // nothing is loaded and no FeedbackEvent is recorded.
        try {
            String url = SurveyUrls.buildSurveyUrl(urlBase, feedbackId, FeedbackController.getInstance().getConfiguration().getCpps());
            Logging.alwaysLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", String.format("Loading feedback: %s", url));
            webView.loadUrl(url);
        } catch (Exception e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, "FORESEE_FEEDBACK", e.getMessage(), e);
        }

        // Runs even when no URL was loaded, so the WebView still receives the delayed focus event.
        sendAccessibilityFocus(webView);
    }

    private void recordEvent(FeedbackEvent event) {
        FeedbackController.getInstance().handleEvent(event);
    }

    private boolean isSubmitted() {
        return submitted;
    }

    private void setSubmitted(boolean val) {
        this.submitted = val;
    }

    private void onNetworkDisconnected() {
        recordEvent(FeedbackEvent.NetworkDisconnected);
        finish();
    }

    private void onUserAbort() {
        recordEvent(FeedbackEvent.UserAbort);
        finish();
    }

    private void closeActivity() {
        finish();
    }

    private void onFeedbackPresented() {
        recordEvent(FeedbackEvent.FeedbackPresented);
    }

    private void onNetworkUnavailable() {
        recordEvent(FeedbackEvent.NetworkUnavailable);
    }

    private void onThankYouPagePresented() {
	    // The delay is in seconds; a negative value leaves the activity open until the user closes
	    // it.
	    final double delay = FeedbackController.getInstance().getCompletionPageDelay();
        // The flag is set before the event is recorded, so a back or close from this point on
        // finishes quietly.
        setSubmitted(true);
        recordEvent(FeedbackEvent.ThankYouPagePresented);

        // Close the activity after the configured delay
        if (delay >= 0) {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    finish();
                }
            };
            // Converts seconds to milliseconds and truncates to int; for example, 2.5 becomes 2500
            // ms.
            handler.postDelayed(runnable, (int) (delay * 1000.0));
        }
    }

    /**
     * The close button follows the same rule as the final branch of back: it finishes quietly
     * after submission and otherwise records UserAbort.
     */
    private void onCloseRequested() {
        if(isSubmitted()){
            closeActivity();
        } else {
            onUserAbort();
        }
    }
    private void sendAccessibilityFocus(final View view){

        Runnable timerTask = new Runnable(){
            @Override
            public void run(){
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        };

        // The focus event is sent on the main thread after 1000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(timerTask,1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebViewContainer container = WebViewContainer.create(this, true);
        setContentView(R.layout.foresee_feedback);

        ViewGroup viewGroup = (ViewGroup) this.findViewById(R.id.FORESEE_feedback_webview_placeholder);
        viewGroup.addView(container);
        webView = container.getWebView();

		tracker = new WebViewTracker(this);

        closeButton = (Button)findViewById(R.id.FORESEE_button_x);

        if(closeButton != null){
            closeButton.setOnClickListener(this);
        }

        // Expects the intent to carry extras, as FeedbackLauncher supplies them; without URL_CODE
        // no survey loads and no event is recorded.
        if(getIntent().getExtras().containsKey("URL_CODE")){
            String feedbackId = getIntent().getExtras().getString("URL_CODE");
            setTitle(getResources().getString(R.string.FORESEE_Feedback_Survey_Title));
            loadSurvey(feedbackId);
        }

        // Forces portrait only when all three hold: the API level is not 26 (O), landscape is not
        // supported by the configuration, and the device is not a tablet.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && !CoreContext.getInstance().getConfiguration()
                .getSupportLandscape() && !CoreContext.getInstance().getIsTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        // The checks run in this order: a submitted survey closes, then web history is walked
        // back, and only an unsubmitted survey with no history left counts as a user abort.
        if (this.isSubmitted()) {
            this.closeActivity();
        }
        else if (webView.canGoBack()){
            webView.goBack();
        }
        else {
            onUserAbort();
        }
    }

    @Override
    public void onSurveySubmitted() {
        this.onThankYouPagePresented();
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPageFinished(String url) {
        Logging.verintLog(Logging.LogLevel.INFO, "FORESEE_FEEDBACK", String.format("Finished loading URL: %s", url));
        // Only pages whose URL contains the configured survey base count as presented, and only if
        // no load error has occurred.
        if (url.contains(Environment.getAsString(ConfigKey.FORESEE_SDK_FEEDBACK_SURVEY_URL_BASE)) && !loadFailed) {
            this.onFeedbackPresented();
        }
    }

    @Override
    public void onPageStarted(String url) {
        // Checked at every page start; each page start without a network records
        // NetworkUnavailable but leaves the activity open.
        if (!Util.isNetworkAvailable(this)) {
            this.onNetworkUnavailable();
        }
    }

    @Override
    public void onLoadError(String url, int errorCode) {
        Logging.verintLog(Logging.LogLevel.ERROR,
                "FORESEE_FEEDBACK", String.format(Locale.CANADA, "Failed to load URL: %s. Error code: %d", url, errorCode));
        // The flag is set before the event, so a page-finished callback for the failed load does
        // not also report FeedbackPresented.
        loadFailed = true;
        this.onNetworkUnavailable();
    }

    @Override
    public void onHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
        // The status code is read only on API 21 (Lollipop) or later; on older levels HTTP errors
        // are ignored.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            int statusCode = errorResponse.getStatusCode();
            // Any 4xx or 5xx status qualifies.
            if(Util.isHttpClientError(statusCode) || Util.isHttpServerError(statusCode)){
                com.mitetia.sdk.common.utils.WebView wv = new com.mitetia.sdk.common.utils.WebView();
                // Errors from requests that the helper does not match to the WebView's original
                // URL, such as sub-resources, are ignored.
                if(wv.isRequestUrlEqualToOriginal(webView,request)){
                    this.onNetworkDisconnected();
                }
            }
        }
    }

    @Override
    public Activity getActivity(){
        return this;
    }

    @Override
    public void onClick(View v){
        // Clicks from any view other than the close button are ignored.
        if(v == closeButton){
            onCloseRequested();
        }
    }
}
