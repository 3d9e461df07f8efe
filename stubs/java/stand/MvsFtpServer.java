package stand;

/*
 * STAND-IN, not the mainframe: a plain FTP server in place of the z/OS FTP server that the
 * project's ftp package talks to, for tests and tries on a machine without one.
 *
 * It serves a local folder as an MVS catalogue: a file is a sequential data set (DSORG PS) named
 * by the file, a folder is a partitioned data set (PO) and its files are its members. Names are
 * upper-cased as z/OS does. The working directory starts at 'USER.'; CWD takes a quoted name or
 * one relative to the current prefix, and a partitioned data set becomes the working directory.
 * LIST answers in the z/OS data-set format under a prefix and in the member format inside a
 * partitioned data set, its columns computed from the files. RETR, STOR, DELE; TYPE A (lines end
 * in CRLF on the wire) and TYPE I; PASV only; SYST, NOOP, QUIT. One user and password.
 *
 * Settings (system properties): ftp.root (stubs/mvs), ftp.port (21), ftp.user (ftpuser),
 * ftp.password (PASSWORD). It listens on 127.0.0.1.
 */

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class MvsFtpServer implements Runnable {

	private static final int TRACK = 56664;  // bytes on a 3390 track

	private final File root;
	private final String user;
	private final String password;
	private final ServerSocket server;

	public MvsFtpServer(File root, int port, String user, String password) throws IOException {
		this.root = root;
		this.user = user.toUpperCase();
		this.password = password;
		this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	/** The server with the settings of the system properties, accepting on a daemon thread. */
	public static MvsFtpServer start() throws IOException {
		MvsFtpServer ftp = new MvsFtpServer(new File(System.getProperty("ftp.root", "stubs/mvs")),
				Integer.getInteger("ftp.port", 21), System.getProperty("ftp.user", "ftpuser"),
				System.getProperty("ftp.password", "PASSWORD"));
		Thread thread = new Thread(ftp, "mvs-ftp");
		thread.setDaemon(true);
		thread.start();
		return ftp;
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		try {
			while (true) {
				Thread session = new Thread(new Session(server.accept()), "mvs-ftp-session");
				session.setDaemon(true);
				session.start();
			}
		} catch (IOException closed) {
		}
	}

	class Session implements Runnable {
		final Socket control;
		PrintWriter out;
		String login;
		boolean logged;
		boolean binary;
		String dir;       // 'PREFIX.' or the name of a partitioned data set
		boolean pds;
		ServerSocket passive;

		Session(Socket control) {
			this.control = control;
		}

		public void run() {
			try (Socket s = control) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
				out = new PrintWriter(s.getOutputStream(), true);
				reply("220-stand-in of the z/OS FTP server\r\n220 Connection will close if idle for more than 5 minutes.");
				for (String line; (line = in.readLine()) != null; ) {
					int space = line.indexOf(' ');
					String verb = (space < 0 ? line : line.substring(0, space)).toUpperCase();
					String arg = space < 0 ? "" : line.substring(space + 1).trim();
					if (verb.equals("QUIT")) {
						reply("221 Quit command received. Goodbye.");
						return;
					}
					command(verb, arg);
				}
			} catch (IOException e) {
			} finally {
				closePassive();
			}
		}

		void command(String verb, String arg) throws IOException {
			switch (verb) {
			case "USER":
				login = arg.toUpperCase();
				logged = false;
				reply("331 Send password please.");
				return;
			case "PASS":
				logged = user.equals(login) && password.equals(arg);
				dir = login + ".";
				pds = false;
				reply(logged ? "230 " + login + " is logged on.  Working directory is \"" + dir + "\"."
						: "530 PASS command failed");
				return;
			case "SYST":
				reply("215 MVS is the operating system of this server. FTP Server is running on z/OS.");
				return;
			case "NOOP":
				reply("200 OK");
				return;
			}
			if (!logged) {
				reply("530 Not logged in.");
				return;
			}
			switch (verb) {
			case "PWD":
				reply(pds ? "257 \"'" + dir + "'\" partitioned data set is working directory."
						: "257 \"'" + dir + "'\" is working directory name prefix.");
				break;
			case "CWD":
				cwd(arg);
				break;
			case "TYPE":
				binary = arg.toUpperCase().startsWith("I");
				reply(binary ? "200 Representation type is Image" : "200 Representation type is Ascii NonPrint");
				break;
			case "PASV":
				closePassive();
				passive = new ServerSocket(0, 1, control.getLocalAddress());
				passive.setSoTimeout(30000);
				byte[] a = control.getLocalAddress().getAddress();
				int port = passive.getLocalPort();
				reply("227 Entering Passive Mode (" + (a[0] & 255) + "," + (a[1] & 255) + "," + (a[2] & 255) + ","
						+ (a[3] & 255) + "," + (port / 256) + "," + (port % 256) + ")");
				break;
			case "LIST":
				String list = pds ? members() : dataSets();
				if (list == null)
					reply(pds ? "550 No members found." : "550 No data sets found.");
				else
					send(list.getBytes("ISO-8859-1"), "125 List started OK", "250 List completed successfully.", true);
				break;
			case "RETR":
				File file = file(arg);
				if (!file.isFile())
					reply("550 Data set " + name(arg) + " not found.");
				else
					send(Files.readAllBytes(file.toPath()), "125 Sending data set " + name(arg),
							"250 Transfer completed successfully.", !binary);
				break;
			case "STOR":
				stor(arg);
				break;
			case "DELE":
				file = file(arg);
				if (file.isFile() && file.delete())
					reply("250 " + name(arg) + " deleted.");
				else
					reply("550 DELE fails: " + name(arg) + " does not exist.");
				break;
			default:
				reply("500 unknown command " + verb);
			}
		}

		void cwd(String arg) {
			String name = arg.toUpperCase();
			if (name.startsWith("'"))
				name = name.replace("'", "");
			else
				name = prefix() + name;
			if (new File(root, name).isDirectory()) {
				dir = name;
				pds = true;
				reply("250 The working directory \"" + dir + "\" is a partitioned data set");
			} else {
				dir = name.endsWith(".") ? name : name + ".";
				pds = false;
				reply("250 \"" + dir + "\" is the working directory name prefix.");
			}
		}

		String prefix() {
			return pds ? dir + "." : dir;
		}

		/** The data set, with its member in brackets, that a quoted or relative name means. */
		String name(String arg) {
			String name = arg.toUpperCase();
			if (name.startsWith("'"))
				return name.replace("'", "");
			if (pds && name.indexOf('(') < 0)
				return dir + "(" + name + ")";
			return prefix() + name;
		}

		File file(String arg) {
			String name = name(arg);
			int open = name.indexOf('(');
			if (open < 0)
				return new File(root, name);
			return new File(new File(root, name.substring(0, open)), name.substring(open + 1, name.indexOf(')')));
		}

		void stor(String arg) throws IOException {
			File file = file(arg);
			if (!file.getParentFile().isDirectory() || file.isDirectory()) {
				reply("550 STOR fails: " + name(arg) + " cannot be allocated.");
				return;
			}
			Socket data = accept();
			if (data == null)
				return;
			reply("125 Storing data set " + name(arg));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = data.getInputStream()) {
				in.transferTo(bytes);
			}
			byte[] content = bytes.toByteArray();
			if (!binary) {
				bytes.reset();
				for (int i = 0; i < content.length; i++)
					if (content[i] != '\r' || i + 1 >= content.length || content[i + 1] != '\n')
						bytes.write(content[i]);
				content = bytes.toByteArray();
			}
			Files.write(file.toPath(), content);
			reply("250 Transfer completed successfully.");
		}

		void send(byte[] content, String start, String end, boolean ascii) throws IOException {
			Socket data = accept();
			if (data == null)
				return;
			reply(start);
			try (OutputStream o = data.getOutputStream()) {
				for (int i = 0; i < content.length; i++) {
					if (ascii && content[i] == '\n' && (i == 0 || content[i - 1] != '\r'))
						o.write('\r');
					o.write(content[i]);
				}
			}
			reply(end);
		}

		Socket accept() throws IOException {
			if (passive == null) {
				reply("425 Use PASV first.");
				return null;
			}
			try {
				return passive.accept();
			} finally {
				closePassive();
			}
		}

		void closePassive() {
			try {
				if (passive != null)
					passive.close();
			} catch (IOException e) {
			}
			passive = null;
		}

		String dataSets() throws IOException {
			String[] names = root.list();
			Arrays.sort(names);
			StringBuilder list = new StringBuilder("Volume Unit    Referred Ext Used Recfm Lrecl BlkSz Dsorg Dsname\n");
			int rows = 0;
			for (String name : names) {
				if (!name.startsWith(dir) || name.equals(dir))
					continue;
				File file = new File(root, name);
				long bytes = 0;
				for (File f : file.isDirectory() ? file.listFiles() : new File[] { file })
					bytes += f.length();
				list.append(String.format("%-6s %-4s   %s %2d %4d  %-2s %7d %5d  %-2s  %s\n", "STUB01", "3390",
						date(file.lastModified()), 1, bytes / TRACK + 1, "FB", 80, 27920,
						file.isDirectory() ? "PO" : "PS", name.substring(dir.length())));
				rows++;
			}
			return rows == 0 ? null : list.toString();
		}

		String members() throws IOException {
			String[] names = new File(root, dir).list();
			if (names == null || names.length == 0)
				return null;
			Arrays.sort(names);
			StringBuilder list = new StringBuilder(" Name     VV.MM   Created       Changed      Size  Init   Mod   Id\n");
			for (String name : names) {
				File file = new File(new File(root, dir), name);
				BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
				int lines = 0;
				byte[] content = Files.readAllBytes(file.toPath());
				for (int i = 0; i < content.length; i++)
					if (content[i] == '\n' || i == content.length - 1)
						lines++;
				list.append(String.format(" %-8s  %5s %s %s %s %5d %5d %5d %s\n", name, "01.00",
						date(attributes.creationTime().toMillis()), date(file.lastModified()),
						new SimpleDateFormat("HH:mm").format(new Date(file.lastModified())), lines, lines, 0, user));
			}
			return list.toString();
		}

		String date(long millis) {
			return new SimpleDateFormat("yyyy/MM/dd").format(new Date(millis));
		}

		void reply(String text) {
			out.print(text + "\r\n");
			out.flush();
		}
	}
}
