/*
 * Wraps a survey WebView for a SurveyActivity and turns page events into survey tracking calls on
 * TrackingContext. Loaded pages are reported as a completed survey when SurveyUtil sees the submit
 * URL, or as a shown survey when the URL contains the activity's baseUrl. Load errors and offline
 * navigation are passed to the activity's network-unavailable handler. The activity's
 * webViewErrorThrown flag links onReceivedError and onPageFinished.
 */
package com.mitetia.sdk.cxMeasure.tracker.app;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.app.survey.SurveyActivity;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxMeasure.tracker.util.SurveyUtil;

public class SurveyWebClient extends WebViewClient {
    private SurveyActivity surveyActivity;

    public SurveyWebClient(SurveyActivity surveyActivity) {
        this.surveyActivity = surveyActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //only allow white-listed urls
        surveyActivity.checkUrlWhiteListed(url);
        //if its not white listed, it doesn't load and successfully overrides url loading
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only these four connection-type codes are handled; any other code gets just the default
        // handling.
        switch (errorCode) {
            case ERROR_FILE_NOT_FOUND:
            case ERROR_TIMEOUT:
            case ERROR_CONNECT:
            case ERROR_HOST_LOOKUP:
                // Set before the page-finished callback runs for the failed URL, so that callback
                // does not also report the survey as shown.
                this.surveyActivity.webViewErrorThrown = true;
                determineErrorToLog(failingUrl);
                surveyActivity.onNetworkNotAvailable(TrackingContext.DisconnectAction.LOADING_SURVEY);
                break;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logging.verintLog(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, String.format("Finished loading URL: %s", url));

        // The thank-you check comes first, so a URL that matches both tests counts as completion
        // and not as shown.
        if (SurveyUtil.instance().isThankyouPage(url)) {
            TrackingContext.Instance().completeSurvey();
        } else if (url.contains(surveyActivity.baseUrl) && !surveyActivity.webViewErrorThrown) {
            TrackingContext.Instance().onSurveyShown(this.surveyActivity.measureConfiguration);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Offline navigation to a URL outside the survey base for this survey style is reported as
        // a failed submission; pages under that base are left alone.
        if (!surveyActivity.isNetworkAvailable()
                && !url.startsWith(TrackingContext.Instance().getSurveyUrlBase(surveyActivity.measureConfiguration.getSurveyStyle()))) {
            surveyActivity.onNetworkNotAvailable(TrackingContext.DisconnectAction.SUBMITTING_SURVEY);
        }
    }

    private void determineErrorToLog(String failingUrl) {
        // A failing base URL means the survey never appeared, and a failing submit URL means the
        // answers were not sent; a URL matching neither logs nothing.
        if (failingUrl.contains(surveyActivity.baseUrl)) {
            TrackingContext.Instance().onSurveyFailsToShow(surveyActivity.measureConfiguration);
        } else if (SurveyUtil.instance().isThankyouPage(failingUrl)) {
            TrackingContext.Instance().onSurveyFailsToSubmit(surveyActivity.measureConfiguration);
        }
    }
}
