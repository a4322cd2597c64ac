/*
 * String helpers that cut a URL into its directory, file name and extension by searching for the
 * last "/" and ".", swallowing exceptions.
 */
package com.alterio.framwork.core.util;

public class URLUtils {

	public static String GetFullURL(String baseUrl, String path){
		return baseUrl + path;
	}

	public static String GetURLPathByURL(String url){
		try{
			url = url.substring(0, url.lastIndexOf("/")+1);
		}catch(Exception e){}
		return url;
	}

	public static String GetFileNameByURL(String url, boolean isExt){
		try{
			// The query is cut off first. With isExt the dot-separated parts are joined again, so
			// "x.tar.gz" stays whole; without it only the text before the first dot is kept, so
			// "x.tar.gz" gives "x".
			String filename = url.split("[?]")[0];
			filename = filename.substring(filename.lastIndexOf("/")+1);
			String[] strarray = filename.split("[.]");
			if( isExt ){
				filename="";
				for(int i=0;i<strarray.length;i++){
					String tmpstr = strarray[i];
					if( !"".equals(filename) ){
						filename+="." + tmpstr;
					}
					else{
						filename=tmpstr;
					}
				}
			}else{
				if(strarray.length > 0){
					filename = strarray[0];
				}
			}
			url = filename;
		}catch(Exception e){}		
		return url;
	}
	
	public static String GetFileExtByURL(String url){
		// A null url leaves ext null.
		String ext = null;
		try{
			// "a.png?v=1" and "a.png" both give ".png". A file name ending in "." or without one
			// gives "".
			ext = url.split("[?]")[0];
			ext = ext.substring(ext.lastIndexOf("/")+1);
			ext = ext.contains(".") ? ext.substring(ext.lastIndexOf(".")+1) : "";
			if( !"".equals(ext) ){
				ext = "."+ext;
			}
		}catch(Exception e){}
		return ext;
	}
}
