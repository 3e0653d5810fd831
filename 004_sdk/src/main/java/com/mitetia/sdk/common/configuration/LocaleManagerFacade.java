package com.mitetia.sdk.common.configuration;

import java.util.HashSet;
import java.util.Set;

/**
 * The locales in which the host app's remote configuration containers exist, and the one to use
 * when the device's locale is not among them. FCPManager chooses from these.
 */
public class LocaleManagerFacade {
    private Set<String> supportedLocales = new HashSet<>();
    private String defaultLocale;

    public void setSupportedLocales(Set<String> supportedLocales, String defaultLocale) {
        this.supportedLocales = supportedLocales;
        this.defaultLocale = defaultLocale;
    }

    public Set<String> getSupportedLocales() {
        return supportedLocales;
    }

    public String getDefaultLocale() {
        return defaultLocale;
    }
}
