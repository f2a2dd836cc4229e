package com.systinet.platform.tool;

import java.util.concurrent.Future;

/**
 * Stand-in for the host platform: what the caller learns of a task the tool manager started.
 */
public class AsyncConversation {

    public String indexReportArtifactPath;

    public String userName;

    /**
     * The running task; its get() ends with what the tool threw.
     */
    public Future<?> task;
}
