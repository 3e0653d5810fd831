/*
 * Abstract IntentService base whose subclasses call lazyInitializeProperties to copy the URL base
 * from the shared FsProperties instance into urlBase before using it.
 */
package com.mitetia.sdk.cxReplay.services;

import android.app.IntentService;

import com.mitetia.sdk.common.utils.FsProperties;

public abstract class ReplayIntentService extends IntentService {

    protected String urlBase;

    public ReplayIntentService(String name) {
        super(name);
    }

    protected void lazyInitializeProperties() {
        FsProperties props = FsProperties.instance();
        urlBase = props.getUrlBase();
    }
}
