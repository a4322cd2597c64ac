/*
 * Turns JSON text into Java objects and string maps with the org.json classes. jsonToObject fills
 * a new instance through its setters by reflection and recurses for nested object fields.
 * StringToJson builds a JSONObject from "key=value" pairs. JsonObjectParser copies an object's
 * values into a map with lower-cased keys, and JsonArrayParser runs it on each array element,
 * keyed by position. Failures are printed rather than thrown, leaving null, partly filled objects
 * or empty maps.
 */
package com.alterio.framwork.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils{
	
	/**
	 * JSON字符串转化为对象
	 * @param cla
	 * @param jsonString
	 * @return
	 */
	public static Object jsonToObject(Class<?> cla,String jsonString) {
		// cla needs an accessible no-argument constructor. Only fields declared on cla itself are
		// visited; each value goes to the public method named set plus the capitalised field name,
		// and a JSON key must equal the field name exactly. An exception on one field ends the
		// loop, so later fields stay unset and the partly filled object is returned.
		Object object = null;
		try {
			object = cla.newInstance();
			if (object == null)
				return null;
			Method[] ms = cla.getMethods();
			Field[] fields = cla.getDeclaredFields();
			JSONObject jsonObject = new JSONObject(jsonString);
			for (int i = 0; i < fields.length; i++) {
				String fieldName = fields[i].getName();
				Locale locale = Locale.getDefault();
				String methodName = "set" + fieldName.substring(0, 1).toUpperCase(locale) + fieldName.substring(1);
				Method method = null;
				for (int j = 0; j < ms.length; j++) {
					if (ms[j].getName().equals(methodName))
						method = ms[j];
				}
				String pName = fields[i].getName();
				Iterator<?> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String jName = (String) iterator.next();
					if (pName.equals(jName)) {
						Object value = jsonObject.get(jName);
						// JSON null prints as "null", so both it and the string "null" leave the
						// field untouched. Numbers and booleans are parsed from the value's text,
						// so {"age":"7"} still sets an int age to 7.
						if (value != null && !value.toString().equalsIgnoreCase("null")) {
							String typeName = fields[i].getType().getSimpleName();
							if ("String".equals(typeName)) {
								method.invoke(object,value.toString());
							} else if ("int".equals(typeName) || "Integer".equals(typeName)) { 
								method.invoke(object,Integer.parseInt(value.toString()));
							} else if ("float".equals(typeName) || "Float".equals(typeName)) { 
								method.invoke(object,Float.parseFloat(value.toString()));
							} else if ("double".equals(typeName) || "Double".equals(typeName)) { 
								method.invoke(object,Double.parseDouble(value.toString()));
							} else if ("boolean".equals(typeName) || "Boolean".equals(typeName)) { 
								method.invoke(object,Boolean.parseBoolean(value.toString()));
							} else if ("long".equals(typeName) || "Long".equals(typeName)) { 
								method.invoke(object,Long.parseLong(value.toString()));
							}else {
								// Any other field type is built by recursing on the value's JSON
								// text.
								Object o = jsonToObject(fields[i].getType(), value.toString());
								method.invoke(object, o);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	public static JSONObject StringToJson(String str,String split) {
		JSONObject json= new JSONObject(); //建立
		try {
			
			// split takes a regular expression, so a separator such as "|" or "." must be escaped;
			// a repeated key keeps its last value.
			String[] arrStr = str.split(split);
			for (int i = 0; i < arrStr.length; i++) {
				// A pair without "=" is skipped.
				if (arrStr[i].indexOf("=") == -1) continue;
				String[] arrKeyValue = arrStr[i].split("=");
				// The value is everything after the first "=", so "a=1&b=x=y" split on "&" gives
				// {a:"1", b:"x=y"}.
				json.put(arrKeyValue[0], arrStr[i].substring(arrKeyValue[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static class JsonObjectParser {
		private HashMap<String, String> _map;

		/**
		 * Keys are lower-cased with the default locale here and in getValue, so getValue("Name")
		 * finds "NAME". Keys that differ only in case share one entry, a missing key gives null,
		 * and caseHashMap hands out this map itself.
		 */
		public JsonObjectParser(String jsonString) {
			try {
				_map = new HashMap<String, String>();
				JSONObject jo = new JSONObject(jsonString);
				@SuppressWarnings("rawtypes")
				Iterator iter = jo.keys();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					Locale locale = Locale.getDefault();
					_map.put(key.toLowerCase(locale), jo.getString(key));
				}
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
		}

		public String getValue(String key) {
			Locale locale = Locale.getDefault();
			return _map.get(key.toLowerCase(locale));
		}

		public int getCount() {
			return _map.size();
		}

		public HashMap<String, String> caseHashMap() {
			return _map;
		}
	}

	public static class JsonArrayParser {

		private HashMap<Integer, HashMap<String, String>> _map_list;

		/**
		 * Each element is read as a string and parsed again as an object, and its map is stored
		 * under its array index.
		 */
		public JsonArrayParser(String jsonString) {
			try {
				_map_list = new HashMap<Integer, HashMap<String, String>>();
				JSONArray ja = new JSONArray(jsonString);
				for (int i = 0; i < ja.length(); i++) {
					String strJson = ja.getString(i);
					JsonObjectParser jop = new JsonObjectParser(strJson);
					_map_list.put(i, jop.caseHashMap());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public String getValue(int index, String key) {
			Locale locale = Locale.getDefault();
			return _map_list.get(index).get(key.toLowerCase(locale));
		}

		public HashMap<String, String> getSubHashMap(int index) {
			return _map_list.get(index);
		}

		public int getCount() {
			return _map_list.size();
		}
	}
}
