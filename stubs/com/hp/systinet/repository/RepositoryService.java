package com.hp.systinet.repository;

import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host platform: the repository, an in-memory store of artifacts by uuid. Each
 * load hands out a copy, and only an update changes what is stored.
 */
public class RepositoryService {

    private final Map<Uuid, ArtifactBase> store = new ConcurrentHashMap<Uuid, ArtifactBase>();

    public ArtifactBase createArtifact(ArtifactBase artifact) {
        if (store.putIfAbsent(artifact.get_uuid(), artifact.copy()) != null) {
            throw new RepositoryException("Artifact " + artifact.get_uuid() + " exists already");
        }
        return artifact;
    }

    public ArtifactBase getArtifact(Uuid uuid, ArtifactPartSelector selector) {
        ArtifactBase artifact = store.get(uuid);
        if (artifact == null) {
            throw new RepositoryException("Artifact " + uuid + " not found");
        }
        return artifact.copy();
    }

    public ArtifactBase updateArtifact(ArtifactBase artifact) {
        if (store.replace(artifact.get_uuid(), artifact.copy()) == null) {
            throw new RepositoryException("Artifact " + artifact.get_uuid() + " not found");
        }
        return artifact.copy();
    }
}
