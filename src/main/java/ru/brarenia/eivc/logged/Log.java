package ru.brarenia.eivc.logged;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Журнал: каждая запись - строка с датой, временем и уровнем (DEBUG, INFO, WARN, ERROR).
 * Пока имя файла не задано, строки идут на консоль. Файл дописывается; после close()
 * следующая запись снова открывает его.
 */
public class Log {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ");
	private String fileName;
	private PrintWriter out;

	public synchronized void setFileName(String fileName) {
		close();
		this.fileName = fileName;
	}

	public void debug(String message) {
		write("DEBUG", message);
	}

	public void debug(Throwable e) {
		write("DEBUG", e.toString());
	}

	public void info(String message) {
		write("INFO", message);
	}

	public void warn(String message) {
		write("WARN", message);
	}

	public void error(String message) {
		write("ERROR", message);
	}

	public void error(Throwable e) {
		write("ERROR", e.toString());
	}

	public synchronized void close() {
		if (out != null)
			out.close();
		out = null;
	}

	private synchronized void write(String level, String message) {
		String line = dateFormat.format(new Date()) + level + " " + message;
		if (fileName == null) {
			System.out.println(line);
			return;
		}
		try {
			if (out == null)
				out = new PrintWriter(new FileWriter(fileName, true), true);
			out.println(line);
		} catch (IOException e) {
			System.out.println(line);
		}
	}
}
