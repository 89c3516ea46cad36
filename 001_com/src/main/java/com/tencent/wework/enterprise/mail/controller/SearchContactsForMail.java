/*
 * Looks up mail recipients matching a query in three sources at once: the organisation directory,
 * the mail contact list and the phone's system contacts. It hands one merged, de-duplicated,
 * sorted list to the caller. Each search gets an increasing id, and per-id maps hold its callback,
 * its collected contacts and a Flag of which sources have finished. The source that finishes last
 * calls endSearch. Starting a new search marks all pending ids as wasted, which makes their loops
 * stop early, though their callbacks still run with what was gathered.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.model.Contact;
import com.tencent.weworklocal.foundation.callback.ISearchMailContactHeatCallback;
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.search.PageIterator;
import com.tencent.weworklocal.foundation.logic.search.SearchUserResult;
import com.tencent.weworklocal.foundation.logic.search.SearchedUser;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchContactsForMail {
    private static final String TAG = "SearchContactForMail";

    public interface SearchCallback{
        void onResult(int id, List<Contact> result);
    }

    /**
     * Returns the id that is later passed back to the callback, so callers can tell the result of
     * this query from that of an earlier one.
     */
    public int search(String queryStr, SearchCallback callback) {
        int id = getId();
        initSearch(id, callback);
        searchInDepartment(queryStr, id);
        searchInMailAddressBook(queryStr, id);
        searchInSystemAddressBook(queryStr, id);
        return id;
    }

    private void initSearch(int id, SearchCallback callback) {
        // Every id still in callbackMap belongs to an unfinished search; copying them into wasted
        // tells their loops to stop.
        synchronized (wasted) {
            wasted.putAll(callbackMap); // 作废所有之前的查询
        }
        callbackMap.put(id, callback); // 记录本次查询回调
        allResult.put(id, new ArrayList<>());
        allFlags.put(id, new Flag());
    }

    /**
     * Clears all per-id state and then delivers the merged list; a wasted search also ends here,
     * so its callback still receives its partial results.
     */
    private void endSearch(int id) {
        SearchCallback callback = callbackMap.get(id);
        List<Contact> result = allResult.get(id);
        callbackMap.remove(id);
        allResult.remove(id);
        allFlags.remove(id);
        synchronized (wasted) {
            wasted.remove(id);
        }
        if (callback != null) {
            callback.onResult(id, makeUniqueList(result));
        }
    }

    // 所有结果合并到一个结果集中重排序, 去掉重复项
    private List<Contact> makeUniqueList(List<Contact> result) {
        // Duplicates are dropped by Contact's equals and hashCode, so the same contact found in
        // several sources appears once.
        Set<Contact> unique = new HashSet<>();
        for (Contact item : result) {
            unique.add(item);
        }
        List<Contact> unique2 = new ArrayList<>(unique);

        Collections.sort(unique2, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                // Higher hot values come first; on a tie, emails are compared ignoring case, with
                // null treated as empty. For hot 5 and 3 the 5 sorts first, and for equal hot an
                // email starting with "a" precedes one starting with "B".
                if (rhs.hot -  lhs.hot > 0) {
                    return 1;
                } else if(rhs.hot -  lhs.hot < 0) {
                    return -1;
                } else {
                    String leftMail = lhs.email == null ? "" : lhs.email;
                    String rightMail = rhs.email == null ? "" : rhs.email;
                    return leftMail.toLowerCase().compareTo(rightMail.toLowerCase());
                }
            }
        });

        return unique2;
    }

    /**
     * Next id to hand out; the first search gets 0.
     */
    private int uniqueId = 0;
    private HashMap<Integer, SearchCallback> callbackMap = new HashMap<>();
    private HashMap<Integer, List<Contact>> allResult = new HashMap<>();
    private HashMap<Integer, Flag> allFlags = new HashMap<>();
    /**
     * Ids of searches superseded by a newer one; the source loops read it to stop early.
     */
    private HashMap<Integer, SearchCallback> wasted = new HashMap<>();

    private int getId() {
        return uniqueId++;
    }

    // 搜索通信录
    private void searchInMailAddressBook(final String queryStr, final int id) {
        Log.i(TAG, "searchInMailAddressBook begin: keyword = " + queryStr);
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().SearchContacts(queryStr, new ISearchMailContactHeatCallback() {// 邮件通信录结果
            @Override
            public void onResult(int errorcode, WwMail.ContactHeat[] contacts) {
                // Only contacts whose email passes validation are kept, each with the heat from
                // the service; on error nothing is added, but the source is still marked done
                // below.
                if (errorcode == 0 && contacts != null) {
                    List<Contact> result = allResult.get(id);
                    for (WwMail.ContactHeat contact : contacts) {
                        String nick = StringUtil.getStringFromUTF8ByteString(contact.nick);
                        String email = StringUtil.getStringFromUTF8ByteString(contact.email);
                        if (MailUtil.validEmailAddress(email)) {
                            result.add(new Contact(nick, email, contact.heat));
                        }
                        // The wasted check comes after each contact, so at most one more entry is
                        // added once a newer search starts.
                        if (wasted.containsKey(id)) {
                            break;
                        }
                    }
                }
                Log.i(TAG, "searchInMailAddressBook end: keyword = " + queryStr + ", errorcode = " + errorcode);
                Flag flag = allFlags.get(id);
                flag.searchInMailAddressBookComplete = true;
                if (flag.searchComplete()) {
                    endSearch(id);
                }
            }
        });
    }

    // 搜索联系人
    private void searchInDepartment(final String queryStr, final int id) {
        Log.i(TAG, "searchInDepartment begin: keyword = " + queryStr);
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().FetchAllUserToMemory();

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().SearchEmailNick(queryStr, new ISearchUserCallback() {// 组织架构结果
            @Override
            public void onResult(int errorcode, SearchUserResult res) {
                if (errorcode == 0 && res != null) {
                    List<Contact> result = allResult.get(id);
                    for (PageIterator iter = res.iterator(); iter.hasNext(); ) {
                        SearchedUser[] page = (SearchedUser[]) iter.nextPage();
                        for (SearchedUser su : page) {
                            // A user counts only if the search highlighted part of the name or of
                            // the email.
                            boolean matched = (su.getHighlightsOnName() != null && su.getHighlightsOnName().length > 0) ||
                                    (su.getHighlightsOnEmail() != null && su.getHighlightsOnEmail().length > 0);
                            if (matched) {
                                String email = "";
                                if (su.getUser() != null && su.getUser().getInfo().alias != null) {
                                    email = su.getUser().getInfo().alias;
                                }
                                // The email is the user's alias, and it must contain the query
                                // exactly as typed; indexOf is case-sensitive, so the query "Li"
                                // does not match an alias holding only "li".
                                if (!email.isEmpty() && email.indexOf(queryStr) != -1 && MailUtil.validEmailAddress(email)) {
                                    String nick = su.getUser().getDisplayName();
                                    result.add(new Contact(nick, email, su.mHot));
                                }
                            }
                            // Checked after every user and again after every page, so a superseded
                            // search stops inside the current page.
                            if (wasted.containsKey(id)) {
                                break;
                            }
                        }
                        if (wasted.containsKey(id)) {
                            break;
                        }
                    }
                }
                Log.i(TAG, "searchInDepartment end: keyword = " + queryStr + ", errorcode = " + errorcode);
                // The flag is set even on error or empty results; otherwise endSearch would never
                // run for this id.
                Flag flag = allFlags.get(id);
                flag.searchInDepartmentComplete = true;
                if (flag.searchComplete()) {
                    endSearch(id);
                }
            }
        });
    }

    // 搜索系统通信录是个耗时的动作, 放到异步执行
    private void searchInSystemAddressBook(final String queryStr, final int id) {
        Log.i(TAG, "searchInSystemAddressBook begin: keyword = " + queryStr);
        // The background task fills its own list, which is merged into the shared one on completion.
        final List<Contact> joined = new ArrayList<>();
        new AsyncTask<List<Contact>, Void, Void>() {
            @Override
            protected Void doInBackground(List<Contact>... lists) {
                // lists[0] is the joined list passed to execute, so the background thread writes
                // there rather than into the shared map.
                List<Contact> result = lists[0];
                try {
                    // The filter URI matches contacts against the query; for each one a second
                    // query fetches its email rows by contact id.
                    Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, queryStr);
                    ContentResolver cr = WwUtil.APPLICATION_CONTEXT.getContentResolver();
                    // 先查一次系统通信录
                    Cursor cursor = cr.query(contactUri,null,null,null,null);
                    while (cursor != null && cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // 根据每个联系人ID去查找相应的电子邮件
                        Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
                        while (emails != null && emails.moveToNext()) { // 取得电子邮件
                            String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                            if (MailUtil.validEmailAddress(email)) {
                                // System contacts carry no heat value and are built with the
                                // two-argument constructor.
                                result.add(new Contact(name, email));
                            }
                        }
                        emails.close();
                        boolean stop;
                        // Read under the lock because this loop runs on a background thread while
                        // initSearch writes wasted from another.
                        synchronized (wasted) {
                            stop = wasted.containsKey(id);
                        }
                        if (stop) {
                            break;
                        }
                    }
                    cursor.close();
                } catch (Throwable e) {
                    Log.w(TAG, "searchInSystemAddressBook ", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                Log.i(TAG, "searchInSystemAddressBook end: keyword = " + queryStr);
                // Runs on the main thread after the background work, so the merge into allResult
                // happens outside doInBackground.
                allResult.get(id).addAll(joined);
                Flag flag = allFlags.get(id);
                flag.searchInSystemAddressBookComplete = true;
                if (flag.searchComplete()) {
                    endSearch(id);
                }
            }
        }.execute(joined);
    }

    /**
     * Completion marks for the three sources of one search id; all start false.
     */
    final class Flag {
        public boolean searchInMailAddressBookComplete;
        public boolean searchInDepartmentComplete;
        public boolean searchInSystemAddressBookComplete;

        public Flag() {
            searchInMailAddressBookComplete = false;
            searchInDepartmentComplete = false;
            searchInSystemAddressBookComplete = false;
        }

        /**
         * True only when all three sources have reported, which is the moment endSearch runs.
         */
        public boolean searchComplete() {
            return searchInDepartmentComplete && searchInMailAddressBookComplete && searchInSystemAddressBookComplete;
        }
    }
}
