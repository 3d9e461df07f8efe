/*
 * Checks the Properties file loader and its typed getters, plus the StringUtils text helpers:
 * wildcard matching, substitution of system properties into a string, and plain string
 * replacement.
 */
package ru.brarenia.eivc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class PropertiesTest {

	@Test
	public void readsAFileWhoseNameHoldsASystemProperty() throws Exception {
		Path dir = Files.createTempDirectory("eivc-props");
		// Written as ISO-8859-1; the spaces around 12 must not stop "count" reading as 12.
		Files.write(dir.resolve("app.properties"), "count = 12 \nflag=yes\nratio=0.25\nbig=5000000000\nname=eivc\n".getBytes("ISO-8859-1"));
		System.setProperty("eivc.test.dir", dir.toString());
		// The ${...} marker is replaced by the system property before the file is opened, and
		// getNameFile returns the expanded path.
		Properties p = new Properties("${eivc.test.dir}" + File.separator + "app.properties");
		assertTrue(p.isLoad());
		assertEquals(dir + File.separator + "app.properties", p.getNameFile());
		assertEquals(Integer.valueOf(12), p.getInteger("count"));
		assertEquals(true, p.getBoolean("flag", false));
		assertEquals(0.25, p.getDouble("ratio", 0), 0);
		assertEquals(0.25f, p.getFloat("ratio", 0f), 0);
		// 5000000000 is beyond int range, so it is read with getLong.
		assertEquals(5000000000L, p.getLong("big", 0L));
		assertEquals("eivc", p.getString("name"));
		// A non-numeric value falls back to the default just as a missing key does.
		assertEquals(7, p.getInteger("name", 7));
		assertEquals(3, p.getInteger("none", 3));
		assertNull(p.getString("none"));
	}

	@Test
	public void aMissingFileIsNotLoadedAndGettersGiveDefaults() {
		// The last two arguments set other opening and closing markers for a system parameter.
		Properties p = new Properties("/no/such/dir/app.properties", "#{", "}");
		assertFalse(p.isLoad());
		assertEquals(false, p.getBoolean("flag", false));
		assertEquals("dflt", p.getString("x", "dflt"));
	}

	@Test
	public void includeMatchesWildcards() {
		StringUtils su = new StringUtils();
		// * matches any run of characters and ? exactly one; an empty string matches nothing, not
		// even "*".
		assertTrue(su.include("report-2013.txt", "report*.txt"));
		assertTrue(su.include("abc", "a?c"));
		assertTrue(su.include("abcd", "a?*"));
		assertTrue(su.include("anything", "*"));
		assertFalse(su.include("abc", "a?d"));
		assertFalse(su.include("abc", "*x*"));
		assertFalse(su.include("", "*"));
	}

	@Test
	public void replacesTheFirstSystemParameterAndStrings() {
		StringUtils su = new StringUtils();
		System.setProperty("eivc.test.a", "A");
		// Only the first ${...} is substituted, and an unset property becomes the text <null>.
		assertEquals("x/A/${eivc.test.a}", su.replaceSystemParameter("x/${eivc.test.a}/${eivc.test.a}"));
		assertEquals("<null>/x", su.replaceSystemParameter("${eivc.test.none}/x"));
		assertEquals("plain", su.replaceSystemParameter("plain"));
		assertEquals("[A]", su.replaceSystemParameter("[%eivc.test.a%]", "%", "%"));
		assertEquals("a-b+c", su.replace("a-b-c", "-", "+", 2));
		// replaceAll does not rescan its output, so "aa" gives "abab"; replaceAllDanger does, so
		// "aaa" goes to "aa" and then "a".
		assertEquals("abab", su.replaceAll("aa", "a", "ab"));
		assertEquals("a", su.replaceAllDanger("aaa", "aa", "a"));
	}
}
