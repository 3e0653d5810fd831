/*
 * Contract for sending the events held in a repository, given an Android context.
 */
package com.mitetia.sdk.common.ingestionEventLogging.publishing;

import android.content.Context;

import com.mitetia.sdk.common.ingestionEventLogging.persistence.EventRepository;

public interface Publisher {
    void publishEvents(Context context, EventRepository repository);
}
