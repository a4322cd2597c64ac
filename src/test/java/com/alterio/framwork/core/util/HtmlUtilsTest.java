/*
 * Tests HtmlUtils in two ways. A local HTTP server serves fixed byte bodies in several Chinese
 * encodings, and the fetch tests compare the decoded text with the source strings. The other tests
 * pass literal strings to the text, link and substring helpers. The server and its base URL are
 * static fields. They are set in startServer before any test runs and released in stopServer after
 * all tests, so the fetch tests depend on that order.
 */
package com.alterio.framwork.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HtmlUtilsTest {

	/**
	 * The charset is declared only in the meta tag, so a fetch must take it from the caller or
	 * from the page itself.
	 */
	private static final String GB_PAGE = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\"></head><body>中文页面</body></html>";
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The header carries no charset, so only the meta tag or a charset argument can decode
		// these GB2312 bytes.
		serve("/gb", "text/html", GB_PAGE.getBytes("GB2312"));
		// Here the charset is given only in the Content-Type header.
		serve("/utf8", "text/html; charset=utf-8", "<p>中文</p>".getBytes("UTF-8"));
		serve("/gb18030", "text/html", GB_PAGE.replace("gb2312", "gb18030").getBytes("GB18030"));
		// The body has no meta tag and the header has no charset, so the helper's fallback
		// encoding must decode these GB2312 bytes correctly.
		serve("/nometa", "text/html", "<html><body>没有声明编码的页面，按默认编码读取</body></html>".getBytes("GB2312"));
		// The body is shorter than a meta tag, which checks that charset sniffing still works on a
		// tiny page.
		serve("/short", "text/html", "<p>hi</p>".getBytes("GB2312"));
		server.start();
		// The port is read only after start, because it is chosen when the server binds.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static void serve(String path, final String contentType, final byte[] body) {
		server.createContext(path, exchange -> {
			exchange.getResponseHeaders().set("Content-Type", contentType);
			// Sending the exact length gives the client a fixed-length body instead of a chunked
			// one.
			exchange.sendResponseHeaders(200, body.length);
			// Closing the response stream ends the exchange. Without it the client would wait
			// forever.
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void getHtmlReadsPageInGivenCharset() {
		// GBK is a superset of GB2312, so decoding as GBK rebuilds the page exactly. The
		// one-argument overload is checked only on the ASCII tail, because it chooses its own
		// charset.
		assertEquals(GB_PAGE, HtmlUtils.getHtml(base + "/gb", "GBK"));
		assertTrue(HtmlUtils.getHtml(base + "/gb").endsWith("</body></html>"));
	}

	@Test
	public void getHtmlHttpClientReadsPage() {
		assertEquals(GB_PAGE, HtmlUtils.getHtmlHttpClient(base + "/gb", "GBK"));
	}

	@Test
	public void getWebContentTakesCharsetFromHeader() {
		assertEquals("<p>中文</p>", HtmlUtils.getWebContent(base + "/utf8"));
	}

	/**
	 * The timeout turns a fetch that hangs while sniffing into a test failure.
	 */
	@Test(timeout = 10000)
	public void getWebContentSniffsCharsetFromMetaTag() {
		assertEquals(GB_PAGE, HtmlUtils.getWebContent(base + "/gb"));
		assertEquals(GB_PAGE.replace("gb2312", "gb18030"), HtmlUtils.getWebContent(base + "/gb18030"));
		assertEquals("<html><body>没有声明编码的页面，按默认编码读取</body></html>", HtmlUtils.getWebContent(base + "/nometa"));
		assertEquals("<p>hi</p>", HtmlUtils.getWebContent(base + "/short"));
	}

	@Test
	public void getRegExGivesGroupsOfFirstMatch() {
		// Only the groups of the first match are returned, so "56-78" is ignored.
		assertEquals(Arrays.asList("12", "34"), HtmlUtils.getRegEx("(\\d+)-(\\d+)", "a 12-34 56-78"));
		assertTrue(HtmlUtils.getRegEx("(x)", "abc").isEmpty());
	}

	@Test
	public void filterHtmlByScriptStyleKeepsBody() {
		String html = "<html><head><style>p{}</style></head><body><script>x()</script><p>t</p></body></html>";
		// Everything before the body tag goes, including the head and its style, and so does the
		// script inside the body.
		assertEquals("<body><p>t</p></body></html>", HtmlUtils.filterHtmlByScriptStyle(html));
	}

	@Test
	public void filterHtmlToTextSplitsOnTags() {
		// Adjacent tags produce empty strings between them, and no empty string is kept after the
		// last tag.
		assertArrayEquals(new String[] { "", "a", "", "b" }, HtmlUtils.filterHtmlToText("<p>a</p><p>b</p>"));
	}

	@Test
	public void htmltoTextMarksScriptsTagsAndSpaces() {
		// The opening tag, the space, the closing tag and the whole script block each become one
		// "~", giving "~Hi~there~~".
		assertEquals("~Hi~there~~", HtmlUtils.htmltoText("<b>Hi there</b><script>var a = 1;</script>"));
	}

	@Test
	public void checkNeedStrAndAdrs() {
		// A Chinese character decides the first check, and a digit after "No." decides the second.
		assertTrue(HtmlUtils.checkNeedStr("--中"));
		assertFalse(HtmlUtils.checkNeedStr("-- "));
		assertTrue(HtmlUtils.checkNeedAdrs("No.7"));
		assertFalse(HtmlUtils.checkNeedAdrs("No."));
	}

	@Test
	public void baiduparserGivesLastHref() {
		// When there are several anchors, the href of the last one is returned.
		assertEquals("y", HtmlUtils.baiduparser("<a href=\"x\">1</a><a href=\"y\">2</a>"));
	}

	@Test
	public void chinaKeepsChineseOnly() {
		assertEquals("中文", HtmlUtils.china("ab中c文1"));
	}

	@Test
	public void getLinkUrlQuotedOrNot() {
		// The cases cover spaces around "=", single quotes, upper or mixed case, and unquoted
		// values that end at a space. A tag without href gives "".
		assertEquals("x.html", HtmlUtils.getLinkUrl("<a href = \"x.html\" class=\"c\">"));
		assertEquals("y.html", HtmlUtils.getLinkUrl("<A HREF='y.html'>"));
		assertEquals("z.html", HtmlUtils.getLinkUrl("<a href=z.html target=_blank>"));
		assertEquals("x.html", HtmlUtils.getLinkUrl("<a Href=\"x.html\">"));
		assertEquals("", HtmlUtils.getLinkUrl("<a name=\"x\">"));
	}

	@Test
	public void transLinkUrlResolvesAgainstPage() {
		String page = "http://h.com/a/b/c.html";
		// Absolute URLs pass through. "/" resolves against the host, and bare names resolve
		// against the page's directory, with "../" going up one level. "#" and JavaScript links
		// give "".
		assertEquals("http://o.com/x", HtmlUtils.transLinkUrl(page, "http://o.com/x"));
		assertEquals("https://o.com/x", HtmlUtils.transLinkUrl(page, "https://o.com/x"));
		assertEquals("http://h.com/x.html", HtmlUtils.transLinkUrl(page, "/x.html"));
		assertEquals("http://h.com/a/b/d.html", HtmlUtils.transLinkUrl(page, "d.html"));
		assertEquals("http://h.com/a/d.html", HtmlUtils.transLinkUrl(page, "../d.html"));
		assertEquals("http://h.com/d.html", HtmlUtils.transLinkUrl("http://h.com", "d.html"));
		assertEquals("", HtmlUtils.transLinkUrl(page, "#"));
		assertEquals("", HtmlUtils.transLinkUrl(page, "JavaScript:void(0)"));
	}

	@Test
	public void getUrlHostAndGetUrl() {
		assertEquals("http://h.com", HtmlUtils.getUrlHost("http://h.com/a/b"));
		assertEquals("http://h.com", HtmlUtils.getUrl("http://h.com"));
	}

	@Test
	public void getValuesBetweenMarkers() {
		// Only the first bracketed value is returned, and a closing marker with no opening one
		// gives "". The list form collects every value, and its optional last argument caps the
		// count, here at 2.
		assertEquals("1", HtmlUtils.getValues("a[1]b[2]", "[", "]"));
		assertEquals("", HtmlUtils.getValues("a]b", "[", "]"));
		assertEquals(Arrays.asList("1", "2", "3"), HtmlUtils.getValuesList("a[1]b[2]c[3]", "[", "]"));
		assertEquals(Arrays.asList("1", "2"), HtmlUtils.getValuesList("a[1]b[2]c[3]", "[", "]", 2));
	}

	@Test
	public void getAfterAndBeforeValue() {
		assertEquals("value", HtmlUtils.getAfterValue("key=value", "="));
		assertEquals("key", HtmlUtils.getBeforeValue("key=value", "="));
		// When the separator is absent, the whole input comes back.
		assertEquals("key", HtmlUtils.getAfterValue("key", "="));
	}

	@Test
	public void getStrJoinsNonEmpty() {
		assertEquals("ab", HtmlUtils.getStr(new String[] { "a", "", "b" }));
	}

	@Test
	public void removeHtmlDropsTagsEntitiesAndBreaks() {
		// Runs of spaces collapse to one, newlines and style blocks disappear, and "&nbsp;" is
		// dropped without leaving a space, which gives "a bc".
		assertEquals("a bc", HtmlUtils.removeHtml("<p>a   b</p>\n<style>p{}</style>&nbsp;c"));
		assertEquals("Hithere", HtmlUtils.removeHtml("<style>p{}</style><p>Hi</p>\n<script>x()</script><b>there</b>"));
	}

	@Test
	public void filterHtmlDropsEntitiesTagsAndBrackets() {
		// The slash, the brackets, "&amp;" and the tags are removed and the spaces are kept. Input
		// made only of whitespace gives "".
		assertEquals("ab c d", HtmlUtils.filterHtml("a/b (c) &amp;<i>d</i>"));
		assertEquals("", HtmlUtils.filterHtml("  "));
	}
}
