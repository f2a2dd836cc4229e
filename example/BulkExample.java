/*
 * Runs one bulk operation end to end against the host's Spring config. main loads both XML
 * contexts, stores four artifacts, links the business service to two web services through hasPart,
 * and hands ReviewOperation plus a settings object to Executor. Executor returns a result info
 * right away. main then blocks on TaskEventSupport.awaitEnd for the report's uuid and fails if no
 * end event comes within 60 seconds. After that it prints the summary, each report row, every
 * artifact's stored description, the task events, the report artifact's result code and any mails
 * queued by the notification converter.
 */
import com.hp.systinet.platform.Selection;
import com.hp.systinet.platform.bulk.AbstractBulkOperation;
import com.hp.systinet.platform.bulk.BulkOperation;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.platform.bulk.BulkOperationSettingsImpl;
import com.hp.systinet.platform.bulk.Executor;
import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.platform.bulk.annotations.Extendable;
import com.hp.systinet.platform.bulk.async.report.BulkOperationsReportItem;
import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.pushnotification.api.legacy.LegacyNotificationConverter;
import com.hp.systinet.report.ExecutionReportItemBase;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ReportArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.sc.userevent.task.TaskEventSupport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The host's part, in short: starts the platform stand-ins and the module's config, stores a few
 * artifacts, hands in one bulk operation through Executor and prints what came back.
 */
public class BulkExample {

    /**
     * Marks each artifact it can load as reviewed, subartifacts included. Documentation is skipped.
     */
    @Chunked
    @Extendable
    public static class ReviewOperation extends AbstractBulkOperation {

        /**
         * Filled by Spring only because main builds the operation through the autowire-capable
         * bean factory; a plain new ReviewOperation() would leave this null and operate would fail
         * on its first getArtifact.
         */
        @Autowired
        private RepositoryService repository;

        public ReviewOperation() {
            // The single acceptor decides by artifact type, not by name: a documentationArtifact
            // gets SKIPPED with a cause, and any other type gets RESULT_OK. In main that makes the
            // guide skipped.
            setAcceptors(Collections.<ArtifactAcceptor>singletonList(artifact ->
                    "documentationArtifact".equals(artifact.get_artifactSdmName())
                            ? new ArtifactAcceptor.AcceptorResult(ArtifactAcceptor.RESULT.SKIPPED, "Documentation is not reviewed")
                            : ArtifactAcceptor.RESULT_OK));
        }

        @Override
        protected void operate(List<Uuid> uuids, BulkOperationSettings settings, BulkOperationResultInfo info) {
            // All loads and updates of one chunk run inside a single inTransaction call, and the
            // outcomes are gathered in one ResultStatus and passed on once, after the loop.
            inTransaction(() -> {
                ResultStatus status = new ResultStatus();
                for (Uuid uuid : uuids) {
                    try {
                        ArtifactBase artifact = repository.getArtifact(uuid, ArtifactPartSelector.ALL_PROPERTIES);
                        // The description is the only property changed; main reads it back
                        // afterwards to show which artifacts were reached.
                        artifact.setDescription("Reviewed");
                        repository.updateArtifact(artifact);
                        status.getOkIds().add(uuid);
                    } catch (RepositoryException e) {
                        // A RepositoryException on one uuid is recorded as a FailInfo carrying the
                        // exception and its message, and the loop goes on with the rest; other
                        // exception types leave the loop and the lambda.
                        status.getFailInfos().add(new FailInfo(uuid, null, e, e.getMessage()));
                    }
                }
                // Each uuid of the chunk lands in exactly one of the two lists, so each gets a
                // single outcome in the report.
                processResultStatus(info, status);
            });
        }
    }

