package com.fensavio.migrainediary.utils;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail over SMTP with JavaMail. The server is a setting: mail.smtp.host and mail.smtp.port
 * are read from the system properties. The user and password are sent only when the server asks
 * for authentication.
 */
public class MDMailSender extends Authenticator {

    private String user;
    private String password;

    public MDMailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * recipients and cc are comma-separated addresses; an empty cc adds no Cc header. With isHtml
     * the body is sent as text/html, otherwise as plain text.
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients, String cc, boolean isHtml)
            throws MessagingException {
        Properties props = new Properties(System.getProperties());
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.smtp.starttls.enable", "true");
        Session session = Session.getInstance(props, this);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        if (cc != null && !cc.isEmpty()) {
            message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
        }
        message.setSubject(subject);
        if (isHtml) {
            message.setContent(body, "text/html; charset=utf-8");
        } else {
            message.setText(body);
        }
        Transport.send(message);
    }
}
