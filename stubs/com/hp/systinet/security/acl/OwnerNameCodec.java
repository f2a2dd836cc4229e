package com.hp.systinet.security.acl;

/**
 * Stand-in for the host platform: the encoding of owner names. A group owner is written as
 * "group:" followed by the group's name; any other owner name is a user's name as it is.
 */
public final class OwnerNameCodec {

    private static final String GROUP_PREFIX = "group:";

    private OwnerNameCodec() {
    }

    public static PrincipalCategory getOwnerNameCategory(String ownerName) {
        return ownerName.startsWith(GROUP_PREFIX) ? PrincipalCategory.GROUP : PrincipalCategory.USER;
    }

    /**
     * The bare name of a group owner. A name in no category's encoding fails when strict, and
     * comes back as it is otherwise.
     */
    public static String decodeOwnerName(String ownerName, boolean strict) {
        if (ownerName.startsWith(GROUP_PREFIX)) {
            return ownerName.substring(GROUP_PREFIX.length());
        }
        if (strict) {
            throw new IllegalArgumentException("Not an encoded owner name: " + ownerName);
        }
        return ownerName;
    }
}
