package com.hp.systinet.sc.userevent.task;

import com.hp.systinet.platform.userevent.task.TaskEvent;
import com.hp.systinet.platform.userevent.task.TaskEventType;

/**
 * Stand-in for the host platform: makes task events.
 */
public class TaskEventFactory {

    public TaskEvent newEvent(TaskEventType type, String reportUuid, TaskResult result) {
        return new TaskEvent(type, reportUuid, result);
    }
}
