/*
 * Assertion helpers that throw a RuntimeException on failure. Every check ends in fail, and
 * equality failures get their message from format.
 */
package com.tencent.wework.common.utils;

public class Assert {

	public Assert() {
	}

	public static void assertTrue(boolean predicate) {
		assertTrue(null, predicate);
	}

	public static void assertTrue(String message, boolean predicate) {
		if (!predicate)
			fail(message);
	}

	public static void assertFalse(String message, boolean predicate) {
		assertTrue(message, !predicate);
	}

	public static void assertNotNull(Object object) {
		assertNotNull(null, object);
	}

	public static void assertNotNull(String message, Object object) {
		assertTrue(message, object != null);
	}

	/**
	 * A null message produces a RuntimeException with no message rather than one whose message is
	 * the text "null".
	 */
	public static void fail(String message) {
		if (message == null) {
			throw new RuntimeException();
		} else {
			throw new RuntimeException(message);
		}
	}

	/**
	 * Null-safe: two nulls pass, a non-null expected uses expected.equals(actual), and a null
	 * expected with a non-null actual fails.
	 */
	public static void assertEquals(String message, Object expected, Object actual) {
		if (expected == null && actual == null)
			return;
		if (expected != null && expected.equals(actual))
			return;
		else
			failNotEquals(message, expected, actual);
	}

	public static void failNotEquals(String message, Object expected, Object actual) {
		fail(format(message, expected, actual));
	}

	public static void assertEquals(Object expected, Object actual) {
		assertEquals(null, expected, actual);
	}

	/**
	 * A null or empty message drops the prefix; for example, format("size", 1, 2) gives "size
	 * expected:<1> but was:<2>".
	 */
	public static String format(String message, Object expected, Object actual) {
		String formatted = "";
		if (message != null && message.length() > 0)
			formatted = message + " ";
		return formatted + "expected:<" + expected + "> but was:<" + actual + ">";
	}
}
