package com.mitetia.sdk.internal;

/**
 * DebugCommand is a data-type
 */
public class DebugCommand {
    /**
     * Every argument is ignored, so instances carry no data.
     */
    DebugCommand(int taskId, String taskParameter, int subtaskId, String subtaskParameter ) {
    }
}
