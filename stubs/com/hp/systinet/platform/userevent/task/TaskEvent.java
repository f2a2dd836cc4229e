package com.hp.systinet.platform.userevent.task;

import com.hp.systinet.sc.userevent.task.TaskResult;

/**
 * Stand-in for the host platform: an event of a task, about the task's report.
 */
public class TaskEvent {

    private final TaskEventType type;
    private final String reportUuid;
    private final TaskResult result;

    public TaskEvent(TaskEventType type, String reportUuid, TaskResult result) {
        this.type = type;
        this.reportUuid = reportUuid;
        this.result = result;
    }

    public String getReportUuid() {
        return reportUuid;
    }

    public TaskResult getResult() {
        return result;
    }

    public String toString() {
        return type + " " + reportUuid + " " + result;
    }
}
