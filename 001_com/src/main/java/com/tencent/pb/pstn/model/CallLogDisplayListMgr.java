/*
 * Builds the call-log screen model from raw rows. GenerateDisplayList sorts the rows newest first
 * and groups them by key, so the first row of each group becomes its displayed entry and carries
 * the call and missed-call counts; group calls also credit their members in a separate count list.
 * The new collections are built in locals and swapped into the shared fields under sLock. Rows
 * that need user info then go to PstnEngine.fillUserInfo with this object as its callback. Contact
 * data from a weakly held CallsContactLoaderManager, or from a single contact update, overwrites
 * names, avatars and contact ids of unresolved entries.
 */
package com.tencent.pb.pstn.model;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactsCommon;
import com.tencent.pb.contact.util.PhoneUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CallLogDisplayListMgr implements
        IGetCallsUserInfoCallback {

    public final static int SORT_BY_TIME = 0;
    public final static int SORT_BY_COUNT = 1;

    /**
     * Sorts by call start time, newest first. For example, items at times 200 and 100 compare as
     * -1, so 200 comes first; equal times compare as 0.
     */
    static class ComparatorCollog implements Comparator<PbCallLogItem> {
        private ComparatorCollog() {}

        @Override
        public int compare(PbCallLogItem lhs, PbCallLogItem rhs) {
            long o1Time = lhs.getCallStartTime();
            long o2Time = rhs.getCallStartTime();

            if (o1Time < o2Time)
                return 1;
            else if (o1Time == o2Time)
                return 0;
            else
                return -1;
        }
    }

    /**
     * Sorts by call count, highest first, using the same descending scheme as the time comparator.
     */
    static class ComparatorCollogCount implements Comparator<PbCallLogItem> {
        private ComparatorCollogCount() {}

        @Override
        public int compare(PbCallLogItem lhs, PbCallLogItem rhs) {
            long o1Count = lhs.getCallCount();
            long o2Count = rhs.getCallCount();

            if (o1Count < o2Count)
                return 1;
            else if (o1Count == o2Count)
                return 0;
            else
                return -1;
        }
    }

    /**
     * Fired after the data is cleared, user info resolves, or contact data is applied with a force
     * flag.
     */
    public interface CalllogDispListCallBack {
        void dataChanged();
    }

    private static final boolean SHOW_ALL_COUNT = false;

    // data
    private HashMap<String, List<PbCallLogItem>> grpListMap = new HashMap<String, List<PbCallLogItem>>();
    /**
     * grpListMap maps a group key to every row in that group, newest first. callLogDisplayList
     * holds only the head row of each group.
     */
    private ArrayList<PbCallLogItem> callLogDisplayList = new ArrayList<PbCallLogItem>();
    /**
     * The vid and phone lookups are filled by fillResolveContainer during generation.
     * resolveCalllogByCache, handleContactsChanged and getName read them.
     */
    private LongSparseArray<PbCallLogItem> mVidToMember = new LongSparseArray<>();
    private HashMap<String, List<PbCallLogItem>> mPhoneToMember = new HashMap<>();
    private ArrayList<PbCallLogItem> callLogResolveList = new ArrayList<PbCallLogItem>();
    private ArrayList<PbCallLogItem> callLogCountList = new ArrayList<PbCallLogItem>();
    /**
     * Guards swapping and clearing of the collections as one set, so readers that take it see
     * matching versions.
     */
    private Object sLock = new Object();

    private WeakReference<CallsContactLoaderManager> mContactLoaderManager;

    private CalllogDispListCallBack mCallBack;

    private static final String TAG = "CallLogDisplayListMgr";

    public CallLogDisplayListMgr(CalllogDispListCallBack callback) {
        mCallBack = callback;
    }

    /**
     * 返回拷贝数据
     */
    public List<PbCallLogItem> getCallLogDisplayList() {
        return new ArrayList<>(callLogDisplayList);
    }

    /**
     * With SORT_BY_COUNT this returns a copy sorted by call count. Any other value returns a copy
     * in the time order set during generation.
     */
    public List<PbCallLogItem> getCallLogCountList(int sortType){
        //如果需要排序返回新的List
        if (sortType == SORT_BY_COUNT) {
            List<PbCallLogItem> cloneList = new ArrayList<>(callLogCountList);
            Collections.sort(cloneList, new ComparatorCollogCount());
            return cloneList;
        }
        //如果不需要排序返回拷贝的List
        return new ArrayList<>(callLogCountList);
    }

    /**
     * Rebuilds every collection from calllogRowList, which is sorted in place. It then starts
     * user-info resolution and replays any cached contact data.
     */
    public void GenerateDisplayList(List<PbCallLogItem> calllogRowList)
    {
        ArrayList<PbCallLogItem> tmplist = null;

        // Snapshots the previous heads so that the names and details already resolved for them can
        // carry over to the new heads with the same key.
        if (callLogDisplayList!=null && callLogDisplayList.size()>0) {
            tmplist = new ArrayList<PbCallLogItem>(callLogDisplayList);
        }

        HashMap<String, List<PbCallLogItem>> cGrpListMap = new HashMap<String, List<PbCallLogItem>>();
        ArrayList<PbCallLogItem> localCallLogDisplayList = new ArrayList<>();
        ArrayList<PbCallLogItem> cCallLogCountList = new ArrayList<>();

        // A null input returns before anything is replaced, so the previous data stays visible.
        if (calllogRowList == null){
            Log.d(TAG, "CallLogGeneDisplayListStart calllogRowList null");
            return;
        }

        HashMap<String, PbCallLogItem> tmpllBack = null;
        if(tmplist!=null && tmplist.size()>0){
            tmpllBack = new HashMap<String, PbCallLogItem>();
            Iterator<PbCallLogItem> it = tmplist.iterator();
            while (it.hasNext()) {
                PbCallLogItem tmpCalllog = it.next();
                tmpllBack.put(tmpCalllog.getKey(), tmpCalllog);
            }
        }

        //排序
        Collections.sort(calllogRowList, new ComparatorCollog());
        // Keys in showedCalllogs have already met a non-missed call. Because rows are now newest
        // first, grp.get(0) is always the newest call of its group.
        HashMap<String, Boolean> showedCalllogs = new HashMap<>();
        Iterator<PbCallLogItem> iterator = calllogRowList.iterator();
        while (iterator.hasNext())
        {
            PbCallLogItem callLog = iterator.next();

            String group_key = callLog.getKey();
            List<PbCallLogItem> grp = cGrpListMap.get(group_key);
            if (grp!=null)
            {
                grp.add(callLog);

                PbCallLogItem grpHead = grp.get(0);
                // Missed calls are counted only until the first non-missed call for the key. For
                // example, rows newest first of missed, missed, answered, missed give a missed
                // count of 2.
                if (!showedCalllogs.containsKey(callLog.getKey())) {
                    if (!callLog.isMissedCall()) {
                        showedCalllogs.put(callLog.getKey(), true);
                    } else {
                        grpHead.setMissedCallCount(grpHead.getMissedCallCount() + 1);
                    }
                }
                // Every valid call in the group adds to the head's count, whether or not it was
                // missed.
                if (callLog.isValidCall()) {
                    grpHead.setCallCount(grpHead.getCallCount() + 1);
                }
            }
            else
            {
                grp = new ArrayList<>();
                grp.add(callLog);

                cGrpListMap.put(group_key, grp);
                // The first row seen for a key becomes both the group head and its display entry.
                localCallLogDisplayList.add(callLog);

                // 集团多人电话不参与统计
                if (!callLog.isMultiPstn()) {
                    cCallLogCountList.add(callLog);
                }

                if (!callLog.isMissedCall()) {
                    showedCalllogs.put(callLog.getKey(), true);
                } else {
                    callLog.setMissedCallCount(1);
                }
                if (callLog.isValidCall()) {
                    callLog.setCallCount(1);
                }

                // 获取collog对应的附属信息
                if (tmpllBack != null) {
                    // Copies the details of the previous head with this key, so the entry keeps
                    // its name and avatar while resolution runs again.
                    PbCallLogItem cllitem = tmpllBack.get(callLog.getKey());
                    if (cllitem != null) {
                        callLog.setJob(cllitem.getJob());
                        callLog.setDepartment(cllitem.getDepartment());
                        callLog.setMainDeptId(cllitem.getMainDeptId());
                        callLog.setHeadUrl(cllitem.getHeadUrl());
                        callLog.setContactId(cllitem.getContactId());
                        callLog.setName(cllitem.getName());
                        callLog.setEnName(cllitem.getEnName());
                    }
                }
            }
        }

        // 解析企业号calllog
        LongSparseArray<PbCallLogItem> vidToMember = new LongSparseArray<>();
        HashMap<String, List<PbCallLogItem>> phoneToMember = new HashMap<>();
        ArrayList<PbCallLogItem> callLogResolveList = new ArrayList<PbCallLogItem>();
        // Non-group entries are passed to fillResolveContainer in a pass before any group entry.
        for (PbCallLogItem callLog : localCallLogDisplayList) {
            if (!callLog.isMultiPstn()) {
                callLog.fillResolveContainer(vidToMember, phoneToMember, callLogResolveList);
            }
        }
        for (PbCallLogItem callLog : localCallLogDisplayList) {
            if (callLog.isMultiPstn()) {
                callLog.fillResolveContainer(vidToMember, phoneToMember, callLogResolveList);
                // 有效通话才统计
                if (callLog.isValidCall()) {
                    // 集团电话记录接/拨打电话的次数加到对应的成员上
                    for (PbCallLogItem member : callLog.getMembers()) {
                        // If a member already has a group, its head gains one call. Otherwise the
                        // member item starts a new group with count 1 and joins the count list.
                        // For example, a valid group call with A (head count 3) and B (no logs)
                        // leaves A at 4 and adds B at 1. B then also shows up through
                        // getAllCalllogListByPhone.
                        List<PbCallLogItem> grp = cGrpListMap.get(member.getKey());
                        if (grp != null && grp.size() > 0) {
                            grp.get(0).setCallCount(grp.get(0).getCallCount() + 1);
                        } else {
                            grp = new ArrayList<>();
                            grp.add(member);
                            member.setCallCount(1);
                            cGrpListMap.put(member.getKey(), grp);
                            cCallLogCountList.add(member);
                        }
                    }
                }
            }
        }
        // Re-sorted by time because members appended above are out of order.
        Collections.sort(cCallLogCountList, new ComparatorCollog());

        // 显示记录和用户信息放到锁中修改
        synchronized (sLock) {
            grpListMap = cGrpListMap;
            callLogDisplayList = localCallLogDisplayList;
            mVidToMember = vidToMember;
            mPhoneToMember = phoneToMember;
            this.callLogResolveList = callLogResolveList;
            callLogCountList = cCallLogCountList;
        }
        // Receives the same list object that was just stored in the field.
        PstnEngine.fillUserInfo(callLogResolveList, this);

        // 用户信息存在预加载
        if (mContactLoaderManager != null) {
            // Reapplies the last loaded contacts to the new entries. forceChanged is true, so the
            // display callback fires.
            handleContactsChanged(mContactLoaderManager.get(), true);
        }
    }

    /**
     * Keys of non-group calls are normalized with unformatPhoneNumber before lookup. The result is
     * a copy, or an empty list when the key is unknown.
     */
    public List<PbCallLogItem> getAllCalllogListByPhone(String key)
    {
        if (!PbCallLogItem.isMultiPstn(key)) {
            key = PhoneUtil.unformatPhoneNumber(key);
        }

        List<PbCallLogItem> list = new ArrayList<PbCallLogItem>();
        synchronized (sLock) {
            if (grpListMap.containsKey(key)) {
                list.addAll(grpListMap.get(key));
            }
        }
        return list;
    }

    /**
     * Clears the current collections in place, then notifies outside the lock.
     */
    public void deleteAllCallLogDisplayList()
    {
        synchronized (sLock) {
            grpListMap.clear();
            callLogResolveList.clear();
            mVidToMember.clear();
            mPhoneToMember.clear();
            callLogDisplayList.clear();
            callLogCountList.clear();
        }

        if (mCallBack!=null)
            mCallBack.dataChanged();

    }

    public void deleteSelPosCallLogDisplayListByPhone(List<String> phoneList) {
        synchronized (sLock) {
            // If the counts match, everything is cleared through the reentrant lock and the
            // callback runs while the lock is held. Otherwise only the first display entry
            // matching each phone is removed. grpListMap and the count list are left as they are,
            // and no callback fires.
            if (phoneList.size() == callLogDisplayList.size()) {
                deleteAllCallLogDisplayList();
            } else {
                for (String phone: phoneList) {
                    for(int i = 0; i < callLogDisplayList.size(); i ++) {
                        if (callLogDisplayList.get(i) != null && callLogDisplayList.get(i).getPhone() != null &&
                                callLogDisplayList.get(i).getPhone().equals(phone)) {
                            callLogDisplayList.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    public HashMap<String, List<PbCallLogItem>> getAllCalllogsCopied()
    {
        // Shallow copy: the group lists inside are the same objects as the live ones.
        return grpListMap == null
                ? new HashMap<String, List<PbCallLogItem>>()
                : new HashMap<>(grpListMap);
    }
    
    /**
     * @param contactLoaderManager
     * @param forceChanged 为true强制更新
     */
    public void handleContactsChanged(CallsContactLoaderManager contactLoaderManager, boolean forceChanged) {
        Log.d(TAG, "handleContactsChanged", contactLoaderManager);
        if (contactLoaderManager == null) {
            return;
        }

        // Stored weakly so that GenerateDisplayList can replay the contacts later without keeping
        // the loader alive.
        mContactLoaderManager = new WeakReference<>(contactLoaderManager);
        final boolean loadFinished = contactLoaderManager.mIsCalllogLoadFinished;
        synchronized (sLock) {
            for (String phone : mPhoneToMember.keySet()) {
                // An exception skips the rest of that phone's list; the loop goes on with the next
                // phone.
                try {
                    List<PbCallLogItem> members = mPhoneToMember.get(phone);
                    for (PbCallLogItem member : members) {
                        ContactsCommon.ContactBaseInfo contactInfo = contactLoaderManager.getContactBaseInfoByPhone(member.getPhone());

                        // Entries already resolved as users are left alone. Before loading
                        // finishes, only found contacts overwrite. After it finishes, a number
                        // with no contact is reset to an empty name and avatar and contact id -1.
                        if (!member.isUserResolved()) {
                            boolean shouldOverrideName =
                                    loadFinished // 没有找到本地联系人
                                            || contactInfo != null;

                            if (shouldOverrideName) {
                                member.setName(contactInfo == null ? "" : contactInfo.displayName);
                                member.setHeadUrl(contactInfo == null ? "" : contactInfo.photoUrl);
                                member.setContactId(contactInfo == null ? -1L : contactInfo.contactId);
                            }
                        }
                    }

                } catch (Exception e) {

                }
            }
        }

        if (forceChanged && mCallBack!=null) {
            mCallBack.dataChanged();
        }
    }

    /**
     * errorCode is not checked; any result triggers a refresh.
     */
    @Override
    public void onResult(int errorCode) {
        if (mCallBack!=null)
            mCallBack.dataChanged();
    }
    
    /**
     * The phone string is used as the grpListMap key without normalization. An unknown key throws
     * inside the try, so no callback fires.
     */
    public void handleContactsChanged(String phone, Contact contact) {
        synchronized (sLock) {
            try{ 
                List<PbCallLogItem> members = grpListMap.get(phone);
                PbCallLogItem member = members.get(0);
                if (!member.isUserResolved()) {
                    member.setName(contact == null ? "" : contact.displayName);
                    member.setHeadUrl(contact == null ? "" : contact.getLargePhotoUrl());
                    member.setContactId(contact == null ? -1L : contact.getContactId());
                }

                if (mCallBack!=null) {
                    mCallBack.dataChanged();
                }
            }catch(Exception e) {
                
            }
        }
    }

    /**
     * 从本地缓存获取
     *
     * @param entity
     */
    public void resolveCalllogByCache(PbCallLogItem entity) {
        if(entity == null) {
            return;
        }

        // First tries the vid match. It is used only when the phone is the same and entity.update
        // accepts the member's user; then the department, job, avatar and contact id are copied.
        PbCallLogItem member = mVidToMember.get(entity.getVid());
        if(member != null
                && TextUtils.equals(member.getPhone(), entity.getPhone())
                && entity.update(member.mUser)) {
            entity.setDepartment(member.getDepartment());
            entity.setJob(member.getJob());
            entity.setHeadUrl(member.getHeadUrl());
            entity.setContactId(member.getContactId());
            return;
        }

        // Falls back to the first member with the same phone. A vid match whose phone differs is
        // dropped. A vid match with the same phone that update rejected is still used here for the
        // name, avatar and contact id.
        List<PbCallLogItem> members = mPhoneToMember.get(entity.getPhone());
        if(members != null && members.size() > 0){
            member = members.get(0);
        } else if (member != null && !TextUtils.equals(member.getPhone(), entity.getPhone())) {
            member = null;
        }

        if(member == null){
            return;
        }

        entity.setName(member.getName());
        entity.setHeadUrl(member.getHeadUrl());
        entity.setContactId(member.getContactId());
    }

    /**
     * Returns "" when no member exists or when the title equals the phone, meaning no name was
     * resolved.
     */
    public String getName(String phone) {
        List<PbCallLogItem> members = mPhoneToMember.get(phone);
        if (members == null || members.size() <= 0
                || TextUtils.equals(members.get(0).getTitle(), members.get(0).getPhone())) {
            return "";
        }
        return members.get(0).getTitle();
    }
}
