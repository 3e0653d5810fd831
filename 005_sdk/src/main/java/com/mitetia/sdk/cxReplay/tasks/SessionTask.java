/*
 * Contract for queued session work such as the capture and event uploads. execute receives the
 * caller's callback, the service client and the repository, and it reports its outcome through the
 * callback.
 */
package com.mitetia.sdk.cxReplay.tasks;

import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.cxReplay.data.SessionRepository;
import com.mitetia.sdk.cxReplay.network.FsServiceClient;
import com.google.gson.Gson;

public interface SessionTask
{
    /**
     * Interface fields are implicitly static and final, so every implementation shares this one
     * Gson instance.
     */
    Gson gson = new Gson();

    Void execute(final Callback callback, FsServiceClient client, final SessionRepository repository);
}
