/*
 * Checks StringUtil's helpers against fixed inputs and their exact expected results, run under
 * Robolectric.
 */
package com.example.wk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.wk.util.StringUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void helpers() {
		assertEquals("138****5678", StringUtil.hidePhone("13812345678"));
		// A ten-digit input comes back unchanged, while the eleven-digit one above has its middle
		// four digits masked.
		assertEquals("1381234567", StringUtil.hidePhone("1381234567"));
		assertNull(StringUtil.hidePhone(null));

		assertTrue(StringUtil.isStringEmpty(null));
		assertTrue(StringUtil.isStringEmpty(""));
		// Only null and "" count as empty; a single space does not.
		assertFalse(StringUtil.isStringEmpty(" "));

		// Seven characters in pieces of 3 give two full pieces and a short last piece "g".
		assertArrayEquals(new String[] { "abc", "def", "g" }, StringUtil.getArr("abcdefg", 3));
		assertArrayEquals(new String[] { "ab", "cd" }, StringUtil.getArr("abcd", 2));
		// Empty input gives null, not an empty array.
		assertNull(StringUtil.getArr("", 3));

		assertEquals("bc", StringUtil.subString("abcd", 1, 3));
		// With end 9 past the length 4, the whole string comes back, ignoring start 2.
		assertEquals("abcd", StringUtil.subString("abcd", 2, 9));
		// Null input gives an empty string rather than null.
		assertEquals("", StringUtil.subString(null, 0, 1));

		assertTrue(StringUtil.isEnWord("Abc"));
		assertTrue(StringUtil.isEnWord("z"));
		assertFalse(StringUtil.isEnWord("1a"));
		// '[' lies between 'Z' and 'a' in ASCII, so this checks that letter ranges are tested, not
		// one span.
		assertFalse(StringUtil.isEnWord("[a"));

		// Only jpg and png links are returned, in any letter case; the gif is skipped.
		assertEquals(Arrays.asList("http://a.example/x.jpg", "http://b.example/y.PNG"),
				StringUtil.getImgUrl("<p>http://a.example/x.jpg and http://b.example/y.PNG or http://c.example/z.gif</p>"));
		assertEquals(Arrays.asList("http://cdn.example/c.JPG", "http://cdn.example/d.png"),
				StringUtil.getImgUrl("<img src=\"http://cdn.example/c.JPG\"><img src=\"http://cdn.example/d.png\">"));
		// Both http and https are matched, and a link without an image extension is left out.
		assertEquals(Arrays.asList("https://cdn.example/e.jpg"),
				StringUtil.getImgUrl("<a href=\"http://a.example/page\">more</a><img src=\"https://cdn.example/e.jpg\">"));
		// Full-width letters, digits and the ideographic space map to their ASCII forms.
		assertEquals("AB 1", StringUtil.ToDBC("ＡＢ\u3000１"));
		assertEquals("ab", StringUtil.removeImgTag("a<img src=\"x\">b<img src=\"x\">"));
	}
}
