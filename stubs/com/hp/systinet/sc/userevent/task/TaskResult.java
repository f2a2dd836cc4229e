package com.hp.systinet.sc.userevent.task;

/**
 * Stand-in for the host platform: how a task stands.
 */
public enum TaskResult {
    UNFINISHED, OK, ERROR
}
