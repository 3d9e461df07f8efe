package ru.brarenia.eivc.mail;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Класс для чтения писем через POP3
 * 
 *
 */
public class POP3Client {
	public static void main(String[] args) {
		POP3Client c = new POP3Client();
		c.setHost(System.getProperty("mail.pop3.host", "10.76.0.12"));
		c.setUser("mail-client");
		c.setPassword("PASSWORD");
		try {
			if(!c.readMessage()){
				System.out.println("Not read Mail!");
				c.close();
				return;
			}
			System.out.println("Count message: " + c.countMessages());
			while(c.nextMessage()){
				System.out.println("From: " + c.getFrom());
				System.out.println("Subject: " + c.getSubject());
				System.out.println("Date send: " + c.getSendDate());
				System.out.println("Count attachment: " + c.attachmentsCount());
				int n = c.attachmentsCount(); 
				for(int i=0; i<n; i++){
				}
			}
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}

	}

	public POP3Client(){
		
	}
	
	// connect to server and read messages of INBOX
	public boolean readMessage(){
		try{
			currentMessage = -1;
			props = new Properties();
		    session = Session.getDefaultInstance(props, null);
		    // 	Получаем объект хранения папок
		    store = session.getStore("pop3");
		    // Подключаемся к почтовому серверу
		    store.connect(host, user, password);
		    // Открываем папку с почтовыми сообщениями
		    folder = store.getFolder("INBOX");
		    // READ_WRITE is needed so that DELETED flags can be expunged by close(true).
		    folder.open(Folder.READ_WRITE);
		    // Получаем список сообщений
		    messages = folder.getMessages();
		    return true;
		}catch(Exception e){
			System.out.println(e);	
			return false;
		}
	}

	// delete current message
	public boolean deleteMessage() throws MessagingException{
		if(messages == null)
			return false;
		if(currentMessage < 0)
			return false;
		// This only marks the message. It disappears from the server only when close(true)
		// expunges it.
		messages[currentMessage].setFlag(Flags.Flag.DELETED, true);
		System.out.println("Message set flag DELETED");
		return true;
	}
	
	// count attachment in current message
	public int attachmentsCount() throws MessagingException, IOException{
		// Counted by nextMessage as the body parts that carry a file name.
		return countAttach;
	}
	
	int countAttach = 0;
	
	// save number attachment on path
	// numberAttachment from 0 total current messages
	// path - без финального разделителя, например C:\\temp
	// return name for file or null on error
	public String attachmentSaveToFile(int numberAttachment, String path) throws MessagingException, IOException{
		if(messages == null)
			return null;
		if(currentMessage < 0)
			return null;
		// The current message's content must be a Multipart; otherwise this cast throws
		// ClassCastException.
		Multipart mp = (Multipart)messages[currentMessage].getContent();
		String nameFile = null;
		int n = mp.getCount();
		// Parts that carry a file name are counted from 0 on every call, so the n-th is saved
		// whatever was saved before.
		countAttachmentFiles = 0;
		for(int i = 0; i < n; i++){
			Part part = mp.getBodyPart(i);
			part.getDisposition();
			nameFile = part.getFileName();
			if(nameFile != null && countAttachmentFiles++ == numberAttachment){
				messages[currentMessage].getSentDate();
				// The name gets a millisecond prefix and loses any sender-supplied directories,
				// e.g. "<millis>-report.pdf", so it lands directly in path.
				nameFile = System.currentTimeMillis()+"";
				nameFile = nameFile + "-" + baseName(part.getFileName());
				saveFile(path + File.separator + nameFile, part.getInputStream());
				return nameFile;
			} // if attachment
		}
		return null;
	}
	
	int countAttachmentFiles = 0;
	
	// file name without any directory part
	private static String baseName(String name) {
		// Both separators count, so "..\dir/a.txt" gives "a.txt". With no separator, position is
		// -1 and the whole name is kept.
		int position = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(position + 1);
	}
	
