package com.mitetia.sdk.common.events;

import android.content.Intent;

/**
 * A lifecycle event of the SDK, sent to the app's receivers as a broadcast with the action
 * "com.mitetia.sdk.lifecycleEvent" and the type's value in the EVENT_TYPE extra.
 */
public class LifecycleEvent {

    public enum EventType {
        SESSION_STARTED,
        SESSION_ENDED,
        STATE_UPDATED,
        STORAGE_ERROR,
        STORAGE_EXCEEDED;

        public String value() {
            return name();
        }

        /**
         * @return the type whose value is given, or null for an unknown or missing value.
         */
        public static EventType fromValue(String value) {
            for (EventType type : values()) {
                if (type.value().equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    private final EventType eventType;

    public LifecycleEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Intent toIntent() {
        return new Intent("com.mitetia.sdk.lifecycleEvent").putExtra("EVENT_TYPE", eventType.value());
    }
}
