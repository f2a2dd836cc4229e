package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform: an artifact of the repository, with its type (SDM name), name,
 * description and named relations to other artifacts. Equal and hashed by uuid.
 */
public class ArtifactBase implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private final Uuid uuid;
    private final String artifactSdmName;
    private final String name;
    private String description;
    private Map<String, List<Uuid>> relations = new HashMap<String, List<Uuid>>();

    public ArtifactBase(Uuid uuid, String artifactSdmName, String name) {
        this.uuid = uuid;
        this.artifactSdmName = artifactSdmName;
        this.name = name;
    }

    public Uuid get_uuid() {
        return uuid;
    }

    public String get_artifactSdmName() {
        return artifactSdmName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addRelation(String relation, Uuid target) {
        relations.computeIfAbsent(relation, r -> new ArrayList<Uuid>()).add(target);
    }

    public List<Uuid> getRelated(String relation) {
        return relations.getOrDefault(relation, Collections.<Uuid>emptyList());
    }

    /**
     * A copy of its own, as the repository hands out on each load.
     */
    public ArtifactBase copy() {
        try {
            ArtifactBase copy = (ArtifactBase) super.clone();
            copy.relations = new HashMap<String, List<Uuid>>();
            relations.forEach((relation, targets) -> copy.relations.put(relation, new ArrayList<Uuid>(targets)));
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean equals(Object o) {
        return o instanceof ArtifactBase && uuid.equals(((ArtifactBase) o).uuid);
    }

    public int hashCode() {
        return uuid.hashCode();
    }
}
