/*
 * Base for the replay intent services that fills urlBase from the shared FsProperties instance;
 * subclasses call lazyInitializeProperties before they use urlBase.
 */
package com.mitetia.sdk.replay.services;

import android.app.IntentService;

import com.mitetia.sdk.common.utils.FsProperties;

public abstract class ReplayIntentService extends IntentService {
    
    protected String urlBase;
    
    public ReplayIntentService(String name) {
        super(name);
    }

    protected void lazyInitializeProperties() {
        FsProperties properties = FsProperties.instance();
       
        this.urlBase = properties.getUrlBase();
    }
}
