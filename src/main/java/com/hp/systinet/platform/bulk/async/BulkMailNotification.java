/*
 * Builds e-mail notifications for finished bulk operations, looking up subject and body text in
 * the bulk message bundle. Every constructor ends in the superclass constructor. The username
 * forms wrap a single recipient built by userToAddress, pass null as the separate address, and use
 * the bulk operation-finished notification type. The shortest form also passes a null domain id.
 */
package com.hp.systinet.platform.bulk.async;

import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailAddressType;
import com.hp.systinet.notification.email.MailMessage;
import com.hp.systinet.notification.email.MailNotification;
import com.hp.systinet.notification.email.MailRecipientType;
import com.hp.systinet.security.acl.OwnerNameCodec;
import com.hp.systinet.security.acl.PrincipalCategory;

import java.util.Collections;
import java.util.List;

import org.hp.systinet.localization.L10n;

public class BulkMailNotification extends MailNotification {

    /**
     * Resource bundle that the message built in createMailMessage uses to resolve both subject and
     * body message references.
     */
    public static final String BUNDLE_NAME = "com.hp.systinet.platform.bulk.BulkMessages";

	public BulkMailNotification(String notificationType, List<MailAddress> mailAddresses, MailAddress mailAddress,
								Object[] subjectParams, Object[] bodyParams, String notificatioDomainId) {
		super(notificationType, mailAddresses, mailAddress, subjectParams, bodyParams, notificatioDomainId);
	}


	public BulkMailNotification(List<MailAddress> mailAddresses, MailAddress mailAddress,
								Object[] subjectParams, Object[] bodyParams, String notificatioDomainId) {
		this("sc-bulk-operations.operationFinished", mailAddresses, mailAddress,
			subjectParams, bodyParams, notificatioDomainId);
	}


	public BulkMailNotification(String fromAndToUsername, Object[] subjectParams, Object[] bodyParams, String notificatioDomainId) {
		this(Collections.singletonList(userToAddress(fromAndToUsername)), null, subjectParams, bodyParams, notificatioDomainId);
	}


	public BulkMailNotification(String fromAndToUsername, Object[] subjectParams, Object[] bodyParams) {
		this(Collections.singletonList(userToAddress(fromAndToUsername)), null, subjectParams, bodyParams, null);
	}


	/**
	 * A username whose encoded category is USER becomes a direct user recipient and keeps its
	 * encoded form. Any other category is decoded first and addressed to the members of that
	 * group.
	 */
	private static MailAddress userToAddress(String username) {
        final MailAddress addr;
        if (PrincipalCategory.USER.equals(OwnerNameCodec.getOwnerNameCategory(username))) {
            addr = new MailAddress(username, MailRecipientType.USER, MailAddressType.TO);
        } else {
            addr = new MailAddress(OwnerNameCodec.decodeOwnerName(username, false),
                    MailRecipientType.GROUP_MEMBERS, MailAddressType.TO);
        }
        return addr;
	}


	@SuppressWarnings({"serial"})
	@Override
	protected MailMessage createMailMessage(String messageId, Object[] subjectParams, Object[] bodyParams) throws NotificationException {
		// The anonymous subclass overrides only resolveMessageRef, so each message reference is
		// looked up, with its params, in BUNDLE_NAME.
		return new MailMessage(messageId, subjectParams, bodyParams) {

                protected L10n resolveMessageRef(String messageRef, Object[] params) {
                    return new L10n.BundleL10n(messageRef, BUNDLE_NAME, params);
                }
            };
    }

}
