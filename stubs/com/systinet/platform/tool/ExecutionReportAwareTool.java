package com.systinet.platform.tool;

import com.hp.systinet.report.ExecutionReportWriter;

/**
 * Stand-in for the host platform: a tool that the tool manager runs as a task with a report.
 */
public interface ExecutionReportAwareTool {

    void setToolInfo(ToolInfo toolInfo);

    void setExecutionReportWriter(ExecutionReportWriter reportWriter);

    void execute(String userName, Selector selector, String taskArtifactPath, String toolArtifactPath,
                 String indexReportArtifactPath) throws ToolException;
}
