package org.systinet.platform.sdm.xsd.artifact;

/**
 * Stand-in for the host platform: the XML form of a report artifact. Only its type is named.
 */
public class ReportArtifact {
}