    public static void main(String[] args) throws Exception {
        // Loaded together in one context, as BulkTestSupport does per test; try-with-resources
        // closes it when main leaves, including through the IllegalStateException below.
        try (ClassPathXmlApplicationContext context =
                     new ClassPathXmlApplicationContext("platform-host-context.xml", "bulk-operations-context.xml")) {
            RepositoryService repository = context.getBean(RepositoryService.class);
            ArtifactBase service = store(repository, "businessServiceArtifact", "Ordering");
            ArtifactBase entry = store(repository, "webServiceArtifact", "Order entry");
            ArtifactBase status = store(repository, "webServiceArtifact", "Order status");
            ArtifactBase guide = store(repository, "documentationArtifact", "Ordering guide");
            // entry and status become parts of service but are not in the selection, so reaching
            // them relies on includeSubartifacts below together with @Extendable on the operation.
            service.addRelation("hasPart", entry.get_uuid());
            service.addRelation("hasPart", status.get_uuid());
            // The relations were added after createArtifact stored the service, so they are
            // written back here before the operation reads the service.
            repository.updateArtifact(service);

            // createBean, unlike new, runs Spring's autowiring on the instance, which fills its
            // repository field.
            ReviewOperation operation = context.getAutowireCapableBeanFactory().createBean(ReviewOperation.class);
            // getBulkOperation must return the operation; ExecutorTest expects execute to throw
            // IllegalArgumentException when it yields null.
            BulkOperationSettingsImpl settings = new BulkOperationSettingsImpl() {
                public BulkOperation getBulkOperation() {
                    return operation;
                }
            };
            // A random uuid that was never stored; SelectionTest expects such a uuid to end up in
            // the failed list.
            String unknown = UUID.randomUUID().toString();
            settings.setSelectionBag(new Selection<String>(Arrays.asList(
                    service.get_uuid().toString(), guide.get_uuid().toString(), unknown)));
            settings.setIncludeSubartifacts(true);
            // With notification on, ChunksTest expects exactly one mail in the converter's outbox
            // per run, which the last loop prints.
            settings.setNotification(true);

            // execute does not wait for the operation; the info it returns keeps being filled by
            // the running task, which is why the wait below comes first.
            BulkOperationResultInfo info = context.getBean(Executor.class).execute(settings);
            TaskEventSupport events = context.getBean(TaskEventSupport.class);
            // awaitEnd is keyed by the report uuid as a string and yields null when no end event
            // arrives within 60000 ms.
            if (events.awaitEnd(info.getReportUuid().toString(), 60000) == null) {
                throw new IllegalStateException("The bulk operation did not end");
            }

            ExecutionReportWriter report = info.getReportWriter();
            System.out.println("Summary: " + info.getResultInfo());
            System.out.println("Report: " + report.getName() + "; total " + report.getTotalCount()
                    + ", processed " + report.getProcessedCount());
            for (ExecutionReportItemBase row : report.getItems()) {
                // The cast assumes every row of a bulk report is a BulkOperationsReportItem, as
                // BulkTestSupport.row does too.
                BulkOperationsReportItem item = (BulkOperationsReportItem) row;
                System.out.println("  " + item.getUuid() + " | " + item.getName() + " | " + item.getArtifactType()
                        + " | " + item.getResult() + " | " + item.getResultInfo());
            }
            // Each artifact is read back through the repository, so the description printed is the
            // stored one.
            for (ArtifactBase artifact : Arrays.asList(service, entry, status, guide)) {
                System.out.println("Description of " + artifact.getName() + ": "
                        + repository.getArtifact(artifact.get_uuid(), ArtifactPartSelector.ALL_PROPERTIES).getDescription());
            }
            System.out.println("Task events: " + events.getEvents());
            // The report is itself an artifact stored under the report uuid; ExecutorTest expects
            // its result code to be ERROR once any operand fails.
            ReportArtifact reportArtifact = (ReportArtifact) repository.getArtifact(info.getReportUuid(), ArtifactPartSelector.ALL_PROPERTIES);
            System.out.println("Report result code: " + reportArtifact.getReportResultCode());
            for (LegacyNotificationConverter.Mail mail : context.getBean(LegacyNotificationConverter.class).getOutbox()) {
                System.out.println("Mail to " + mail.to() + "\nSubject: " + mail.subject() + "\n" + mail.body());
            }
        }
    }

    /**
     * Creates the artifact under a fresh random uuid and returns what createArtifact returns; main
     * uses that object for relations and uuids.
     */
    private static ArtifactBase store(RepositoryService repository, String type, String name) {
        return repository.createArtifact(new ArtifactBase(new Uuid(UUID.randomUUID().toString()), type, name));
    }
}
