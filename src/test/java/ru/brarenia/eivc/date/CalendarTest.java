/*
 * Checks Calendar against DB2-style strings: each format token, reading and writing DB2 dates,
 * times and timestamps, and setting and adding parts with overflow into the next month.
 */
package ru.brarenia.eivc.date;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalendarTest {

	private Calendar at(String db2) {
		Calendar cal = new Calendar();
		cal.setTimeDateOfDB2(db2);
		return cal;
	}

	@Test
	public void formatsEveryTokenAndReadsADb2Timestamp() {
		Calendar cal = at("2013-10-07-09.05.03.045");
		assertEquals("Понедельник Пн 07 7 10 10 октября октябрь окт 2013 13 09 9 05 5 03 3 045 45",
				cal.getTimeDate("ww w dd d mm m MM M abr yy y hh h nn n ss s zz z"));
		assertEquals("2013-10-07-09.05.03.045", cal.getDBTimestamp());
		assertEquals("2013-10-07", cal.getDBDate());
		assertEquals("09.05.03", cal.getDBTime());
		assertEquals("2003-12-25 01.02.03.456", at("2003-12-25-01.02.03.456000").getTimeDate("yy-mm-dd hh.nn.ss.zz"));
	}

	@Test
	public void partsNotInTheDb2StringBecomeZero() {
		assertEquals("2003-12-25-00.00.00.000", at("2003-12-25").getDBTimestamp());
		assertEquals("2003-12-25-01.02.03.000", at("2003-12-25-01.02.03").getDBTimestamp());
	}

	@Test
	public void setsAndAddsParts() {
		Calendar cal = at("2012-01-30-00.00.00.0");
		cal.addDate(1, 1, 0);
		// January 30 plus one month is clamped to February 29, since 2012 is a leap year.
		assertEquals("2012-02-29", cal.getDBDate());
		assertEquals(29, cal.getDayOfMonth());
		cal.setWeek(7);
		assertEquals(7, cal.getWeek());
		assertEquals("Вс", cal.getTimeDate("w"));
		cal.setDate(2013, 2, 30);
		// February 30, 2013 rolls over to March 2.
		assertEquals("2013-03-02", cal.getDBDate());
		cal.addTime(0, 90, 0);
		cal.addMillisecond(5);
		// Adding 90 minutes to midnight gives 01.30.
		assertEquals("01.30.00.005", cal.getTimeDate("hh.nn.ss.zz"));
		cal.setFormatDBDate("dd.mm.yy");
		// An empty format keeps the previous one, as the next line shows.
		cal.setFormatDBDate("");
		assertEquals("02.03.2013", cal.getDBDate());
		assertEquals(null, cal.getTimeDate(null));
	}
}
