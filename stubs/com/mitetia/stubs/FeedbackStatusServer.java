// Stand-in for the feedback status service (FORESEE_SDK_FEEDBACK_SERVICE_URL_BASE), a route of StubServer (stubs/):
// not SDK code. GET <prefix>/<feedbackId> answers {"publishedEnabled":<flag>} for each id it is given, 404 for any
// other id (a disabled or unknown feedback), {} for an id served without the flag, and the status that failWith sets
// while it is set (a server error).
package com.mitetia.stubs;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FeedbackStatusServer implements StubServer.Route {

    private final Map<String, Boolean> feedbacks = new ConcurrentHashMap<>();
    private final Set<String> withoutFlag = ConcurrentHashMap.newKeySet();
    private volatile int failureStatus;

    /** Serves this feedback id with its publishedEnabled flag. */
    public FeedbackStatusServer serve(String feedbackId, boolean publishedEnabled) {
        feedbacks.put(feedbackId, publishedEnabled);
        return this;
    }

    /** Serves this feedback id with a body that has no publishedEnabled flag. */
    public FeedbackStatusServer serveWithoutFlag(String feedbackId) {
        withoutFlag.add(feedbackId);
        return this;
    }

    /** Takes the id off, so that it gets 404 like a disabled feedback. */
    public FeedbackStatusServer disable(String feedbackId) {
        feedbacks.remove(feedbackId);
        return this;
    }

    /** Answers every request with this status (e.g. 503) until it is set back to 0. */
    public FeedbackStatusServer failWith(int status) {
        failureStatus = status;
        return this;
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) {
        if (failureStatus != 0) {
            return new StubServer.Response(failureStatus, "Failing on request with " + failureStatus);
        }
        String[] id = request.lastPathSegments(1);
        if (id != null && withoutFlag.contains(id[0])) {
            return new StubServer.Response(200, "{}").header("Content-Type", "application/json");
        }
        Boolean enabled = id == null ? null : feedbacks.get(id[0]);
        if (enabled == null) {
            return new StubServer.Response(404, "No feedback " + request.path);
        }
        return new StubServer.Response(200, "{\"publishedEnabled\":" + enabled + "}")
                .header("Content-Type", "application/json");
    }
}
