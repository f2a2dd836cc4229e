package com.hp.systinet.sc.userevent.task;

import com.hp.systinet.platform.userevent.task.TaskEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform: records the start and end events of tasks, so that a caller can
 * see a task end.
 */
public class TaskEventSupport {

    private final List<TaskEvent> events = new ArrayList<TaskEvent>();
    private final List<TaskEvent> endEvents = new ArrayList<TaskEvent>();

    public synchronized void createStartTaskEvent(TaskEvent event) {
        events.add(event);
    }

    public synchronized void createEndTaskEvent(TaskEvent event) {
        events.add(event);
        endEvents.add(event);
        notifyAll();
    }

    public synchronized List<TaskEvent> getEvents() {
        return new ArrayList<TaskEvent>(events);
    }

    /**
     * Waits for the end event of the task with this report; null when none came in time.
     */
    public synchronized TaskEvent awaitEnd(String reportUuid, long timeoutMillis) throws InterruptedException {
        long until = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (TaskEvent event : endEvents) {
                if (event.getReportUuid().equals(reportUuid)) {
                    return event;
                }
            }
            long left = until - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }
}
