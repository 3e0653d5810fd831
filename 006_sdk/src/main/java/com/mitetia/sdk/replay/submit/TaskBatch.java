/*
 * A Gson-serializable list of tasks, stored under the key "tasks".
 */
package com.mitetia.sdk.replay.submit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TaskBatch {
    @SerializedName("tasks")
    private List<Task> tasks = new ArrayList<Task>();

    public TaskBatch(List<Task> tasks) {
        // Copies the given elements, so later changes to the caller's list do not affect the
        // batch.
        this.tasks.addAll(tasks);
    }

    public TaskBatch() {
    }

    /**
     * Returns the internal list itself, so changes made through it alter the batch.
     */
    public List<Task> getTasks() {
        return tasks;
    }

    public void addTask(Task task) {
        tasks.add(task);
    }
}
