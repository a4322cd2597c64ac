/*
 * Tests JsonUtils: filling a bean from JSON through its setters (nested objects included),
 * splitting key=value text into a JSONObject, and parsers that find keys regardless of case.
 */
package com.alterio.framwork.core.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilsTest {

	/**
	 * These fixtures expose only setters, so jsonToObject can fill their fields only through those
	 * setters.
	 */
	public static class Address {
		String city;
		public void setCity(String city) { this.city = city; }
	}

	public static class Person {
		String name;
		int age;
		double score;
		/**
		 * The preset value shows whether a JSON null overwrites the field.
		 */
		String note = "keep";
		Address address;
		public void setName(String name) { this.name = name; }
		public void setAge(int age) { this.age = age; }
		public void setScore(double score) { this.score = score; }
		public void setNote(String note) { this.note = note; }
		public void setAddress(Address address) { this.address = address; }
	}

	@Test
	public void jsonToObjectFillsNestedObjectAndSkipsNull() {
		// A null value leaves "keep" untouched, and the nested object is built through the Address
		// setters.
		Person p = (Person) JsonUtils.jsonToObject(Person.class,
				"{\"name\":\"Ann\",\"age\":30,\"score\":1.5,\"note\":null,\"address\":{\"city\":\"Rome\"}}");
		assertEquals("Ann", p.name);
		assertEquals(30, p.age);
		assertEquals(1.5, p.score, 0);
		assertEquals("keep", p.note);
		assertEquals("Rome", p.address.city);
	}

	@Test
	public void stringToJsonSplitsPairs() throws Exception {
		// Each pair splits at its first "=" only, so "b=x=y" maps b to "x=y".
		JSONObject json = JsonUtils.StringToJson("a=1&b=x=y", "&");
		assertEquals("1", json.getString("a"));
		assertEquals("x=y", json.getString("b"));
	}

	@Test
	public void jsonObjectParserIgnoresKeyCase() {
		JsonUtils.JsonObjectParser parser = new JsonUtils.JsonObjectParser("{\"Name\":\"Ann\",\"Age\":30}");
		assertEquals("Ann", parser.getValue("NAME"));
		// Numeric values come back as strings.
		assertEquals("30", parser.getValue("age"));
		assertEquals(2, parser.getCount());
	}

	@Test
	public void jsonArrayParserMapsObjectsByIndex() {
		JsonUtils.JsonArrayParser parser = new JsonUtils.JsonArrayParser("[{\"a\":1},{\"A\":\"x\"}]");
		assertEquals(2, parser.getCount());
		// The first argument picks the array element and the key is then matched regardless of
		// case.
		assertEquals("1", parser.getValue(0, "A"));
		assertEquals("x", parser.getValue(1, "a"));
	}
}
