/*
 * Static helpers that fetch web pages and pick text, values and links out of HTML with regular
 * expressions and plain index searches. Pages come in through java.net connections or Apache
 * HttpClient. The charset comes from the caller, a response header, or a meta tag sniffed from the
 * first bytes. The fetched strings then go to the search and cleanup helpers, and transLinkUrl
 * resolves a found href against its page URL, climbing directories through iteratorLinkUrl. The
 * only shared state is three precompiled Pattern fields, which are immutable, so calls need no
 * order. Many failures are printed and turned into an empty string rather than thrown.
 */
package com.alterio.framwork.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 页面工具类
 */
public class HtmlUtils 
{
	/**
	 * 将正则表达式第一次匹配到的各分组内容依次放入data中，分组1对应data.get(0)
	 * @param regex
	 * @param value
	 * @return
	 */
	public static List<String> getRegEx(String regex, String value) 
	{
		List<String> data = new ArrayList<String>();

		// Case-insensitive, and only the first match is read: regex "(\d+)-(\d+)" on "a 12-34 b
		// 5-6" gives ["12", "34"]. No match gives an empty list, and a group that took no part in
		// the match adds null.
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(value);
		if (matcher.find()) 
		{
			int groupCount = matcher.groupCount();
			for (int count = 1; count <= groupCount; count++) {
				data.add(matcher.group(count));
			}
		}

		return data;
	}
	
	/**
	 * 过滤掉脚本及css
	 * @param htmlStr
	 * @return
	 */
	public static String filterHtmlByScriptStyle(String htmlStr)
	{
		Pattern p_script;
		Matcher m_script;
		Pattern p_style;
		Matcher m_style;

		try 
		{
			// Lazily matches from an opening script tag to the nearest closing one and allows
			// whitespace inside the brackets, as in "< script >...</ script >", so each block is
			// removed on its own.
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; 
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; 

			p_script = Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);
			m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll("");	  

			p_style = Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE);
			m_style = p_style.matcher(htmlStr);
			htmlStr  = m_style.replaceAll("");	 

