package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.util.PropertiesUtil;

/**
 * Stand-in for the host platform: resolves the path of an artifact, whose last segment is the
 * artifact's uuid, to the uuid of an artifact that the repository holds.
 */
public class IdentifierResolver {

    private RepositoryService repository;

    public Uuid getArtifactUuid(String path) {
        Uuid uuid = PropertiesUtil.toUuid(path.substring(path.lastIndexOf('/') + 1));
        return repository.getArtifact(uuid, ArtifactPartSelector.RELATIONS).get_uuid();
    }

    public void setRepository(RepositoryService repository) {
        this.repository = repository;
    }
}
