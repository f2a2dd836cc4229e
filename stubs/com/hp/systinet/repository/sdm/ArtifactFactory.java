package com.hp.systinet.repository.sdm;

/**
 * Stand-in for the host platform: the factory of artifacts. The module holds it but calls nothing
 * on it.
 */
public class ArtifactFactory {
}
