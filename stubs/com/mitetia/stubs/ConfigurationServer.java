// Stand-in for the SDK's configuration server (FORESEE_SDK_FCP_URL), a route of StubServer (stubs/): not SDK code.
// It serves the configuration containers it is given as files, per app id, version, container and locale, from
// GET <prefix>/<appId>/<version>/<container>[?locale=<locale>], with an ETag made from the file's content and 304
// when If-None-Match carries that ETag. A file is read at each request, so a changed file gets a new ETag.
// Unknown containers get 404; a container whose file can't be read gets 500 from StubServer.
package com.mitetia.stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigurationServer implements StubServer.Route {

    private final Map<String, Path> containers = new ConcurrentHashMap<>();

    /** Serves file as this container; locale null serves requests that name no locale. */
    public ConfigurationServer serve(String appId, String version, String container, String locale, Path file) {
        containers.put(key(appId, version, container, locale), file);
        return this;
    }

    private static String key(String appId, String version, String container, String locale) {
        return appId + "/" + version + "/" + container + "/" + locale;
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        String[] ids = request.lastPathSegments(3);
        Path file = ids == null ? null : containers.get(key(ids[0], ids[1], ids[2], request.queryParameter("locale")));
        if (file == null) {
            return new StubServer.Response(404, "No container for " + request.path + " " + request.query);
        }

        byte[] content = Files.readAllBytes(file);
        String etag = etag(content);
        if (etag.equals(request.header("If-None-Match"))) {
            return new StubServer.Response(304, new byte[0]).header("ETag", etag);
        }
        return new StubServer.Response(200, content).header("ETag", etag).header("Content-Type", "application/json");
    }

    private static String etag(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("SHA-256").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
