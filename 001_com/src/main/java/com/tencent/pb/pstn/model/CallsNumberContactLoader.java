/*
 * Loads the contacts that match a fixed array of phone numbers, in two passes on the loader's
 * background thread. The first pass queries ContactDao.getContactByPhone in batches of 1000. The
 * second sends every input number with no key in the normalized-number map to
 * ContactDao.lookUpContactByPhone in batches of 500. Each non-empty batch pushes the growing
 * result to the manager with finished set to false, and a last notification carries finished set
 * to true. onReset sets mReset, which the worker checks between batches so it can return the
 * partial result early. With observe on, contact changes are debounced into a forced reload.
 */
package com.tencent.pb.pstn.model;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.contact.dao.ContactDao;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactLoadResult;
import com.tencent.pb.contact.model.WrappedContact;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.wework.common.thread.Threads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallsNumberContactLoader extends ICallsContactLoader {
    /**
     * Stays null when mNumbers is null or empty; otherwise it is rebuilt at the start of each load
     * and replaced by a fresh object at the end.
     */
    private ContactLoadResult mLoadResult = null;
    /**
     * Written by onReset and onStartLoading on the main thread and read by loadInBackground on the
     * worker thread, so it is volatile.
     */
    private volatile boolean mReset = false;
    // number array
    String[] mNumbers = null;

    // The observer to listen for updates
    private ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        /**
         * Receives notification that data has changed.
         */
        @Override
        public void onChange(boolean selfChange) {
            Log.w(TAG, "onChange");
            requestForceLoad();
        }

        // Debounce reloads: drop any pending reload and schedule a new one
        private void requestForceLoad() {
            // Removing the pending runnable before posting restarts the 1500 ms delay, so changes
            // arriving 500 ms apart produce one reload, 1500 ms after the last change.
            Threads.cancleAction(requestReload);
            Threads.runOnMainThread(requestReload, 1500);
        }
    };

    private Runnable requestReload = new Runnable() {
        @Override
        public void run() {
            forceReload();
        }
    };

    public CallsNumberContactLoader(Context context,
                                    CallsContactLoaderManager manager, boolean observe, String[] numbers) {
        super(context, manager);
        this.mNumbers = numbers;
        // The observer is registered here and unregistered in onReset, so it lives from
        // construction until reset.
        if (observe) {
            // Register ContentObserver to listen the data updates
            getContext().getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI, true, mObserver);
        }
    }

    private void forceReload() {
        // Abandons the running task before starting a new one. The old loadInBackground keeps
        // going until it finishes or sees mReset.
        cancelLoad();
        forceLoad();
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // Clears a reset from a previous cycle, so a restarted loader does not abort its first
        // batch.
        mReset = false;
    }

    @Override
    public void onReset() {
        mReset = true;
        // Stop monitoring for changes.
        getContext().getContentResolver().unregisterContentObserver(mObserver);
        super.onReset();
    }

    @Override
    public ContactLoadResult loadInBackground() {
        if (mNumbers != null && mNumbers.length > 0) {
            long startTime = SystemClock.uptimeMillis();
            Log.i(TAG, "loadInBackground", startTime);
            // With 2300 numbers the batches are [0,1000), [1000,2000) and [2000,2300); then start
            // equals end and the loop stops.
            int start = 0, end = Math.min(1000, mNumbers.length);

            List<Contact> contacts = new ArrayList<>();
            // The result wraps the same list that later batches append to, so every intermediate
            // notification sees the list growing in place.
            mLoadResult = new ContactLoadResult(contacts);
            while (start < mNumbers.length && end <= mNumbers.length
                    && start < end) {
                if (mReset) {
                    Log.i(TAG, "loadInBackground reset");
                    return mLoadResult;
                }
                List<Contact> c = ContactDao.getContactByPhone(getContext(),
                        Arrays.copyOfRange(mNumbers, start, end));
                if (c != null && c.size() > 0) {
                    contacts.addAll(c);
                    mLoadResult.finished = false;
                    notifyOnLoadConatctUpdate(mLoadResult);
                }
                start = end;
                end = Math.min(start + 1000, mNumbers.length);
            }
            long duration = SystemClock.uptimeMillis() - startTime;
            startTime = SystemClock.uptimeMillis();
            Log.i(TAG, "loadInBackground end 1: ", duration, mNumbers.length,
                    startTime);

            // 以规范化后的电话号码为键索引已找到的联系人
            Map<String, Contact> mapContacts = new HashMap<>();
            for (Contact contact : contacts) {
                // WrappedContact entries are not indexed. When two contacts share a normalized
                // number, the later one wins the key.
                if (contact != null && !(contact instanceof WrappedContact)) {
                    for (String phone : contact.getPhones()) {
                        phone = PhoneUtil.unformatPhoneNumber(phone);
                        mapContacts.put(phone, contact);
                    }
                }
            }

            // 转换为 list
            String[] lookUpNumbers = new String[0];
            // The list is a mutable copy because Arrays.asList is fixed-size. Raw input numbers
            // are matched against normalized keys, so a number counts as found only if it already
            // equals its unformatted form.
            List<String> pendingNumbers = new ArrayList<>(Arrays.asList(mNumbers));
            for (int i = 0; i < pendingNumbers.size(); i++) {
                if (mapContacts.containsKey(pendingNumbers.get(i))) {
                    // Decrementing i makes the element shifted into slot i get checked next.
                    pendingNumbers.remove(i--);
                }
            }
            if (pendingNumbers.size() > 0) {
                // When every number was matched, lookUpNumbers stays the empty array and the
                // second pass is skipped.
                lookUpNumbers = pendingNumbers.toArray(lookUpNumbers);
            }

            if (mReset) {
                Log.i(TAG, "loadInBackground reset");
                return mLoadResult;
            }

            duration = SystemClock.uptimeMillis() - startTime;
            startTime = SystemClock.uptimeMillis();
            Log.i(TAG, "loadInBackground end 2: ", duration, lookUpNumbers.length,
                    startTime);
            if (lookUpNumbers != null && lookUpNumbers.length > 0) {
                start = 0;
                end = Math.min(500, lookUpNumbers.length);
                while (start < lookUpNumbers.length
                        && end <= lookUpNumbers.length && start < end) {
                    if (mReset) {
                        Log.i(TAG, "loadInBackground reset");
                        return mLoadResult;
                    }
                    List<Contact> c = ContactDao.lookUpContactByPhone(getContext(),
                            Arrays.copyOfRange(lookUpNumbers, start, end), null);
                    if (c != null && c.size() > 0) {
                        contacts.addAll(c);
                        mLoadResult.finished = false;
                        notifyOnLoadConatctUpdate(mLoadResult);
                        Log.i(TAG, "loadInBackground step", start, end, c.size());
                    }
                    start = end;
                    end = Math.min(start + 500, lookUpNumbers.length);
                }
                duration = SystemClock.uptimeMillis() - startTime;
                Log.i(TAG, "loadInBackground end 3: ", duration,
                        lookUpNumbers.length, startTime);
            }
            // A new result object marks the end, so the final notification is distinct from the
            // intermediate ones that shared mLoadResult.
            mLoadResult = new ContactLoadResult(contacts);
            mLoadResult.finished = true;
            notifyOnLoadConatctUpdate(mLoadResult);

            return mLoadResult;
        }

        // For null or empty input, this returns whatever mLoadResult held: null on a first load,
        // or the previous result.
        return mLoadResult;
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
    }
}
