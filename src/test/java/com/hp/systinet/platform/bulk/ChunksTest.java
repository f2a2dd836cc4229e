/*
 * Checks @Chunked handling in three ways: ChunkedList slicing into runs of ten, a full Executor
 * run over 25 stored artifacts, and executeInChunks when a chunk throws. Chunks records every list
 * operate is handed, so the tests can compare chunk sizes and count calls.
 */
package com.hp.systinet.platform.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.platform.bulk.AbstractBulkOperation.ChunkedList;
import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.platform.bulk.async.BulkTool;
import com.hp.systinet.platform.bulk.async.BulkToolInfo;
import com.hp.systinet.pushnotification.api.legacy.LegacyNotificationConverter;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class ChunksTest extends BulkTestSupport {

    /**
     * Reports its uuids as successful; a chunk with the bad uuid throws. Stops the tool, if given.
     */
    @Chunked
    public static class Chunks extends AbstractBulkOperation {
        /**
         * A thread-safe list, because in the Executor test operate runs on the task's thread while
         * the test thread reads the list afterwards.
         */
        final List<List<Uuid>> chunks = new CopyOnWriteArrayList<List<Uuid>>();
        Uuid bad;
        BulkTool tool;

        protected void operate(List<Uuid> uuids, BulkOperationSettings settings, BulkOperationResultInfo info) {
            chunks.add(uuids);
            // Throwing before addSuccessful leaves the whole chunk without outcomes; the third
            // test expects each uuid of that chunk to be tried again on its own.
            if (uuids.contains(bad)) {
                throw new IllegalStateException("bad " + bad);
            }
            info.addSuccessful(uuids);
            // The stop is requested after every successful call; the third test expects it to take
            // effect only between chunks.
            try {
                if (tool != null) {
                    tool.stop();
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static List<Uuid> uuids(int count) {
        List<Uuid> uuids = new ArrayList<Uuid>();
        for (int i = 0; i < count; i++) {
            uuids.add(uuid());
        }
        return uuids;
    }

    @Test
    public void chunkedOperationRunsPerChunkOfTenAndFinishesTheReport() throws Exception {
        List<Object> selection = new ArrayList<Object>();
        for (int i = 0; i < 25; i++) {
            selection.add(store("a" + i).get_uuid());
        }
        Chunks operation = autowired(new Chunks());
        BulkOperationSettingsImpl settings = settings(operation, selection.toArray());
        settings.setReportName("Tagging");
        settings.setNotification(true);

        BulkOperationResultInfo info = run(settings);

        // 25 uuids give one operate call per chunk, with sizes 10, 10 and 5.
        assertEquals(List.of(10, 10, 5), operation.chunks.stream().map(List::size).toList());
        // The report name gets the artifact count appended, so "Tagging" becomes "Tagging (25
        // artifacts)".
        assertEquals("Tagging (25 artifacts)", info.getReportWriter().getName());
        assertEquals(25, info.getReportWriter().getProcessedCount());
        assertEquals(25, info.getCurrentCount());
        // Notification yields one mail for the whole run, not one per chunk.
        assertEquals(1, context.getBean(LegacyNotificationConverter.class).getOutbox().size());
    }

    @Test
    public void chunkedListSplitsIntoTens() {
        List<Uuid> uuids = uuids(25);
        // ChunkedList holds sublists: 25 uuids give sizes 10, 10 and 5, a get past the last chunk
        // returns null instead of throwing, and an empty input gives an empty list.
        ChunkedList<List<Uuid>> chunks = new ChunkedList<List<Uuid>>(uuids);
        assertEquals(List.of(10, 10, 5), chunks.stream().map(List::size).toList());
        assertEquals(uuids.subList(20, 25), chunks.get(2));
        assertNull(chunks.get(3));
        assertTrue(new ChunkedList<List<Uuid>>(new ArrayList<Uuid>()).isEmpty());
    }

    @Test
    public void throwingChunkIsRetriedPerUuidAndAStopEndsBetweenChunks() {
        List<Uuid> uuids = uuids(15);
        // No Executor and no autowiring here; executeInChunks is called directly with a standalone
        // info.
        Chunks operation = new Chunks();
        operation.bad = uuids.get(3);
        BulkOperationSettingsImpl settings = settings(operation, uuids.toArray());
        BulkOperationResultInfo info = newInfo();
        operation.tool = new BulkTool();
        // The tool's info wraps this operation and settings, so the stop requested inside operate
        // acts on this very run.
        operation.tool.setToolInfo(new BulkToolInfo(operation, settings, info));

        operation.executeInChunks(uuids, settings, info);

        // 11 calls: the first chunk of ten throws because it holds uuid 3, then each of its ten
        // uuids is tried alone (nine succeed and one throws again), and the stop keeps the second
        // chunk of five from running.
        assertEquals(11, operation.chunks.size());
        assertEquals(List.of(operation.bad), info.getFailed());
        assertEquals("bad " + operation.bad, row(info, operation.bad).getResultInfo());
        assertEquals(9, info.getSuccessful().size());
        // The chunk that never ran is reported not processed, and the current count covers only
        // the ten uuids of the first chunk.
        assertEquals(uuids.subList(10, 15), info.getNotProcessed());
        assertEquals(10, info.getCurrentCount());
        assertTrue(info.isFinished());
    }
}
