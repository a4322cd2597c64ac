/*
 * Checks that obj2Long rounds fractional numbers and numeric strings to the nearest whole value,
 * and returns the given default for text it cannot parse or for null.
 */
package com.alterio.framwork.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilsTest {

	@Test
	public void obj2LongConvertsEachTypeOrKeepsDefault() {
		assertEquals(5L, NumberUtils.obj2Long(5L, 0));
		assertEquals(7L, NumberUtils.obj2Long(7, 0));
		// Both 2.5 and "12.6" round up, to 3 and 13.
		assertEquals(3L, NumberUtils.obj2Long(2.5d, 0));
		assertEquals(2L, NumberUtils.obj2Long(1.6f, 0));
		assertEquals(13L, NumberUtils.obj2Long("12.6", 0));
		assertEquals(9L, NumberUtils.obj2Long("abc", 9));
		assertEquals(9L, NumberUtils.obj2Long(null, 9));
	}
}
