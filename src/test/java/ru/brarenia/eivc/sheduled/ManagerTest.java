/*
 * Tests Manager and the schedule kinds of Task. Probe is a Task whose run only records its name in
 * a shared list, so the tests can count runs and check their order after the timer fires. The
 * first test schedules tasks relative to now and sleeps past them. The others check the next time
 * each kind computes, task states, and the warnings written to a Log for out-of-range parameters.
 */
package ru.brarenia.eivc.sheduled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

import ru.brarenia.eivc.logged.Log;

public class ManagerTest {

	/**
	 * runs is null in the tests that only compute times and never hand the task to a Manager.
	 */
	static class Probe extends Task {
		final List<String> runs;

		Probe(String name, List<String> runs) {
			super(name);
			this.runs = runs;
		}

		@Override
		public void run() {
			runs.add(getNameTask());
		}
	}

	/**
	 * Uses the default time zone, so hour, minute and day-of-week fields match what the tasks are
	 * scheduled by.
	 */
	private GregorianCalendar at(long millis) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(millis);
		return cal;
	}

	@Test
	public void tasksRunInTheOrderOfTheirTimes() throws Exception {
		// Synchronized because the timer thread appends while the test thread reads the list
		// afterwards.
		List<String> runs = Collections.synchronizedList(new ArrayList<String>());
		Manager manager = new Manager();
		Probe late = new Probe("late", runs);
		late.runOnce(700);
		Probe early = new Probe("early", runs);
		early.runOnce(300);
		Probe period = new Probe("period", runs);
		// The second argument is the first delay (see runPeriod(2000, 500) below), so this fires
		// at 100 ms and then every 1000 ms, at least twice within the sleep.
		period.runPeriod(1000, 100);
		Probe removed = new Probe("removed", runs);
		removed.runOnce(400);
		Probe paused = new Probe("paused", runs);
		paused.runOnce(400);
		Probe resumed = new Probe("resumed", runs);
		resumed.runOnce(400);
		// A moment 1.2 s ahead, split into clock fields so the daily and hourly tasks both come
		// due once within the sleep.
		GregorianCalendar soon = at(System.currentTimeMillis() + 1200);
		Probe daily = new Probe("daily", runs);
		daily.runEveryDay(soon.get(GregorianCalendar.HOUR_OF_DAY), soon.get(GregorianCalendar.MINUTE), soon.get(GregorianCalendar.SECOND));
		Probe hourly = new Probe("hourly", runs);
		hourly.runEveryHour(soon.get(GregorianCalendar.MINUTE), soon.get(GregorianCalendar.SECOND));
		// removed is left out here; it is added and taken away right after.
		for (Probe task : new Probe[] { late, early, period, paused, resumed, daily, hourly })
			manager.addTask(task);
		// paused is never resumed, so it must not run; resumed shows that resume restores its
		// schedule.
		paused.pause();
		resumed.pause();
		resumed.resume();
		// addTask returns the task it added, which removeTask then takes out, reporting true.
		assertTrue(manager.removeTask(manager.addTask(removed)));
		// 2600 ms covers early at 300, late at 700, daily and hourly near 1200, and period at 100,
		// 1100 and 2100.
		Thread.sleep(2600);
		manager.close();

		assertEquals(1, Collections.frequency(runs, "early"));
		assertEquals(1, Collections.frequency(runs, "late"));
		assertEquals(1, Collections.frequency(runs, "resumed"));
		assertEquals(1, Collections.frequency(runs, "daily"));
		assertEquals(1, Collections.frequency(runs, "hourly"));
		assertTrue(runs.toString(), Collections.frequency(runs, "period") >= 2);
		assertEquals(0, Collections.frequency(runs, "removed") + Collections.frequency(runs, "paused"));
		assertTrue(runs.toString(), runs.indexOf("period") < runs.indexOf("early") && runs.indexOf("early") < runs.indexOf("late"));
		// After running, a daily task is moved a day on, so its next time is more than 23 hours
		// away.
		assertTrue(daily.scheduledExecutionTime() > System.currentTimeMillis() + 23 * 3600 * 1000L);

		// A Manager built without a Log writes its journal to a file in the working directory
		// named after the Manager class.
		String journal = new String(Files.readAllBytes(new File(Manager.class.getName()).toPath()), "UTF-8");
		assertTrue(journal.contains("INFO Task \"early\": RUN"));
		assertTrue(journal.contains("INFO Remove task: \"removed\""));
	}

	@Test
	public void theTimerQuitsWhenTheQueueIsEmpty() throws Exception {
		File file = File.createTempFile("scheduled", ".log");
		Log log = new Log();
		log.setFileName(file.getPath());
		Manager manager = new Manager(log);
		List<String> runs = Collections.synchronizedList(new ArrayList<String>());
		Probe once = new Probe("once", runs);
		once.runOnce(100);
		manager.addTask(once);
		// Set after the task is added; once the lone one-shot task has run, the timer stops and
		// logs "Timer stop".
		manager.setQuitWhenQueueEmpty(true);
		Thread.sleep(500);
		assertEquals(List.of("once"), runs);
		assertEquals(once.EXECUTED, once.getTaskState());
		String journal = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(journal, journal.contains("INFO Timer stop"));
		manager.close();
	}

	@Test
	public void eachKindComputesItsNextTime() {
		long now = System.currentTimeMillis();
		Probe task = new Probe("kinds", null);
		// 03:04:05 daily: the next time is the coming occurrence, at most one day after now.
		task.runEveryDay(3, 4, 5);
		GregorianCalendar next = at(task.scheduledExecutionTime());
		assertEquals(3, next.get(GregorianCalendar.HOUR_OF_DAY));
		assertEquals(4, next.get(GregorianCalendar.MINUTE));
		assertTrue(next.getTimeInMillis() > now && next.getTimeInMillis() <= now + 24 * 3600 * 1000L);

		// Day of week 7 is expected to land on a Sunday; valid values are 1 to 7.
		task.runEveryWeek(7, 10, 0, 0);
		next = at(task.scheduledExecutionTime());
		assertEquals(GregorianCalendar.SUNDAY, next.get(GregorianCalendar.DAY_OF_WEEK));
		assertTrue(next.getTimeInMillis() > now && next.getTimeInMillis() <= now + 7 * 24 * 3600 * 1000L);

		task.runEveryMonth(1, 0, 0, 0);
		next = at(task.scheduledExecutionTime());
		assertEquals(1, next.get(GregorianCalendar.DAY_OF_MONTH));
		assertTrue(next.getTimeInMillis() > now);

		task = new Probe("end", null);
		// The computed day is the last of its month, e.g. 30 in April or 28 or 29 in February.
		task.runEveryEndMonth(0, 23, 59, 59);
		next = at(task.scheduledExecutionTime());
		assertEquals(next.getActualMaximum(GregorianCalendar.DAY_OF_MONTH), next.get(GregorianCalendar.DAY_OF_MONTH));

		task = new Probe("leap", null);
		// 29 February is accepted; the result falls on a 29 February after now, so a non-leap
		// current year moves it to a leap year.
		task.runEveryYear(2, 29, 12, 0, 0);
		next = at(task.scheduledExecutionTime());
		assertEquals(GregorianCalendar.FEBRUARY, next.get(GregorianCalendar.MONTH));
		assertEquals(29, next.get(GregorianCalendar.DAY_OF_MONTH));
		assertTrue(next.getTimeInMillis() > now);

		// a daily task keeps its time when the monthly rule it had before would re-apply
		task.runEveryMonth(1, 0, 0, 0);
		task.runEveryDay(3, 4, 5);
		long daily = task.scheduledExecutionTime();
		task.reScheduledExecutionTime();
		assertEquals(daily, task.scheduledExecutionTime());

		task.runPeriod(2000, 500);
		// The first run is about 500 ms from now, within 200 ms, and setting a schedule leaves the
		// state NEVER.
		assertTrue(Math.abs(task.scheduledExecutionTime() - now - 500) < 200);
		assertEquals(task.NEVER, task.getTaskState());

		// a run that ends in the millisecond it was due moves the time a period on
		task.runPeriod(2000, 0);
		task.reScheduledExecutionTime();
		assertTrue(task.scheduledExecutionTime() > System.currentTimeMillis());
	}

	@Test
	public void wrongParametersSetErrorSetTimeAndLogAWarning() throws Exception {
		File file = File.createTempFile("task", ".log");
		Log log = new Log();
		log.setFileName(file.getPath());
		// The out-of-range calls: minute 60, day of week 8, April 31, a period of 999, and a
		// negative runOnce delay.
		Object[][] calls = { { "hour" }, { "week" }, { "april31" }, { "period" }, { "once" } };
		for (Object[] call : calls) {
			Probe task = new Probe("bad " + call[0], null);
			task.setLog(log);
			switch ((String) call[0]) {
			case "hour": task.runEveryHour(60, 0); break;
			case "week": task.runEveryWeek(8, 0, 0, 0); break;
			case "april31": task.runEveryYear(4, 31, 0, 0, 0); break;
			case "period": task.runPeriod(999); break;
			default: task.runOnce(-1);
			}
			// Any rejected parameter leaves the state ERROR_SET_TIME and the next time -1.
			assertEquals((String) call[0], task.ERROR_SET_TIME, task.getTaskState());
			assertEquals(-1, task.scheduledExecutionTime());
		}
		log.close();
		String journal = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(journal, journal.contains("WARN Error: \"bad hour\". runEveryHour(): Not correct parameter Minute (60), should be between 0 and 59"));
		assertTrue(journal, journal.contains("WARN Error: \"bad week\". runEveryWeek(): Not correct parameter DayOfWeek (8), should be between 1 and 7"));
		assertTrue(journal, journal.contains("WARN Error: \"bad april31\". runEveryYear(): Not correct parameter Day (31) of Month (4)"));
	}
}
