package com.hp.systinet.platform.userevent.task;

/**
 * Stand-in for the host platform: the kinds of task events.
 */
public enum TaskEventType {
    OTHER_BULK_OPERATION
}
