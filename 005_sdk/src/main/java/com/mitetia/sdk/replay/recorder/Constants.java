package com.mitetia.sdk.replay.recorder;

/**
 * The tags which are applied to masked or unmasked views.
 */
public interface Constants {
    /**
     * Matched against View.getTag() in AbstractMaskingPolicy. Only an equal String tag counts.
     */
    public static final String TAG_MASKED = "fs_masked";
    public static final String TAG_UNMASKED = "fs_unmasked";
}
