/*
 * Runs two console programs of this package and checks their output. LowSymbol is called
 * in-process with System.out swapped for a UTF-8 buffer. TestTime keeps printing, so it is started
 * as a separate JVM on the same classpath, read two lines at a time, and destroyed.
 */
package ru.brarenia.eivc.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.Test;

public class MainsTest {

	@Test
	public void lowSymbolPrintsTheCp1251Table() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// UTF-8 on both this stream and the decode below keeps the Cyrillic letters intact.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			LowSymbol.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		String[] lines = out.toString("UTF-8").split("\r?\n");
		assertEquals(224, lines.length);
		assertEquals("A - 65", lines[65 - 32]);
		assertEquals("Я - 223", lines[223 - 32]);
		assertEquals("я - 255", lines[255 - 32]);
	}

	@Test
	public void testTimePrintsOneCalendarsTimeOnceASecond() throws Exception {
		Process java = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), TestTime.class.getName()).start();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(java.getInputStream()))) {
			long start = System.currentTimeMillis();
			String first = in.readLine();
			String second = in.readLine();
			// The two lines come at least 900 ms apart yet are equal, the printed time not
			// changing between prints.
			assertTrue(System.currentTimeMillis() - start >= 900);
			assertEquals(first, second);
		} finally {
			java.destroy();
		}
	}
}
