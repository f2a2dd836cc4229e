/*
 * Shared base for the bulk tests. Before each test it builds a new context from the same two XML
 * configs as the example, and after the test it closes that context. Helpers store
 * webServiceArtifacts linked by hasPart, autowire an operation and attach ACCEPTOR, wrap an
 * operation and a selection into settings, run them through Executor and wait for the end event,
 * build a standalone result info, and find a report row by uuid.
 */
package com.hp.systinet.platform.bulk;

import static org.junit.Assert.assertNotNull;

import com.hp.systinet.platform.Selection;
import com.hp.systinet.platform.bulk.async.report.BulkOperationsReportItem;
import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.platform.userevent.task.TaskEvent;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.userevent.task.TaskEventSupport;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the host's stand-in config and the module's config for each test, as the example does.
 */
public abstract class BulkTestSupport {

    /**
     * FAILED, SKIPPED or UNCERTAIN, with a cause, for an artifact whose name starts so; OK otherwise.
     */
    protected static final ArtifactAcceptor ACCEPTOR = artifact -> {
        // Checks the enum values in declaration order and returns the first whose name prefixes
        // the artifact name. For example, "SKIPPED part" gives SKIPPED with the cause "cause
        // SKIPPED part".
        for (ArtifactAcceptor.RESULT result : ArtifactAcceptor.RESULT.values()) {
            if (artifact.getName().startsWith(result.name())) {
                return new ArtifactAcceptor.AcceptorResult(result, "cause " + artifact.getName());
            }
        }
        // Names matching no value, such as "root" or "plain 3", are accepted.
        return ArtifactAcceptor.RESULT_OK;
    };

    /**
     * Replaced in startPlatform before every test, together with the repository taken from it.
     */
    protected ClassPathXmlApplicationContext context;
    protected RepositoryService repository;

    @Before
    public void startPlatform() {
        context = new ClassPathXmlApplicationContext("platform-host-context.xml", "bulk-operations-context.xml");
        repository = context.getBean(RepositoryService.class);
    }

    @After
    public void stopPlatform() {
        context.close();
    }

    protected static Uuid uuid() {
        return new Uuid(UUID.randomUUID().toString());
    }

    /**
     * Stores an artifact with "hasPart" relations, which the module's rule set follows.
     */
    protected ArtifactBase store(String name, ArtifactBase... parts) {
        // Every artifact stored here is a webServiceArtifact, which is why ResultInfoTest expects
        // the type label "Web Service".
        ArtifactBase artifact = new ArtifactBase(uuid(), "webServiceArtifact", name);
        for (ArtifactBase part : parts) {
            // Only the part uuids are recorded, so callers store the parts first by nesting store
            // calls.
            artifact.addRelation("hasPart", part.get_uuid());
        }
        return repository.createArtifact(artifact);
    }

    protected <T extends AbstractBulkOperation> T autowired(T operation) {
        // autowireBean injects into an instance made with new, the counterpart of createBean in
        // the example. The acceptor list is then replaced by ACCEPTOR alone, which drops any
        // acceptors the operation's constructor set.
        context.getAutowireCapableBeanFactory().autowireBean(operation);
        operation.setAcceptors(List.of(ACCEPTOR));
        return operation;
    }

    /**
     * The selection is wrapped as given, so callers pass Uuid objects, an array built from a list,
     * or nothing at all for an empty selection.
     */
    protected static BulkOperationSettingsImpl settings(BulkOperation operation, Object... selection) {
        BulkOperationSettingsImpl settings = new BulkOperationSettingsImpl() {
            public BulkOperation getBulkOperation() {
                return operation;
            }
        };
        settings.setSelectionBag(new Selection<Object>(Arrays.asList(selection)));
        return settings;
    }

    /**
     * Hands the settings to the module's Executor and waits for the task's end event.
     */
    protected BulkOperationResultInfo run(BulkOperationSettings settings) throws InterruptedException {
        // The test fails here if no end event arrives within 30 seconds.
        BulkOperationResultInfo info = context.getBean(Executor.class).execute(settings);
        assertNotNull(endEvent(info));
        return info;
    }

    protected TaskEvent endEvent(BulkOperationResultInfo info) throws InterruptedException {
        // Keyed by the report uuid string, like the example's wait; yields null when the timeout
        // passes without an end event.
        return context.getBean(TaskEventSupport.class).awaitEnd(info.getReportUuid().toString(), 30000);
    }

    protected BulkOperationResultInfo newInfo() {
        // A result info with its own empty report writer, not tied to Executor, for tests that
        // call the operation or info methods directly.
        BulkOperationResultInfo info = new BulkOperationResultInfo(repository, context.getBean(SdmUiLabelResolver.class));
        info.setReportWriter(new ExecutionReportWriter());
        return info;
    }

    protected static BulkOperationsReportItem row(BulkOperationResultInfo info, Uuid uuid) {
        // Linear search where the first row with the uuid wins; if none matches, the test fails
        // with an AssertionError naming the uuid.
        for (Object row : info.getReportWriter().getItems()) {
            if (((BulkOperationsReportItem) row).getUuid().equals(uuid)) {
                return (BulkOperationsReportItem) row;
            }
        }
        throw new AssertionError("No report row for " + uuid);
    }
}
