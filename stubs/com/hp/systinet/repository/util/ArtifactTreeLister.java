package com.hp.systinet.repository.util;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactTreeRecord;

import java.util.List;

/**
 * Stand-in for the host platform: lists the tree of artifacts that hangs below an artifact.
 * Callers implement it.
 */
public interface ArtifactTreeLister {

    List<? extends ArtifactTreeRecord> listArtifactsForest(Uuid uuid);

    List<Uuid> forestToList(List<? extends ArtifactTreeRecord> treeList);

    Integer getTreePriority();
}
