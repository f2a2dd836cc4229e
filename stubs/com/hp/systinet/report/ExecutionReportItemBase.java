package com.hp.systinet.report;

/**
 * Stand-in for the host platform: one row of an execution report.
 */
public class ExecutionReportItemBase {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
