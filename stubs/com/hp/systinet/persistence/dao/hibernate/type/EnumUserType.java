package com.hp.systinet.persistence.dao.hibernate.type;

/**
 * Stand-in for the host platform: the persistence layer's generic mapping of an enum type.
 */
public class EnumUserType<E extends Enum<E>> {

    private final Class<E> enumClass;

    public EnumUserType(Class<E> enumClass) {
        this.enumClass = enumClass;
    }

    /**
     * The enum type that the persistence layer reads and writes through this mapping.
     */
    public Class<E> returnedClass() {
        return enumClass;
    }
}