			//只保留从<body开始的部分
			int index=htmlStr.indexOf("<body");
			// The lowercase "<body" is tried before the uppercase form; a mixed-case tag such as
			// "<Body" matches neither, and the whole string is kept.
			if(index!=-1){
				htmlStr=htmlStr.substring(index);
			}else{
				index=htmlStr.indexOf("<BODY");
				if(index!=-1){
					htmlStr=htmlStr.substring(index);
				}
			}	   			
		}
		catch (Exception e) 
		{
			System.err.println("Html2Text: " + e.getMessage());
		}
		return htmlStr;
	}

	/**
	 * Turns every tag into the marker " #### " and splits on it, so "<p>a</p><p>b</p>" gives ["",
	 * "a", "", "b"]. Adjacent tags leave empty entries, split drops trailing ones, and text that
	 * itself contains the marker is split too.
	 */
	public static String[] filterHtmlToText(String htmlStr){
		Pattern p_html;
		Matcher m_html;
		try 
		{
			String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式
			p_html = Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll(" #### "); //过滤html标签
		}catch(Exception e) 
		{
			System.err.println("Html2Text: " + e.getMessage());
		}
		return htmlStr.split(" #### ");
	}
	
	/**
	 * 过滤HTML中的脚本内容
	 * @param inputString
	 * @return
	 */
	public static String htmltoText(String inputString) 
	{
		String htmlStr = inputString; //含html标签的字符串
		// Stays "" unless all four passes finish, so an exception gives an empty result.
		String textStr = "";
		Pattern p_script;
		Matcher m_script;
		Pattern p_style;
		Matcher m_style;
		Pattern p_html;
		Matcher m_html;

		Pattern p_ba;
		Matcher m_ba; 

		try 
		{
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; //定义script的正则表达式
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; //定义style的正则表达式
			String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式
			String regEx_ba = "\\s+";

			// Scripts and styles are removed before the generic tag pass, which would otherwise
			// strip only their tags and leave their bodies as text. Every pass writes "~", and
			// whitespace runs become "~" too, so "<p>Hi there</p>" gives "~Hi~there~" and
			// neighbouring tags give "~~".
			p_script = Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);
			m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll("~"); //过滤script标签

			p_style = Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE);
			m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll("~"); //过滤style标签

			p_html = Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll("~"); //过滤html标签

			p_ba = Pattern.compile(regEx_ba,Pattern.CASE_INSENSITIVE);
			m_ba = p_ba.matcher(htmlStr);
			htmlStr = m_ba.replaceAll("~"); //过滤空格回车标签

			textStr = htmlStr;
		}catch(Exception e) 
		{
			System.err.println("Html2Text: " + e.getMessage());
		}
		return textStr;
	}

	/**
	 * 获取指定URL的HTML源码
	 * @param urlPath
	 * @return
	 */
	public static String getHtml(String urlPath)
	{
		// A null encoding means the platform default charset, unless the server sends a
		// Content-Encoding header.
		return getHtml(urlPath,null);
	}

	/**
	 * Fetches with a new HttpClient on each call, sends a browser-like User-Agent, allows circular
	 * redirects and handles cookies with BrowserCompatSpec. encode is the charset used when the
	 * response's Content-Type names none. Any exception is printed and gives "".
	 */
	public static String getHtmlHttpClient(String urlPath, String encode)
	{
		String result = "";

		try
		{
			DefaultHttpClient httpclient = new DefaultHttpClient();
			CookieSpecFactory csf = new CookieSpecFactory() {
				public CookieSpec newInstance(HttpParams params) {
					return new BrowserCompatSpec();
				}
			};
			// Timeouts are in milliseconds: 30 s of silence on an open socket and 90 s to connect.
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 90000);
			httpclient.getParams().setParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false);
			// The spec is registered under "MyCsf" first, and the cookie policy then names it; the
			// policy is looked up by that name when the request runs.
			httpclient.getCookieSpecs().register("MyCsf", csf);
			httpclient.getParams().setParameter(ClientPNames.COOKIE_POLICY, "MyCsf");
			httpclient.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

			HttpUriRequest req  = new HttpGet(urlPath);
			HttpContext context = new BasicHttpContext();
			httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

			HttpResponse response = httpclient.execute(req, context);	
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity,encode);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * 使用指定编码读取指定URL的HTML源码
	 * @param urlPath
	 * @param encode
	 * @return
	 */
	public static String getHtml(String urlPath, String encode)
	{
		try
		{
			URL url = new URL(urlPath);
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("User-agent", "IE/6.0");
			
			//判断返回的编码
			if(conn.getContentEncoding()!=null){
				// When a Content-Encoding header is present, it replaces encode and is used as the
				// charset name. A name Java does not know lands in the
				// UnsupportedEncodingException branch and gives "".
				encode = conn.getContentEncoding();
			}

			BufferedReader in;
			// A null or empty encoding reads with the platform default charset.
			if (encode != null && encode.length()!=0)
			{
				in = new BufferedReader( new InputStreamReader(conn.getInputStream(),encode));
			}
			else
			{
				in = new BufferedReader( new InputStreamReader(conn.getInputStream()));	
			}
			String line;
			StringBuilder sb = new StringBuilder();
			// readLine drops line terminators and none are added back, so "a\nb" comes back as
			// "ab".
			while ((line = in.readLine()) != null)
			{
				sb.append(line);
			}
			in.close();	
			return sb.toString();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Each caught failure falls through to this empty result.
		return "";
	}

	/*判断字符串是否需要*/
	public static boolean checkNeedStr(String str)
	{
		// Character.isLetterOrDigit accepts Unicode letters, so a single "中" or "a" makes the
		// result true, while "", " " or "--" give false.
		boolean need = false;

		for(int i=0;i<str.length();i++) 
		{
			if(Character.isLetterOrDigit(str.charAt(i))) 
			{
				need = true;
				break;
			}
		}
		return need;
	}

	/*判断地址字是否需要*/
	public static boolean checkNeedAdrs(String str)
	{
		// True once any character passes Character.isDigit, so "Room 5" gives true and "" gives
		// false.
		boolean need = false;

		for(int i=0;i<str.length();i++) 
		{
			if(Character.isDigit(str.charAt(i))) 
			{
				need = true;
				break;
			}
		}
		return need;
	}

	/**
	 * 百度地址解析，返回最后一个href的值
	 * @param html
	 * @return
	 */
	public static String baiduparser(String html){
		// Each find takes the quoted value plus at least one following character, and the loop
		// overwrites url, so the last href wins: '<a href="a">x</a><a href="b">y' gives "b". The
		// search is case-sensitive, an href whose closing quote ends the input is not matched, and
		// no match gives "".
		Pattern pattern = Pattern.compile("href=\"([\\s\\S]+?)\"[\\s\\S]+?");
		Matcher m=pattern.matcher(html);
		String url="";
		try{
			while(m.find()){
				url=m.group(1);
			}
		}catch(Exception e){}
		return url;			
	}

	/**
	 * 只保留字符串中的汉字
	 * @param s
	 * @return
	 */
	public static String china(String s){
		// Each UTF-16 char is tested against the range U+4E00 to U+9FA5, so "ab中文1" gives "中文".
		// Characters outside that range, including ones stored as surrogate pairs, are dropped.
		StringBuilder sb=new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (s.substring(i, i+1).matches("[\u4E00-\u9FA5]")) {
				sb.append(s.subSequence(i, i+1));
			}  
		}
		return sb.toString();
	}

	/**
	 * Example: <a href = "x.html" class="c"> gives "x.html". After "href" the text is trimmed, one
	 * character is dropped, and it is cut at the first ">", then at the matching quote, or at the
	 * first space when unquoted. A missing href, ">" or closing quote gives "".
	 */
	public static String getLinkUrl(String aStr)
	{
		String link = "";
		try{
			// The first "href" anywhere counts, even inside another attribute name or the link
			// text; a lowercased copy is searched only when the exact lowercase word is absent.
			int index = aStr.indexOf("href");
			if(index == -1)
				index = aStr.toLowerCase(Locale.getDefault()).indexOf("href");
			if(index == -1)
				return link;
			String tstr = aStr.substring(index+4);
			tstr = tstr.trim();
			tstr = tstr.substring(1);
			tstr = tstr.trim();
			index = tstr.indexOf(">");
			link = tstr.substring(0,index);

			if(link.startsWith("'")){
				tstr = link.substring(1);
				index = tstr.indexOf("'");
				link = tstr.substring(0,index);
			}else if(link.startsWith("\"")){
				tstr = link.substring(1);
				index = tstr.indexOf("\"");
				link = tstr.substring(0,index);
			}else{
				index = link.indexOf(" ");
				if(index != -1)
					link = link.substring(0,index);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			link = "";
		}

		return link;
	}

	public static String transLinkUrl(String url,String linkHref)
	{
		String trimmedUrl = url.trim();
		String link = linkHref.trim();
		if(link.startsWith("http://") || link.startsWith("HTTP://") || link.startsWith("https://") || link.startsWith("HTTPS://"))
		{
			return link;
		}
		// ".." becomes "../", which later resolves to the parent directory with an empty file
		// part.
		if(link.equals(".."))
		{
			link = "../";
		}
		Locale locale = Locale.getDefault();
		if(link.equals("#") || link.toLowerCase(locale).startsWith("javascript:"))
		{
			return "";
		}

		String thosturl = "";
		int tindex = trimmedUrl.toLowerCase(locale).indexOf("http://");
		if (tindex != -1) {
			thosturl = trimmedUrl.substring(tindex + 7);
		}

		tindex = thosturl.indexOf("/");
		if (tindex == -1) {
			trimmedUrl = trimmedUrl + "/";
			thosturl = "http://" + thosturl;	
		} else {
			thosturl = "http://" + thosturl.substring(0, tindex);
		}

		if(link.startsWith("../")){
			int index = link.lastIndexOf("../");
			String start = link.substring(0,index+3);
			String end = link.substring(index+3);

			link = iteratorLinkUrl(trimmedUrl,end,start.length()/3 + 1);
		}else if (link.startsWith("/")) {			
			link = thosturl + link;
		} else {
			if (!trimmedUrl.endsWith("/")) {
				tindex = trimmedUrl.lastIndexOf("/");
				if (tindex != -1) {
					String dirUrl = trimmedUrl.substring(0, tindex) + "/";
					link = dirUrl + link;
				} else {
					link = trimmedUrl + link;
				}
			} else {
				link = trimmedUrl + link;
			}
		}	
		return link;
	}

	public static String getUrlHost(String url){
		String thosturl = "";
		Locale locale = Locale.getDefault();
		int tindex = url.toLowerCase(locale).indexOf("http://");
		if (tindex != -1) {
			thosturl = url.substring(tindex + 7);
		}
		tindex = thosturl.indexOf("/");
		if (tindex == -1) {
			thosturl = "http://" + thosturl;	
		} else {
			thosturl = "http://" + thosturl.substring(0, tindex);
		}

		return thosturl;
	}

	/**
	 * Runs the same steps as getUrlHost and returns the same value for every input.
	 */
	public static String getUrl(String url){
		String thosturl = "";
		Locale locale = Locale.getDefault();
		int tindex = url.toLowerCase(locale).indexOf("http://");
		if (tindex != -1) {
			thosturl = url.substring(tindex + 7);
		}

		tindex = thosturl.indexOf("/");
		if (tindex == -1) {
			thosturl = "http://" + thosturl;	
		} else {
			thosturl = "http://" + thosturl.substring(0, tindex);
		}

		return thosturl;
	}

	public static String iteratorLinkUrl(String url,String end,int count){
		String result = null;
		if(count == 0){
			if(!url.endsWith("/")){
				url = url + "/";
			}
			result = url + end;
		}else{
			int index = url.lastIndexOf("/");
			if(index != -1){
				String tempStr = url.substring(0, index);
				result = iteratorLinkUrl(tempStr,end,--count);
			}
		}
		return result;
	}

	/**取页面中的值，注意必须开始和结束标记一一对*/
	public static String getValues(String htmltext,String start,String end){
		String restr="";
		try{
			// Example: getValues("a[1]b[2]", "[", "]") gives "1". A missing start or end marker gives "".
			int ssidx=htmltext.indexOf(start);
			if(ssidx == -1)
				return restr;
			int seidx=htmltext.indexOf(end, start.length()+ssidx);
			restr = htmltext.substring(start.length()+ssidx, seidx);
		}catch(Exception e){}
		return restr;
	}

	/**取页面中的值，注意必须开始和结束标记一一对*/
	public static ArrayList<String> getValuesList(String htmltext,String start,String end){
		// Each search resumes at the end marker just found, so ("a[1]b[2]", "[", "]") gives ["1",
		// "2"]. A start marker with no end marker after it makes substring throw, and that
		// exception leaves the method.
		String restr;
		String html = htmltext;
		ArrayList<String> al = new ArrayList<String>();
		while(true){
			int ssidx = html.indexOf(start);
			if(ssidx == -1)
			{
				break;
			}
			int seidx= html.indexOf(end,start.length()+ssidx);
			restr = html.substring(start.length()+ssidx, seidx);
			al.add(restr);
			html = html.substring(seidx);
		}
		return al;
	}

	/**取页面中的值，注意必须开始和结束标记一一对*/
	public static ArrayList<String> getValuesList(String htmltext,String start,String end,int num){
		// Same scan as above, but it stops after num values; a num of 0 or less gives an empty
		// list.
		String restr;
		String html = htmltext;
		ArrayList<String> al = new ArrayList<String>();
		for(int i=0;i<num;i++){
			int ssidx = html.indexOf(start);
			if(ssidx == -1)
			{
				break;
			}
			int seidx= html.indexOf(end,start.length()+ssidx);
			restr = html.substring(start.length()+ssidx, seidx);
			al.add(restr);
			html = html.substring(seidx);
		}
		return al;
	}

	/**取得目标字符串后面的字符串，找不到时返回原字符串*/
	public static String getAfterValue(String htmltext,String start){
		// Only the first occurrence splits: getAfterValue("a=b=c", "=") gives "b=c".
		String restr=htmltext;
		int ssidx = htmltext.indexOf(start);
		if(ssidx!=-1)
			restr = htmltext.substring(start.length()+ssidx);
		return restr;
	}

	/**取得目标字符串前面的字符串，找不到时返回原字符串*/
	public static String getBeforeValue(String htmltext,String start){
		// Only the first occurrence splits: getBeforeValue("a=b=c", "=") gives "a".
		String restr=htmltext;
		int ssidx = htmltext.indexOf(start);
		if(ssidx!=-1)
			restr = htmltext.substring(0,ssidx);
		return restr;
	}


	/*字符数组拼接成字符串*/
	public static String getStr(String[] keys_){
		// Joins the elements in order with no separator; an empty array gives "".
		String key="";
		for(int j=0;j<keys_.length;j++) {
			if (keys_[j].length()>0)  key=key+keys_[j];
		}

		return key;
	}

	/**
	 * Two or more ASCII spaces; tabs are not included.
	 */
	private static Pattern multipleSpacePattern = Pattern.compile("\\x20\\x20+");
	/**
	 * A run of carriage returns or a run of line feeds; replaceSpace deletes them.
	 */
	private static Pattern lineBreakPattern = Pattern.compile("\\x0d+|\\x0a+");
	/**
	 * Matches style and script blocks, tags whose name starts with a letter, and "&" through the
	 * nearest ";". No case flag is set, so "<SCRIPT>" blocks lose only their tags, and a bare "&"
	 * followed later by ";" removes everything between them.
	 */
	private static Pattern htmlTagPattern = Pattern.compile("<style[\\s\\S]*?</style.*?>|<script[\\s\\S]*?</script.*?>|</?[a-zA-Z][a-z0-9]*[^<>]*>|&.*?;");
	/**
	 * 去掉HTML标记
	 * 
	 * @param html
	 * @return
	 */
	public static String removeHtml(String html) {
		// Line breaks are removed first, so text on separate lines joins and the "&...;"
		// alternative can reach across what were separate lines: "<p>a&nbsp;b</p>\n" gives "ab".
		html = replaceSpace(html);
		Matcher m = htmlTagPattern.matcher(html);
		return m.replaceAll("");
	}
	
	/**
	 * Line breaks are deleted rather than turned into spaces, so "a\nb" becomes "ab"; runs of
	 * spaces then shrink to one.
	 */
	public static String replaceSpace(String s) {
		s = lineBreakPattern.matcher(s).replaceAll("");
		s = multipleSpacePattern.matcher(s).replaceAll(" ");
		return s;
	}
	
	/**
	 * Null or blank input gives "". Entities of one to ten letters are removed first, while
	 * numeric ones such as "&#160;" stay. Then tags go, then any leftover "(", ")", "/", "<" or
	 * ">", so "<b>a/b (c)</b>&amp;" gives "ab c".
	 */
	public static String filterHtml(String input) {
		if (input == null || input.trim().equals("")) {
			return "";
		}
		String afterReplace = input;
		// 去掉所有&开头、以;结尾的实体字符
		afterReplace = afterReplace.replaceAll("\\&[a-zA-Z]{1,10};", "");
		// 去掉所有<>以及中间的字符
		afterReplace = afterReplace.replaceAll("<[^>]*>", "");
		afterReplace = afterReplace.replaceAll("[(/>)<]", "");
		return afterReplace;
	}
	
	/**
	 * Decodes the page with the charset from the Content-Type header, else one named in a meta tag
	 * found in the first bytes, else gb2312. Bytes read while sniffing are decoded and placed
	 * ahead of the rest of the stream, so the start of the page is kept.
	 */
	public static String getWebContent(String urlPath) {
		String content = "";

		try {
			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();

			InputStream in = conn.getInputStream();
			
			Locale locale = Locale.getDefault();
			String contentType = Objects.toString(conn.getHeaderField("Content-Type"), "")
					.toLowerCase(locale);

			boolean charsetFound = false;
			String charset = "utf-8";
			if (contentType.contains("charset")) {
				// Everything after "charset=" in the lowercased header is taken, so "text/html;
				// charset=UTF-8" gives "utf-8".
				charset = contentType.split("charset=")[1];
				charsetFound = true;
			}

			byte[] buf = new byte[1024];
			int headerLen = 0;
			if (!charsetFound) {
				// Checking len first keeps the -1 end marker out of headerLen. A first read of
				// more than 32 bytes ends the loop at once, so header holds whatever that read
				// returned, up to 1024 bytes; a meta tag past those bytes is not seen.
				int len = in.read(buf);
				// Reads on into buf until it holds more than 32 bytes or the page ends.
				while (len != -1 && (headerLen += len) <= 32) {
					len = in.read(buf, headerLen, buf.length - headerLen);
				}
				String header = new String(buf, 0, headerLen);
				Pattern charsetPattern = Pattern.compile(
						".*<meta.*content=.*charset=.*",
						Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
				Matcher match = charsetPattern.matcher(header);
				// The sniffed text must contain "<meta", then "content=", then "charset=", in that
				// order. A lone <meta charset="utf-8"> lacks "content=" and falls back to gb2312.
				if (match.matches()) {
					// Cuts at the first character outside a-z, 0-9, "|" and "-", so
					// charset=gb2312"> gives "gb2312".
					charset = header.toLowerCase(Locale.getDefault())
							.split("charset=")[1].replaceAll("[^a-z|0-9|\\-]",
									" ").split("\\s+")[0];
				} else {
					charset = "gb2312";
				}
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(
					in, charset));
			// When the charset came from the header, headerLen is 0 and this is empty; otherwise
			// the sniffed bytes are decoded again, now with the chosen charset.
			String header = new String(buf, 0, headerLen, charset);
			StringBuffer sb = new StringBuffer(header);

			char[] charBuf = new char[2048];
			int len = br.read(charBuf);
			while (len != -1) {
				sb.append(charBuf, 0, len);
				len = br.read(charBuf);
			}
			br.close();

			// 如果内容不以<开头，则在前面补上<
			content = sb.toString();
			if(!content.trim().startsWith("<")){
				content = "<" + content.trim();
			}

		} catch (IOException e) {
			// Only IOException is caught. An unknown charset name raises
			// UnsupportedEncodingException, a subclass, so the result is then "".
			e.printStackTrace();
		}

		return content;
	}
	/**
	 * Prints a fixed search page fetched through getHtmlHttpClient, with UTF-8 as the fallback
	 * charset.
	 */
	public static void main(String args[]){
		String html = HtmlUtils.getHtmlHttpClient("http://www.google.com.hk/search?hl=zh-CN&q=booksir", "utf-8");
		System.out.println(html);
	}
}
