package com.hp.systinet.notification.email;

import org.hp.systinet.localization.L10n;

/**
 * Stand-in for the host platform: the subject and body of a mail, the texts of the message
 * references "&lt;messageId&gt;.subject" and "&lt;messageId&gt;.body". A subclass tells where they
 * are found.
 */
public abstract class MailMessage {

    private final String messageId;
    private final Object[] subjectParams;
    private final Object[] bodyParams;

    public MailMessage(String messageId, Object[] subjectParams, Object[] bodyParams) {
        this.messageId = messageId;
        this.subjectParams = subjectParams;
        this.bodyParams = bodyParams;
    }

    protected abstract L10n resolveMessageRef(String messageRef, Object[] params);

    public String getSubject() {
        return resolveMessageRef(messageId + ".subject", subjectParams).getString();
    }

    public String getBody() {
        return resolveMessageRef(messageId + ".body", bodyParams).getString();
    }
}
