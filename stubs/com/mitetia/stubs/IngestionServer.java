// Stand-in for the SDK's event ingestion server (FORESEE_EVENT_LOGGING_URL), a route of StubServer (stubs/): not SDK
// code. It takes the POSTed event payloads (StubServer has already gunzipped a gzip body), keeps each JSON body in
// order so that a run can print them, and answers 200. failWith(status) makes it answer that status instead and keep
// nothing, as a server in trouble would; failWith(0) brings it back.
package com.mitetia.stubs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IngestionServer implements StubServer.Route {

    private final List<String> payloads = new CopyOnWriteArrayList<>();
    private volatile int failureStatus;

    public IngestionServer failWith(int status) {
        failureStatus = status;
        return this;
    }

    /** The JSON bodies accepted so far, in order. */
    public List<String> payloads() {
        return payloads;
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) {
        if (failureStatus != 0) {
            return new StubServer.Response(failureStatus, "Ingestion unavailable");
        }
        payloads.add(request.bodyText());
        return new StubServer.Response(200, "");
    }
}
