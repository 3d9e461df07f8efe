/*
 * Hands out FtpThread instances that all belong to one shared ThreadGroup and receive the pool's
 * current log targets. Logging can go to any mix of a PrintWriter, a PrintStream, a StringBuffer
 * and an accumulating String, and the constructor starts with System.out as the stream.
 * getFtpThread numbers threads under a lock and passes each non-null target to the new thread, so
 * targets replaced later are never passed to threads already created.
 */
package ru.brarenia.eivc.ftp;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

public class FtpBufferPool {

	private PrintWriter outWriter; // Параметры Log-файла
	private PrintStream outStream;
	private String outString;
	private StringBuffer outStringBuffer;
	private ThreadGroup threads; //Общая группа нитей
	private FtpThread ftpThread;// Последний созданный FTP-поток
	private SimpleDateFormat dateFormat; //Формат даты-времени
	private long idThread; //Уникальный номер нитей пула
	/**
	 * Guards the id counter and the last-thread field so two callers never get the same thread
	 * number.
	 */
	private Object lock=new Object();

	//Конструктор
	public FtpBufferPool() {
		threads=new ThreadGroup("FtpBufferPool group");
		dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");	
		idThread=0;
		try {
			setLogStream(System.out);
		}
		catch(Exception e) { 
			log(e);
		} 
	}

	//Получение ThreadGroup 
	public ThreadGroup getThreads() {
		return threads;
	}
	
	//Создать объект FTPTread и установить его параметры
	public FtpThread getFtpThread() {
		synchronized(lock) {
			// Incrementing first makes the first thread "Ftp thread-1", the second "Ftp thread-2",
			// and so on.
			idThread++;
			ftpThread=new FtpThread(threads,"Ftp thread-"+idThread);
			try {
				if (outWriter!=null) ftpThread.setLogMainWriter(outWriter);
				if (outStream!=null) ftpThread.setLogMainStream(outStream);
				if (outString!=null) ftpThread.setLogMainString(outString);
				if (outStringBuffer!=null) ftpThread.setLogMainStringBuffer(outStringBuffer);
			}
			catch(Exception e) { 
				log(e);
			} 
			log("Create ftpThread ("+idThread+")");
			return ftpThread;
		}
	}
	
	/*
	 * Процедуры управления Log-протоколом 
	 */

	public PrintWriter getLogWriter() throws Exception { 
		return outWriter;
	}
	
	public void  setLogWriter(PrintWriter out) throws Exception { 
		outWriter=out;
	}

	public PrintStream getLogStream() throws Exception { 
		return outStream;
	}
	
	public void  setLogStream(PrintStream out) throws Exception { 
		outStream=out;
	}

	public String getLogString() throws Exception { 
		return outString;
	}
	
	public void  setLogString(String out) throws Exception { 
		outString=out;
	}

	public StringBuffer getLogStringBuffer() throws Exception { 
		return outStringBuffer;
	}
	
	public void  setLogStringBuffer(StringBuffer out) throws Exception { 
		outStringBuffer=out;
	}
	//Добавить протокольноое сообщение в Log-файл
	public void log(String message) {
		if (outWriter!=null) outWriter.println(message);
		if (outStream!=null) outStream.println(message);
		if (outStringBuffer!=null) outStringBuffer.append(message+"\n");
		if (outString!=null) {
			// String is immutable, so the field is rebuilt and reassigned: after setLogString("x")
			// and log("a"), getLogString() returns "xa" plus a newline, while a thread created
			// earlier keeps the value it was handed.
			outString=outString+message+"\n";
		}
	}
	
	//Добавить содержимое буфера в Log-файл
	public void log(StringBuffer sb) {
		if (sb!=null) log(sb.toString());   
	}
	
	//Добавить исключение в Log-файл
	public void log(Throwable e) {
		if (e!=null) log(e.toString());   
	}
	
}
