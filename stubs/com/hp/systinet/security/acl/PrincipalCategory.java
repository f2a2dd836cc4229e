package com.hp.systinet.security.acl;

/**
 * Stand-in for the host platform: the kinds of principals that can own an artifact.
 */
public enum PrincipalCategory {
    USER, GROUP
}
