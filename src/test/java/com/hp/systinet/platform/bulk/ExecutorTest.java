/*
 * Checks Executor and the task it starts: the info it returns, the report artifact named by that
 * info, and the task events sent at start and end. It also covers what happens when the settings,
 * the tool bean or the operation itself fail. Touch reports every uuid it gets as successful, so
 * any other outcome comes from ACCEPTOR or from the broken operation.
 */
package com.hp.systinet.platform.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.platform.bulk.async.BulkToolInfo;
import com.hp.systinet.platform.report.ReportHelper;
import com.hp.systinet.platform.userevent.task.TaskEvent;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ReportArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.sc.userevent.task.TaskEventSupport;
import com.hp.systinet.sc.userevent.task.TaskResult;
import com.systinet.platform.tool.AsyncConversation;
import com.systinet.platform.tool.ToolException;
import com.systinet.platform.tool.ToolManager;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

public class ExecutorTest extends BulkTestSupport {

    @Chunked
    public static class Touch extends AbstractBulkOperation {
        protected void operate(List<Uuid> uuids, BulkOperationSettings settings, BulkOperationResultInfo info) {
            info.addSuccessful(uuids);
        }
    }

    /**
     * The report is read back as a repository artifact stored under the info's report uuid.
     */
    private ReportArtifact report(BulkOperationResultInfo info) {
        return (ReportArtifact) repository.getArtifact(info.getReportUuid(), ArtifactPartSelector.ALL_PROPERTIES);
    }

    @Test
    public void executeRunsBulkToolAsATaskAndReturnsItsLiveInfo() throws Exception {
        Uuid artifact = store("a").get_uuid();
        // The user name and report artifact are checked before endEvent, so they are expected to
        // be set already when execute returns; isFinished and the successful list are checked only
        // after the end event.
        BulkOperationResultInfo info = context.getBean(Executor.class).execute(settings(autowired(new Touch()), artifact));
        assertEquals("admin", info.getUserName());
        // Without a report name in the settings, the default name "Bulk operation on 1 artifacts"
        // is used.
        assertEquals("Bulk operation on 1 artifacts", report(info).getName());
        assertEquals(TaskResult.OK, endEvent(info).getResult());
        assertTrue(info.isFinished());
        assertEquals(List.of(artifact), info.getSuccessful());
    }

    @Test
    public void executeRefusesSettingsWithoutOperationAndWrapsToolFailures() {
        // A proxy whose every method returns null, so getBulkOperation yields null and execute
        // must refuse it.
        BulkOperationSettings noFactory = (BulkOperationSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BulkOperationSettings.class}, (proxy, method, args) -> null);
        assertThrows(IllegalArgumentException.class, () -> context.getBean(Executor.class).execute(noFactory));

        GenericXmlApplicationContext noTool = new GenericXmlApplicationContext();
        noTool.load("platform-host-context.xml", "bulk-operations-context.xml");
        // The BulkTool definition is removed between load and refresh, since Spring creates the
        // beans on refresh.
        noTool.removeBeanDefinition("sc-bulk-operations.BulkTool");
        noTool.refresh();
        try {
            // The two-argument execute overload is used here, and the failed tool lookup must
            // surface as a BulkOperationException whose cause is the ToolException.
            BulkOperationException e = assertThrows(BulkOperationException.class,
                    () -> noTool.getBean(Executor.class).execute(new Touch(), settings(new Touch())));
            assertTrue(e.getCause() instanceof ToolException);
        } finally {
            // Closed in finally, since this second context is not the one stopPlatform closes.
            noTool.close();
        }
    }

    @Test
    public void bulkToolTagsTheReportSendsTaskEventsAndMarksFailedOperands() throws Exception {
        // One plain artifact and one named FAILED, which ACCEPTOR rejects.
        BulkOperationResultInfo info = run(settings(autowired(new Touch()), store("a").get_uuid(), store("FAILED").get_uuid()));
        assertEquals(ReportHelper.ReportCategory.BULK_OPERATION, report(info).getReportCategory());
        // One failed operand is enough for the report's result code to be ERROR, while the task
        // itself still ends OK.
        assertEquals(ReportHelper.ReportResultCode.ERROR, report(info).getReportResultCode());
        List<TaskEvent> events = context.getBean(TaskEventSupport.class).getEvents();
        // Exactly two events: UNFINISHED at the start and OK at the end, each carrying the report
        // uuid.
        assertEquals(List.of(TaskResult.UNFINISHED, TaskResult.OK), events.stream().map(TaskEvent::getResult).toList());
        for (TaskEvent event : events) {
            assertEquals(info.getReportUuid().toString(), event.getReportUuid());
        }
    }

    @Test
    public void operationThatThrowsEndsReportAndTaskInError() throws Exception {
        // Overrides executeAsynchronously itself and throws right after setting a total of 4,
        // before anything is counted.
        BulkOperation broken = new AbstractBulkOperation() {
            public void executeAsynchronously(BulkOperationSettings settings, BulkOperationResultInfo info) {
                info.setTotalCount(4);
                throw new IllegalStateException("broken");
            }
        };
        BulkOperationResultInfo info = newInfo();
        // Runs the tool locally through ToolManager with a hand-made BulkToolInfo, bypassing
        // Executor; the exception reaches the future as the cause of an ExecutionException.
        AsyncConversation task = ToolManager.getInstance().executeTaskAsyncLocally("Broken", " ",
                new BulkToolInfo(broken, settings(broken), info));
        ExecutionException e = assertThrows(ExecutionException.class, () -> task.task.get(30, TimeUnit.SECONDS));
        assertEquals("broken", e.getCause().getMessage());
        // Even on failure the report ends with ERROR, the task sends an ERROR end event, the info
        // is finished, its current count is raised to the total of 4, and the user name is still
        // filled.
        assertEquals(ReportHelper.ReportResultCode.ERROR, report(info).getReportResultCode());
        assertEquals(TaskResult.ERROR, endEvent(info).getResult());
        assertTrue(info.isFinished());
        assertEquals(4, info.getCurrentCount());
        assertEquals("admin", info.getUserName());
    }
}
