/*
 * Converts a value of unknown type to a long and keeps the caller's default when it cannot.
 */
package com.alterio.framwork.core.util;

/**
 * 数字工具类
 */
public class NumberUtils {

	private NumberUtils(){

	}

	/**
	 * 将对象obj转换为long，无法转换时返回默认值
	 * @param obj
	 * @param defaultValue
	 * @return
	 */
	public static long obj2Long( Object obj,long defaultValue ){
		// Double and Float round half up with Math.round, so 2.5 gives 3 and -2.5 gives -2. Other
		// types go through toString and Double.parseDouble, so "12.6" gives 13; null or unparsable
		// text keeps defaultValue.
		if( obj != null ){
			if( obj instanceof Long ){
				defaultValue = (Long)obj;
			}else if( obj instanceof Integer ){
				defaultValue = (Integer)obj;
			}else if( obj instanceof Double ){
				defaultValue = Math.round( (Double)obj );
			}else if( obj instanceof Float ){
				defaultValue = Math.round( (Float)obj );
			}else{
				try{
					defaultValue = Math.round( Double.parseDouble( obj.toString() ) );
				}catch( NumberFormatException e ){
					;
				}
			}
		}
		return defaultValue;
	}
}
