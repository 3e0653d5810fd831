/*
 * Declares storage for ingestion events: building a payload from stored events for a context,
 * saving or removing a payload's events, saving one entry, clearing and closing.
 */
package com.mitetia.sdk.common.ingestionEventLogging.persistence;

import android.content.Context;

import com.mitetia.sdk.common.eventLogging.persistence.PersistedData;
import com.mitetia.sdk.common.ingestionEventLogging.model.EventPayload;

public interface EventRepository {
    EventPayload loadPayload(Context context);

    boolean savePayload(EventPayload payload);

    boolean saveEvent(PersistedData data);

	boolean clear();

    boolean removePayload(EventPayload event);

    void close();
}
