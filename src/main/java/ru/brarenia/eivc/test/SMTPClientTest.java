/*
 * Builds one SMTPClient message with sender, recipient, subject, body and a file attachment, sends
 * it, and prints the result of sendMail.
 */
package ru.brarenia.eivc.test;

import ru.brarenia.eivc.mail.SMTPClient;

public class SMTPClientTest {
	
	
	public static void main(String[] args) {
		try {
		SMTPClient c = new SMTPClient();
		// The server comes from the mail.smtp.host system property, with a fixed fallback.
		c.setHost(System.getProperty("mail.smtp.host", "203.0.113.12"));
		c.setCharset("CP1251");
		c.setFrom("user@mail.example");
		c.addTo("user@mail.example");
		c.setSubject("Test");
		c.setText("qwer");
		c.addFileName("c:\\text2.xml");
			System.out.println(c.sendMail());
		} catch (Exception e) {
			System.out.println(e);
		}
		
	}
}
