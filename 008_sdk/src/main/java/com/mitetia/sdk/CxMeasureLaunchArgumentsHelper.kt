/*
 * Handles one launch-argument command: its JSON value's "state" string is stored in private shared
 * preferences and the raw value is passed to the proxy's persisted-state override, while other
 * command names go to the base helper.
 */
package com.mitetia.sdk

import android.app.Application
import android.content.Context

import com.mitetia.sdk.common.LaunchArgumentsHelper
import com.mitetia.sdk.common.Logging
import com.mitetia.sdk.common.b
import com.mitetia.sdk.internal.ForeSeeCxMeasureProxy

import org.json.JSONObject

class CxMeasureLaunchArgumentsHelper : LaunchArgumentsHelper() {
    private val LogTag = "LAUNCH_ARGUMENTS"

    override fun execCommand(context: Context, name: String, value: String, application: Application) {
        when (name) {
            b.h.f() -> {
                Logging.verintLog(Logging.LogLevel.INFO, LogTag, "Received status overwrite: ${value}")
                // getString throws if the value isn't JSON or has no "state" key, which skips the
                // write and the override below.
                val state = JSONObject(value).getString("state")

                val sharedPreferences = context.applicationContext!!.getSharedPreferences(
                        "com.fsr.tracker.testApp.prefs", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putString("KEY_SDK_LAUNCH_STATE", state)
                // apply writes in the background, so the state may not be on disk yet when the
                // override runs.
                editor.apply()

                if (value != "") {
                    ForeSeeCxMeasureProxy.overridePersistatedState(application, value)
                }
            }
            else -> super.execCommand(context, name, value, application)
        }
    }
}
