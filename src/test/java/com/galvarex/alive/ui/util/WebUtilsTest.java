/*
 * Fixes the exact output of the WebUtils escaping, number, colour, key and duration helpers and of
 * DynamicImapAttribute.escapeQuotes, including what they return for null or NaN.
 */
package com.galvarex.alive.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;

import org.junit.Test;

public class WebUtilsTest {

	@Test
	public void jsonAndHtmlEscaping() {
		String name = "a\"b\\c</d>\n'e'";
		// Plain mode backslash-escapes the quote, the backslash, the newline and the slash of </,
		// and leaves single quotes alone.
		assertEquals("a\\\"b\\\\c<\\/d>\\n'e'", WebUtils.encodeJSON(name, false));
		// HTML mode turns quotes and angle brackets into entities, but still escapes the backslash
		// and the newline with a backslash.
		assertEquals("a&quot;b\\\\c&lt;/d&gt;\\n&#39;e&#39;", WebUtils.encodeJSON(name, true));
		// escaped twice: the backslashes of the first pass are escaped again
		assertEquals("a&quot;b\\\\\\\\c&lt;/d&gt;\\\\n&#39;e&#39;", WebUtils.encodeJSON(name, true, true));
		assertEquals("", WebUtils.encodeJSON(null));

		assertEquals("x &amp; y<br>z<br>w", WebUtils.htmlEscape("x & y\r\nz\nw", true));
		assertEquals("&lt;b&gt;\n", WebUtils.htmlEscape("<b>\n", false));
		assertNull(WebUtils.htmlEscape(null, false));
		assertEquals("1 &lt; 2<br>", WebUtils.escapeUIMessage("1 < 2\n"));
		assertEquals("it\\'s &quot;on&quot;", DynamicImapAttribute.escapeQuotes("it's \"on\""));
	}

	@Test
	public void numbersColoursAndKeys() {
		assertEquals("1,234.57", WebUtils.formatNumber(1234.567));
		assertEquals("2", WebUtils.formatNumber(2.0));
		assertNull(WebUtils.formatNumber(Double.NaN));
		assertNull(WebUtils.formatNumber((Double) null));
		assertEquals(Integer.valueOf(43), WebUtils.getRoundedValue(42.5));
		assertNull(WebUtils.getRoundedValue(null));
		assertEquals("#2eae38", WebUtils.getColorHexString(new Color(46, 174, 56)));
		assertEquals("disk:inst1|read", WebUtils.replaceInstanceKey("disk:#$<inst1>$#|read"));
		// 59 seconds shows as 0 Mins, so part minutes are dropped rather than rounded up.
		assertEquals("0 Mins", WebUtils.getDuration(59000L, null, null, null));
	}
}
