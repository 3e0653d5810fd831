/*
 * View tag values checked by the masking policy's isTaggedMasked and isTaggedUnMasked.
 */
package com.mitetia.sdk.cxReplay.recorder;

/**
 * constants class
 */
public interface Constants {

	public static final String TAG_MASKED = "fs_masked";
	public static final String TAG_UNMASKED = "fs_unmasked";

}
