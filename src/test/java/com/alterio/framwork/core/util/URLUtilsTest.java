/*
 * Tests the URLUtils helpers that join a base path to a file name, cut a URL back to its
 * directory, and take the file name or extension from the path while ignoring the query string.
 */
package com.alterio.framwork.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URLUtilsTest {

	@Test
	public void getFullURLAndPath() {
		assertEquals("http://h/a/b.png", URLUtils.GetFullURL("http://h/a/", "b.png"));
		assertEquals("http://h/a/", URLUtils.GetURLPathByURL("http://h/a/b.png"));
	}

	@Test
	public void getFileNameByURLWithAndWithoutExt() {
		assertEquals("b.tar.gz", URLUtils.GetFileNameByURL("http://h/a/b.tar.gz?v=1", true));
		// Without the extension, everything from the first dot is removed, so "b.tar.gz" becomes
		// "b".
		assertEquals("b", URLUtils.GetFileNameByURL("http://h/a/b.tar.gz?v=1", false));
		assertEquals("b.png", URLUtils.GetFileNameByURL("http://h/a/b.png?v=1.2", true));
	}

	@Test
	public void getFileExtByURLWithDot() {
		assertEquals(".png", URLUtils.GetFileExtByURL("http://x/a.png?v=1"));
		assertEquals(".png", URLUtils.GetFileExtByURL("http://x/a.png"));
		// A name that ends in a dot, or has no dot at all, gives an empty extension.
		assertEquals("", URLUtils.GetFileExtByURL("http://x/a."));
		assertEquals("", URLUtils.GetFileExtByURL("http://x.com/a/file"));
		// Dots in the query string do not affect the extension.
		assertEquals(".png", URLUtils.GetFileExtByURL("http://x/a.png?v=1.2"));
	}
}
