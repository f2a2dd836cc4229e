package com.hp.systinet.platform.report;

/**
 * Stand-in for the host platform: a report could not be finished. Unchecked.
 */
public class ReportFinishingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ReportFinishingException(Throwable cause) {
        super(cause);
    }
}
