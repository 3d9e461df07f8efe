/*
 * Prints the time held by a Calendar once per second until the process is stopped.
 */
package ru.brarenia.eivc.test;

import java.util.Calendar;

public class TestTime {

	public static void main(String[] args) {
		Calendar cal = Calendar.getInstance();
		Object o = new Object();
		while (true) {
			System.out.println(cal.getTime());
			try {
				synchronized (o) {
					// wait needs the monitor of o, hence the synchronized block; since nothing
					// notifies o, this waits for the full second.
					o.wait(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
