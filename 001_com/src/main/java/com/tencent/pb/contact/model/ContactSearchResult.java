/*
 * Pairs a search key with the contacts it matched; toString reports only the match count, never
 * the items.
 */
package com.tencent.pb.contact.model;

import com.tencent.wework.contact.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchResult {

	public String searchKey = "";
	public List<ContactItem> result = new ArrayList();

	public String toString() {
		return String.format("ContactSearchResult key: %s result: %s", new Object[]{ searchKey, Integer.valueOf(this.result.size()) });
	}
}
