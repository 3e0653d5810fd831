/*
 * Shows a feedback survey in a WebView and reports its lifecycle to FeedbackManager as
 * FeedbackEvent values. onCreate inflates the layout and places a WebViewContainer's WebView in
 * it. When the launching intent carries URL_CODE, loadSurvey builds the address with
 * SurveyUrlBuilder and loads it. SurveyWebViewClient and the fsrTracker JavaScript bridge receive
 * this activity, whose callbacks handle page starts, finishes, load errors and survey completion.
 * The thankYouPagePresented flag, set by showThankYouPage, decides whether back and close finish
 * quietly or report UserAbort.
 */
package com.mitetia.sdk.feedback.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.Button;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.ui.web.JavascriptTracker;
import com.mitetia.sdk.common.ui.web.SurveyCallback;
import com.mitetia.sdk.common.ui.web.SurveyWebViewClient;
import com.mitetia.sdk.common.ui.web.WebViewCallback;
import com.mitetia.sdk.common.ui.web.WebViewContainer;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.feedback.FeedbackManager;
import com.mitetia.sdk.feedback.R;
import com.mitetia.sdk.feedback.support.SurveyUrlBuilder;
import com.mitetia.sdk.feedback.state.FeedbackEvent;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/*
 *
 * Activity that shows feedback surveys when they are presented.
 */
