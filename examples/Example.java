/*
 * Calls one helper from each utility class on a fixed sample input and prints each result to
 * standard output; no call depends on another.
 */
import com.alterio.framwork.core.util.HtmlUtils;
import com.alterio.framwork.core.util.JsonUtils;
import com.alterio.framwork.core.util.NumberUtils;
import com.alterio.framwork.core.util.URLUtils;

public class Example {
	public static void main(String[] args) {
		System.out.println(HtmlUtils.transLinkUrl("http://example.com/a/b/page.html", "../c.html"));
		System.out.println(HtmlUtils.removeHtml("<p>Hello   <b>world</b></p>"));
		System.out.println(new JsonUtils.JsonObjectParser("{\"Name\":\"Ann\"}").getValue("name"));
		// The tests show that the string "12.6" is rounded to 13 rather than cut to 12.
		System.out.println(NumberUtils.obj2Long("12.6", 0));
		System.out.println(URLUtils.GetFileExtByURL("http://example.com/img/logo.png?v=2"));
	}
}
