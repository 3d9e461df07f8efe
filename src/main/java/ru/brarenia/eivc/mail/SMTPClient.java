/*
 * Builds and sends one e-mail over SMTP. Setters collect the sender, recipients, subject, body
 * text, charset and attachment paths. sendMail puts the host and auth settings into the system
 * properties and opens a session whose authenticator holds the user and password. It then builds a
 * multipart message, with the text part first and one part per attachment, and sends it with
 * Transport.send. Failures are caught: sendMail returns false and getError returns the exception
 * text.
 */
package ru.brarenia.eivc.mail;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Класс послатьки писем
 * 
 *
 */
public class SMTPClient {
	
	/**
	 * Answers the session's request for credentials with whatever setUser and setPassword stored;
	 * both fields start as empty strings.
	 */
	private class SMTPAuthenticator extends Authenticator {
        String user = "";
        String password = "";
        public PasswordAuthentication getPasswordAuthentication() {
           return new PasswordAuthentication(user, password);
        }
        public void setUser(String user){
        	this.user = user;
        }
        public void setPassword(String password){
        	this.password = password;
        }
    }

	/**
	 * The recipients are joined into one comma-separated string before parsing, so a single entry
	 * may itself hold several addresses, such as "a@x,b@y". Parsing is not strict.
	 */
	private void addRecipients(MimeMessage message) throws MessagingException{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < to.size(); i++){
			sb.append(to.get(i) + ",");
		}
		message.addRecipients(Message.RecipientType.TO, InternetAddress.parse(sb.toString(), false));
	    Address[] a = message.getAllRecipients();
	    System.out.println("Count address: " + a.length);
	}
	
	public static void main(String[] args)
	{
		try{
			SMTPClient c = new SMTPClient();
			c.setHost(System.getProperty("mail.smtp.host", "10.76.3.1"));
			c.setCharset("CP1251");
			c.setFrom("user@mail.example");
			c.addTo("user@mail.example".split(";"));
			c.setNotificationTo("user@mail.example");
			c.setSubject("Test");
			c.setText("qwer");
			c.setUser("domain\\");
			c.setPassword("");
			System.out.println(c.sendMail());
		}catch (Exception e) {
			System.out.println(e);
		}
	}

	static BufferedReader br;
	static BufferedWriter bw;
	static PrintWriter out;
	static boolean error = false;
	
	String subject = "";
	String from = "";
	/**
	 * setTo replaces this list and addTo appends to it; the list stays filled across sendMail
	 * calls.
	 */
	Vector<String> to = new Vector<String>();
	String text = "";
	Vector<String> fileName = new Vector<String>();
	String charset = "CP1251";
	String host = "";
	String user;
	String password;
	/**
	 * Recreated at the start of each sendMail, so getError shows only the error from the latest
	 * attempt.
	 */
	StringBuffer sbError;

	String notificationTo = "";  // кому отсылать квитанции (Disposition-Notification-To, Return-Receipt-To)

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	// clear and set
	public void setTo(String[] to) {
		this.to = new Vector<String>();
		for(int i=0; i< to.length; i++)
			this.to.add(to[i]);
	}

	// clear and set
	public void setTo(String to) {
		this.to = new Vector<String>();
		this.to.add(to);
	}

	// just add
	public void addTo(String[] to) {
		for(int i=0; i< to.length; i++)
			this.to.add(to[i]);
	}

	// just add
	public void addTo(String to) {
		this.to.add(to);
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public void addFileName(String fileName) {
		this.fileName.add(fileName);
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setHost(String host) {
		this.host = host;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setNotificationTo(String notificationTo) {
		this.notificationTo = notificationTo;
	}

	/**
	 * Each path becomes its own part, named by the text after the last File.separator, so on
	 * Windows "C:\temp\a.txt" is named "a.txt". File contents are read when the message is sent,
	 * so a missing file makes sendMail fail at that point.
	 */
	private void addFile(Multipart multipart) throws MessagingException{
		String tmp = "";
		for(int i=0; i<fileName.size(); i++){
			/*Создаем новю часть для каждого фала */
			MimeBodyPart messageBodyPart = new MimeBodyPart();
			/*Прикрепляем файл к новой части */
			DataSource source = new FileDataSource(fileName.get(i));
			messageBodyPart.setDataHandler(new DataHandler(source));
			/*Указываем новой части имя файла. */
			tmp = fileName.get(i);
			if(tmp.indexOf(File.separator) > -1)
				tmp = tmp.substring(tmp.lastIndexOf(File.separator)+1);
			messageBodyPart.setFileName(tmp);
			/*Добавляем вложения к сообщению */
				multipart.addBodyPart(messageBodyPart);
		}
	}
	
	public boolean sendMail() {
		sbError = new StringBuffer();
		try{
			// These are the JVM-wide system properties, so the host and auth settings stay set for
			// other code in the same process.
			Properties props = System.getProperties();
			props.put("mail.smtp.host", host);
			props.put("mail.transport.protocol", "smtp");
			props.put("mail.smtp.auth", "true");
			
			SMTPAuthenticator auth = new SMTPAuthenticator();
			auth.setUser(user);
			auth.setPassword(password);
			// A new session is made on each call, so changed credentials take effect on the next
			// send.
			Session session = Session.getInstance(props, auth);
			MimeMessage message = new MimeMessage(session);
			message.setHeader("X-Mailer", "mail-client");
			
			
			// Both receipt headers are added only when a non-empty address was set.
			if(notificationTo != null && !notificationTo.equals("")){  // вернуть сообщение - квитанцию
				message.addHeader("Disposition-Notification-To", notificationTo);
				message.addHeader("Return-Receipt-To", notificationTo);
			}
			
			message.setSentDate(new Date());
			
			addRecipients(message);
			message.setFrom(new InternetAddress(from));
			message.setSubject(subject);
			MimeBodyPart messageBodyPart = new MimeBodyPart();
			// The charset applies only to this text part, not to the subject, which is set without
			// one.
			messageBodyPart.setText(text, charset);
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);
			addFile(multipart);
			message.setContent(multipart);
			Transport.send(message);
			return true;
		}catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			sbError.append(e.toString());
			return false;
		}
	}
		
	public String getError() {
		return sbError.toString();
	}
	
}
