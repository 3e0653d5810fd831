// Stand-in for the replay service (FORESEE_SDK_REPLAY_SERVICE_PROTOCOL + FORESEE_SDK_REPLAY_BASE_URL), a route of
// StubServer (stubs/): not SDK code. GET <prefix>/inapp/<clientId> answers the blacklist {"sdk":[…],"os":[…]} of the
// SDK and OS versions that a test lists; POST <prefix>/sessionGroup/<group>/session/<session>/capture (JSON with "cid"
// and the base64 capture file) and …/events (the session's events JSON) are kept per group/session/part and answered
// 200.
package com.mitetia.stubs;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReplayServer implements StubServer.Route {

    private final List<String> blacklistedSdkVersions = new CopyOnWriteArrayList<>();
    private final List<String> blacklistedOsVersions = new CopyOnWriteArrayList<>();
    private final Map<String, String> uploads = new ConcurrentHashMap<>();

    /** Lists this SDK version in the blacklist. */
    public ReplayServer blacklistSdk(String version) {
        blacklistedSdkVersions.add(version);
        return this;
    }

    /** Lists this OS version (API level) in the blacklist. */
    public ReplayServer blacklistOs(String version) {
        blacklistedOsVersions.add(version);
        return this;
    }

    /** What was uploaded for the group, session and part ("capture" or "events"), or null. */
    public String upload(String group, String session, String part) {
        return uploads.get(group + "/" + session + "/" + part);
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) {
        if (request.method.equals("GET") && request.path.contains("/inapp/")) {
            return new StubServer.Response(200, "{\"sdk\":" + list(blacklistedSdkVersions) + ",\"os\":" + list(blacklistedOsVersions) + "}")
                    .header("Content-Type", "application/json");
        }
        String[] segments = request.lastPathSegments(5);
        if (request.method.equals("POST") && segments != null && segments[0].equals("sessionGroup") && segments[2].equals("session")) {
            uploads.put(segments[1] + "/" + segments[3] + "/" + segments[4], request.bodyText());
            return new StubServer.Response(200, "{}");
        }
        return new StubServer.Response(404, "No replay endpoint " + request.path);
    }

    private static String list(List<String> versions) {
        StringBuilder list = new StringBuilder();
        for (String version : versions) {
            list.append(list.length() == 0 ? "" : ",").append('"').append(version).append('"');
        }
        return "[" + list + "]";
    }
}
