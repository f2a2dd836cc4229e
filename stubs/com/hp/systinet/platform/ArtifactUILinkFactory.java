package com.hp.systinet.platform;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.net.URI;

/**
 * Stand-in for the host platform: links to the UI page of an artifact, below the base address that
 * the host config sets.
 */
public class ArtifactUILinkFactory {

    private String baseUrl;

    /**
     * Every link type leads to the artifact's page here.
     */
    public URI getArtifactURL(Uuid uuid, int linkType) {
        return URI.create(baseUrl + "/artifact/" + uuid);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
