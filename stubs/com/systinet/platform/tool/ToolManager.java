package com.systinet.platform.tool;

import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ReportArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.BeansException;

/**
 * Stand-in for the host platform's tool manager: runs a tool bean of the running context as a
 * background task, with an index report of its own in the repository. The host config sets the
 * repository and the user that tasks run as.
 */
public final class ToolManager {

    private static final ToolManager INSTANCE = new ToolManager();

    private final ExecutorService tasks = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "tool-task");
        thread.setDaemon(true);
        return thread;
    });

    private RepositoryService repository;
    private String userName;

    public static ToolManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns once the task is started; a tool bean that is not there fails with ToolException.
     */
    public AsyncConversation executeTaskAsyncLocally(String name, String description, ToolInfo toolInfo)
            throws ToolException {
        ExecutionReportAwareTool tool;
        try {
            tool = (ExecutionReportAwareTool) BeanFactoryHelper.getBean(toolInfo.getToolBeanName());
        } catch (BeansException e) {
            throw new ToolException(e);
        }
        ReportArtifact report = new ReportArtifact(new Uuid(UUID.randomUUID().toString()), name);
        report.setDescription(description);
        repository.createArtifact(report);

        AsyncConversation conversation = new AsyncConversation();
        conversation.indexReportArtifactPath = "/reports/" + report.get_uuid();
        conversation.userName = userName;
        tool.setExecutionReportWriter(new ExecutionReportWriter());
        tool.setToolInfo(toolInfo);
        conversation.task = tasks.submit(() -> {
            tool.execute(conversation.userName, null, null, null, conversation.indexReportArtifactPath);
            return null;
        });
        return conversation;
    }

    public void setRepository(RepositoryService repository) {
        this.repository = repository;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
