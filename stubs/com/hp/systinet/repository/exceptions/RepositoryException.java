package com.hp.systinet.repository.exceptions;

/**
 * Stand-in for the host platform: a failed repository call. Unchecked.
 */
public class RepositoryException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RepositoryException(String message) {
        super(message);
    }
}