	// get SenderAddress
	// return sender address or null on error
	public String getFrom() throws MessagingException{
		if(messages == null)
			return null;
		if(currentMessage < 0)
			return null;
		Address[] adr = messages[currentMessage].getFrom();
		if(adr.length > 0)
			return adr[0].toString();
		return null;
	}
	
	// get SenderAddress only email
	// from - Name <user@mail.example>
	// return user@mail.example or null on error
	public String getFromOnlyEmail() throws MessagingException{
		String result = getFrom();
		if(result == null)
			return getFrom();
		if(result.indexOf("<") > -1)
			return result.substring(result.indexOf("<")+1, result.indexOf(">"));
		return result;
	}
	
	// get Subject message
	// return Subject or null on error 
	public String getSubject() throws MessagingException{
		if(messages == null)
			return null;
		if(currentMessage < 0)
			return null;
		return messages[currentMessage].getSubject();
	}

	// get Date Message
	// return Date message or null on error 
	public Date getSendDate() throws MessagingException{
		if(messages == null)
			return null;
		if(currentMessage < 0)
			return null;
		messages[currentMessage].getSentDate();
		return messages[currentMessage].getSentDate();
	}
	
	// show next message
	// return true is message show
	public boolean nextMessage(){
		// Both attachment counters are reset before moving on, even when no message is left.
		countAttach = 0;
		countAttachmentFiles = 0;
		if(messages == null)
			return false;
		currentMessage++;
			// Returns true for any message in range, even if its content cannot be read or is not
			// multipart. In those cases countAttach stays 0.
			if(currentMessage < messages.length){
				try {
					System.out.println(messages[currentMessage].getContent().getClass().getName());
					if(messages[currentMessage].getContent() instanceof Multipart){
						Multipart mp = (Multipart)messages[currentMessage].getContent();
						// Части (Part)
						int n = mp.getCount();
						for(int i = 0; i < n; i++){
							Part part = mp.getBodyPart(i);
							String disposition = part.getDisposition();
							String fileName = part.getFileName();
							System.out.println("POP3Client("+i+"): disposition = " + disposition);
							System.out.println("POP3Client("+i+"): Description = " + part.getDescription());
							System.out.println("POP3Client("+i+"): ContentType = " + part.getContentType());
							System.out.println("POP3Client("+i+"): FileName = " + part.getFileName());
							System.out.println("POP3Client("+i+"): LineCount = " + part.getLineCount());
							System.out.println("POP3Client("+i+"): Size = " + part.getSize());
							// Parts are counted by file name alone, whatever their disposition.
							if(fileName != null)
								countAttach++;
						}
						return true;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (MessagingException e) {
					e.printStackTrace();
				}			
				return true;
			}
		return false;
	}

	// count messages
	// return count message or 0 if not read
	public int countMessages(){
		if(messages == null)
			return 0;
		return messages.length;
	}
	
	// close without expunging deleted messages
	public void close() throws MessagingException{
		close(false);
	}

	// delete - expunge messages flagged as deleted if true
	public void close(boolean delete) throws MessagingException{
		// Safe to call before readMessage, because folder and store are still null then, and when
		// the folder was never opened. With true, DELETED messages are expunged.
		if(folder != null && folder.isOpen())
			folder.close(delete);
		if(store != null)
			store.close();
	}
	
	String host;
	String user;
	String password;
	
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	Message[] messages;
	Folder folder;
	Store store;
	Session session;
	Properties props;
	
	/**
	 * -1 before the first nextMessage. The message getters return null while it is negative.
	 */
	int currentMessage;


	// Сохранение файла
	public static void saveFile(String filename, InputStream input) throws IOException {
		// Copies one byte at a time through buffers and closes both streams, including the
		// caller's input, also when reading or writing fails.
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filename));
				BufferedInputStream bis = new BufferedInputStream(input)) {
			int aByte;
			while((aByte = bis.read()) != -1) {
				bos.write(aByte);
			}
			bos.flush();
		}
	}
	
	@Override
	public void finalize() {
		try {
			close();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}
	
}
