/*
 * Tests how BulkOperationSettingsImpl works out the artifact uuids of a bulk operation and how
 * report items shape their stored values. The selection bag is the source of uuids, and the
 * generated report is left out of it. extendSelection adds sub-artifacts through the lister with
 * the best priority, but only when sub-artifacts are included. The last test checks that report
 * items cut or refuse over-long values, and checks the labels and persistence mapping of
 * ResultStatus.
 */
package com.hp.systinet.platform.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.hp.systinet.platform.Selection;
import com.hp.systinet.platform.bulk.async.report.BulkOperationsReportItem;
import com.hp.systinet.platform.bulk.async.report.ResultStatus;
import com.hp.systinet.platform.bulk.async.report.ResultStatusEnumType;
import com.hp.systinet.platform.sccore.TooLongValueException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactTreeRecord;
import com.hp.systinet.repository.util.ArtifactTreeLister;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;

public class SettingsAndItemsTest {

    /**
     * Each call gives a fresh random uuid, so the artifact, part and report in a test never
     * collide.
     */
    private static Uuid uuid() {
        return new Uuid(UUID.randomUUID().toString());
    }

    /**
     * A fake lister whose forestToList ignores the forest and returns exactly the given uuids. The
     * test therefore decides what each lister would add, and the priority alone tells the listers
     * apart.
     */
    private static ArtifactTreeLister lister(int priority, Uuid... tree) {
        return new ArtifactTreeLister() {
            public List<? extends ArtifactTreeRecord> listArtifactsForest(Uuid uuid) {
                return List.of();
            }

            public List<Uuid> forestToList(List<? extends ArtifactTreeRecord> treeList) {
                return Arrays.asList(tree);
            }

            public Integer getTreePriority() {
                return priority;
            }
        };
    }

    @Test
    public void selectionBagGivesTheUuidsWithoutTheGeneratedReport() {
        Uuid artifact = uuid();
        Uuid report = uuid();
        BulkOperationSettingsImpl settings = new BulkOperationSettingsImpl();
        // The bag mixes a uuid in text form with a Uuid object. Both are counted in the report
        // name, so two entries give "2 artifacts".
        settings.setSelectionBag(new Selection<Object>(List.of(artifact.toString(), report)));
        assertEquals("Bulk operation on 2 artifacts", settings.getReportName());
        // Once the report uuid is set as generated, getUuids drops it from the bag's uuids and
        // keeps only the artifact.
        settings.setGeneratedReportUuid(report);
        assertEquals(List.of(artifact), settings.getUuids());
        // An empty explicit list does not override the bag; the uuids still come from the
        // selection.
        settings.setUuids(List.of());
        assertEquals(List.of(artifact), settings.getUuids());

        BulkOperationSettingsImpl odd = new BulkOperationSettingsImpl();
        // An Integer is neither a uuid text nor a Uuid, so reading the uuids fails with
        // IllegalArgumentException.
        odd.setSelectionBag(new Selection<Object>(List.of(42)));
        assertThrows(IllegalArgumentException.class, odd::getUuids);
    }

    @Test
    public void selectionExtendsThroughTheFirstListerByPriority() {
        Uuid artifact = uuid();
        Uuid part = uuid();
        Uuid other = uuid();
        BulkOperationSettingsImpl settings = new BulkOperationSettingsImpl();
        settings.setUuids(List.of(artifact));
        // The priority-2 lister comes first in the list, yet the result holds part and not other.
        // So the lister with priority 1 is chosen, whatever the list order.
        List<ArtifactTreeLister> listers = List.of(lister(2, artifact, other), lister(1, artifact, part));
        // Sub-artifacts are not included yet, so extending leaves the selection as it was.
        settings.extendSelection(listers);
        assertEquals(List.of(artifact), settings.getUuids());

        settings.setIncludeSubartifacts(true);
        settings.extendSelection(listers);
        // The result is compared as a set because only membership is asserted here, not order.
        assertEquals(Set.of(artifact, part), new HashSet<Uuid>(settings.getUuids()));
    }

    @Test
    public void reportItemsCutInfoAndNameRefuseLongTypesAndLabelStatuses() {
        ArtifactBase artifact = new ArtifactBase(uuid(), "webServiceArtifact", "n".repeat(300));
        BulkOperationsReportItem item = new BulkOperationsReportItem(artifact, ResultStatus.SUCCESSFUL, "i".repeat(1000), "Label");
        // A result info of 1000 characters is cut to 700, and a name of 300 characters is cut to
        // 255.
        assertEquals(List.of(700, 255), List.of(item.getResultInfo().length(), item.getName().length()));
        // A given label becomes the artifact type. With a null label, the type falls back to the
        // artifact's SDM name.
        assertEquals("Label", item.getArtifactType());
        assertEquals("webServiceArtifact", new BulkOperationsReportItem(artifact, ResultStatus.FAILED, null, null).getArtifactType());
        // Unlike the name and the info, a type of 64 characters is not cut but refused with
        // TooLongValueException.
        assertThrows(TooLongValueException.class,
                () -> new BulkOperationsReportItem(artifact, ResultStatus.FAILED, null, "t".repeat(64)));

        // String.valueOf of each status gives its display label, in declaration order.
        assertEquals(List.of("Successful", "Failed", "Skipped", "Not processed", "Uncertain"),
                Arrays.stream(ResultStatus.values()).map(String::valueOf).toList());
        assertEquals(ResultStatus.class, new ResultStatusEnumType().returnedClass());
    }
}