public class FeedbackActivity extends Activity
        implements View.OnClickListener, SurveyCallback, WebViewCallback {

    private WebView webView;
    private JavascriptTracker trackerBridge;
    private Button buttonX;
    /**
     * Set once the survey is completed, after which back and close finish without reporting an
     * abort.
     */
    private boolean thankYouPagePresented;
    /**
     * Set by onLoadError and never cleared in this class, so after any load failure onPageFinished
     * no longer reports presentation.
     */
    boolean webViewErrorThrown = false;
    /**
     * Holds FeedbackManager's server URL, set in loadSurvey, which becomes the template argument
     * of buildSurveyUrl.
     */
    String feedbackId;

    /*
    * Default constructor for FeedbackActivity.
    */
    public FeedbackActivity() {
    }

    /*
     * Constructor of FeedbackActivity that takes the WebView to use.
     *
     * @param webView The WebView that should be used instead of creating a new WebView.
     */
    public FeedbackActivity(WebView webView) {
        this.webView = webView;
    }

    //Life cycle callbacks
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewContainer container = WebViewContainer.create(this, true);
        setContentView(R.layout.foresee_feedback);
        final ViewGroup placeholder = findViewById(R.id.FORESEE_feedback_webview_placeholder);
        placeholder.addView(container);

        // Read from the container that was added to the placeholder, so all later setup applies to
        // the WebView on screen.
        webView = container.getWebView();
        trackerBridge = new JavascriptTracker(this);
        buttonX = (Button) findViewById(R.id.FORESEE_button_x);

        // The close button may be absent from the layout, and then only the back key dismisses the
        // activity.
        if (buttonX != null) {
            buttonX.setOnClickListener(this);
        }

        Bundle extras = getIntent().getExtras();
        // Without URL_CODE nothing is loaded, and the activity stays blank until the user
        // dismisses it.
        if (extras.containsKey("URL_CODE")) {

            String urlCode = getIntent().getExtras().getString("URL_CODE");

            setTitle(getResources().getString(R.string.FORESEE_Feedback_Survey_Title));

            loadSurvey(urlCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. Only when no history is left does it count as an
        // abort, unless the thank-you page is showing.
        if (isThankYouPagePresented()) {
            closeActivity();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            abortFeedback();
        }
    }

    //Survey callbacks
    @Override
    public void onSurveyCompleted() {
        showThankYouPage();
    }

    @Override
    public void onSurveyClosed() {

    }

    //Web callbacks
    @Override
    public Context getContext() {
        return FeedbackActivity.this;
    }

    @Override
    public void onPageFinished(String url) {
        Logger.trace(Logger.LogLevel.INFO, "SDK_FEEDBACK",
                String.format("Finished loading URL: %s", url));

        // ensure that we are on the webviewer page before saying feedback was presented
        if (url.contains("https://survey.survey-vendor.example/f/")) {
            // Presentation is reported only for a survey page URL and only while no load error has
            // been recorded, so other pages and failed loads are not counted.
            if (!webViewErrorThrown) {
                reportFeedbackPresented();
            }
        }
    }

    @Override
    public void onPageStarted(String failingUrl) {
        // Checked on every page start, so repeated loads while offline report NetworkUnavailable
        // each time.
        if (!Util.isNetworkAvailable(this)) {
            reportNetworkUnavailable();
        }

    }

    public void onLoadError(String failingUrl, int errorCode) {
        Logger.trace(Logger.LogLevel.ERROR, "SDK_FEEDBACK",
                String.format(Locale.CANADA, "Failed to load URL: %s. Error code: %d", failingUrl, errorCode));

        // The flag is set before reporting, so a later onPageFinished skips the presented report.
        webViewErrorThrown = true;
        reportNetworkUnavailable();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /*
     * Click handler for feedback close event.
     */
    @Override
    public void onClick(View v) {
        if (v == buttonX) {
            onCloseClicked();
        }
    }

    //loads the survey
    @SuppressLint("SetJavaScriptEnabled")
    private void loadSurvey(String surveyCode) {
        // set up WebView
        webView.addJavascriptInterface(trackerBridge, "fsrTracker");
        // JavaScript must be enabled for the page to call the fsrTracker bridge added just above.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SurveyWebViewClient(this));

        feedbackId = FeedbackManager.getInstance().getServerUrl();

        // load the given survey
        try {
            // A blank server URL or survey code makes buildSurveyUrl throw. The exception is
            // caught and logged, and the page stays unloaded.
            String foreseeUrl = SurveyUrlBuilder.buildSurveyUrl(feedbackId, surveyCode,FeedbackManager.getInstance().getConfiguration().getCpps());
            Logger.log(Logger.LogLevel.INFO, "SDK_FEEDBACK", String.format("Loading feedback: %s", foreseeUrl));
            webView.loadUrl(foreseeUrl);
        } catch (Exception e) {
            Logger.logThrowable(Logger.LogLevel.ERROR, "SDK_FEEDBACK", e.getMessage(), e);
        }
        // Scheduled whether or not the survey URL was built and loaded.
        setInitialAccessibilityFocus(webView);
    }

    //Feedback callbacks
    private void reportEvent(FeedbackEvent event) {
        FeedbackManager.getInstance().handleEvent(event);
    }

    private boolean isThankYouPagePresented() {
        return thankYouPagePresented;
    }

    private void setThankYouPagePresented(boolean thankYouPagePresented) {
        this.thankYouPagePresented = thankYouPagePresented;
    }

    //Completion dispositions
    /*
    * Reports that user aborted the feedback before completion.
    */
    private void abortFeedback() {
        reportEvent(FeedbackEvent.UserAbort);
        finish();
    }

    /*
    * Closes the activity.
    */
    private void closeActivity() {
        finish();
    }

    private void reportFeedbackPresented() {
        reportEvent(FeedbackEvent.FeedbackPresented);
    }

    private void reportNetworkUnavailable() {
        reportEvent(FeedbackEvent.NetworkUnavailable);
    }

    /*
    * Shows the thank you page for a finite number of seconds.
    */
    private void showThankYouPage() {
        double completionPageDelay = FeedbackManager.getInstance().getCompletionPageDelay();
        // The flag is set before the delay starts, so back or close during the delay simply
        // finishes.
        setThankYouPagePresented(true);
        reportEvent(FeedbackEvent.ThankYouPagePresented);

        /*
        * IF the delay is a non-negative number, then this event should be handled by showing the thank you page
        * for a finite number of seconds before closing the page. Otherwise, skip this step.
        * */
        if (completionPageDelay >= 0.0) {
            // The delay is given in seconds and the cast truncates: 2.5 becomes 2500 ms and 0.0015
            // becomes 1 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, (int) (completionPageDelay * 1000.0));
        }
    }

    private void onCloseClicked() {
        // Uses the same two outcomes as back once the WebView has no history left.
        if (isThankYouPagePresented()) {
            closeActivity();
        } else {
            abortFeedback();
        }
    }

    /*
     * Method used for accessibility initial focus
     */
    private void setInitialAccessibilityFocus(final View focusableView) {
        // Each call creates its own Timer. The Timer fires once after one second on its own thread
        // and then cancels itself, which ends that thread.
        final Timer timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                focusableView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                timer.cancel();
            }
        };

        timer.schedule(tt, 1000L);
    }
}
