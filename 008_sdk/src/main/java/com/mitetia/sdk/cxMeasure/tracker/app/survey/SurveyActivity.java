/*
 * Builds the survey URL from the intent's measure configuration, a Gson-parsed context
 * configuration and TrackingContext's ids, then loads it in a WebView with JavaScript on. The
 * SurveyWebClient is given this activity and can reach its public members: baseUrl and
 * checkUrlWhiteListed decide which pages load, and the network methods pass disconnects to
 * TrackingContext. Going back aborts the survey unless the tracker already counts it as completed.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.survey;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.mitetia.sdk.common.configuration.Configuration;
import com.mitetia.sdk.common.configuration.MeasureConfigurationInternal;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.app.SurveyWebClient;
import com.mitetia.sdk.cxMeasure.tracker.state.TrackingStates;
import com.mitetia.sdk.cxMeasure.tracker.util.SurveyUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Shows the measure's survey page in a WebView driven by {@link SurveyWebClient}. Leaving before
 * the thank-you page aborts the survey.
 */
public class SurveyActivity extends Activity {
    /**
     * Prefix of the survey style's pages; checkUrlWhiteListed compares each URL against it.
     */
    public String baseUrl;
    public boolean webViewErrorThrown;
    public MeasureConfigurationInternal measureConfiguration;
    private Configuration configuration;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        measureConfiguration = (MeasureConfigurationInternal) getIntent().getSerializableExtra("MEASURE_CONFIG");
        configuration = new Gson().fromJson(getIntent().getStringExtra("CONTEXT_CONFIG"), Configuration.class);
        // Set before the WebView is created, since both getSurveyUrl and the URL check depend on
        // it.
        baseUrl = TrackingContext.Instance().getSurveyUrlBase(measureConfiguration.getSurveyStyle());
        // A launch from a local notification tells the tracker the notification was accepted; this
        // runs once per create.
        if (getIntent().getBooleanExtra("LOCAL_NOTIFICATION", false)) {
            TrackingContext.Instance().acceptedLocalNotification();
        }

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SurveyWebClient(this));
        setContentView(webView);
        webView.loadUrl(getSurveyUrl());
    }

    /**
     * The survey base with the survey id, the customer id, the respondent id and each CPP.
     */
    private String getSurveyUrl() {
        // With base B, survey id "s 1" and the one CPP area=test, the result is
        // B?sid=s+1&cid=…&rid=…&cpp[area]=test, as URLEncoder turns a space into +. The cid
        // arrives already encoded from TrackingContext, so it is not encoded again.
        StringBuilder url = new StringBuilder(baseUrl)
                .append("?sid=").append(encode(measureConfiguration.getSurveyId()))
                .append("&cid=").append(TrackingContext.Instance().getURLEncodedCID())
                .append("&rid=").append(encode(TrackingContext.Instance().getState().getRespondentId()));
        for (Map.Entry<String, String> cpp : configuration.getCpps().entrySet()) {
            url.append("&cpp[").append(encode(cpp.getKey())).append("]=").append(encode(cpp.getValue()));
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty parameter rather than the text "null".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every runtime to support UTF-8, so this branch is not reached in
            // practice.
            return "";
        }
    }

    /**
     * Only the survey's own pages and its thank-you page load; other links stay unopened.
     */
    public void checkUrlWhiteListed(String url) {
        // A prefix match: any URL that starts with baseUrl loads, whatever path or query follows
        // it.
        if (url.startsWith(baseUrl) || SurveyUtil.instance().isThankyouPage(url)) {
            webView.loadUrl(url);
        }
    }

    public boolean isNetworkAvailable() {
        return Util.isNetworkAvailable(this);
    }

    public void onNetworkNotAvailable(TrackingContext.DisconnectAction action) {
        TrackingContext.Instance().onNetworkDisconnected(this, action);
    }

    @Override
    public void onBackPressed() {
        // A completed survey is left as it is; leaving from any other state counts as an abort.
        if (TrackingContext.Instance().getState().getState() != TrackingStates.SURVEY_COMPLETED) {
            TrackingContext.Instance().abortSurvey();
        }
        finish();
    }
}
