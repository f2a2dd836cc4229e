package com.hp.systinet.repository.structures;

/**
 * Stand-in for the host platform: one record of an artifact tree. Callers implement it.
 */
public interface ArtifactTreeRecord {
}
