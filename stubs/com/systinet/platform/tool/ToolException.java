package com.systinet.platform.tool;

/**
 * Stand-in for the host platform: a tool could not be run.
 */
public class ToolException extends Exception {

    private static final long serialVersionUID = 1L;

    public ToolException(Throwable cause) {
        super(cause);
    }
}
