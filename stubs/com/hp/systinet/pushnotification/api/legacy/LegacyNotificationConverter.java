package com.hp.systinet.pushnotification.api.legacy;

import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailMessage;
import com.hp.systinet.notification.email.MailNotification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the host platform's mail server: renders the subject and body of each notification
 * and delivers the mail to an outbox that can be read, and to the log.
 */
public class LegacyNotificationConverter {

    private static final Log log = LogFactory.getLog(LegacyNotificationConverter.class);

    private final List<Mail> outbox = new CopyOnWriteArrayList<Mail>();

    public void sendMailNotification(MailNotification notification) {
        MailMessage message = notification.getMailMessage();
        Mail mail = new Mail(notification.getMailAddresses(), message.getSubject(), message.getBody());
        outbox.add(mail);
        log.info("Mail " + mail.to() + ": " + mail.subject());
    }

    public List<Mail> getOutbox() {
        return outbox;
    }

    /**
     * A delivered mail.
     */
    public record Mail(List<MailAddress> to, String subject, String body) {
    }
}
