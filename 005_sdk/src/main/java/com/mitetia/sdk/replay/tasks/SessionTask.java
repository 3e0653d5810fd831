package com.mitetia.sdk.replay.tasks;

import com.mitetia.sdk.common.network.Callback;
import com.mitetia.sdk.replay.data.SessionRepository;
import com.mitetia.sdk.replay.network.FsServiceClient;
import com.google.gson.Gson;

/**
 * Base interface for all types of stored FS recording session jobs.
 */
public interface SessionTask {

	/**
	 * Single Gson instance for use by any SessionTask types requiring JSON (de)serialization.
	 */
	Gson gson = new Gson();

	/**
	 * Do the job's work asynchronously.
	 *
	 * @param callback             result callback
	 * @param serviceClient        instance of the FsServiceClient to perform network requests for completing tasks
	 * @param repository
	 * @return always null
	 */
	Void execute(Callback callback, FsServiceClient serviceClient, SessionRepository repository);
}
