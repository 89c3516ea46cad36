/*
 * Keeps one process-wide, in-memory copy of the phone's contacts and hands it to registered
 * listeners. A load request finds or creates the loader for an id and queues it on a background
 * LoaderThread. When the worker reports back, the result updates the contact list and the
 * phone-number maps and is posted to listeners on the main thread. A finished file-cache load
 * requests a database load. The flags of the last stored load record how complete and how fresh
 * the held data is, and let a new request be answered at once from memory. The number maps are
 * guarded by locking on mPhone2ContactMap, and syncToServer reads them.
 */
package com.tencent.pb.contact.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;

import com.veltevio.wxwork.R;
import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.controller.Lists;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactLoaderManager implements ContactLoaderConstans {
    private static final String TAG = "ContactLoaderManager";
    /**
     * When true, notifying an empty result logs a stack trace under TAG2.
     */
    private static boolean DEBUG = false;
    private static final String TAG2 = "ContactLoaderManager" + ".NotifyResult";
    /**最大优化的加载回调,类型:int*/
    public static final int CACHE_CONTACT_LOADER_ID = R.id.contact_cache_loader_id;
    /**全量加载回调,类型:int*/
    public static final int DB_CONTACT_LOADER_ID = R.id.contact_loader_id;

    public static final int FLAG_NONE = 0x0; // 无标志
    /**
     * Flag layout: the low byte holds the cache level, the second byte holds data integrity, and
     * the higher bits are standalone options.
     */
    public static final int FLAG_CACHE_LEVEL_MASK = 0xFF; // 缓存级别掩码
    public static final int FLAG_CACHE_LEVEL_DB = 0x01; // 以数据库为缓存级别
    public static final int FLAG_CACHE_LEVEL_FILE = 0x02; // 以文件为缓存级别
    public static final int FLAG_DATA_MASK = 0xFF00; // 数据掩码
    public static final int FLAG_DATA_INTEGRITY_FULL = 0x0200; // 数据完整性为全量
    public static final int FLAG_DATA_INTEGRITY_PART = 0x0100; // 数据完整性为部分
    /**
     * Equals 0x0300, so containsFlag with either PART or FULL is true for it.
     */
    public static final int FLAG_DATA_INTEGRITY_FORCE_UPDATE = FLAG_DATA_INTEGRITY_PART | FLAG_DATA_INTEGRITY_FULL; // 强制更新
    public static final int FLAG_MULTI_TASK = 0x10000; // 多任务
    public static final int FLAG_QUERY_ONLY = 0x20000; // 只查询不缓存

    /**
     * Each priority joins an integrity bit with a cache-level bit. For example,
     * PRIORITY_FULL_CACHE = 0x0200 | 0x02 = 0x0202, while PRIORITY_FORCE carries no cache-level
     * bit.
     */
    public static final int PRIORITY_DB_CONTACTS = FLAG_DATA_INTEGRITY_FULL | FLAG_CACHE_LEVEL_DB;
    public static final int PRIORITY_FULL_CACHE = FLAG_DATA_INTEGRITY_FULL | FLAG_CACHE_LEVEL_FILE;
    public static final int PRIORITY_FAST_CACHE = FLAG_DATA_INTEGRITY_PART | FLAG_CACHE_LEVEL_FILE;
    public static final int PRIORITY_FORCE = FLAG_DATA_INTEGRITY_FORCE_UPDATE;

    private static ContactLoaderManager sInstance = null;

    public static Map<String, String> sRtxNumberHeadUrlMap = new HashMap<String, String>();
    public static LongSparseArray<String> sRtxContactHeadUrlMap = new LongSparseArray<String>(); // 以本地id为key


    /**
     * A single worker thread shared by all loaders, started lazily by runLoaderThread.
     */
    private LoaderThread mLoaderThread = new LoaderThread();
    /**
     * Posts listener notifications onto the main thread.
     */
    private Handler mNotifyHandler = new Handler(Looper.getMainLooper());
    /**
     * May hold OnLoadContactListenerProxy wrappers in place of Context or Fragment callbacks.
     */
    private List<IOnLoadContactListener> mListeners = new ArrayList<IOnLoadContactListener>();
    /**
     * Flags of the last stored load, set by updateMemCache and reset to FLAG_NONE by
     * clearMemCache. interruptRequestLoad reads them to decide freshness.
     */
    private int mFlags = FLAG_NONE;
    /**
     * Set from partial-integrity (fast cache) results in notifyOnLoadContacFinished.
     */
    private List<Contact> mReducedContacts = new ArrayList<Contact>(); // empty list instance
    /**
     * The reference is replaced rather than mutated, and handleOnLoadContacFinished compares by
     * identity to skip storing the same list again.
     */
    private List<Contact> mContacts = new ArrayList<Contact>(); // empty list instance
    /**
     * Keyed by the number after PhoneUtil.unformatPhoneNumber. This map's monitor also guards
     * mPhone2BaseInfoMap.
     */
    private HashMap<String, Contact> mPhone2ContactMap = new HashMap<String, Contact>();
    private HashMap<String, ContactsCommon.ContactBaseInfo> mPhone2BaseInfoMap = new HashMap<String, ContactsCommon.ContactBaseInfo>();
    /**
     * Together with an empty listener list, this lets onLoadFinished drop results and free memory.
     */
    private boolean mClearMemCacheFlag = true;
    /**
     * Only the two known loader ids are stored here and reused.
     */
    private SparseArray<IContactLoader> mLoaders = new SparseArray<IContactLoader>();
    /**
     * Set whenever the number maps are filled and cleared by syncToServer, so a sync only runs
     * after a change.
     */
    private boolean mMapChange = false;

    /**
     * Maps a loader id to the flags of the data it produces, for use by interruptRequestLoad. An
     * unknown id yields 0, which matches no flag.
     */
    static SparseIntArray sLoadId2FlagsMap = new SparseIntArray();
    static {
        sLoadId2FlagsMap.put(CACHE_CONTACT_LOADER_ID, PRIORITY_FULL_CACHE);
        sLoadId2FlagsMap.put(DB_CONTACT_LOADER_ID, PRIORITY_DB_CONTACTS);
    }
    /**
     * The modification time of the full cache file last seen by interruptRequestLoad. It starts at
     * 0.
     */
    static long sCacheLastModifiedTimeMillis = 0;

    /**构建最新的联系人缓存文件(如果无缓存的话)*/
    public static boolean buildCache(boolean requestNewVersion) {
        // Without storage or contact permission nothing is built and false is returned.
        if (!PermissionUtils.hasSdcardPermission(WwUtil.APPLICATION_CONTEXT)) {
            return false;
        }
        if (!PermissionUtils.hasContactPermission(WwUtil.APPLICATION_CONTEXT)) {
            return false;
        }

        int cacheVerion = ContactUtil.getCacheVersion(CONTACT_CACHE_BUFFER_FILENAME);
        WwLog.w(TAG, "buildCache diff version: ", cacheVerion, CONTACT_CACHE_BUFFER_VERSION);
        // A version other than the expected one deletes both cache files, so they are rebuilt from
        // the database.
        if (cacheVerion != CONTACT_CACHE_BUFFER_VERSION) {
            FileUtil.deleteFile(CONTACT_CACHE_BUFFER_FILENAME);
            FileUtil.deleteFile(CONTACT_FAST_CACHE_BUFFER_FILENAME);
        }
        // A rebuild is a database load request. It runs when asked for, when the version read is
        // negative, or when the full cache file is absent. The method returns true once the
        // request is issued or when nothing is needed, and false only if issuing it throws.
        if (requestNewVersion || cacheVerion < 0 || !FileUtil.isFileExist(CONTACT_CACHE_BUFFER_FILENAME)) {
            try {
                WwLog.w(TAG, "buildCache new version: ", CONTACT_CACHE_BUFFER_VERSION);
                getLoaderManager().requestLoad(DB_CONTACT_LOADER_ID, null);
                return true;
            } catch (Exception e) {
                WwLog.w(TAG, "buildCache err: ", e);
                return false;
            }
        }
        return true;
    }

    public static ContactLoaderManager initLoaderManager() {
        try {
            // Starts the file-cache load. When that finishes without memory being cleared, it
            // chains a database load. Returns null if the request throws.
            ContactLoaderManager loader = getLoaderManager();
            loader.requestLoad(CACHE_CONTACT_LOADER_ID, null);
            return loader;
        } catch (Exception e) {
            WwLog.w(TAG, "initLoaderManagerForFragment err: ", e);
            return null;
        }
    }

    public static ContactLoaderManager initLoaderManagerForFragment(Fragment fragment, Bundle args) {
        try {
            ContactLoaderManager loader = getLoaderManager();
            // args reach the cache loader only if that loader is being created for the first time.
            loader.requestLoad(CACHE_CONTACT_LOADER_ID, args);
            return loader;
        } catch (Exception e) {
            WwLog.w(TAG, "initLoaderManagerForFragment err: ", e);
            return null;
        }
    }

    private ContactLoaderManager() {
        // Field initializers have already created mLoaderThread, so the worker can start here.
        runLoaderThread();
    }

    /**
     * Lazily created singleton, guarded by the class lock.
     */
    public synchronized static ContactLoaderManager getLoaderManager() {
        if (sInstance == null) {
            sInstance = new ContactLoaderManager();
        }
        return sInstance;
    }

    /**注册后在Context销毁/Fragment.onDestroy后自动解绑*/
    public void addOnLoadContactListener(IOnLoadContactListener callback) {
        if (callback == null) {
            return;
        }
        // Already-registered callbacks are not added twice.
        if (Lists.contains(mListeners, callback)) {
            return;
        }
        // Context and Fragment callbacks are wrapped so that only a weak reference is held. Once
        // they are collected, the notify loop drops them.
        if (callback instanceof Context || callback instanceof Fragment) {
            mListeners.add(new OnLoadContactListenerProxy(callback));
        } else {
            mListeners.add(callback);
        }
    }

    public void removeOnLoadContactListener(IOnLoadContactListener callback) {
        // Matches are gathered first so the list is not modified while it is being iterated. Each
        // entry's equals is used, so a proxy matches the callback it wraps.
        List<IOnLoadContactListener> removeCallbacks = new ArrayList<IOnLoadContactListener>();
        for (IOnLoadContactListener l : mListeners) {
            if (l == null || !l.equals(callback)) {
                continue;
            }
            removeCallbacks.add(callback);
        }
        mListeners.removeAll(removeCallbacks);
        mListeners.remove(null);
    }

    public void setClearMemCache(boolean enable) {
        mClearMemCacheFlag = enable;
    }

    private boolean shouldClearMemCache() {
        // Clearing happens only when enabled and no listener is registered.
        return mClearMemCacheFlag && mListeners.size() < 1;
    }

    public Context getContext() {
        return WwUtil.APPLICATION_CONTEXT;
    }

    public List<Contact> getReducedContactList() {
        // Returns the live list, not a copy. A later load or clearMemCache swaps in a new list
        // instead of changing this one.
        return mReducedContacts;
    }

    public List<Contact> getContactList() {
        return mContacts;
    }

    public HashMap<String, Contact> getPhoneContactMap() {
        // Returns the live map without locking. getPhones and syncToServer take its monitor before
        // reading it.
        return mPhone2ContactMap;
    }

    public Set<String> getPhones() {
        synchronized (mPhone2ContactMap) {
            // A copy is made under the lock so the caller can iterate it while the worker refills
            // the map.
            return new HashSet<String>(mPhone2ContactMap.keySet());
        }
    }

    /**
     * 注意phone为原始号码(未处理格式化)
     */
    public Contact getContactByPhone(String phone) {
        synchronized (mPhone2ContactMap) {
            // The phone is normalised the same way as when the map was filled, so a number is
            // looked up in the form it was stored in.
            return mPhone2ContactMap.get(PhoneUtil.unformatPhoneNumber(phone));
        }
    }

    /**
     * 注意phone为原始号码(未处理格式化)
     */
    public ContactsCommon.ContactBaseInfo getContactBaseInfoByPhone(String phone) {
        synchronized (mPhone2ContactMap) {
            // Both maps are guarded by the mPhone2ContactMap monitor.
            return mPhone2BaseInfoMap.get(PhoneUtil.unformatPhoneNumber(phone));
        }
    }

    public boolean clearPhotoCacheByContactId(long contactId) {
        return ContactUtil.clearPhotoCacheByContactId(contactId);
    }

    public void cancelLoad(final int loaderId) {
        mLoaderThread.cancel(loaderId);
    }

    public void requestLoad(final int loaderId, final Bundle args) {
        // A database load first goes through the contact permission check. Its callback either
        // starts the load or shows a toast. Other ids load directly.
        if (DB_CONTACT_LOADER_ID == loaderId) { // 加载通讯录需要具有权限
            PermissionUtils.checkContactPermission(new PermissionUtils.IPermissionCallback() {
                @Override
                public void call(boolean result) {
                    if (result) {
                        doRequestLoad(loaderId, args);
                    } else {
                        ToastUtil.showToast(R.string.running_permission_contact,
                                Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            doRequestLoad(loaderId, args);
        }
    }

    private void doRequestLoad(int loaderId, Bundle args) {
        // 向回调立即回调数据(如果符合期望)
        if (interruptRequestLoad(loaderId)) {
            notifyOnLoadContacFinished(loaderId, new ContactLoadResult(mContacts));
        }
        // Makes sure the worker is running before the loader is queued.
        runLoaderThread();
        IContactLoader loader = mLoaders.get(loaderId);
        if (loader == null) {
            loader = onCreateLoader(loaderId, args);
            // Only the two known loaders are kept, so for them args matter only on the first
            // request.
            if (DB_CONTACT_LOADER_ID == loaderId
                    || CACHE_CONTACT_LOADER_ID == loaderId) {
                mLoaders.put(loaderId, loader);
            }
        }
        mLoaderThread.doLoadInBackground(loader);
    }

    // 判断是否满足回调的条件
    private boolean interruptRequestLoad(int loaderId) {
        // Answers from memory only when contacts are held and one of two tests passes. First: the
        // request or the held data is database-level and the observer reports no change. Second:
        // both are file-level and the full cache file's time equals the recorded one. For example,
        // after a database load mFlags is 0x0201, so a cache request is answered while contacts
        // stay unchanged.
        if (!mContacts.isEmpty()) {
            boolean loadCacheFinish = containsFlag(sLoadId2FlagsMap.get(loaderId), FLAG_CACHE_LEVEL_DB);
            boolean hasLoadAll = containsFlag(mFlags, FLAG_CACHE_LEVEL_DB);

            if ((loadCacheFinish || hasLoadAll) && !ContactObserver.isContentChanged()) {
                WwLog.w(TAG, "interruptRequestLoad cacheFromDb flags: ", Integer.toHexString(mFlags), " callbacks size: ", mListeners.size());
                return true;
            }

            loadCacheFinish = containsFlag(sLoadId2FlagsMap.get(loaderId), FLAG_CACHE_LEVEL_FILE);
            hasLoadAll = containsFlag(mFlags, FLAG_CACHE_LEVEL_FILE);
            // Both the request and the held data must be file-level here. The file's modification
            // time then decides freshness.
            if (loadCacheFinish && hasLoadAll) {
                long cacheLastModified = FileUtil.getFileLastModifiedTimeMillis(CONTACT_CACHE_BUFFER_FILENAME);
                if (cacheLastModified == sCacheLastModifiedTimeMillis) {
                    WwLog.w(TAG, "interruptRequestLoad cacheFromFile flags: ", Integer.toHexString(mFlags), " callbacks size: ", mListeners.size());
                    return true;
                } else {
                    // A new time is recorded, so the next identical request is answered if the
                    // file has not changed again.
                    sCacheLastModifiedTimeMillis = cacheLastModified;
                }
            }
        }
        return false;
    }

    public void reload(int loaderId) {
        // Pending work for this id is cancelled before the new request.
        cancelLoad(loaderId);
        requestLoad(loaderId, null);
    }

    public void reload(int loaderId, String[] numbers) {
        Bundle args = new Bundle();
        // The numbers reach a loader only when it is created by this request, because the two
        // known loaders are reused.
        args.putStringArray(EXTRA_LOADE_NUMBERS, numbers);
        cancelLoad(loaderId);
        requestLoad(loaderId, args);
    }

    private void runLoaderThread() {
        try {
            // Thread.start throws if the thread was already started or has ended. That exception
            // is logged and swallowed.
            if (!mLoaderThread.isAlive()) {
                mLoaderThread.start();
            }
        } catch (Exception e) {
            WwLog.w(TAG, "runLoaderThread err: ", e);
        }
    }

    IContactLoader onCreateLoader(final int loaderId, Bundle args) {
        // Returns null for any id other than the two known loaders.
        IContactLoader loader = null;
        if (CACHE_CONTACT_LOADER_ID == loaderId) {
            loader = new ContactCacheLoader(this, loaderId);
        } else if (DB_CONTACT_LOADER_ID == loaderId) {
            loader = new ContactLoader(this, loaderId);
        }
        return loader;
    }

    /**仅在工作线程调用*/
    void onLoadFinished(IContactLoader loader, ContactLoadResult loadResult) {
        if (loader == null || loadResult == null) {
            return;
        }
        // With no listeners and clearing enabled, the result is discarded and memory freed. This
        // also skips the database load that a cache result would otherwise chain.
        if (shouldClearMemCache()) {
            clearMemCache();
            return;
        }

        WwLog.d(TAG, "onLoadFinished: ", loader, loadResult);
        // Results from other loader ids are ignored.
        switch (loader.getId()) {
            case DB_CONTACT_LOADER_ID:
                handleOnLoadContacFinished(loader, loadResult, false);
                break;
            case CACHE_CONTACT_LOADER_ID:
                handleOnLoadContacFinished(loader, loadResult, true);
                break;
        }
    }

    /**仅在工作线程调用*/
    void onLoadException(IContactLoader loader, Throwable exception) {
        // Failures are only logged. Held data and listeners are untouched.
        WwLog.w(TAG, "onLoadException: ", loader, exception);
    }

    private void updateMemCache(int flags, List<Contact> contacts, boolean updateContacts) {
        // 更新缓存
        if (!updateContacts) {
            return;
        }
        if (containsFlag(flags, FLAG_QUERY_ONLY)) {
            return;
        } else if (containsFlag(flags, FLAG_DATA_INTEGRITY_FULL) || mContacts.isEmpty()) {
            mContacts = contacts;
            synchronized (mPhone2ContactMap) {
                // The maps are emptied before refilling, so numbers that disappeared drop out.
                // Clearing and refilling use separate lock sections.
                mPhone2ContactMap.clear();
                mPhone2BaseInfoMap.clear();
            }
            updateContactMap(contacts);
        }
        // Flags are recorded even when a partial result left the list alone. For example, a
        // fast-cache load after a database load sets mFlags to 0x0102 while mContacts keeps the
        // database list.
        mFlags = flags;

        WwLog.w(TAG, "updateMemCache flags: ", Integer.toHexString(mFlags), " callbacks size: ", mListeners.size());
    }

    private void clearMemCache() {
        WwLog.w(TAG, "clearMemCache flags: ", Integer.toHexString(mFlags), " callbacks size: ",  mListeners.size());

        mFlags = FLAG_NONE;
        // New lists are assigned instead of clearing the old ones, so lists handed to listeners
        // earlier keep their contents.
        mReducedContacts = new ArrayList<Contact>();
        mContacts = new ArrayList<Contact>();
        synchronized (mPhone2ContactMap) {
            mPhone2ContactMap.clear();
            mPhone2BaseInfoMap.clear();
        }
    }

    private void handleOnLoadContacFinished(IContactLoader loader, ContactLoadResult loadResult, boolean cacheResult) {
        if (cacheResult) { // 如果是缓存文件加载完毕，则自动转到加载数据库
            // A cache result always requests a database load first. An empty cache result then
            // stops without storing or notifying.
            requestLoad(DB_CONTACT_LOADER_ID, null);
                if (loadResult.contacts.isEmpty()) {
                    // 空的结果没有回调价值(理论上不会出现，性能优化)
                    return;
                }
        }

        boolean updateContacts = true;
        // Stores the result when the loader reports a change, or when it is a non-empty list other
        // than the one already held.
        if (loadResult.changed) {
            updateContacts = true;
        } else {
            // This is an identity comparison: the same list object is not stored twice.
            if (mContacts == loadResult.contacts) {
                updateContacts = false;
            } else if (loadResult.contacts == null || loadResult.contacts.isEmpty()) {
                updateContacts = false;
            } else {
                updateContacts = true;
            }
        }

        updateMemCache(loader.getFlags(), loadResult.contacts, updateContacts);
        notifyOnLoadContacFinished(loader, loadResult);
    }

    /**
     * Adds entries without clearing first. updateMemCache clears before calling this, while
     * partial results are merged into the existing entries. Nulls and WrappedContact entries are
     * skipped. A number shared by two contacts maps to the one processed last.
     */
    private void updateContactMap(final List<Contact> contacts) {
        synchronized (mPhone2ContactMap) {
            for (Contact contact : contacts) {
                if (contact == null || contact instanceof WrappedContact) {
                    continue;
                }
                ContactsCommon.ContactBaseInfo baseInfo = contact.getContactBaseInfo();
                String[] contactPhones = baseInfo.phones;
                for (String number : contactPhones) {
                    // Numbers are normalised so lookups through getContactByPhone match.
                    number = PhoneUtil.unformatPhoneNumber(number);
                    mPhone2ContactMap.put(number, contact);
                    mPhone2BaseInfoMap.put(number, baseInfo);
                }
            }
            // Marks the maps as changed so the next syncToServer sends them.
            mMapChange = true;
        }
    }

    void notifyOnLoadContacFinished(IContactLoader loader, ContactLoadResult loadResult) {
        if (loadResult == null || loadResult.contacts == null) {
            WwLog.w(TAG, "notifyOnLoadContacFinished null");
            return;
        }
        // Partial-integrity (fast cache) results become the reduced list, and their numbers are
        // merged into the maps before listeners are told.
        if (containsFlag(loader.getFlags(), FLAG_DATA_INTEGRITY_PART)) {
            // 注意: 对于部分数据属于快速缓存
            mReducedContacts = loadResult.contacts;
            updateContactMap(loadResult.contacts);
        }
        notifyOnLoadContacFinished(loader.getId(), loadResult);
    }

    private void notifyOnLoadContacFinished(final int loaderId, final ContactLoadResult loadResult) {
        if (loadResult == null || loadResult.contacts == null) {
            WwLog.w(TAG, "notifyOnLoadContacFinished null");
            return;
        }

        if (DEBUG && loadResult.contacts.isEmpty()) {
            WwLog.printStackTrace(TAG2, "notifyOnLoadContacFinished changed:"+loadResult.changed+", empty");
        }

        // Posting to the front of the main-thread queue runs listeners on the main thread ahead of
        // pending messages. The listeners notified are the ones registered when the runnable runs.
        mNotifyHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                for (Iterator<IOnLoadContactListener> it = mListeners.iterator(); it.hasNext(); ) {
                    IOnLoadContactListener listener = it.next();
                    // Proxies whose target has been collected are removed through the iterator
                    // instead of being called.
                    if (listener instanceof OnLoadContactListenerProxy
                            && ((OnLoadContactListenerProxy) listener).weakRef.get() == null) {
                        it.remove();
                        continue;
                    }
                    listener.onLoadContacFinished(loaderId, loadResult.contacts, loadResult.changed);
                }
            }
        });
    }

    /**
     * 同步手机通讯录到服务端
     * */
    public void syncToServer() {
        // Runs only when the maps changed since the last sync.
        if(!mMapChange) {
            return;
        }

        try {
            // The flag is cleared before sending, so a failure is logged and not retried until the
            // next change.
            mMapChange = false;

            HashMap<String, Contact> phoneContactMap;
            synchronized (mPhone2ContactMap) {
                // A snapshot is taken under the lock so the arrays below come from one consistent
                // state.
                phoneContactMap = new HashMap<String, Contact>(getPhoneContactMap());
            }
            Set<String> phoneSet = phoneContactMap.keySet();

            if(phoneSet != null && phoneSet.size() > 0) {

                int size = phoneSet.size();
                WwLog.d(TAG, "sync phone To Server start size=", size);

                // These are parallel arrays: names[i] is the display name of the contact stored
                // for numbers[i].
                String[] numbers = new String[size];
                String[] names = new String[size];

                synchronized (mPhone2ContactMap) {
                    Iterator<String> it = phoneSet.iterator();
                    int i = 0;
                    while(it.hasNext()) {
                        numbers[i] = it.next();
                        names[i] = phoneContactMap.get(numbers[i]).displayName;
                        i++;
                    }
                }

                // Nothing is sent unless an account profile exists.
                if(AccountHelper.isProfileExist()) {
                    ContactService.getService().SyncPhoneContact(numbers, names);
                }

                WwLog.d(TAG, "sync phone To Server end size=", size);
            } else {

                // With no numbers held, empty arrays are sent.
                String[] numbers = new String[0];
                String[] names = new String[0];

                if(AccountHelper.isProfileExist()) {
                    ContactService.getService().SyncPhoneContact(numbers, names);
                }

            }
        } catch (Throwable e) {
            WwLog.w(TAG, "sync phone To Server Exception.", e);
        }
    }


    // 弱引用代理，使得回调在上下文环境释放同时自动删除对UI上下文(Context/Fragment)的引用
    static class OnLoadContactListenerProxy implements IOnLoadContactListener {

        /**
         * Holds the callback weakly, so this proxy does not keep a Context or Fragment alive.
         */
        final WeakReference<IOnLoadContactListener> weakRef;

        public OnLoadContactListenerProxy(IOnLoadContactListener callback) {
            weakRef = new WeakReference<IOnLoadContactListener>(callback);
        }

        @Override
        public void onLoadContacFinished(int loaderId, List<Contact> contacts, boolean wasContentChanged) {
            // Forwards only while the target is alive. Exceptions thrown by the target are logged
            // and swallowed so the notify loop continues.
            try {
                if (weakRef.get() != null) {
                    weakRef.get().onLoadContacFinished(loaderId, contacts, wasContentChanged);
                }
            } catch (Exception e) {
                WwLog.w(TAG, "OnLoadContactListenerProxy onLoadContacFinished err:", e);
            }
        }

        @Override
        public boolean equals(Object obj) {
            try {
                // Matches the wrapped object itself, by identity or by its own equals, so a raw
                // callback can locate its proxy. A collected referent equals only null. Exceptions
                // are swallowed and return false.
                if (weakRef.get() == obj) {
                    return true;
                } else if (weakRef.get() != null && obj != null) {
                    return weakRef.get().equals(obj);
                } else {
                    return false;
                }
            } catch (Exception e) {
                WwLog.w(TAG, "OnLoadContactListenerProxy equals err:", e);
                return false;
            }
        }
    }

    public static boolean containsFlag(int flags, int checkFlag) {
        // True if any bit of checkFlag is set, not all of them. For example, containsFlag(0x0100,
        // PRIORITY_FORCE) is true because 0x0100 & 0x0300 is not 0.
        return (flags & checkFlag) != 0;
    }
}
