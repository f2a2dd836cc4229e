package com.hp.systinet.repository.sdm.properties;

import java.io.Serializable;
import java.util.UUID;

/**
 * Stand-in for the host platform: the uuid of an artifact, equal by value.
 */
public final class Uuid implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    /**
     * A text that is no uuid fails with IllegalArgumentException.
     */
    public Uuid(String value) {
        this.value = UUID.fromString(value).toString();
    }

    public boolean equals(Object o) {
        return o instanceof Uuid && value.equals(((Uuid) o).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
