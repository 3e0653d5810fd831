package com.mitetia.sdk.replay.model;

import java.io.Serializable;

/**
 * Payload of a session event. Subclasses name their type and extend equals and hashCode.
 */
public abstract class ReplayEvent implements Serializable {

    public abstract String getEventType();

    @Override
    public boolean equals(Object o) {
        return this == o || (o != null && getClass() == o.getClass());
    }

    @Override
    public int hashCode() {
        return getEventType().hashCode();
    }
}
