/*
 * Exercises SMTPClient and POP3Client end to end against a mail server started once for the class.
 * What SMTPClient sends is checked as a received MimeMessage, then read back through POP3Client.
 * The helpers client and reader build preconfigured clients, so each test only sets recipients,
 * attachments or a password. The server keeps messages across tests, which is why the receipt test
 * purges every mailbox before it looks at message index 0.
 */
package ru.brarenia.eivc.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

import stand.StandIns;

/**
 * Against GreenMail on 127.0.0.1:25 (SMTP) and 127.0.0.1:110 (POP3).
 */
public class MailTest {

	/**
	 * Shared by all tests: created in start and stopped in stop, so a message received in one test
	 * stays visible to later ones unless purged.
	 */
	static GreenMail mail;

	@BeforeClass
	public static void start() {
		mail = StandIns.mail(25, 110);
	}

	@AfterClass
	public static void stop() {
		mail.stop();
	}

	/**
	 * Sender, subject, text and credentials are the same for every send in this class; the host
	 * parameter lets one test aim at an address where nothing listens.
	 */
	private SMTPClient client(String host) {
		SMTPClient c = new SMTPClient();
		c.setHost(host);
		c.setFrom("sender@mail.example");
		c.setSubject("Отчёт");
		c.setText("Вагоны прибыли");
		c.setUser("mail-client");
		c.setPassword("PASSWORD");
		return c;
	}

	/**
	 * Reads the same mailbox user the sender logs in as; the password parameter lets one test log
	 * in with a wrong one.
	 */
	private POP3Client reader(String password) {
		POP3Client p = new POP3Client();
		p.setHost("127.0.0.1");
		p.setUser("mail-client");
		p.setPassword(password);
		return p;
	}

	@Test
	public void sendThenReadAMessageWithTwoAttachments() throws Exception {
		// One ASCII text file and one raw file holding 0 and 255, so the byte-for-byte compare
		// below catches any text conversion of the binary part.
		Path dir = Files.createTempDirectory("mail");
		Path first = Files.write(dir.resolve("first.txt"), "first".getBytes("US-ASCII"));
		Path second = Files.write(dir.resolve("second.bin"), new byte[] { 0, 1, 2, (byte) 255 });
		SMTPClient c = client("127.0.0.1");
		c.setTo(new String[] { "user@mail.example", "other@mail.example" });
		// A notification address is what adds the two receipt headers checked below; the next test
		// shows they are absent without it.
		c.setNotificationTo("sender@mail.example");
		c.addFileName(first.toString());
		c.addFileName(second.toString());
		boolean sent = c.sendMail();
		assertTrue(c.getError(), sent);

		MimeMessage message = mail.getReceivedMessages()[0];
		assertEquals(2, message.getRecipients(Message.RecipientType.TO).length);
		assertEquals("sender@mail.example", message.getHeader("Disposition-Notification-To")[0]);
		assertEquals("sender@mail.example", message.getHeader("Return-Receipt-To")[0]);
		// The first body part is the text, and its content type is expected to name the CP1251
		// charset.
		assertTrue(((MimeMultipart) message.getContent()).getBodyPart(0).getContentType().contains("CP1251"));

		POP3Client p = reader("PASSWORD");
		// readMessage logs in and fetches, reporting success; countMessages and nextMessage are
		// used only after it.
		assertTrue(p.readMessage());
		assertEquals(1, p.countMessages());
		assertTrue(p.nextMessage());
		assertEquals("sender@mail.example", p.getFrom());
		// Both give the bare address because the sender was set without a display name.
		assertEquals("sender@mail.example", p.getFromOnlyEmail());
		assertEquals("Отчёт", p.getSubject());
		assertNotNull(p.getSendDate());
		assertEquals(2, p.attachmentsCount());
		// Attachments are indexed from 0 in sending order; the returned name, resolved against
		// dir, ends in a dash plus the original file name.
		String saved = p.attachmentSaveToFile(1, dir.toString());
		assertTrue(saved, saved.endsWith("-second.bin"));
		assertArrayEquals(Files.readAllBytes(second), Files.readAllBytes(dir.resolve(saved)));
		saved = p.attachmentSaveToFile(0, dir.toString());
		assertTrue(saved, saved.endsWith("-first.txt"));
		assertEquals("first", new String(Files.readAllBytes(dir.resolve(saved)), "US-ASCII"));
		// Saving the same attachment again still works, while index 2, one past the last, gives
		// null.
		assertTrue(p.attachmentSaveToFile(1, dir.toString()).endsWith("-second.bin"));
		assertNull(p.attachmentSaveToFile(2, dir.toString()));
		assertTrue(p.deleteMessage());
		assertFalse(p.nextMessage());
		p.close(true);

		// A fresh session finding 0 messages shows that the deletion took effect through
		// close(true).
		p = reader("PASSWORD");
		assertTrue(p.readMessage());
		assertEquals(0, p.countMessages());
		p.close();
	}

	@Test
	public void noReceiptHeadersWithoutNotificationTo() throws Exception {
		// Removes the message left by the other test so that index 0 is this test's own.
		mail.purgeEmailFromAllMailboxes();
		SMTPClient c = client("127.0.0.1");
		// Both addTo forms append rather than replace, giving two TO recipients.
		c.addTo("other@mail.example");
		c.addTo(new String[] { "third@mail.example" });
		boolean sent = c.sendMail();
		assertTrue(c.getError(), sent);
		MimeMessage message = mail.getReceivedMessages()[0];
		assertNull(message.getHeader("Disposition-Notification-To"));
		assertEquals(2, message.getRecipients(Message.RecipientType.TO).length);
	}

	@Test
	public void aSendWhereNoServerListensFails() {
		SMTPClient c = client("127.0.0.3");
		c.setTo("user@mail.example");
		assertFalse(c.sendMail());
		assertTrue(c.getError(), c.getError().contains("Couldn't connect to host"));
	}

	@Test
	public void aWrongPasswordReadsNothing() throws Exception {
		// A failed login makes readMessage false, and the reader then behaves as an empty mailbox
		// instead of throwing.
		POP3Client p = reader("WRONG");
		assertFalse(p.readMessage());
		assertEquals(0, p.countMessages());
		assertFalse(p.nextMessage());
	}
}
