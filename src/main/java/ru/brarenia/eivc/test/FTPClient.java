/*
 * Logs in to an FTP host, lists the entries under one quoted name through the Ftp helper and
 * prints each row tab-separated.
 */
package ru.brarenia.eivc.test;

import ru.brarenia.eivc.ftp.Ftp;
import ru.brarenia.eivc.ftp.FtpListResult;

public class FTPClient {
	
	public static void main(String[] args) {
		Ftp ftpClient = new Ftp();
		
		try {
			// The host comes from the ftp.host system property and falls back to the given name
			// when it is unset.
			ftpClient.connect(System.getProperty("ftp.host", "mainframe.example"),"ftpuser","PASSWORD");
			FtpListResult flr = ftpClient.getFtpListResult("'SMO.SAV.FTP.code'");
			// The connection is closed before the rows are read.
			ftpClient.close();
			while (flr.next()) {
				// Library members and other entries print different column sets.
				if (flr.isLibrary()) {
					System.out.println(flr.getName()+"\t"+flr.getVvmm()+"\t"+flr.getDate()+"\t"+flr.getDateChange()+"\t"+flr.getSize()+"\t"+flr.getInit()+"\t"+flr.getMod()+"\t"+flr.getUser());
				} else {
					System.out.println(flr.getVolume()+"\t"+flr.getType()+"\t"+flr.getDate()+"\t"+flr.getExtent()+"\t"+flr.getUsed()+"\t"+flr.getRecfm()+"\t"+flr.getLrecl()+"\t"+flr.getBlockSize()+"\t"+flr.getDsOrg()+"\t"+flr.getName());
				}
			}

		} catch (Exception e) {
			// The catch block also closes the connection.
			ftpClient.close();
			System.out.println(e.toString());
			e.fillInStackTrace();
		}
	}
}
