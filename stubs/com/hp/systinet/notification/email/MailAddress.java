package com.hp.systinet.notification.email;

/**
 * Stand-in for the host platform: a recipient of a mail notification.
 */
public class MailAddress {

    private final String name;
    private final MailRecipientType recipientType;
    private final MailAddressType addressType;

    public MailAddress(String name, MailRecipientType recipientType, MailAddressType addressType) {
        this.name = name;
        this.recipientType = recipientType;
        this.addressType = addressType;
    }

    public String getName() {
        return name;
    }

    public MailRecipientType getRecipientType() {
        return recipientType;
    }

    public String toString() {
        return addressType + " " + recipientType + " " + name;
    }
}
