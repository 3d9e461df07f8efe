/*
 * Runs an FTP session over one control socket: ftpConnect opens it and logs in, and every call
 * that talks to the server goes through command(), which writes one line, reads the whole reply
 * and checks its leading digit. Transfers go through transfer(), which sets TYPE, parses the PASV
 * reply into a data address, opens that socket, sends RETR, STOR or LIST and copies bytes between
 * the socket and a stream, then reads the completion reply. ASCII downloads are gathered in memory
 * by receive() and re-joined by lines() in the charset chosen by setFtpEncoding. close() sends
 * QUIT and drops the socket, after which ftpConnect may be called again.
 */
package ru.brarenia.eivc.ftp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Клиент протокола FTP. Управляющее соединение открывается на порт 21 через SocketOpener, данные
 * передаются через пассивные соединения (PASV). Первая цифра кода каждого ответа сверяется с
 * FtpReplyResourceBundle; иной ответ бросает FtpException с текстом ответа.
 */
public class FtpBean {

	private static final int PORT = 21;
	private static final long TIMEOUT = 30000;  // время на открытие соединения, мс
	private static final int BUFFER = 4096;
	/**
	 * ISO-8859-1 maps each byte 0-255 to one char and back, so control lines and uploaded text
	 * keep their exact bytes.
	 */
	private static final String CONTROL_ENCODING = "ISO-8859-1";

	private FtpReplyResourceBundle replyCodes = new FtpReplyResourceBundle();
	private Socket socket;
	private BufferedReader in;
	private Writer out;
	private String encoding;  // кодировка текстовых файлов, null - кодировка платформы

