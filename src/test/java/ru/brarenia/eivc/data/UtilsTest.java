/*
 * Checks Utils and Records on a three-row sample: main's printout, lookup by columns and values
 * with find, lookup by column-value pairs held as records with findDynamic, and which record
 * Records treats as current.
 */
package ru.brarenia.eivc.data;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UtilsTest {

	/**
	 * Each call builds a fresh copy, so a test that changes one leaves the others intact.
	 */
	private Records source() {
		Records records = new Records();
		Object[][] rows = { { "w", 1, "vsdfsfsd" }, { "q", 1, "kljj" }, { "q", 4, "qqqq" } };
		for (Object[] row : rows) {
			Record r = new Record();
			for (Object field : row)
				r.add(field);
			records.add(r);
		}
		return records;
	}

	@Test
	public void mainPrintsTheRecordsThenTheOneTheKeysPick() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// Output is captured from System.out and the stream restored even if main throws; line
			// endings are normalised so the comparison holds on any platform.
			Utils.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		assertEquals("[w, 1, vsdfsfsd],\n[q, 1, kljj],\n[q, 4, qqqq]\n----------\n[w, 1, vsdfsfsd]\n",
				out.toString("UTF-8").replace("\r\n", "\n"));
	}

	@Test
	public void findComparesStringsLongsAndIntegersByValue() {
		Utils u = new Utils();
		assertEquals("[q, 1, kljj];[q, 4, qqqq]", u.find(source(), new int[] { 0 }, new Object[] { "q" }).toString(";"));
		// A Long 1 matches the Integer 1 fields, while a Double matches nothing.
		assertEquals("[w, 1, vsdfsfsd],[q, 1, kljj]", u.find(source(), new int[] { 1 }, new Object[] { 1L }).toString());
		assertEquals("[q, 4, qqqq]", u.find(source(), new int[] { 0, 1 }, new Object[] { "q", 4 }).toString());
		assertEquals(0, u.find(source(), new int[] { 0 }, new Object[] { 1.5 }).size());
	}

	@Test
	public void findDynamicNeedsEveryPairAndNeverMatchesANullField() {
		Records keys = new Records();
		Record key = new Record();
		key.add(0);
		key.add("q");
		keys.add(key);
		Records source = source();
		// With the first column of the second row nulled, only the third row has "q" there.
		source.getRecord(1).set(0, null);
		assertEquals("[q, 4, qqqq]", new Utils().findDynamic(source, keys).toString());
		// An empty key set filters nothing out.
		assertEquals(3, new Utils().findDynamic(source(), new Records()).size());
	}

	@Test
	public void currentRecordIsTheLastAddedAndRemoveChecksItsIndex() {
		Records records = source();
		assertEquals("[q, 4, qqqq]", records.getRecord().toString());
		Records more = new Records();
		more.add(records);
		assertEquals("[q, 4, qqqq]", more.getRecord().toString());
		java.util.Vector<Object> fields = new java.util.Vector<Object>();
		fields.add("z");
		records.add(fields);
		assertEquals("[z]", records.getRecord().toString());
		assertEquals(false, records.remove(4));
		assertEquals(true, records.remove(0));
		assertEquals("[q, 1, kljj],[q, 4, qqqq],[z]", records.toString());
	}
}
