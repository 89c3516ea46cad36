/*
 * A plain mutable holder that pairs a label with an integer index.
 */
package com.tencent.tbs.reader.core.control;

public class PageRecord {
	public String label;
	public int index;
}
