package com.hp.systinet.notification.email;

import com.hp.systinet.notification.NotificationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform: a mail notification of one type to its recipients. Its message
 * is made by the subclass; the notification type is the message id. The sender and the domain are
 * not used by the outbox of this stand-in.
 */
public abstract class MailNotification {

    private final String notificationType;
    private final List<MailAddress> mailAddresses;
    private final Object[] subjectParams;
    private final Object[] bodyParams;

    public MailNotification(String notificationType, List<MailAddress> mailAddresses, MailAddress from,
                            Object[] subjectParams, Object[] bodyParams, String notificationDomainId) {
        this.notificationType = notificationType;
        this.mailAddresses = new ArrayList<MailAddress>(mailAddresses);
        this.subjectParams = subjectParams;
        this.bodyParams = bodyParams;
    }

    protected abstract MailMessage createMailMessage(String messageId, Object[] subjectParams, Object[] bodyParams)
            throws NotificationException;

    public MailMessage getMailMessage() {
        return createMailMessage(notificationType, subjectParams, bodyParams);
    }

    public List<MailAddress> getMailAddresses() {
        return mailAddresses;
    }
}
