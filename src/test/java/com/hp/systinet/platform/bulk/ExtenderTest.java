/*
 * Checks Extender's traversal along hasPart relations: stopping at a cycle, the extension flag,
 * per-node acceptor verdicts, a rejected root, the verdict cache and the stop hook.
 */
package com.hp.systinet.platform.bulk;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor.AcceptorResult;
import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor.RESULT;
import com.hp.systinet.platform.bulk.traversal.Extender;
import com.hp.systinet.platform.bulk.traversal.ExtenderDefintion;
import com.hp.systinet.platform.bulk.traversal.ExtenderResult;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ExtenderTest extends BulkTestSupport {

    private Extender extender() {
        return context.getBean(Extender.class);
    }

    /**
     * A cycle: root has mid and a skipped part, mid has leaf, leaf has root again.
     */
    private ArtifactBase cycle() {
        // leaf is stored first so that mid can point at it; the link back to root can only be
        // added once root exists, hence the update.
        ArtifactBase leaf = store("leaf");
        ArtifactBase root = store("root", store("mid", leaf), store("SKIPPED part"));
        leaf.addRelation("hasPart", root.get_uuid());
        repository.updateArtifact(leaf);
        return root;
    }

    @Test
    public void traversalReturnsTheNodesThatTheAcceptorsLetThrough() {
        ArtifactBase root = cycle();
        // Without acceptor or cache, all four nodes come back once each despite the cycle.
        Set<ExtenderResult> all = extender().getArtifacts(new ExtenderDefintion(root), null);
        assertEquals(4, all.size());
        for (ExtenderResult result : all) {
            // Only the root is not an extension.
            assertEquals(!result.getArtifact().equals(root), result.isExtension());
        }
        assertEquals(4, extender().getArtifactBases(new ExtenderDefintion(root)).size());

        Map<String, RESULT> verdicts = new HashMap<String, RESULT>();
        // With ACCEPTOR, the skipped part is still returned but not accepted; the map records OK
        // for accepted nodes and the result code for the rest.
        for (ExtenderResult result : extender().getArtifacts(new ExtenderDefintion(root).setAcceptor(ACCEPTOR), null)) {
            verdicts.put(result.getArtifact().getName(), result.isAccepted() ? RESULT.OK : result.getResultCode());
        }
        assertEquals(Map.of("root", RESULT.OK, "mid", RESULT.OK, "leaf", RESULT.OK, "SKIPPED part", RESULT.SKIPPED), verdicts);
    }

    @Test
    public void rejectedRootCacheAndStop() {
        // A FAILED root comes back alone, and its part is not returned.
        ArtifactBase failedRoot = store("FAILED root", store("part"));
        Set<ExtenderResult> alone = extender().getArtifacts(new ExtenderDefintion(failedRoot).setAcceptor(ACCEPTOR), null);
        assertEquals(1, alone.size());
        assertEquals(RESULT.FAILED, alone.iterator().next().getResultCode());

        ArtifactBase part = store("part");
        ArtifactBase root = store("root", part);
        // Counts acceptor calls to show that cached verdicts are reused.
        AtomicInteger calls = new AtomicInteger();
        ArtifactAcceptor counting = artifact -> {
            calls.incrementAndGet();
            return ACCEPTOR.accepts(artifact);
        };
        Map<Uuid, AcceptorResult> cache = new HashMap<Uuid, AcceptorResult>();
        // With a verdict for part already cached, only root goes through the acceptor (one call),
        // and part's cause "cached" comes from the cache.
        cache.put(part.get_uuid(), new AcceptorResult(RESULT.SKIPPED, "cached"));
        Set<ExtenderResult> results = extender().getArtifacts(new ExtenderDefintion(root).setAcceptor(counting), cache);
        assertEquals(1, calls.get());
        for (ExtenderResult result : results) {
            assertEquals(result.getArtifact().equals(part) ? "cached" : null, result.isAccepted() ? null : result.getCause());
        }

        cache.clear();
        // With an empty cache, traversal writes the verdicts it computes into it: part, reached
        // through root, ends up with OK.
        extender().getArtifacts(new ExtenderDefintion(store("other", root)).setAcceptor(counting), cache);
        assertEquals(RESULT.OK, cache.get(part.get_uuid()).getResult());

        // With a stoppable that returns false, only the root comes back, compared by equality with
        // a new ExtenderResult for it.
        ExtenderDefintion stopped = new ExtenderDefintion(root).setAcceptor(ACCEPTOR).setStoppable(() -> false);
        assertEquals(Set.of(new ExtenderResult(root)), extender().getArtifacts(stopped, null));
    }
}
