package com.hp.systinet.repository.util;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Stand-in for the host platform: conversions of property values.
 */
public final class PropertiesUtil {

    private PropertiesUtil() {
    }

    /**
     * A malformed string fails with IllegalArgumentException; it never makes a new uuid.
     */
    public static Uuid toUuid(String uuid) {
        return new Uuid(uuid);
    }
}
