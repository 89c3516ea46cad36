/*
 * Loads contacts from the two cache files in the background. A non-empty fast cache is pushed to
 * listeners at once through notifyOnLoadConatctUpdate, then the full cache is read and returned as
 * the result.
 */
package com.tencent.pb.contact.model;

import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.pb.contact.util.LoaderTrace;

import java.util.List;

public class ContactCacheLoader extends IContactLoader {
	public ContactCacheLoader(ContactLoaderManager contactLoaderManager, int what) {
		super(contactLoaderManager, what);
	}

	@Override
	protected ContactLoadResult loadInBackground() {
		final ContactLoadResult ret = new ContactLoadResult();
		ret.changed = false;
		LoaderTrace.beginSection("ContactCacheLoader loadInBackground CONTACT_FAST_CACHE_BUFFER_FILENAME");
		final List<Contact> fastContacts = ContactUtil.loadCache(CONTACT_FAST_CACHE_BUFFER_FILENAME);
		if (fastContacts != null && !fastContacts.isEmpty()) {
			notifyOnLoadConatctUpdate(new ContactLoadResult(fastContacts));
		}
		LoaderTrace.endSection("ContactCacheLoader loadInBackground CONTACT_FAST_CACHE_BUFFER_FILENAME");
		LoaderTrace.beginSection("ContactCacheLoader loadInBackground CONTACT_CACHE_BUFFER_FILENAME");
		final List<Contact> fullContacts = ContactUtil.loadCache(CONTACT_CACHE_BUFFER_FILENAME);
		LoaderTrace.endSection("ContactCacheLoader loadInBackground CONTACT_CACHE_BUFFER_FILENAME");
		// The result is marked changed even when the full cache read returns null.
		ret.changed = true;
		ret.contacts = fullContacts;
		return ret;
	}

	@Override
	public int getFlags() {
		return 514;
	}
}
