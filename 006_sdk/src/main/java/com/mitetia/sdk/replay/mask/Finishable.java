/*
 * One-method completion hook handed to ViewObserver and the capture strategies.
 */
package com.mitetia.sdk.replay.mask;

interface Finishable {
    void finish();
}
