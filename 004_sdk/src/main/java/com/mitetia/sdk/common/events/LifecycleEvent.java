package com.mitetia.sdk.common.events;

import android.content.Intent;

/**
 * An SDK lifecycle event. As an intent it has the action "com.mitetia.sdk.lifecycleEvent" and the
 * type's value in the extra "EVENT_TYPE"; storage events are also sent with the value as action.
 */
public class LifecycleEvent {
    private final EventType eventType;
    private final String message;

    public LifecycleEvent(EventType eventType) {
        this(eventType, null);
    }

    public LifecycleEvent(EventType eventType, String message) {
        this.eventType = eventType;
        this.message = message;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Intent toIntent() {
        return new Intent("com.mitetia.sdk.lifecycleEvent").putExtra("EVENT_TYPE", eventType.value());
    }

    public enum EventType {
        SESSION_STARTED("com.mitetia.sdk.SESSION_STARTED"),
        SESSION_ENDED("com.mitetia.sdk.SESSION_ENDED"),
        STATE_UPDATED("com.mitetia.sdk.STATE_UPDATED"),
        STORAGE_EXCEEDED("com.mitetia.sdk.STORAGE_EXCEEDED"),
        STORAGE_ERROR("com.mitetia.sdk.STORAGE_ERROR");

        private final String value;

        EventType(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }

        /**
         * Null for an unknown or missing value.
         */
        public static EventType fromValue(String value) {
            for (EventType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }
}