	public void ftpConnect(String host, String user, String password) throws IOException, FtpException {
		socket = new SocketOpener(host, PORT).makeSocket(TIMEOUT);
		try {
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), CONTROL_ENCODING));
			out = new OutputStreamWriter(socket.getOutputStream(), CONTROL_ENCODING);
			// The server greeting is checked under the key FTP_INIT before anything is sent.
			check("FTP_INIT", readReply());
			// код 2xx на USER - вход без пароля
			if (command("USER ", user).startsWith("3"))
				command("PASS ", password);
		} catch (Exception e) {
			// Any failure after the socket opens, a refused login included, closes it and
			// rethrows, so a failed connect leaves socket null and makes close() a no-op.
			closeSocket();
			throw e;
		}
	}

	public void close() throws IOException, FtpException {
		if (socket == null) return;
		try {
			command("QUIT", "");
		} finally {
			closeSocket();
		}
	}

	public void setFtpEncoding(String encoding) {
		this.encoding = encoding;
	}

	public byte[] getBinaryFile(String remoteFile) throws IOException, FtpException {
		return receive("I", "RETR ", remoteFile);
	}

	public void getBinaryFile(String remoteFile, String localFile) throws IOException, FtpException {
		try (OutputStream file = new FileOutputStream(localFile)) {
			transfer("I", "RETR ", remoteFile, null, file, null);
		}
	}

	/**
	 * Текстовый файл; каждая его строка завершается разделителем seporator.
	 */
	public String getAsciiFile(String remoteFile, String seporator) throws IOException, FtpException {
		return lines(receive("A", "RETR ", remoteFile), seporator);
	}

	/**
	 * Локальный файл пишется в той же кодировке, в которой прочитан.
	 */
	public void getAsciiFile(String remoteFile, String localFile, String seporator) throws IOException, FtpException {
		String text = getAsciiFile(remoteFile, seporator);
		try (Writer file = new OutputStreamWriter(new FileOutputStream(localFile), charset())) {
			file.write(text);
		}
	}

	/**
	 * Текстовый файл передаётся в режиме ASCII: каждая строка в соединении завершается CRLF,
	 * байты строк не меняются.
	 */
	public void putAsciiFile(String localFile, String remoteFile, FtpObserver observer) throws IOException, FtpException {
		// Example: local bytes "A\nB\r\n" become "A\r\nB\r\n"; a lone CR is left as it is, and the
		// whole file is held in memory.
		String text = new String(Files.readAllBytes(Paths.get(localFile)), CONTROL_ENCODING).replaceAll("\r?\n", "\r\n");
		transfer("A", "STOR ", remoteFile, new ByteArrayInputStream(text.getBytes(CONTROL_ENCODING)), null, observer);
	}

	public void fileDelete(String remoteFile) throws IOException, FtpException {
		command("DELE ", remoteFile);
	}

	public void setDirectory(String directory) throws IOException, FtpException {
		command("CWD ", directory);
	}

	/**
	 * Рабочий каталог из ответа на PWD: 257 "'FTPUSER.'" is working directory...
	 */
	public String getDirectory() throws IOException, FtpException {
		String reply = command("PWD", "");
		return reply.substring(reply.indexOf('"') + 1, reply.lastIndexOf('"'));
	}

	public FtpListResult getDirectoryContent() throws IOException, FtpException {
		return new FtpListResult(getDirectoryContentAsString());
	}

	public String getDirectoryContentAsString() throws IOException, FtpException {
		return lines(receive("A", "LIST", ""), "\n");
	}

	private byte[] receive(String type, String cmd, String arg) throws IOException, FtpException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		transfer(type, cmd, arg, null, bytes, null);
		return bytes.toByteArray();
	}

	/**
	 * Передача через пассивное соединение: из from в соединение (STOR) или из соединения в to.
	 * Предварительный ответ 1xx дополняется итоговым после закрытия соединения данных.
	 */
	private void transfer(String type, String cmd, String arg, InputStream from, OutputStream to, FtpObserver observer)
			throws IOException, FtpException {
		command("TYPE ", type);
		String pasv = command("PASV", "");
		// Example: a reply ending "(h1,h2,h3,h4,19,137)" gives the host h1.h2.h3.h4 and the port
		// 19*256+137 = 5001.
		String[] n = pasv.substring(pasv.indexOf('(') + 1, pasv.indexOf(')')).split(",");
		// The data socket is opened before the transfer command is sent; if that command is
		// refused, the finally block still closes it.
		Socket data = new SocketOpener(n[0].trim() + "." + n[1].trim() + "." + n[2].trim() + "." + n[3].trim(),
				Integer.parseInt(n[4].trim()) * 256 + Integer.parseInt(n[5].trim())).makeSocket(TIMEOUT);
		String reply;
		try {
			reply = command(cmd, arg);
			InputStream source = (from == null) ? data.getInputStream() : from;
			OutputStream target = (to == null) ? data.getOutputStream() : to;
			byte[] buf = new byte[BUFFER];
			for (int count; (count = source.read(buf)) > 0; ) {
				target.write(buf, 0, count);
				if (observer != null) observer.byteWrite(count);
			}
			target.flush();
		} finally {
			// For STOR the server learns that the file has ended only when this socket closes, so
			// the close must come before the completion reply is read, or readReply would block.
			data.close();
		}
		// Only a preliminary 1xx reply is followed by a completion reply, such as 150 and then 226
		// for RETR; it is checked under the same command key.
		if (reply.startsWith("1"))
			check(cmd, readReply());
	}

	private String lines(byte[] bytes, String seporator) throws IOException {
		// readLine splits on LF, CR or CRLF, and the separator follows every line including the
		// last: "a\r\nb" with ";" gives "a;b;", and empty input gives "".
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), charset()));
		StringBuilder text = new StringBuilder();
		for (String line; (line = reader.readLine()) != null; )
			text.append(line).append(seporator);
		return text.toString();
	}

	private Charset charset() {
		return (encoding == null) ? Charset.defaultCharset() : Charset.forName(encoding);
	}

	private String command(String cmd, String arg) throws IOException, FtpException {
		// The key for check is the command with its trailing space, such as "RETR ", so the keys
		// in replyCodes must match that form.
		out.write(cmd + arg + "\r\n");
		out.flush();
		return check(cmd, readReply());
	}

	/**
	 * Ответ целиком; многострочный "123-..." заканчивается строкой "123 ...".
	 */
	private String readReply() throws IOException {
		String line = in.readLine();
		if (line == null) throw new EOFException("FTP: connection closed");
		StringBuilder reply = new StringBuilder(line);
		// Example: "220-first", "220-second", "220 ready" form one reply joined by \n; a line such
		// as " 230 is not the end" does not end it, only one starting with the code and a space.
		if (line.length() > 3 && line.charAt(3) == '-') {
			String end = line.substring(0, 3) + " ";
			do {
				line = in.readLine();
				if (line == null) throw new EOFException("FTP: connection closed");
				reply.append('\n').append(line);
			} while (!line.startsWith(end));
		}
		return reply.toString();
	}

	private String check(String cmd, String reply) throws FtpException {
		// The reply is returned unchanged so callers can parse it, and the exception carries the
		// whole reply text.
		for (String digit : (String[]) replyCodes.getObject(cmd))
			if (reply.startsWith(digit)) return reply;
		throw new FtpException(reply);
	}

	private void closeSocket() throws IOException {
		// The field is cleared before closing, so a failing close still leaves the bean
		// disconnected and a second call does nothing.
		Socket s = socket;
		socket = null;
		if (s != null) s.close();
	}
}
