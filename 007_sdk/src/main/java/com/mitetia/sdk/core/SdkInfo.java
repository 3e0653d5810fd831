/*
 * Holds compile-time build constants for the SDK: identifiers, build type and flavor, debug and
 * enabled flags, version values, and the environment used by default, which is production.
 */
package com.mitetia.sdk.core;

import com.mitetia.sdk.common.environment.Environment;

public final class SdkInfo {

	public static final String APPLICATION_ID =		"com.mitetia.sdk.core";
	public static final String BUILD_TYPE =			"release";
	public static final String FLAVOR =				"prod";
	public static final boolean DEBUG =				false;
	public static final int VERSION_CODE =				-1;
	public static final String VERSION_NAME =			"";
	public static final String SDK_VERSION =			"6.0.3";
	public static final boolean ENABLED =				true;
	public static final Environment.EnvTypes DEFAULT_ENVIRONMENT = Environment.EnvTypes.Prod;
}
