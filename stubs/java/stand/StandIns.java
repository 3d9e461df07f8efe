package stand;

/*
 * STAND-INS of the hosts that these machines lack, started together for tries by hand:
 * the mainframe's FTP server (MvsFtpServer, a stand-in) on 127.0.0.1:21, and GreenMail, the real
 * SMTP and POP3 server from Maven Central, on 127.0.0.1:25 and 127.0.0.1:110 with the mailbox
 * user@mail.example, login mail-client, password PASSWORD (the ones POP3Client.main uses).
 * Runs until stopped with Ctrl+C.
 */

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class StandIns {

	public static GreenMail mail(int smtpPort, int pop3Port) {
		GreenMail mail = new GreenMail(new ServerSetup[] {
				new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(pop3Port, "127.0.0.1", ServerSetup.PROTOCOL_POP3) });
		mail.start();
		mail.setUser("user@mail.example", "mail-client", "PASSWORD");
		mail.setUser("domain@mail.example", "domain\\", "");
		return mail;
	}

	public static void main(String[] args) throws Exception {
		MvsFtpServer.start();
		mail(25, 110);
		System.out.println("Stand-ins: FTP 127.0.0.1:21 (ftpuser/PASSWORD), SMTP 127.0.0.1:25, POP3 127.0.0.1:110 (mail-client/PASSWORD)");
		Thread.currentThread().join();
	}
}
