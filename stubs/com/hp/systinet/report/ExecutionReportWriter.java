package com.hp.systinet.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host platform: writes one execution report, and keeps its rows and figures in
 * memory.
 */
public class ExecutionReportWriter {

    private final List<ExecutionReportItemBase> items = Collections.synchronizedList(new ArrayList<ExecutionReportItemBase>());
    private volatile String name;
    private volatile String description;
    private volatile String progressInfo;
    private volatile int totalCount;
    private volatile int processedCount;
    private volatile boolean notificationEnabled;

    public void create(ExecutionReportItemBase item) {
        items.add(item);
    }

    public void createMultiple(List<? extends ExecutionReportItemBase> newItems) {
        items.addAll(newItems);
    }

    public List<ExecutionReportItemBase> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProgressInfo(String progressInfo) {
        this.progressInfo = progressInfo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public void setProcessedCount(int processedCount) {
        this.processedCount = processedCount;
    }

    /**
     * Whether the user asked to be mailed when the report is finished.
     */
    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }
}
