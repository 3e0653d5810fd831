/*
 * Two shared string constants, a preferences key and a session state key.
 */
package com.mitetia.sdk.replay;

public interface Keys {
    String PREFERENCES_KEY = "FS_REPLAY_LIB";

    String SESSION_STATE = "SESSION_STATE";
}
