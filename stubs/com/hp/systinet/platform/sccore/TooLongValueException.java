package com.hp.systinet.platform.sccore;

/**
 * Stand-in for the host platform: a value longer than its column allows. Unchecked.
 */
public class TooLongValueException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TooLongValueException(int maxLength) {
        super("Value longer than " + maxLength + " characters");
    }
}
