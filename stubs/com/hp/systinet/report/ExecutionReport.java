package com.hp.systinet.report;

/**
 * Stand-in for the host platform: an execution report as a tool renders it. Only its type is used.
 */
public class ExecutionReport {
}
