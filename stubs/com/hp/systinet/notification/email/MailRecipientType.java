package com.hp.systinet.notification.email;

/**
 * Stand-in for the host platform: whom a mail address names, a user or the members of a group.
 */
public enum MailRecipientType {
    USER, GROUP_MEMBERS
}
