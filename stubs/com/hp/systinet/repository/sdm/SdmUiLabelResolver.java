package com.hp.systinet.repository.sdm;

import org.hp.systinet.localization.L10n;

/**
 * Stand-in for the host platform: the UI label of each artifact type, from the host's settings
 * bundle SdmLabels beside this file.
 */
public class SdmUiLabelResolver {

    private static final String BUNDLE = "com.hp.systinet.repository.sdm.SdmLabels";

    public L10n getArtifactLabel(String artifactSdmName) {
        return new L10n.BundleL10n(artifactSdmName, BUNDLE, null);
    }
}
