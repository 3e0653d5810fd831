package com.mitetia.sdk.common.configuration;

import android.app.Application;

import com.mitetia.sdk.common.network.RequestCallback;
import com.mitetia.sdk.common.network.RequestCallbackError;

import java.util.Locale;

/**
 * Fetches a configuration container for an app id and version from the configuration server.
 */
public class FCPManager {

    private final Application application;
    private final String appId;
    private final String appVersion;
    private ABTests abTests;
    private LocaleManagerFacade localeManager;

    public FCPManager(Application application, String appId, String appVersion) {
        this.application = application;
        this.appId = appId;
        this.appVersion = appVersion;
    }

    public void setABTests(ABTests abTests) {
        this.abTests = abTests;
    }

    public void setLocaleManager(LocaleManagerFacade localeManager) {
        this.localeManager = localeManager;
    }

    /**
     * Not fetched yet: the request to the configuration server is the remote configuration
     * issue's part, so this reports a network error.
     */
    public void fetchContainer(String container, Locale locale, RequestCallback callback) {
        callback.onFailure(0, RequestCallbackError.NetworkError);
    }
}
