/*
 * Contract for a queued upload: submit sends the work and reports its result through the Callback.
 */
package com.mitetia.sdk.replay.submit;

import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.replay.storage.ReplayStorage;
import com.mitetia.sdk.replay.support.TransmissionService;
import com.google.gson.Gson;

public interface Task {
    /**
     * Interface fields are implicitly public static final, so all implementers share this one Gson
     * instance.
     */
    Gson gson = new Gson();

    Void submit(Callback callback, TransmissionService transmissionService, ReplayStorage storage);
}
