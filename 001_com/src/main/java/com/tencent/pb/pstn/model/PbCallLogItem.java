/*
 * Wraps one call-log entry and derives its display strings. The entry can be a single call, one
 * member of a multi-party call, or a multi-party call read from a message. Constructors fill
 * mInfo, mMultiInfo and mMemberInfo, either directly or by parsing protobuf bytes in
 * update(byte[], long). The getters branch on isMultiPstn() to read either the single-call record
 * or the multi-call record. fillResolveContainer indexes the item and its members by vid and phone
 * for a later user lookup; update(User) then copies user fields in and records the resolve phase
 * that needResolvVInfo checks. Several getters cache a derived value in a field on first use, and
 * getTrimedTitle measures text with one static TextPaint shared by every call.
 */
package com.tencent.pb.pstn.model;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;

import androidx.collection.LongSparseArray;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.CallLog;
import com.tencent.weworklocal.foundation.model.PstnMessage;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PbCallLogItem {
    private static String TAG = "PbCallLogItem";
    /**
     * Shared by every getTrimedTitle call; its text size is reset at the start of each call before
     * anything is measured.
     */
    private static TextPaint tp = new TextPaint();
    public User mUser;
    /**
     * Single-call record: the constructors and update(byte[], long) leave it non-null whenever
     * mMultiInfo is null.
     */
    public WwPstncb.WWPstnCalllogItem mInfo;
    public WwPstncb.WWPstnMultiCalllogItem mMultiInfo;
    public WwPstncb.PstnMultiMember mMemberInfo;
    private String enName;
    private String headUrl;
    private String job;
    private String location;
    private long mCallStartTime;
    private String mCallStartTimeDes;
    /**
     * Holds one of the TYPE_ constants. TYPE_MEMBER_INFO marks a member of a multi call and turns
     * off isMultiPstn and fillResolveContainer for the item.
     */
    private int mDataType;
    private String mDepartment;
    private String mDurationDes;
    private long mMainDeptId;
    /**
     * Members of a multi call, with the login user moved to index 0 when present.
     */
    private List<PbCallLogItem> mMembers;
    private PbCallLogItem mStarter;
    /**
     * Resolve phase: 0 is unresolved, RESOLV_PHASE_USER is user fields copied, RESOLV_PHASE_DEPT
     * is department resolved.
     */
    private int mUserResolved;
    /**
     * A value of -1 means not yet computed; getVid fills it lazily, and setVid overrides it.
     */
    private long mVid;
    private String name;
    private long contactId;
    private int gender;

    private int missedCount;
    private int callCount;
    /**
     * Cache for getKey. An empty string here means getKey falls back to the full phone.
     */
    private String phoneWithoutCode;

    /**
     * These values serve both as mDataType values and, in update(byte[], long), as
     * WWPstnData.subtype values: subtype 1 carries a single callLogItem and subtype 2 carries a
     * multilogitem.
     */
    private static final int TYPE_CALL = 0;
    private static final int TYPE_MEMBER_INFO = 1;
    private static final int TYPE_MISSED_MSG = 2;
    public static final int RESOLV_PHASE_USER = 1;
    public static final int RESOLV_PHASE_DEPT = 2;

    public PbCallLogItem(CallLog callLog){
        mInfo = new WwPstncb.WWPstnCalllogItem();
        contactId = -1;
        mDataType = TYPE_CALL;
        mMembers = null;
        mStarter = null;
        mVid = -1;
        mMainDeptId = -1;
        // Time 0 means a multi record with starttime 0 keeps 0, so getCallStartTime falls back to
        // mCallStartTime.
        update(callLog.nativeGetInfo(), 0);
    }

    public PbCallLogItem(String callPhone, long callVid, long callTime, long callEndTime, int callType)
    {
        // Only callee fields are set here. When callType is 1, getPhone and getVid read the caller
        // fields, which stay at their defaults. getStarter builds one of these with all zeros as a
        // placeholder.
        mInfo = new WwPstncb.WWPstnCalllogItem();
        mInfo.calleephone = callPhone;
        mInfo.calleevid = callVid;
        mInfo.starttime = callTime;
        mInfo.endtime = callEndTime;
        mInfo.callType = callType;
        this.contactId = -1L;
        this.mDataType = 0;
        this.mMembers = null;
        this.mStarter = null;
        this.mVid = -1L;
        this.mMainDeptId = -1L;
        this.mMultiInfo = null;
        this.mMemberInfo = null;
        this.mUserResolved = 0;
    }

    public PbCallLogItem(WwMessage.Message message)
    {
        mInfo = new WwPstncb.WWPstnCalllogItem();
        this.contactId = -1;
        this.mDataType = TYPE_CALL;
        this.mMembers = null;
        this.mStarter = null;
        this.mVid = -1;
        this.mMainDeptId = -1;
        // message.sendTime is the fallback start time for a multi record whose starttime is 0.
        update(message.content, message.sendTime);
        // The type is set after update(byte[], long) because update calls getCallStartTime, which
        // must see the TYPE_CALL value. TYPE_MISSED_MSG then makes resolveDept return true for
        // this item.
        this.mDataType = TYPE_MISSED_MSG;
    }

    /**
     * Both caller and callee are set to the member's phone and vid, so getPhone and getVid return
     * them whatever the call type. time is in seconds.
     */
    public PbCallLogItem(WwPstncb.PstnMultiMember member, long time)
    {
        mInfo = new WwPstncb.WWPstnCalllogItem();
        this.contactId = -1;
        this.mDataType = TYPE_CALL;
        this.mMembers = null;
        this.mStarter = null;
        this.mVid = -1;
        this.mMainDeptId = -1;
        this.mInfo.callerphone = member.phone;
        this.mInfo.calleephone = member.phone;
        this.mInfo.callervid = member.vid;
        this.mInfo.calleevid = member.vid;
        this.mInfo.endtime = time;
        this.mInfo.starttime = time;
        // TYPE_MEMBER_INFO makes isMultiPstn false for this item even if mMultiInfo were set, and
        // it makes fillResolveContainer skip the item.
        this.mDataType = TYPE_MEMBER_INFO;
        this.mMultiInfo = null;
        this.mMemberInfo = member;
    }

    /**
     * Returns an empty string for null or empty input, and also when PhoneUtil.unformatPhoneNumber
     * yields an empty result, so the result is never null.
     */
    public static String getPhoneWithoutCode(String phoneWithCode) {
        String temp = "";
        if (!TextUtils.isEmpty(phoneWithCode)) {
            temp = PhoneUtil.unformatPhoneNumber(phoneWithCode);
        }
        if (TextUtils.isEmpty(temp)) {
            return "";
        }
        return temp;
    }

    /**
     * Needs a multi record: mMultiInfo must be non-null, or this dereference throws.
     */
    public PstnMessage createPstnRoom() {
        MultiPstnRoom pstnRoom = new MultiPstnRoom(mMultiInfo.groupId,
                mMultiInfo.roomid, mMultiInfo.roomkey, mMultiInfo.members);
        return pstnRoom.toMessage();
    }

    private void update(byte[] data, long time)
    {
        // Everything is cleared first so the result depends only on data; the fallbacks below then
        // guarantee a non-null mInfo whenever no multi record was parsed.
        mInfo = null;
        mMultiInfo = null;
        mStarter = null;
        mMemberInfo = null;
        try
        {
            WwPstncb.WWPstnData info = WwPstncb.WWPstnData.parseFrom(data);
            // A subtype of 1 means a single call. If callLogItem is absent, mInfo stays null and
            // the raw-parse fallback below runs.
            if (info.subtype == TYPE_MEMBER_INFO)
                mInfo = info.callLogItem;
            if (info.subtype == TYPE_MISSED_MSG)
            {
                mMultiInfo = info.multilogitem;
                mMembers = new ArrayList<>();
                long inviteVid = 0L;
                PbCallLogItem starter = null;
                // The starttime field is in seconds, because getCallStartTime multiplies it by
                // 1000, so time is stored as is and is taken as seconds too.
                if (mMultiInfo.starttime == 0L)
                    mMultiInfo.starttime = time;
                int len = mMultiInfo.members.length;
                for (int i = 0; i < len; i++)
                {
                    WwPstncb.PstnMultiMember member = mMultiInfo.members[i];
                    // mMultiInfo is already set and mDataType is still TYPE_CALL at this point, so
                    // getCallStartTime returns starttime × 1000. Dividing by 1000 gives seconds
                    // back for the member constructor.
                    PbCallLogItem item = new PbCallLogItem(member, getCallStartTime() / 1000);
                    // The login user's own entry is held back and inserted at index 0 after the
                    // loop, and the vid that invited the login user is remembered.
                    if (AccountHelper.getLoginUserId() == member.vid) {
                        inviteVid = member.inviteVid;
                        starter = item;
                    } else {
                        mMembers.add(item);
                    }
                }
                if (starter != null) {
                    mMembers.add(0, starter);
                }
                // mStarter is always null here because it was reset above. The starter becomes the
                // member whose vid equals the login user's inviteVid, and a later match overwrites
                // an earlier one. When the login user is not a member, inviteVid stays 0.
                if (this.mStarter == null) {
                    for (PbCallLogItem item : this.mMembers) {
                        if (inviteVid == item.getVid()) {
                            this.mStarter = item;
                        }
                    }
                }
            }
        }
        catch (Throwable th)
        {
            WwLog.w("yhh", "callog update ", th);
        }
        // This branch runs when the wrapper failed to parse or its subtype was neither 1 nor 2.
        // The same bytes are then tried as a bare WWPstnCalllogItem, and as a last resort an empty
        // record is used.
        if ((mInfo == null) && (mMultiInfo == null)) {
            try
            {
                if (mInfo == null)
                    mInfo = WwPstncb.WWPstnCalllogItem.parseFrom(data);
            }
            catch (Throwable localThrowable2)
            {
                WwLog.w("yhh", "callog update 2 ", localThrowable2);
            }
            if (mInfo == null)
                mInfo = new WwPstncb.WWPstnCalllogItem();
        }
    }

    public boolean isMultiPstn()
    {
        // Member entries are excluded even if they had a multi record, so they behave as single
        // calls everywhere.
        return (this.mMultiInfo != null) && (this.mDataType != TYPE_MEMBER_INFO);
    }

    public static boolean isMultiPstn(String sign) {
        // Matches the "mp:" prefix that getKey gives multi items.
        return sign != null && sign.startsWith("mp:");
    }

    public boolean resolveDept()
    {
        // Evaluates as (vid > 0 and single call and mDataType is TYPE_CALL) or (mDataType is
        // TYPE_MISSED_MSG). A missed-message item therefore qualifies whatever its vid.
        return (getVid() > 0L) && (!isMultiPstn()) && (this.mDataType == 0) || (this.mDataType == TYPE_MISSED_MSG);
    }

    public List<PbCallLogItem> getMembers()
    {
        // When there are no members, a fresh empty list is returned each time, so anything added
        // to it is not kept.
        if (this.mMembers == null)
            return new ArrayList();
        return this.mMembers;
    }

    public boolean needShowMemberCount()
    {
        // The result is true for more than two members, or for more than one member other than the
        // login user. For example, [me, A] gives a count of 1, so false; [A, B] gives 2, so true.
        List members = getMembers();
        if (members.size() > 2)
            return true;
        int i = 0;
        Iterator memberIter = members.iterator();
        while (memberIter.hasNext())
        {
            PbCallLogItem item = (PbCallLogItem)memberIter.next();
            if (item.getVid() != AccountHelper.getLoginUserId())
                i++;
        }
        return i > 1;
    }

    public PbCallLogItem getStarter()
    {
        // Never returns null: when there is no starter, an empty single-call placeholder with vid
        // 0 and an empty phone is returned.
        if (this.mStarter == null)
            return new PbCallLogItem("", 0L, 0L, 0L, 0);
        return this.mStarter;
    }

    /**
     * Registers this item, or for a multi call its freshly built members, for a batch lookup.
     * userResolveCont keeps only the first item per vid, phoneResolveCont collects every item per
     * phone, and deptResolveCont gets every item with a positive vid. Multi items are always added
     * to deptResolveCont.
     */
    public void fillResolveContainer(
            LongSparseArray<PbCallLogItem> userResolveCont,
            Map<String, List<PbCallLogItem>> phoneResolveCont,
            List<PbCallLogItem> deptResolveCont) {
        if (mDataType == TYPE_MEMBER_INFO) {
            return;
        }
        if (!isMultiPstn()) {
            if (getVid() > 0) {
                PbCallLogItem item = userResolveCont.get(getVid());
                if (item == null) {
                    userResolveCont.put(getVid(), this);
                }
                deptResolveCont.add(this);
            }
            if (!TextUtils.isEmpty(getPhone())) {
                List<PbCallLogItem> list = (List) phoneResolveCont.get(getPhone());
                if (list == null) {
                    list = new ArrayList();
                    phoneResolveCont.put(getPhone(), list);
                }
                list.add(this);
            }
        } else {
            deptResolveCont.add(this);
            // mMembers and mStarter are rebuilt here so that the member objects placed in the
            // containers are the same ones this item later reads titles and phones from.
            mMembers = new ArrayList();
            mStarter = null;
            long inviteVid = 0;
            PbCallLogItem starter = null;
            for (WwPstncb.PstnMultiMember member : this.mMultiInfo.members) {
                PbCallLogItem item = new PbCallLogItem(member, getCallStartTime() / 1000);
                if (member.vid > 0) {
                    PbCallLogItem existItem = userResolveCont.get(member.vid);
                    if (existItem == null) {
                        userResolveCont.put(member.vid, item);
                    }
                    deptResolveCont.add(item);
                }
                if (!TextUtils.isEmpty(item.getPhone())) {
                    List<PbCallLogItem> list = phoneResolveCont.get(item.getPhone());
                    if (list == null) {
                        list = new ArrayList();
                        phoneResolveCont.put(item.getPhone(), list);
                    }
                    list.add(item);
                }
                if (member.vid == AccountHelper.getLoginUserId()) {
                    starter = item;
                    inviteVid = member.inviteVid;
                } else {
                    mMembers.add(item);
                }
                // This match succeeds only for members that come after the login user in the
                // array, because inviteVid is set only when the login user is reached. For
                // example, the order [me(invited by 7), 7] matches here, while [7, me] is left to
                // the loop below.
                if (inviteVid > 0 && inviteVid == member.vid) {
                    mStarter = item;
                }
            }
            if (starter != null) {
                mMembers.add(0, starter);
            }
            if (mStarter == null && inviteVid > 0) {
                for (PbCallLogItem item : mMembers) {
                    if (inviteVid == item.getVid()) {
                        mStarter = item;
                    }
                }
            }
        }
    }

    /**
     * Returns seconds, since starttime and endtime are second values (getCallStartTime scales them
     * by 1000 to get milliseconds).
     */
    public long getCallDuration()
    {
        if (isMultiPstn())
            return this.mMultiInfo.endtime - this.mMultiInfo.starttime;
        return this.mInfo.endtime - this.mInfo.starttime;
    }

    public String getCallDurationDes()
    {
        // Computed once and cached in mDurationDes; later calls return the cached text even if the
        // record changes.
        if (TextUtils.isEmpty(this.mDurationDes)) {
            if (isMissedCall())
                mDurationDes = getRingDuration();
            else if (getCallDuration() > 0L) {
                AtomicInteger hours = new AtomicInteger();
                AtomicInteger minutes = new AtomicInteger();
                AtomicInteger seconds = new AtomicInteger();
                StringBuilder sb = new StringBuilder();
                Context context = WwUtil.APPLICATION_CONTEXT;
                StringUtil.getDuration((int) getCallDuration(), hours, minutes, seconds);
                // A duration of exactly one minute is shown as 60 seconds. For example, 60 splits
                // into 0 h 1 min 0 s, which is rewritten to 0 min 60 s and then formatted as "60"
                // plus the second unit.
                if ((hours.get() <= 0) && (minutes.get() == 1) && (seconds.get() <= 0)) {
                    minutes.set(0);
                    seconds.set(60);
                }if (hours.get() > 0)
                    sb.append(hours.get()).append(context.getString(R.string.hour));
                if (minutes.get() > 0)
                    sb.append(minutes.get()).append(context.getString(R.string.minute));
                if (seconds.get() > 0)
                    sb.append(seconds.get()).append(context.getString(R.string.second));
                mDurationDes = sb.toString();
            } else if (getCallType() == 2)
                mDurationDes = WwUtil.APPLICATION_CONTEXT.getString(R.string.callog_missed_connect);
            else if (getCallType() == 1)
                mDurationDes = WwUtil.APPLICATION_CONTEXT.getString(R.string.callog_income_hangup);
            else
                mDurationDes = WwUtil.APPLICATION_CONTEXT.getString(R.string.call_canceled);
        }
        return this.mDurationDes;
    }

    public String getTitle() {
        // A multi item's title joins the titles of the members other than the login user with "、".
        // For example, [me, A, B] gives "A、B". With no other members it falls back to getPhone,
        // which is the starter's phone.
        if (isMultiPstn()) {
            StringBuilder sd = new StringBuilder();
            if (mMembers != null) {
                for (PbCallLogItem item : mMembers) {
                    if (item.getVid() != AccountHelper.getLoginUserId()) {
                        sd.append(item.getTitle()).append("、");
                    }
                }
                if (sd.length() > 0) {
                    sd.deleteCharAt(sd.length() - 1);
                }
            }
            if (sd.length() <= 0) {
                return getPhone();
            }
            return sd.toString();
        }
        String title = this.name;
        if (TextUtils.isEmpty(title)) {
            title = this.enName;
        }
        // Once the item is resolved, getName replaces the name/enName choice; an empty name then
        // gives the phone even when enName is set.
        if (isUserResolved()) {
            title = getName();
        }
        if (TextUtils.isEmpty(title)) {
            title = getPhone();
        }
        if (title == null) {
            title = "";
        }
        return title;
    }

    public String getSubTitle()
    {
        if (isMultiPstn()) {
            return WwUtil.getString(R.string.pstn_call_in_multi);
        }
        // Order of preference: the external-contact description from PstnEngine, then the job,
        // then a non-blank location, and finally the blank or null description itself.
        String subTitle = PstnEngine.getExtContactTitleDesc(this.mUser, false);
        if (!TextUtil.isNullOrEmptyWithTrim(subTitle)) {
            return subTitle;
        }
        String job = getJob();
        if (!TextUtils.isEmpty(job)) {
            return job;
        }
        if (!TextUtil.isNullOrEmptyWithTrim(getLocation())) {
            return getLocation();
        }
        return subTitle;
    }

    /**
     * Returns milliseconds. When the record's time is 0 or negative, the value from
     * setCallStartTime is used instead.
     */
    public long getCallStartTime()
    {
        long ret;
        if (isMultiPstn())
            ret = this.mMultiInfo.starttime * 1000L;
        else {
            if (this.mInfo != null)
                ret = this.mInfo.starttime * 1000L;
            else
                ret = 0L;
        }
        if (ret < 1L)
            ret = this.mCallStartTime;
        return ret;
    }

    public void setCallStartTime(long time)
    {
        this.mCallStartTime = time;
    }

    public String getListCallStartTimeDes()
    {
        return getListCallStartTimeDes(false);
    }

    public void updateListCallStartTimeDes() {
        getListCallStartTimeDes(true);
    }

    private String getListCallStartTimeDes(boolean refresh) {
        // The text is recomputed when refresh is asked for, or when the cache is null or has at
        // most one character; otherwise the cached text is returned.
        if ((refresh) || (this.mCallStartTimeDes == null) || (this.mCallStartTimeDes.length() <= 1))
            this.mCallStartTimeDes = WeworkDateUtil.getListTimeDes(getCallStartTime(), false, true);
        return this.mCallStartTimeDes;
    }

    public String getDetailCallStartTimeDes() {
        Time now = new Time();
        now.set(getCallStartTime());

        Time nowt = new Time();
        nowt.setToNow();

        // Despite its name, mills holds whole minutes elapsed. For example, a start 330000 ms ago
        // gives 330000 / 1000 / 60 = 5, which is shown as 5 minutes before. A start in the future
        // gives a negative value and skips both relative texts.
        long mills = (nowt.toMillis(false) - getCallStartTime()) / 1000L / 60L;

        if ((mills >= 0L) && (mills <= 1L)) {
            return WwUtil.APPLICATION_CONTEXT.getString(R.string.just_now);
        }
        if ((mills > 1L) && (mills < 60L)) {
            return WwUtil.APPLICATION_CONTEXT.getString(R.string.minutes_before, new Object[]{Long.valueOf(mills)});
        }

        String timeformat = WwUtil.APPLICATION_CONTEXT.getString(R.string.today_time_format);
        StringBuilder builder = new StringBuilder();
        // builder collects a DateFormat pattern. A different year gets the year pattern. In the
        // same year a day prefix goes in front of the time format: yesterday or today (quoted, as words, not pattern letters), or month/day.
        // A yearDay difference of 1 is only checked within the same year.
        if (nowt.year != now.year)
            builder.insert(0, WwUtil.APPLICATION_CONTEXT.getString(R.string.pstn_calllog_ts_yy_MM_dd));
        else {
            builder.append(" ").append(timeformat);
            if (nowt.yearDay - now.yearDay == 1)
                builder.insert(0, "'" + WwUtil.APPLICATION_CONTEXT.getString(R.string.yesterday) + "'");
            else if (nowt.yearDay == now.yearDay)
                builder.insert(0, "'" + WwUtil.APPLICATION_CONTEXT.getString(R.string.today) + "'");
            else {
                builder.insert(0, WwUtil.APPLICATION_CONTEXT.getString(R.string.pstn_calllog_ts_MM_dd));
            }
        }

        // The builder's pattern is applied to the start time in milliseconds.
        return DateFormat.format(builder, getCallStartTime()).toString();
    }

    public int getCallType()
    {
        // A multi item reads the type from the multi record, and every other item reads it from
        // mInfo.
        if (isMultiPstn())
            return this.mMultiInfo.calltype;
        return this.mInfo.callType;
    }

    public boolean isMissedCall() {
        // A missed call is call type 1 with a duration of 0 or less.
        return (getCallType() == 1) && (getCallDuration() <= 0L);
    }

    public boolean isValidCall() {
        // A valid call has a positive duration, call type 2, and a start no more than 7776000000
        // ms (90 days) before now.
        return getCallDuration() > 0L &&
                getCallType() == 2 && System.currentTimeMillis() - getCallStartTime() <= 7776000000L;
    }

    public String getName()
    {
        // Falls back to the phone when no name is set, so a title never ends up empty while a
        // phone exists.
        if (TextUtils.isEmpty(this.name)) {
            return getPhone();
        } else return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone()
    {
        // A multi item reports its starter's phone, or an empty string when there is no starter.
        if (isMultiPstn()) {
            if (this.mStarter != null)
                return this.mStarter.getPhone();
            return "";
        }
        String phone;
        // Call type 1 reads the caller's side, and every other type reads the callee's side. The
        // result is never null.
        if (getCallType() == 1) {
            phone = this.mInfo.callerphone;
        } else {
            phone = this.mInfo.calleephone;
        }
        if (phone == null) {
            phone = "";
        }
        return phone;
    }

    public String getKey()
    {
        // The key is computed once. A multi item's key is "mp:" plus its groupId. For a single
        // item, when unformatting leaves the phone unchanged, an empty string is cached and the
        // full phone from getPhone is returned on each call.
        if (this.phoneWithoutCode == null)
        {
            if (isMultiPstn())
                this.phoneWithoutCode = ("mp:" + this.mMultiInfo.groupId);
            else if (getPhone() != null) {
                this.phoneWithoutCode = getPhoneWithoutCode(getPhone());
                if (this.phoneWithoutCode.equals(getPhone())){
                    this.phoneWithoutCode = "";
                }
            }
        }
        if ("".equals(this.phoneWithoutCode)) {
            if (getPhone() != null) {
                return getPhone();
            }
            return "";
        }
        if (this.phoneWithoutCode == null) {
            this.phoneWithoutCode = "";
        }
        return this.phoneWithoutCode;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        // The location is looked up once by phone. A failed lookup stores the unknown text, so
        // later calls do not retry the lookup.
        if (StringUtil.isNullOrEmpty(this.location)) {
            this.location = TelLocationFinder.getDefault().getDetailLocation(getPhone());
            if (StringUtil.isNullOrEmpty(this.location)) {
                this.location = WwUtil.getString(R.string.unknown);
            }
        }
        return this.location;
    }

    public  int getMissedCallCount() {
        return this.missedCount;
    }

    public String getMissedCallCountStr() {
        // The count is shown only above 1. For example, 3 gives "(3)", while 0 or 1 gives an empty
        // string.
        if (this.missedCount > 1) {
            return "(" + this.missedCount + ")";
        }
        return "";
    }

    public void setMissedCallCount(int count) {
        this.missedCount = count;
    }

    public int getCallCount() {
        return this.callCount;
    }

    public void setCallCount(int count) {
        this.callCount = count;
    }

    public String getRingDuration()
    {
        int sec = 0;
        AtomicInteger hour = new AtomicInteger();
        AtomicInteger minute = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        long duration = getCallDuration();
        // A duration of 0 or less gives the missed-connect text.
        if (duration <= 0L)
            return WwUtil.APPLICATION_CONTEXT.getString(R.string.callog_missed_connect);
        StringBuilder sb = new StringBuilder();
        Context context = WwUtil.APPLICATION_CONTEXT;
        // Only the seconds part from StringUtil.getDuration is appended; hours and minutes are
        // dropped. A seconds part of 0 is shown as 60.
        StringUtil.getDuration((int)duration, hour, minute, second);
        sb.append(context.getString(R.string.call_ring));
        if (second.get() == 0) {
            second.set(60);
        }
        sec = second.get();
        sb.append(sec).append(context.getString(R.string.second));
        return sb.toString();
    }

    public long getVid()
    {
        // A cached value of 0 or more is returned as is; only -1 triggers the computation below.
        if (this.mVid >= 0L) {
            return this.mVid;
        }
        if (isMultiPstn()) {
            if (this.mStarter != null) {
                // This copies the starter's raw field rather than calling its getVid. While that
                // field is still -1, the value is not cached and the computation runs again on the
                // next call. A multi item with no starter returns -1.
                this.mVid = this.mStarter.mVid;
            }
        } else {
            // Call type 1 reads callervid, and every other type reads calleevid, matching
            // getPhone.
            this.mVid = (getCallType() == 1 ? this.mInfo.callervid : this.mInfo.calleevid);
        }
        return this.mVid;
    }

    public void setVid(long vid)
    {
        this.mVid = vid;
        // A vid of 0 marks the entry as no longer a known user, so the job and department copied
        // from the old user are dropped.
        if (this.mVid == 0L)
        {
            this.job = null;
            this.mDepartment = null;
        }
        if (this.mMemberInfo != null)
        {
            // The vid is mirrored into the member record so that it stays consistent with this
            // item.
            this.mMemberInfo.vid = this.mVid;
        }
    }

    public String getHeadUrl() {
        if (this.headUrl == null) {
            return "";
        }
        return this.headUrl;
    }

    public void setHeadUrl(String url) {
        this.headUrl = url;
    }

    public String getJob()
    {
        if (this.job == null) {
            return "";
        }
        return this.job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getWork() {
        String workDesc = PstnEngine.getExtContactTitleDesc(this.mUser, false);
        if (!TextUtil.isNullOrEmptyWithTrim(workDesc)) {
            return workDesc;
        }
        // The result is department and job joined by "/", with the slash only when both are
        // non-empty. For example, "Sales" and "" give "Sales".
        return getDepartment() + (((TextUtils.isEmpty(getJob())) || (TextUtils.isEmpty(getDepartment()))) ? "" : "/") + getJob();
    }

    public boolean isUserResolved() {
        return this.mUserResolved > 0;
    }

    public boolean needResolvVInfo() {
        // Items without a positive vid are never queued for resolution.
        if (getVid() <= 0) {
            return false;
        }
        if (resolveDept()) {
            // Items that qualify for department resolution need phase 2, and all others need phase
            // 1.
            return this.mUserResolved < RESOLV_PHASE_DEPT;
        }
        return this.mUserResolved < RESOLV_PHASE_USER;
    }

    public void setUserResolved(int phase)
    {
        // The phase only rises, except that a phase of 0 or less always resets it. For example, at
        // phase 2, setting 1 is ignored and setting 0 resets to 0.
        if ((this.mUserResolved < phase) || (phase <= 0))
            this.mUserResolved = phase;
    }

    public long getContactId() {
        return this.contactId;
    }

    public void setContactId(long id) {
        this.contactId = id;
    }

    public boolean isSameDay(PbCallLogItem item) {
        if (item == null) {
            return false;
        }
        Time time = new Time();
        time.set(getCallStartTime());

        Time itemTime = new Time();
        itemTime.set(item.getCallStartTime());

        // Both times are converted with the default time zone, and they are the same day only if
        // both year and day of year match.
        return (time.year == itemTime.year) && (time.yearDay == itemTime.yearDay);
    }

    public String getEnName() {
        if (TextUtils.isEmpty(this.enName)) {
            if (!TextUtils.isEmpty(this.name)) {
                return this.name;
            }
            return "";
        }
        return this.enName;
    }

    public String getPureEnName() {
        if (TextUtils.isEmpty(this.enName)) {
            return "";
        }
        return this.enName;
    }

    public void setEnName(String name) {
        this.enName = name;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public static class CallogDateComparator
            implements Comparator<PbCallLogItem>
    {
        public int compare(PbCallLogItem item1, PbCallLogItem item2) {
            // The order is newest first: a later start time sorts before an earlier one.
            if (item1.getCallStartTime() < item2.getCallStartTime()) {
                return 1;
            }
            if (item1.getCallStartTime() == item2.getCallStartTime()) {
               return 0;
            }

            return -1;
        }
    }

    public boolean isMyUser(User user) {
        boolean isExtContact = false;
        try {
            // The user counts as its own when bit 65536 of attr is clear and bit 1024 or bit 2048
            // is set. Otherwise the user's mobile, then its phone, must equal getPhone().
            isExtContact
                    = !WwUtil.hasBit(user.getInfo().attr, 65536L)
                    && (WwUtil.hasBit(user.getInfo().attr, 1024L)
                    || WwUtil.hasBit(user.getInfo().attr, 2048L));

            if (isExtContact) {
                return true;
            }
            if (user.getInfo().mobile.equals(getPhone())) {
                return true;
            }
        } catch (Exception e) {
        }

        try {
            if (user.getInfo().phone.equals(getPhone())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean update(User user) {
        boolean rst = false;
        try {
            mUser = user;
            // A multi item passes the user on to its starter, whose fields supply the phone and
            // vid.
            if ((isMultiPstn()) && (mStarter != null)) {
                mStarter.update(user);
            }
            if ((this.mMemberInfo != null) && (this.mUser != null)) {
                // The phone is marked hidden when bit 2048 of the user's attr is set or the user's
                // mobile filter mode is on.
                this.mMemberInfo.phoneHidden =
                        (((this.mUser.getInfo().attr & 2048L) == 2048L) || (this.mUser.isUserMobileFilterModeOn())) ? 1 : 0;
            }
            if (isMyUser(user) == false)
            {
                String phone = "";
                try {
                    phone = user.getInfo().mobile;
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(phone)) {
                    try {
                        phone = user.getInfo().phone;
                    } catch (Exception e) {
                    }
                }
                // When the user does not match, a member entry takes the user's mobile, or its
                // phone, as its own number. Any other entry has its vid set to 0, is reset to
                // phase 0, has its user fields blanked, and returns false.
                if (this.mDataType == TYPE_MEMBER_INFO) {
                    WwLog.d(TAG, "update user mobile changed", getPhone(), phone);
                    if (!TextUtils.isEmpty(phone)) {
                        this.mInfo.callerphone = phone;
                        this.mInfo.calleephone = phone;
                        if (this.mMemberInfo != null) {
                            this.mMemberInfo.phone = phone;
                        }
                    }
                } else {
                    if (mUser != null) {
                        setVid(0);
                    }
                    mUser = null;
                    setUserResolved(0);
                    setJob("");
                    setDepartment("");
                    setName("");
                    setEnName("");
                    return rst;
                }
            }
        }
        catch (Exception e)
        {
            return rst;
        }
        try {
            // Each field is copied in its own try block so that one failure does not stop the
            // others; rst becomes true if any field was copied.
            setVid(user.getInfo().remoteId);
            rst = true;
        } catch (Exception e) {
        }
        try {
            setHeadUrl(user.getInfo().avatorUrl);
            rst = true;
        } catch (Exception e) {
        }
        try {
            setName(user.getDisplayName());
            rst = true;
        } catch (Exception e) {
        }
        try {
            setJob(user.getInfo().job);
            rst = true;
        } catch (Exception e) {
        }
        try {
            setEnName(user.getEnglishName());
            rst = true;
        } catch (Exception e) {
        }
        try {
            setGender(user.getInfo().gender);
            rst = true;
        } catch (Exception e) {
        }
        try {
            if (rst) {
                // Phase 1 is recorded only if some field was copied. setUserResolved keeps a
                // higher phase already reached.
                setUserResolved(1);
            }
            WwUser.UserDepartmentInfo[] infos = user.getInfo().userDeptInfoList;
            if (infos != null) {
                for (WwUser.UserDepartmentInfo deptInfo : infos) {
                    // The first department whose attr has bit 16 set becomes the main department,
                    // and the search stops there.
                    if ((deptInfo.attr & 16L) == 16L) {
                        setMainDeptId(deptInfo.partyid);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        return rst;
    }

    public long getMainDeptId() {
        return this.mMainDeptId;
    }

    public void setMainDeptId(long id) {
        this.mMainDeptId = id;
    }

    public String getDepartment() {
        if (this.mDepartment == null) {
            return "";
        }
        return this.mDepartment;
    }

    public void setDepartment(String dept) {
        this.mDepartment = dept;
    }

    public static String getTrimedTitle(float maxWidthPixels,
                                        float txtSize,
                                        PbCallLogItem item,
                                        boolean isDialMode) {
        // Widths are measured at txtSize on the shared paint. In dial mode the missed-count suffix
        // such as "(3)" is reserved at the end.
        tp.setTextSize(txtSize);
        String suffix = "";
        if (isDialMode) {
            suffix = item.getMissedCallCountStr();
        }
        String title;
        if ((item.isMultiPstn()) && (isDialMode == false))
            title = WwUtil.getString(R.string.pstn_calllog_memeber_title, new Object[]{item.getTitle()});
        else {
            title = item.getTitle();
        }
        float finalWidth = tp.measureText(title);
        float sufWidth = tp.measureText(suffix);
        if (finalWidth + sufWidth <= maxWidthPixels)
            return title + suffix;
        // A single call, or a multi call with at most one member, is cut to the widest prefix that
        // fits beside the suffix. Nothing is cut when no room is left.
        if ((!item.isMultiPstn()) || (item.getMembers().size() <= 1))
        {
            float width = maxWidthPixels - sufWidth;
            if (width > 0.0F)
            {
                int count = tp.breakText(title, true, width, null);
                while (true)
                {
                    title = title.substring(0, count);
                    // While the kept prefix is non-empty but measures a width of 0 or less, one
                    // more character is dropped, stopping when the count reaches 0.
                    if ((!TextUtils.isEmpty(title)) && (tp.measureText(title) <= 0.0F)) {
                        count--;
                        if ((count <= 0))
                            break;
                    }
                    else {
                        break;
                    }
                }
            }
        }
        else if ((item.isMultiPstn()) && (item.getMembers().size() > 1))
        {
            // For multi calls the member-count text is put in front of the suffix when
            // needShowMemberCount allows, and the fit is measured again with it.
            suffix = (item.needShowMemberCount() ? WwUtil.getString(R.string.pstn_call_group_member_count, new Object[]{
                    Integer.valueOf(item.getMembers().size())
            }) : "") + suffix;
            sufWidth = tp.measureText(suffix);
            if (finalWidth + sufWidth <= maxWidthPixels)
                return title + suffix;
            float width = maxWidthPixels - sufWidth;
            if (width > 0.0F)
            {
                int count = tp.breakText(title, true, width, null);
                // The cut moves back to the last "、" before the break point so that no member name
                // is split. For example, with "A、B、C" breaking at index 4, the cut falls at index
                // 3 and keeps "A、B". A separator at index 0 or none at all leaves the break point
                // as is.
                int idx = title.lastIndexOf("、", count);
                if (idx > 0)
                    count = idx;
                title = title.substring(0, count);
            }
        }
        return title + suffix;
    }

    public long getStoreId() {
        // Returns the store id from the record the item uses, or 0 when that record is missing.
        if (isMultiPstn()) {
            if (mMultiInfo != null) {
                return mMultiInfo.storeid;
            }
        } else if (mInfo != null) {
            return mInfo.storeid;
        }
        return 0;
    }

    public static long getStoreId(PbCallLogItem item) {
        if (item != null) {
            long sId = item.getStoreId();
            // An id below 1 is logged with a stack trace but still returned; a null item returns
            // 0.
            if (sId < 1) {
                WwLog.w(TAG, "getStoreId:0");
                WwLog.printStackTrace(TAG, "getStoreId:0");
            }
            return sId;
        }
        WwLog.printStackTrace(TAG, "getStoreId null");
        return 0;
    }
}
