package com.mitetia.sdk.replay.model;

/**
 * The session group that ReplayStorage.getEventIndex returns.
 */
public class EventIndex {
}
