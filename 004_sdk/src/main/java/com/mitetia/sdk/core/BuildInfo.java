/*
 * Defines compile-time build settings for the core library: a release build of the prod flavor,
 * with debug off, the library enabled and the environment fixed to production.
 */
package com.mitetia.sdk.core;

import com.mitetia.sdk.common.environment.Environment;

// Build constants of the core library
@SuppressWarnings("unused")
public final class BuildInfo {

    public static final boolean debug = false;
    public static final String libraryPackageName = "com.mitetia.sdk.core";
    public static final String buildType = "release";
    public static final String flavor = "prod";
    public static final String versionName = "6.0.8";

    public static final boolean enabled = true;
    public static final Environment.EnvTypes environment = Environment.EnvTypes.Prod;
}
