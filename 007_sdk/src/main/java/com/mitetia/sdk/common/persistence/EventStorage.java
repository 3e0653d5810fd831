/*
 * Contract for an event store: building an upload payload from stored events, storing events or
 * payloads, removing payloads, clearing, and closing.
 */
package com.mitetia.sdk.common.persistence;

import android.content.Context;

import com.mitetia.sdk.common.payload.BaseEvent;
import com.mitetia.sdk.common.payload.IngestionPayload;

public interface EventStorage {

    IngestionPayload buildPayload(Context context);

    boolean storePayload(IngestionPayload payload);

    boolean storeEvent(BaseEvent event);

    boolean clearEvents();

    boolean removePayload(IngestionPayload payload);

    void close();
}
