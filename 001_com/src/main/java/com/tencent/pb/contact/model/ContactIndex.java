/*
 * Pairs a position with a length; toString prints both on one line.
 */
package com.tencent.pb.contact.model;

public class ContactIndex {
	public long postion;
	public int length;

	@Override
	public String toString() {
		return new StringBuffer().append("ContactIndex:").append(postion).append(" l:").append(length).toString();
	}
}
