/*
 * Checks how BulkOperationResultInfo and AbstractBulkOperation turn outcomes into report rows,
 * counts, the summary text and mails. Each test builds standalone infos from newInfo, so nothing
 * here goes through Executor. The empty anonymous operation serves only for its inherited helpers.
 */
package com.hp.systinet.platform.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.notification.email.MailRecipientType;
import com.hp.systinet.platform.bulk.async.report.BulkOperationsReportItem;
import com.hp.systinet.platform.bulk.async.report.ResultStatus;
import com.hp.systinet.pushnotification.api.legacy.LegacyNotificationConverter;
import com.hp.systinet.pushnotification.api.legacy.LegacyNotificationConverter.Mail;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.FailInfo;

import java.util.List;

import org.junit.Test;

public class ResultInfoTest extends BulkTestSupport {

    private final AbstractBulkOperation operation = new AbstractBulkOperation() {
    };

    @Test
    public void failedAnywhereWinsOverOkAndNullStatusesAreIgnored() {
        Uuid both = uuid();
        Uuid ok = uuid();
        // The repository ResultStatus is written out in full because the imported ResultStatus is
        // the report's result enum.
        com.hp.systinet.repository.structures.ResultStatus first = new com.hp.systinet.repository.structures.ResultStatus();
        first.getOkIds().addAll(List.of(both, ok));
        com.hp.systinet.repository.structures.ResultStatus second = new com.hp.systinet.repository.structures.ResultStatus();
        // The same uuid fails twice with different messages and is also OK in the first status.
        second.getFailInfos().add(new FailInfo(both, null, null, "first"));
        second.getFailInfos().add(new FailInfo(both, null, null, "again"));

        BulkOperationResultInfo info = newInfo();
        operation.processTwoResultStatuses(info, first, second);
        // A uuid failed in either status is failed overall and listed once, and its row keeps the
        // first message.
        assertEquals(List.of(both), info.getFailed());
        assertEquals(List.of(ok), info.getSuccessful());
        assertEquals("first", row(info, both).getResultInfo());

        BulkOperationResultInfo okOnly = newInfo();
        // A null second status is ignored, so both OK ids of the first become successful.
        operation.processTwoResultStatuses(okOnly, first, null);
        assertEquals(2, okOnly.getSuccessful().size());
    }

    @Test
    public void statusesWriteRowsCountsAndTheSummary() throws Exception {
        ArtifactBase stored = store("stored");
        ArtifactBase preloaded = new ArtifactBase(uuid(), "businessServiceArtifact", "preloaded");
        Uuid unknown = uuid();
        Uuid untouched = uuid();
        BulkOperationResultInfo info = newInfo();
        // preloaded is never stored; handing it in through addArtifacts lets its row get a name
        // and type without a repository read.
        info.addArtifacts(List.of(preloaded));
        info.addSuccessful(stored.get_uuid(), "done");
        info.addFailed(preloaded.get_uuid(), "broken");
        // unknown is neither stored nor preloaded, so its row ends up with no name.
        info.addSkipped(unknown);
        info.addUncertain(store("maybe").get_uuid());
        info.setTotalCount(5);
        // After this call with true, the writer shows a total of 5 and a processed count of 4.
        info.incrementCurrentCount(4, true);
        assertEquals(5, info.getReportWriter().getTotalCount());
        assertEquals(4, info.getReportWriter().getProcessedCount());
        // Before setFinished, the summary is a fixed not-finished message.
        assertEquals("The bulk operation has not finished yet.", info.getResultInfo());

        info.setFinished(true);
        info.setReportName("Tagging");
        // untouched has no outcome yet, so finishReport gives it a NOTPROCESSED row and the
        // processed count rises to the total of 5.
        info.finishReport(List.of(stored.get_uuid(), unknown, untouched));

        BulkOperationsReportItem row = row(info, stored.get_uuid());
        assertEquals(List.of("stored", "Web Service", ResultStatus.SUCCESSFUL, "done"),
                List.of(row.getName(), row.getArtifactType(), row.getResult(), row.getResultInfo()));
        // Type labels come from SdmUiLabelResolver: webServiceArtifact shows as "Web Service" and
        // businessServiceArtifact as "Business Service".
        assertEquals("Business Service", row(info, preloaded.get_uuid()).getArtifactType());
        assertNull(row(info, unknown).getName());
        assertEquals(ResultStatus.NOTPROCESSED, row(info, untouched).getResult());
        assertEquals(List.of(untouched), info.getNotProcessed());
        assertEquals("Tagging", info.getReportWriter().getName());
        // The description gives one count per outcome, in this order.
        assertEquals("1 successful, 1 failed, 1 skipped, 1 uncertain, 1 not processed.", info.getReportWriter().getDescription());
        assertEquals(5, info.getReportWriter().getProcessedCount());
    }

    @Test
    public void finishedReportMailsTheUserOrTheGroupMembers() {
        BulkOperationResultInfo info = newInfo();
        // A plain user name becomes a USER recipient; the "group:" prefix below becomes
        // GROUP_MEMBERS with the prefix stripped.
        info.setUserName("admin");
        info.setReportUuid(uuid());
        info.addSuccessful(uuid());
        info.setTotalCount(1);
        // Notification is switched on in the writer directly, not through the settings.
        info.getReportWriter().setNotificationEnabled(true);
        BulkOperationSettingsImpl settings = settings(operation);
        settings.setReportName("Tagging");

        operation.finishReport(info, settings);

        List<Mail> outbox = context.getBean(LegacyNotificationConverter.class).getOutbox();
        assertEquals(1, outbox.size());
        Mail mail = outbox.get(0);
        assertEquals("USER admin", mail.to().get(0).getRecipientType() + " " + mail.to().get(0).getName());
        // finishReport appends the artifact count to the settings' report name before building the
        // subject.
        assertEquals("Bulk operation finished: Tagging (1 artifacts)", mail.subject());
        // The body ends with the summary and a link built from the report uuid.
        assertTrue(mail.body(), mail.body().endsWith(
                ".\n1 successful.\nReport: http://localhost:8080/platform/web/artifact/" + info.getReportUuid()));

        info.setUserName("group:editors");
        // notifyUser alone adds a second mail to the same outbox.
        info.notifyUser();
        assertEquals(MailRecipientType.GROUP_MEMBERS, outbox.get(1).to().get(0).getRecipientType());
        assertEquals("editors", outbox.get(1).to().get(0).getName());
    }
}
