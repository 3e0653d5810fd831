/*
 * Alias of ViewHost that adds no members of its own.
 */
package com.mitetia.sdk.replay.mask;

interface TouchAndScrollHost extends CaptureStrategy.ViewHost {

}
