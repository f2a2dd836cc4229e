/*
 * Runs a bulk operation as a repository tool task, taking the operation, its settings and its
 * shared result info from the BulkToolInfo set before execute. execute marks the index report as a
 * bulk-operation report and records the report uuid and user in the result info. It then raises a
 * start task event, calls the operation, and raises an end event from a finally block whose result
 * shows whether the call completed without throwing. stop delegates to the shared result info,
 * while prepare and processResource do nothing.
 */
package com.hp.systinet.platform.bulk.async;

import com.hp.systinet.platform.bulk.BulkOperation;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.platform.report.ReportHelper;
import com.hp.systinet.platform.userevent.task.TaskEvent;
import com.hp.systinet.report.ExecutionReport;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.IdentifierResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ReportArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.sc.userevent.task.TaskEventFactory;
import com.hp.systinet.sc.userevent.task.TaskEventSupport;
import com.hp.systinet.sc.userevent.task.TaskResult;
import com.systinet.platform.tool.ExecutionReportAwareTool;
import com.systinet.platform.tool.Selector;
import com.systinet.platform.tool.ToolException;
import com.systinet.platform.tool.ToolInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bulk operation tool which handles bulk operations in the tool environment.
 *
 *
 */
public class BulkTool implements ExecutionReportAwareTool {

	private static final String REPORT_RENDERER_ID = "asyncBulkOperation";

	private static Log log = LogFactory.getLog(BulkTool.class);

	private BulkToolInfo toolInfo;
	private RepositoryService repository;
	private ExecutionReportWriter reportWriter;
	private TaskEventFactory eventFactory;
	private TaskEventSupport eventSupport;
	private IdentifierResolver identifierResolver;

	@SuppressWarnings({"unchecked"})
	public void execute(String userName, Selector selector, String taskArtifactPath, String toolArtifactPath,
						String indexReportArtifactPath) throws ToolException {
		BulkOperation operation = toolInfo.getOperation();
		BulkOperationSettings settings = toolInfo.getSettings();
		BulkOperationResultInfo info = toolInfo.getInfo();
		// The report artifact already exists at the given path. Its uuid is passed to the settings
		// so that the operation writes into this report.
		Uuid reportUuid = identifierResolver.getArtifactUuid(indexReportArtifactPath);
		settings.setGeneratedReportUuid(reportUuid);
		info.setReportWriter(reportWriter);
		ReportArtifact report = (ReportArtifact) repository.getArtifact(reportUuid,
				ArtifactPartSelector.ALL_PROPERTIES);
		ReportHelper.setReportCategory(report, ReportHelper.ReportCategory.BULK_OPERATION);
		report  = (ReportArtifact) repository.updateArtifact(report);
		info.setReportUuid(report.get_uuid());
		// The finish mail needs the user, which Executor sets only after this task has started.
		info.setUserName(userName);
		// The start event is keyed by the report uuid and the task event type. The end event below
		// uses the same key and type, so the two pair up.
		TaskEvent startEvent = eventFactory.newEvent(settings.getTaskEventType(), report.get_uuid().toString(), TaskResult.UNFINISHED);
		eventSupport.createStartTaskEvent(startEvent);
		boolean finishedOk = false;
		try {
			operation.executeAsynchronously(settings, info);
			// If the call returns but some items failed, the task event still reports OK and only
			// the report is marked ERROR. The report is re-read from the repository before it is
			// changed.
			if (info.getFailed().size() > 0) {
				report = (ReportArtifact) repository.getArtifact(reportUuid,
				ArtifactPartSelector.ALL_PROPERTIES);
				ReportHelper.setReportResultCode(report, ReportHelper.ReportResultCode.ERROR);
				repository.updateArtifact(report);
			}
			finishedOk = true;
		} catch (RuntimeException e) {
			log.error(null, e);
			throw e;
		} catch (Error e) {
			log.error(null, e);
			throw e;
		} finally {
			// When the operation threw, the report is marked ERROR and progress is forced to
			// complete: the current count is set to the total and the finished flag is set.
			// Anything polling the result info then sees the run end.
			if (!finishedOk) {
				report = (ReportArtifact) repository.getArtifact(reportUuid,
					ArtifactPartSelector.ALL_PROPERTIES);
				ReportHelper.setReportResultCode(report, ReportHelper.ReportResultCode.ERROR);
				report = (ReportArtifact) repository.updateArtifact(report);
				info.setCurrentCount(info.getTotalCount());
				info.setFinished(true);
			}
			// The end event uses the report returned by the last update when the run failed, and
			// the earlier one otherwise.
			TaskResult taskResult = finishedOk ? TaskResult.OK : TaskResult.ERROR;
			TaskEvent endEvent = eventFactory.newEvent(settings.getTaskEventType(), report.get_uuid().toString(), taskResult);
			eventSupport.createEndTaskEvent(endEvent);
		}
	}

	public String getReportRenderID() {
		return REPORT_RENDERER_ID;
	}

	/**
	 * Nothing needs preparing, because all inputs arrive through the tool info.
	 */
	public void prepare(String userName, Selector selector, String toolArtifactPath,
			org.systinet.platform.sdm.xsd.artifact.ReportArtifact reportArtifact) throws ToolException {

	}

	public String processResource(String userName, String resourcePath, String toolArtifactPath) throws ToolException {
		return null;
	}

	public void setToolInfo(ToolInfo toolInfo) {
		this.toolInfo = (BulkToolInfo)toolInfo;
	}

	/**
	 * Delegates to the result info that the running operation shares with this tool.
	 */
	public void stop() throws InterruptedException {
		toolInfo.getInfo().stop();
	}

	public void setExecutionReportWriter(ExecutionReportWriter reportWriter) {
		this.reportWriter = reportWriter;
	}

	public void setIdentifierResolver(IdentifierResolver identifierResolver) {
		this.identifierResolver = identifierResolver;
	}

	public void setRepository(RepositoryService repository) {
		this.repository = repository;
	}

	public ExecutionReport createExecutionReport() {
		return new ExecutionReport();
	}

	public void setEventFactory(TaskEventFactory eventFactory) {
		this.eventFactory = eventFactory;
	}

	public void setEventSupport(TaskEventSupport eventSupport) {
		this.eventSupport = eventSupport;
	}

}
