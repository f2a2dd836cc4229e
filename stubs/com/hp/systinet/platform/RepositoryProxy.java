package com.hp.systinet.platform;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform: loads several artifacts from the repository at once and tells
 * which ones it found.
 */
public class RepositoryProxy {

    private RepositoryService repository;

    public ResultHandler getArtifacts(List<Uuid> uuids, ArtifactPartSelector selector) {
        ResultHandler result = new ResultHandler();
        for (Uuid uuid : uuids) {
            try {
                result.found.add(repository.getArtifact(uuid, selector));
            } catch (RepositoryException e) {
                result.notfound.add(uuid);
            }
        }
        return result;
    }

    public void setRepository(RepositoryService repository) {
        this.repository = repository;
    }

    public static class ResultHandler {

        private final List<ArtifactBase> found = new ArrayList<ArtifactBase>();
        private final List<Uuid> notfound = new ArrayList<Uuid>();

        public List<ArtifactBase> getFoundArtifacts() {
            return found;
        }

        public List<Uuid> getNotfoundUuids() {
            return notfound;
        }
    }
}
