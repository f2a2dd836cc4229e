package com.hp.systinet.notification;

/**
 * Stand-in for the host platform: a notification could not be made or sent. Unchecked.
 */
public class NotificationException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
