package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Stand-in for the host platform: why a repository call failed for one artifact.
 */
public class FailInfo {

    private final Uuid uuid;
    private final ArtifactBase artifact;
    private final Exception exception;
    private final String failMessage;

    public FailInfo(Uuid uuid, ArtifactBase artifact, Exception exception, String failMessage) {
        this.uuid = uuid;
        this.artifact = artifact;
        this.exception = exception;
        this.failMessage = failMessage;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public Exception getException() {
        return exception;
    }

    public String getFailMessage() {
        return failMessage;
    }
}
