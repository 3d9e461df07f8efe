/*
 * Runs the Ftp wrapper, FtpBean and FtpBufferPool threads against MvsFtpServer, started once for
 * the class over a temporary copy of stubs/mvs, and against one hand-scripted socket peer. The
 * copy lets tests store and delete members without changing the sample files.
 */
package ru.brarenia.eivc.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

import stand.MvsFtpServer;

/**
 * Against the stand-in of the mainframe's FTP server on 127.0.0.1:21, serving a copy of stubs/mvs.
 */
public class FtpTest {

	static Path root;
	static String text;  // FTPUSER.TEXT.CP1251 decoded

	@BeforeClass
	public static void startStandIn() throws Exception {
		// basedir falls back to the working directory when the build does not set it.
		Path sample = Paths.get(System.getProperty("basedir", "."), "stubs", "mvs");
		root = Files.createTempDirectory("mvs");
		try (Stream<Path> files = Files.walk(sample)) {
			// Files.walk visits a directory before its contents, so subdirectories are created by
			// copy before their files arrive; the sample root itself is skipped because root
			// already exists.
			for (Path from : (Iterable<Path>) files::iterator)
				if (!from.equals(sample))
					Files.copy(from, root.resolve(sample.relativize(from).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		text = new String(Files.readAllBytes(root.resolve("FTPUSER.TEXT.CP1251")), "cp1251");
		// The copy's path is published as ftp.root before the server starts.
		System.setProperty("ftp.root", root.toString());
		MvsFtpServer.start();
	}

	private Ftp connected() {
		Ftp ftp = new Ftp();
		ftp.connect("127.0.0.1", "ftpuser", "PASSWORD");
		assertFalse(ftp.getLastError(), ftp.isError());
		return ftp;
	}

	@Test
	public void sessionWithTheMainframe() throws Exception {
		Ftp ftp = connected();
		// The mixed-case quoted name still reaches the library, whose members are HELLO and
		// UNLOAD.
		FtpListResult members = ftp.getFtpListResult("'SMO.SAV.FTP.code'");
		assertTrue(members.isLibrary());
		assertTrue(members.next());
		assertEquals("HELLO", members.getName());
		assertEquals("5", members.getSize());
		assertEquals("FTPUSER", members.getUser());
		assertTrue(members.next());
		assertEquals("UNLOAD", members.getName());
		assertFalse(members.next());

		// the working directory is as before: the catalogue under 'FTPUSER.'
		FtpListResult catalogue = ftp.getFtpListResult();
		assertFalse(catalogue.isLibrary());
		assertTrue(catalogue.next());
		assertEquals("TEXT.CP1251", catalogue.getName());
		assertEquals("PS", catalogue.getDsOrg());

		// Line feeds are the default separator: the text comes back equal to the file decoded
		// locally as cp1251.
		assertEquals(text, ftp.getFileASCIIEncoding("TEXT.CP1251", "cp1251"));
		assertEquals(text.replace("\n", "|"), ftp.getFileASCIIEncoding("'FTPUSER.TEXT.CP1251'", "|", "cp1251"));
		File local = File.createTempFile("ftp", ".txt");
		ftp.getFileASCIIEncoding("TEXT.CP1251", local.getPath(), "\r\n", "cp1251");
		assertEquals(text.replace("\n", "\r\n"), new String(Files.readAllBytes(local.toPath()), "cp1251"));
		byte[] bytes = Files.readAllBytes(root.resolve("FTPUSER.TEXT.CP1251"));
		// Binary mode returns the stored bytes unchanged, both to memory and to a local file.
		assertArrayEquals(bytes, ftp.getFileBinary("TEXT.CP1251"));
		ftp.getFileBinary("TEXT.CP1251", local.getPath());
		assertArrayEquals(bytes, Files.readAllBytes(local.toPath()));

		// The local file mixes a CRLF ending and an LF ending.
		Files.write(local.toPath(), "LINE ONE\r\nLINE TWO\n".getBytes("US-ASCII"));
		assertTrue(ftp.putFileASCII(local.getPath(), "'SMO.SAV.FTP.CODE(NEWMEM)'"));
		// sent as text: the member holds lines, whatever their ending was in the local file
		assertEquals("LINE ONE\nLINE TWO\n", new String(Files.readAllBytes(root.resolve("SMO.SAV.FTP.CODE").resolve("NEWMEM")), "US-ASCII"));
		assertEquals("LINE ONE\nLINE TWO\n", ftp.getFileASCII("'SMO.SAV.FTP.CODE(NEWMEM)'"));
		ftp.getFileASCII("'SMO.SAV.FTP.CODE(NEWMEM)'", local.getPath(), ";");
		assertEquals("LINE ONE;LINE TWO;", new String(Files.readAllBytes(local.toPath()), "US-ASCII"));
		assertTrue(ftp.deleteFile("'SMO.SAV.FTP.CODE(NEWMEM)'"));
		// After the delete, fetching the member returns an empty string and records a 550 error
		// instead of throwing.
		assertEquals("", ftp.getFileASCII("'SMO.SAV.FTP.CODE(NEWMEM)'"));
		assertTrue(ftp.isError());
		assertTrue(ftp.getLastError(), ftp.getLastError().contains("550"));

		ftp.test();
		ftp.close();
		// After test() and close() the error flag is false again.
		assertFalse(ftp.isError());
		local.delete();
	}

	@Test
	public void aWrongPasswordIsAnError() {
		Ftp ftp = new Ftp();
		ftp.connect("127.0.0.1", "ftpuser", "WRONG");
		assertTrue(ftp.isError());
		// The error text is the exception class name followed by the server's 530 reply.
		assertTrue(ftp.getLastError(), ftp.getLastError().startsWith(FtpException.class.getName() + ": 530"));
	}

	@Test
	public void aRefusedReplyThrowsFtpException() throws Exception {
		Ftp ftp = connected();
		try {
			// Unlike downloads, a refused store or delete reaches the caller as FtpException
			// carrying the 550 reply.
			ftp.putFileASCII(root.resolve("FTPUSER.TEXT.CP1251").toString(), "'NO.SUCH.PDS(MEM)'");
			fail("stored into a missing data set");
		} catch (FtpException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("550"));
		}
		try {
			ftp.deleteFile("NONE");
			fail("deleted a missing data set");
		} catch (FtpException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("550"));
		}
		ftp.close();
	}

	@Test
	public void threadsOfAPoolDownloadIntoTheCallersBuffer() throws Exception {
		FtpBufferPool pool = new FtpBufferPool();
		StringBuffer log = new StringBuffer();
		pool.setLogStringBuffer(log);
		FtpThread thread = pool.getFtpThread();
		FtpThread refused = pool.getFtpThread();
		// The pool numbers its threads from 1 and logs each creation.
		assertEquals("Ftp thread-1", thread.getNameFtpThread());
		assertEquals("Ftp thread-2", refused.getNameFtpThread());
		assertTrue(log.toString(), log.toString().contains("Create ftpThread (2)"));

		StringBuffer error = new StringBuffer();
		// The buffer starts with old text, so the assertion below shows the download replaces it
		// rather than appending.
		StringBuffer result = new StringBuffer("old");
		thread.setLinkError(error);
		thread.setHost("127.0.0.1");
		thread.setUser("ftpuser");
		thread.setPassword("PASSWORD");
		thread.setAddedDebug(true);
		thread.getFileASCIIToVar(result, "'FTPUSER.TEXT.CP1251'", "\n", "cp1251");

		StringBuffer refusedError = new StringBuffer();
		refused.setLinkError(refusedError);
		refused.setHost("127.0.0.1");
		refused.setUser("ftpuser");
		refused.setPassword("WRONG");
		refused.getFileASCIIToVar(new StringBuffer(), "'FTPUSER.TEXT.CP1251'");
		// Both downloads run in the background; the loop polls isActive until both threads finish.
		while (thread.isActive() || refused.isActive())
			Thread.sleep(20);

		assertEquals("", error.toString());
		assertEquals(text, result.toString());
		String lines = log.toString();
		assertTrue(lines, lines.contains("[Ftp thread-1]: Thread start"));
		// With a single-byte charset the logged byte count equals the decoded text's length.
		assertTrue(lines, lines.contains("[Ftp thread-1]: Transfer " + text.length() + " bytes"));
		assertTrue(lines, lines.contains("[Ftp thread-1]: Thread end"));
		// The wrong password makes this thread fail: its error buffer gets "true" and the log the
		// 530 exception.
		assertEquals("true", refusedError.toString());
		assertTrue(lines, lines.contains("[Ftp thread-2]: " + FtpException.class.getName() + ": 530"));
	}

	@Test
	public void listingsOfMembersAndOfDataSets() {
		// Member lines have nine fields; the changed date and time are two fields that
		// getDateChange joins with a space.
		FtpListResult members = new FtpListResult(" Name     VV.MM   Created       Changed      Size  Init   Mod   Id\r\n"
				+ " PROG1     01.02 2013/10/01 2013/10/07 09:26    12    10     2 SMO\r\n");
		assertTrue(members.isLibrary());
		assertTrue(members.next());
		assertEquals("PROG1 01.02 2013/10/01 2013/10/07 09:26 12 10 2 SMO", members.getName() + " " + members.getVvmm() + " "
				+ members.getDate() + " " + members.getDateChange() + " " + members.getSize() + " " + members.getInit() + " "
				+ members.getMod() + " " + members.getUser());
		assertFalse(members.next());
		assertFalse(members.next());

		FtpListResult sets = new FtpListResult("Volume Unit    Referred Ext Used Recfm Lrecl BlkSz Dsorg Dsname\n"
				+ "WRK001 3390   2013/10/07  2   15  FB      80 27920  PS  SAV.DATA\n"
				+ "Migrated                                                OLD.DATA\n");
		assertFalse(sets.isLibrary());
		assertTrue(sets.next());
		assertEquals("WRK001 3390 2013/10/07 2 15 FB 80 27920 PS SAV.DATA", sets.getVolume() + " " + sets.getType() + " "
				+ sets.getDate() + " " + sets.getExtent() + " " + sets.getUsed() + " " + sets.getRecfm() + " "
				+ sets.getLrecl() + " " + sets.getBlockSize() + " " + sets.getDsOrg() + " " + sets.getName());
		assertTrue(sets.next());
		assertEquals("Migrated", sets.getVolume());
		assertEquals("OLD.DATA", sets.getName());
		assertNull(sets.getDsOrg());
	}

	/** A server on 127.0.0.2:21 whose replies span several lines; USER with 230 needs no PASS. */
	@Test
	public void multiLineRepliesAreReadWhole() throws Exception {
		// A second loopback address is used because port 21 on the first is held by MvsFtpServer,
		// and FtpBean always connects to port 21.
		try (ServerSocket server = new ServerSocket(21, 1, InetAddress.getByName("127.0.0.2"))) {
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					// Both scripted replies span several lines; the continuation " 230 is not the
					// end" starts with a space, so it must not end the reply.
					out.print("220-first\r\n220-second\r\n220 ready\r\n");
					out.flush();
					// Each readLine waits for the client's next command, USER, then PWD, then
					// QUIT; no PASS comes because USER gets 230.
					in.readLine();
					out.print("230-welcome\r\n 230 is not the end\r\n230 logged in\r\n");
					out.flush();
					in.readLine();
					out.print("257 \"'A.B.'\" is working directory name prefix.\r\n");
					out.flush();
					in.readLine();
					out.print("221 bye\r\n");
					out.flush();
				} catch (Exception e) {
				}
			});
			peer.start();
			FtpBean bean = new FtpBean();
			bean.ftpConnect("127.0.0.2", "anonymous", "");
			assertEquals("'A.B.'", bean.getDirectory());
			bean.close();
			// The join is bounded so a stuck peer cannot hang the test.
			peer.join(5000);
		}
	}
}
