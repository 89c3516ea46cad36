/*
 * Carries a loaded contact list together with finished and changed flags.
 */
package com.tencent.pb.contact.model;

import java.util.ArrayList;
import java.util.List;

public class ContactLoadResult {
	public boolean finished = false;
	public boolean changed = false;
	public List<Contact> contacts = new ArrayList<Contact>(0);

	public ContactLoadResult() {
	}

	public ContactLoadResult(List<Contact> contacts) {
		// A null list becomes an empty one, and this constructor always sets changed.
		if (contacts == null)
			contacts = new ArrayList<Contact>(0);
		this.changed = true;
		this.contacts = contacts;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("ContactLoadResult changed:")
				.append(this.changed).append(" size:")
				.append(contacts == null ? 0 : contacts.size()).toString();
	}
}
