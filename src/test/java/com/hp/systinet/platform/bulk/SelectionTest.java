/*
 * Checks how the selection is read and filtered before the operation runs: root acceptor verdicts,
 * unknown uuids, uncertain roots with and without processUncertain, and the subartifacts of an
 * @Extendable operation. Plain overrides execute and only copies the uuids the settings hand it.
 * Deep is chunked and extendable and records every uuid operate receives.
 */
package com.hp.systinet.platform.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.platform.bulk.annotations.Extendable;
import com.hp.systinet.platform.bulk.traversal.ExtenderResult;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class SelectionTest extends BulkTestSupport {

    public static class Plain extends AbstractBulkOperation {
        /**
         * volatile because execute runs on the task's thread and the test reads the field after
         * the end event.
         */
        volatile List<Uuid> executed;

        public void execute(BulkOperationSettings settings, BulkOperationResultInfo info) {
            executed = new ArrayList<Uuid>(settings.getUuids());
        }
    }

    @Chunked
    @Extendable
    public static class Deep extends AbstractBulkOperation {
        final List<Uuid> operated = new CopyOnWriteArrayList<Uuid>();

        protected void operate(List<Uuid> uuids, BulkOperationSettings settings, BulkOperationResultInfo info) {
            operated.addAll(uuids);
            info.addSuccessful(uuids);
        }
    }

    @Test
    public void selectionIsReadInChunksAndFilteredByRootAcceptors() throws Exception {
        List<Object> selection = new ArrayList<Object>();
        Set<Uuid> plain = new HashSet<Uuid>();
        // Eleven plain artifacts, more than one chunk of ten.
        for (int i = 0; i < 11; i++) {
            Uuid uuid = store("plain " + i).get_uuid();
            plain.add(uuid);
            selection.add(uuid);
        }
        Uuid failed = store("FAILED").get_uuid();
        Uuid skipped = store("SKIPPED").get_uuid();
        Uuid uncertain = store("UNCERTAIN").get_uuid();
        Uuid unknown = uuid();
        selection.addAll(List.of(failed, skipped, uncertain, unknown));
        Plain operation = autowired(new Plain());

        BulkOperationResultInfo info = run(settings(operation, selection.toArray()));

        // Only the eleven accepted uuids reach execute; order is not checked, hence the set.
        assertEquals(plain, new HashSet<Uuid>(operation.executed));
        // The unknown uuid is reported failed ahead of the FAILED one; the uncertain root counts
        // as skipped but keeps its acceptor cause.
        assertEquals(List.of(unknown, failed), info.getFailed());
        assertEquals(List.of(skipped, uncertain), info.getSkipped());
        assertEquals("cause FAILED", row(info, failed).getResultInfo());
        assertEquals("cause UNCERTAIN", row(info, uncertain).getResultInfo());
        // 11 to work on, 3 rejected (the unknown one too) and 1 uncertain; all but the 11 are done
        assertEquals(15, info.getTotalCount());
        assertEquals(4, info.getCurrentCount());
    }

    @Test
    public void uncertainRootThatProcessUncertainAcceptsJoinsTheWorkList() throws Exception {
        Plain operation = autowired(new Plain() {
            // Returning every uncertain result accepts all of them, so the UNCERTAIN root is
            // executed instead of skipped.
            protected Collection<Uuid> processUncertain(Collection<ExtenderResult> postProcess, Collection<Uuid> accepted) {
                return postProcess.stream().map(result -> result.getArtifact().get_uuid()).toList();
            }
        });
        Uuid uncertain = store("UNCERTAIN").get_uuid();
        BulkOperationResultInfo info = run(settings(operation, uncertain));
        assertEquals(List.of(uncertain), operation.executed);
        assertTrue(info.getSkipped().isEmpty());
        assertEquals(1, info.getTotalCount());
    }

    @Test
    public void extendableOperationTakesTheAcceptedSubartifacts() throws Exception {
        ArtifactBase part = store("part");
        ArtifactBase skipped = store("SKIPPED part");
        // root gets four parts: one plain, and one for each non-OK ACCEPTOR outcome.
        ArtifactBase root = store("root", part, store("FAILED part"), store("UNCERTAIN part"), skipped);
        Deep operation = autowired(new Deep());
        BulkOperationSettingsImpl settings = settings(operation, root.get_uuid());
        settings.setIncludeSubartifacts(true);

        BulkOperationResultInfo info = run(settings);

        // Only the root and the plain part are operated on; the FAILED part is not reported
        // failed, and the SKIPPED part is reported skipped.
        assertEquals(Set.of(root.get_uuid(), part.get_uuid()), new HashSet<Uuid>(operation.operated));
        assertEquals(List.of(skipped.get_uuid()), info.getSkipped());
        assertTrue(info.getFailed().isEmpty());
        // the uncertain extension is dropped and taken out of the total
        assertEquals(3, info.getTotalCount());
        // 3 covers the root, the plain part and the skipped part, and the current count reaches
        // that total.
        assertEquals(3, info.getCurrentCount());
    }
}
