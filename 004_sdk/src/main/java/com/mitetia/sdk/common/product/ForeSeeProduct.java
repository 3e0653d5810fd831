package com.mitetia.sdk.common.product;

/**
 * A product of the SDK (survey invites, replay, feedback), found and started by ForeSeeBase.
 */
public interface ForeSeeProduct {

    boolean getIsStarted();

    void stopProduct();
}
