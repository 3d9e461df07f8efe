/*
 * Pins down the conversions of Parameter and the type names of Type. Each getter takes any Object
 * and returns the requested wrapper, or null when the source type or text is not accepted; the
 * two-argument forms return the given default instead.
 */
package ru.brarenia.eivc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Time;
import java.sql.Timestamp;

import org.junit.Test;

public class ParameterTest {

	private final Parameter par = new Parameter();

	@Test
	public void convertsValuesOfMixedType() {
		// Numbers narrow like a Java cast: 2.9 truncates to 2, and 4294967297 (2^32 + 1) keeps its
		// low 32 bits, giving 1; strings are trimmed before parsing.
		assertEquals(Integer.valueOf(2), par.getInteger(2.9));
		assertEquals(Integer.valueOf(1), par.getInteger(4294967297L));
		assertEquals(Integer.valueOf(42), par.getInteger(" 42 "));
		assertEquals(Long.valueOf(7), par.getLong(7));
		assertEquals(Double.valueOf(2.5), par.getDouble("2.5"));
		assertEquals(Float.valueOf(1.5f), par.getFloat(1.5f));
		assertEquals("12", par.getString(12L));
		// Timestamp and Time render in their own toString formats, the Timestamp with a trailing
		// .0 fraction.
		assertEquals("2013-10-10 09:26:23.0", par.getString(Timestamp.valueOf("2013-10-10 09:26:23")));
		assertEquals("09:26:23", par.getString(Time.valueOf("09:26:23")));
		assertEquals(Time.valueOf("10:11:12"), par.getTime("10:11:12"));
		// Boolean text is trimmed and matched against fixed spellings; "дА" in the next test gives
		// null.
		assertEquals(Boolean.TRUE, par.getBoolean(" да "));
		assertEquals(Boolean.FALSE, par.getBoolean("OFF"));
	}

	@Test
	public void unconvertibleValuesGiveNullOrTheDefault() {
		// Strict by source: a decimal string is no Integer, getLong does not trim, getLong takes
		// an Integer but not a Double, getDouble rejects an Integer and getFloat a Double.
		assertNull(par.getInteger("4.2"));
		assertNull(par.getLong(" 42"));
		assertNull(par.getLong(2.0));
		assertNull(par.getDouble(3));
		assertNull(par.getFloat(1.5));
		assertNull(par.getString(Boolean.TRUE));
		assertNull(par.getBoolean("дА"));
		assertEquals(5, par.getInteger("x", 5));
		assertEquals(9L, par.getLong(null, 9L));
		assertEquals(0.5, par.getDouble("x", 0.5), 0);
		assertEquals(true, par.getBoolean("maybe", true));
		assertEquals("d", par.getString(12L, "d"));
	}

	@Test
	public void whoIsNamesTheRecognisedTypes() {
		Type type = new Type();
		Object[] values = { "s", 1, 1L, 1.0, 1f, true, Time.valueOf("10:00:00"), new Timestamp(0) };
		String[] names = { "String", "Integer", "Long", "Double", "Float", "Boolean", "Time", "Timestamp" };
		for (int i = 0; i < values.length; i++)
			assertEquals(names[i], type.whoIs(values[i]));
		assertNull(type.whoIs(null));
		assertNull(type.whoIs(new Object()));
		// A Timestamp is not a Time, and whoIs names it Timestamp.
		assertEquals(false, type.isTime(new Timestamp(0)));
	}
}
