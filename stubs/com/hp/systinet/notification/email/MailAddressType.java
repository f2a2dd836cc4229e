package com.hp.systinet.notification.email;

/**
 * Stand-in for the host platform: the header a mail address stands in.
 */
public enum MailAddressType {
    TO
}
