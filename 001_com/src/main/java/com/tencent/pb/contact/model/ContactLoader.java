/*
 * Reloads contacts from the database in the background, but only when the observer reports a
 * change or the full cache is empty. The sorted result is handed to listeners first; after that
 * both cache files are rewritten and the phone index is rebuilt. The fast cache holds a reduced
 * subset for large lists, and ContactCacheLoader reads it before the full cache.
 */
package com.tencent.pb.contact.model;

import android.content.Context;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.contact.dao.ContactDao;
import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.pb.contact.util.DefaultContactComparator;
import com.tencent.pb.contact.util.LoaderTrace;
import com.tencent.wework.common.utils.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactLoader extends IContactLoader {
    public ContactLoader(ContactLoaderManager contactLoaderManager, int what) {
        super(contactLoaderManager, what);
    }

    private boolean needLoad() {
        if (ContactObserver.isContentChanged())
            return true;
        // A full cache with a size below 1 counts as missing, so the database is queried.
        if (ContactUtil.getCacheSize(CONTACT_CACHE_BUFFER_FILENAME) < 1) {
            return true;
        }
        return false;
    }

    @Override
    protected ContactLoadResult loadInBackground() {
        final ContactLoadResult ret = new ContactLoadResult();
        // With no change and a cache present, the result reports changed=false with the default
        // empty list.
        if (!needLoad()) {
            ret.changed = false;
            return ret;
        }
        ContactObserver.clearContentChanged();
        LoaderTrace.beginSection(TAG + " query db");
        final Context ctx = getContext();
        final long[] rawContactIds = ContactDao.queryRawContactIds(ctx);
        List<Contact> contacts = ContactDao.loadContactDataByIds(ctx, rawContactIds);
        ContactUtil.updateContactPhotoCache();

        ContactLoaderManager.sRtxContactHeadUrlMap.clear();
        LoaderTrace.endSection(TAG + " query db");
        LoaderTrace.beginSection(TAG + " sort");
        Collections.sort(contacts, new DefaultContactComparator());
        ret.changed = true;
        ret.contacts = contacts;
        // Listeners get the sorted list before any cache is written, so the disk writes do not
        // delay the update.
        notifyOnLoadConatctUpdate(ret);
        LoaderTrace.endSection(TAG + " sort");

        // write cache fast contacts
        LoaderTrace.beginSection(TAG + " fast cache");
        // Only lists of more than 540 contacts get a fast cache; otherwise the file is deleted, so
        // ContactCacheLoader cannot deliver an old reduced list.
        if (contacts.size() > 540) {
            List<Contact> fastContacts = getReducedContacts(contacts);
            ContactUtil.writeCache(CONTACT_FAST_CACHE_BUFFER_FILENAME, fastContacts, null);
        } else {
            FileUtil.deleteFile(CONTACT_FAST_CACHE_BUFFER_FILENAME);
        }
        LoaderTrace.endSection(TAG + " fast cache");

        // write cache full contacts
        LoaderTrace.beginSection(TAG + " full cache");
        // indexs starts empty and goes to writeCache before buildContactIndex receives the same
        // list, so the full cache must be written first.
        final ArrayList<ContactIndex> indexs = new ArrayList<>();
        ContactUtil.writeCache(CONTACT_CACHE_BUFFER_FILENAME, contacts, indexs, true);
        LoaderTrace.endSection(TAG + " full cache");
        LoaderTrace.beginSection(TAG + " build phone index");
        ContactUtil.buildContactIndex(ctx, contacts, indexs);
        LoaderTrace.endSection(TAG + " build phone index");
        Log.w(TAG, "loadInBackground done");
        return ret;
    }

    /**
     * Groups contacts by alphabet header, keeping the input order inside each group, then walks
     * the headers A to Z and then "#"; groups with any other header are left out.
     */
    private List<Contact> getReducedContacts(List<Contact> mContacts) {
        List<Contact> fastContacts = new ArrayList<Contact>();
        Map<String, List<Contact>> alphbetFastContacts = new HashMap<String, List<Contact>>();
        for (Contact c : mContacts) {
            List<Contact> tContacts = alphbetFastContacts.get(c.getAlphabetHeader());
            if (tContacts == null) {
                tContacts = new ArrayList<Contact>();
                alphbetFastContacts.put(c.getAlphabetHeader(), tContacts);
            }
            tContacts.add(c);
        }
        List<String> alphbetHeaders = new ArrayList<String>();
        // keep at most the first 10 and last 10 contacts of each alphabet header
        for (int i = 0; i != 27; ++i) {
            String capitalCharBuf = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"
                    .substring(i, i + 1);
            List<Contact> tContacts = alphbetFastContacts.get(capitalCharBuf);
            if (tContacts == null)
                continue;
            // A header with 35 contacts keeps positions 0-9 and 25-34; one with 20 or fewer keeps
            // all of them.
            if (tContacts.size() <= 20) {
                fastContacts.addAll(tContacts);
            } else {
                fastContacts.addAll(tContacts.subList(0,
                        10));
                fastContacts.addAll(tContacts.subList(
                        tContacts.size() - 10,
                        tContacts.size()));
            }
            alphbetHeaders.add(capitalCharBuf);
        }
        Log.w(TAG, "getReducedContacts load: ",
                Arrays.toString(alphbetHeaders.toArray(new String[alphbetHeaders.size()])),
                fastContacts.size());
        return fastContacts;
    }

    @Override
    public int getFlags() {
        return 513;
    }
}
