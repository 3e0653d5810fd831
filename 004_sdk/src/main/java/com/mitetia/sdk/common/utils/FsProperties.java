/*
 * Caches replay service settings read from the SDK Environment in a lazily created singleton. The
 * constructor snapshots the base URL, protocol and version once. Those stay fixed until a setter
 * changes them or tearDown lets the next instance() call build a fresh copy. The other getters
 * read Environment on every call.
 */
package com.mitetia.sdk.common.utils;

import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FsProperties {

    private String version;

    protected String urlBase;
    protected String protocol;

    private static FsProperties instance;

    public static FsProperties instance() {

        if (instance == null)
            instance = new FsProperties();

        return instance;
    }

    private FsProperties() {
        lazyInitializeProperties();
    }

    private void lazyInitializeProperties() {
        urlBase = Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_SDK_REPLAY_BASE_URL);
        protocol = Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_SDK_REPLAY_SERVICE_PROTOCOL);
        setVersion( Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_SDK_VERSION));
    }

    public String getEnv() {
        return Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_SDK_ENV);
    }

    public String getUrlBase() {

        // Appends the REST path, so a base of B yields B/rec/rest, while getUrlDomain returns B
        // unchanged.
        return urlBase + "/rec/rest";
    }

    public String getUrlDomain() {

        return urlBase;
    }

    public String getProtocol() {

        return protocol;
    }

    public String getVersion() {
        return version;
    }

    public String getBuildVersion() {
        // Returns the raw configured string, whereas getVersion holds only the extracted numeric
        // part.
        return Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_SDK_VERSION);
    }

    public int getJsonVersion() {
        return Environment.getAsInt(BaseEnvironment.ConfigKey.FORESEE_SDK_REPLAY_JSON_VERSION);
    }

    public boolean getBlacklistEnabled() {
        return Environment.getAsBoolean(BaseEnvironment.ConfigKey.FORESEE_SDK_REPLAY_BLACKLIST_ENABLED);
    }

    public void setVersion(String v) {
        // The three-part alternative is tried first at each position, so 5.1.2-beta gives 5.1.2,
        // 7.4 gives 7.4 and v12 gives 12.
        Pattern pattern = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+|[0-9]+\\.[0-9]+|[0-9]+");
        Matcher matcher = pattern.matcher(v);
        // Without any digit run the field keeps its previous value, which is null on first
        // construction.
        if (matcher.find())
            this.version = matcher.group();
    }

    public float getStorageLimit() {

        return Environment.getAsFloat(BaseEnvironment.ConfigKey.FORESEE_SDK_REPLAY_STORAGE_LIMIT);
    }

    public float getFreeSpaceLimit() {

        return Environment.getAsFloat(BaseEnvironment.ConfigKey.FORESEE_SDK_REPLAY_FREE_SPACE_LIMIT);
    }

    public String getEventContentType() {

        return Environment.getAsString(BaseEnvironment.ConfigKey.FORESEE_SDK_REPLAY_EVENT_CONTENT_TYPE);
    }

    public void tearDown() {
        // Only clears the static reference; objects already obtained keep their cached values.
        instance = null;
    }

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
