package com.mitetia.sdk.common.configuration;

import android.app.Application;
import android.net.Uri;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.network.ContentFetchTask;
import com.mitetia.sdk.common.network.RequestCallback;

import java.util.Locale;
import java.util.Set;

/**
 * Fetches an app's configuration container from the configuration server (FORESEE_SDK_FCP_URL):
 * GET {url}/{appId}/{version}/{container}, with the chosen config locale and the user's A/B test
 * group as the query parameters "locale" and "abGroup" when there are any. ContentFetchTask keeps
 * the response with its ETag, so a 304 or a failed connection reports the cached container.
 */
public class FCPManager {
    private final Application application;
    private final String appId;
    private final String version;
    private ABTests abTests;
    private LocaleManagerFacade localeManager;

    public FCPManager(Application application, String appId, String version) {
        this.application = application;
        this.appId = appId;
        this.version = version;
    }

    public void setABTests(ABTests abTests) {
        this.abTests = abTests;
    }

    public void setLocaleManager(LocaleManagerFacade localeManager) {
        this.localeManager = localeManager;
    }

    public void fetchContainer(String container, Locale systemLocale, RequestCallback callback) {
        Uri.Builder url = Uri.parse(Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_SDK_FCP_URL))
                .buildUpon().appendPath(appId).appendPath(version).appendPath(container);

        String locale = getConfigLocale(systemLocale);
        if (locale != null) {
            url.appendQueryParameter("locale", locale);
        }
        // getTest gives null unless the tests' percentages total 100.
        String group = abTests != null ? abTests.getTest(application) : null;
        if (group != null) {
            url.appendQueryParameter("abGroup", group);
        }

        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.FCP, "Fetching configuration container: " + url);
        new ContentFetchTask(application, callback).execute(url.build().toString());
    }

    /**
     * The supported locale that matches the device's locale (language and region, else language
     * alone), or else the default locale; null when none was set.
     */
    private String getConfigLocale(Locale systemLocale) {
        if (localeManager == null) {
            return null;
        }
        Set<String> supported = localeManager.getSupportedLocales();
        if (supported != null && systemLocale != null) {
            for (String tag : new String[]{systemLocale.toLanguageTag(), systemLocale.getLanguage()}) {
                for (String locale : supported) {
                    if (locale != null && locale.replace('_', '-').equalsIgnoreCase(tag)) {
                        return locale;
                    }
                }
            }
        }
        return localeManager.getDefaultLocale();
    }
}
