package com.hp.systinet.repository.structures;

import java.io.Serializable;

/**
 * Stand-in for the host platform: names the parts of an artifact that a load asks for. The
 * in-memory repository always hands out whole artifacts.
 */
public class ArtifactPartSelector implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final ArtifactPartSelector RELATIONS = new ArtifactPartSelector(new String[]{"_relations"});

    public static final ArtifactPartSelector ALL_PROPERTIES = new ArtifactPartSelector(new String[]{"*"});

    private final String[] parts;

    public ArtifactPartSelector(String[] parts) {
        this.parts = parts.clone();
    }
}
