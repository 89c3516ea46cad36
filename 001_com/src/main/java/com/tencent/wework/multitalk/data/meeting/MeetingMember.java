/*
 * Wraps one meeting participant's merged record (mergeinfo) and the SDK member looked up by its
 * vid, and resolves display name, corp suffix, head URL and job title from the SDK alias, shared
 * name and corp caches, and a local-then-remote user lookup. Head URL and title are delivered
 * through one-shot promises that settle at most once, so repeated calls share the first result.
 * Static helpers batch-refresh username and headurl from local users, and several comparators plus
 * a DiffUtil callback order and diff member lists by speaking priority, attendance, time, manual
 * order or pinyin. The public state flags (hostman, spokesman, attending, waiting, willExit,
 * isVideoman, isOpenCamera, isOpenMic, displayOrder, orderTime) are set by callers and read by
 * equals, the comparators and the diff callback.
 */
package com.tencent.wework.multitalk.data.meeting;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.veltevio.wxwork.R;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.common.list.az.AZListUtil;
import com.tencent.wework.common.utils.VoipAccounts;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.data.VoipCorpName;
import com.tencent.wework.multitalk.data.VoipDisplayName;
import com.tencent.wework.multitalk.model.VoipMember;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.MeetingUtil;
import com.tencent.weworklocal.account.api.IAccount;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.logic.CorpService;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;

public class MeetingMember {
    public static final String TAG = "MeetingMember";
    private static final String COMMON_AT = WwUtil.getString(R.string.common_at);
    private static final String COMMON_AT_WECHAT = WwUtil.getString(R.string.common_at_wechat);
    /**
     * Shared by every instance and keyed by raw username, so pinyin for a repeated name is
     * computed once until the entry is evicted; only getPinyin reads and writes it.
     */
    private static LruCache<String, String> pinyinCache = new LruCache<>(55);
    /**
     * Mutable global switch read by talkingComparator: when false, waiting and willExit changes
     * never mark an item's contents as changed.
     */
    public static boolean SupportWaitExitStateTransform = true;

    /**
     * Larger values sort earlier in manualOrder and TalkingOrderManual, and a change forces a
     * rebind in talkingComparator.
     */
    public int displayOrder;
    public int orderTime;// 排序用的时间戳
    public boolean hostman = false;

    public boolean attending = false;

    public boolean waiting = false;

    public boolean willExit = false;

    public boolean waitForHostmanInvite = false;

    /**
     * The reference is final but convert2LocalMeetingMember overwrites its username and headurl in
     * place, which changes later results from getDisplayName, getPinyin and getHeadUrl.
     */
    public final WwPvmerge.PVMergeMember mergeinfo;
    /**
     * Looked up once in the constructor and never refreshed; may be null, which getDisplayName
     * checks before reading the alias.
     */
    private final VoipMember voipmember;


    public boolean spokesman = false;
    public boolean isVideoman = false;

    public boolean isOpenCamera = false;
    public boolean isOpenMic = false;


    public boolean isDevice = false;

    public MeetingMember(WwPvmerge.PVMergeMember mergeinfo) {
        this.mergeinfo = mergeinfo;
        this.voipmember = VoipSdkFactory.getVoipSdkapi().getMember(this.mergeinfo.vid);
    }

    /**
     * Returns the plain display name when the cloud-service flag is off, or when the member has no
     * xid and belongs to the own corp; otherwise appends the getCorpName suffix and highlights it,
     * green for xid members and orange for other corps. An empty suffix also falls back to the
     * plain name.
     */
    public CharSequence getDisplayNameAtCorpSpan() {
        if (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            return this.getDisplayName();
        }

        boolean bHasXid = MeetingUtil.hasXid(this);
        if (!bHasXid && Meetinghelper.selfCorp(mergeinfo.corpid)) {
            return this.getDisplayName();
        }

        String corpname = this.getCorpName();
        if (TextUtils.isEmpty(corpname)) {
            return this.getDisplayName();
        }

        return MeetingUtil.highlightCorpName(this.getDisplayName()+corpname, corpname, bHasXid? R.color.voip_wechat_green : R.color.common_orange_color);
    }

    /**
     * Equality covers only hostman, spokesman, attending and vid, matching the fields that
     * hashCode mixes; the hash comparison is a cheap early exit before the field checks.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (null == obj) return false;
        if (!(obj instanceof MeetingMember)) return false;
        if (this.hashCode() != obj.hashCode()) return false;
        MeetingMember other = (MeetingMember) obj;
        return hostman == other.hostman && spokesman == other.spokesman
                && attending == other.attending && mergeinfo.vid == other.mergeinfo.vid;
    }

    private Integer _hash = null; //最近一次计算的hash值，equals 先用它快速排除不等的成员
    /**
     * Recomputed on every call from the same four fields, e.g. hostman false, spokesman true,
     * attending true, vid 42 hashes the string "falsetruetrue42". The result is also stored in
     * _hash.
     */
    @Override
    public int hashCode() {
        _hash = (""+hostman+spokesman+attending+mergeinfo.vid).hashCode();
        return _hash;
    }

    /**
     * Settles at most once through resolveSafe, so every caller of getHeadUrl receives the same
     * promise and value.
     */
    private DeferredObject<String, Void, Void> _headurl = new DeferredObject<>();

    /**
     * Uses mergeinfo.headurl when non-empty; otherwise resolves from fetchUser, with "" on a
     * non-zero error code. Calls after the promise has settled still run the lookup, but
     * resolveSafe ignores the new value.
     */
    public Promise<String, Void, Void> getHeadUrl() {
        if (TextUtils.isEmpty(mergeinfo.headurl)) {
            fetchUser(new IGetUserCallback() {
                @Override
                public void onResult(int errCode, User user) {
                    if (errCode != 0) {
                        resolveSafe(_headurl, "");
                        return;
                    }
                    resolveSafe(_headurl, user.getHeadUrl());
                }
            });
        } else {
            resolveSafe(_headurl, mergeinfo.headurl);
        }
        return _headurl.promise();
    }

    /**
     * Wraps the caller's callback so that a successful result first stores the masked corp short
     * name in VoipCorpName, and the display name cache is filled before the caller is notified. A
     * locally cached user answers synchronously with code 0; only a cache miss goes to UserManager
     * with scene 11, which may answer later.
     */
    private void fetchUser(final IGetUserCallback callback) {

        IGetUserCallback proxyCallback = new IGetUserCallback() {
            @Override
            public void onResult(int errcode, User user) {

                if (0 == errcode) {
                    VoipCorpName.put(user.getCorpId(), EnterpriseManagerEngine.getMaskedCorpShortName(user));
                }

                if (null != callback) {
                    VoipDisplayName.putCacheName(user);
                    callback.onResult(errcode, user);
                }
            }
        };

        User localuser = ConversationEngine.getInstance().getUserWithoutUpate(mergeinfo.vid);
        if (localuser != null) {
            proxyCallback.onResult(0, localuser);
            return;
        }
        UserManager.getUserByIdWithScene(mergeinfo.vid, 11, 0L, proxyCallback);
    }

    /**
     * String form of getDisplayNameAtCorpSpan with no highlighting; its own-corp test compares
     * mergeinfo.corpid with VoipAccounts.getCorpId().
     */
    public String getDisplayNameAtCorp() {

        if (!WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            return this.getDisplayName();
        }
        if (!MeetingUtil.hasXid(this) && VoipAccounts.getCorpId() == mergeinfo.corpid) {
            return this.getDisplayName();
        }
        return this.getDisplayName() + this.getCorpName();
    }

    /**
     * Xid members always get COMMON_AT_WECHAT. Otherwise the cached corp name is preferred, blank
     * cache entries fall back to mergeinfo.corpname, and a null or empty result is returned as-is
     * without the COMMON_AT prefix.
     */
    public String getCorpName() {
        if (MeetingUtil.hasXid(this)) {
            return COMMON_AT_WECHAT;
        }
        String corpname = VoipCorpName.get(mergeinfo.corpid);
        if (com.tencent.pb.common.util.TextUtil.isNullOrEmptyWithTrim(corpname)) {
            corpname = mergeinfo.corpname;
        }
        if (TextUtils.isEmpty(corpname)) {
            return corpname;
        }
        return COMMON_AT + corpname;
    }

    /**
     * Name precedence is the SDK alias, then the VoipDisplayName cache, then mergeinfo.username;
     * blank or whitespace-only values move to the next source. The main unit suffix is added only
     * when a non-blank name was found.
     */
    public String getDisplayName() {
        String name = this.voipmember != null ? this.voipmember.getDisplayAlias() : null;
        if (com.tencent.pb.common.util.TextUtil.isNullOrEmptyWithTrim(name)) {
            name = VoipDisplayName.get(this.mergeinfo.vid);
            if (com.tencent.pb.common.util.TextUtil.isNullOrEmptyWithTrim(name)) {
                name = this.mergeinfo.username;
            }
        }

        // 名字后附加主单位名称
        if (!com.tencent.pb.common.util.TextUtil.isNullOrEmptyWithTrim(name)) {
            if (null != this.mergeinfo) {
                CharSequence unitName = UnitFactory.getSuffixMainUnitName(this.mergeinfo.vid);
                if (!TextUtils.isEmpty(unitName))
                    name = TextUtils.concat(name, unitName).toString();
            }
        }

        return name;
    }

    /**
     * Caches the job title once resolved; getTitle returns the settled promise directly and skips
     * the user lookup.
     */
    private DeferredObject<String, Void, Void> _title = new DeferredObject<>();

    /**
     * Any error code or any throwable from the job-title logic resolves to "", so the returned
     * promise settles whenever fetchUser calls back.
     */
    public Promise<String, Void, Void> getTitle() {
        if (_title.isResolved()) {
            return _title.promise();
        }
        fetchUser(new IGetUserCallback() {
            @Override
            public void onResult(int errCode, User user) {
                if (errCode != 0) {
                    resolveSafe(_title, "");
                    return;
                }
                try {
                    String jobTitle = ContactDetailActivityMud.getUserDisplayJobCompat(UserInfo.getUserInfoFromUser(user, null));
                    resolveSafe(_title, jobTitle);
                } catch (Throwable thr) {
                    resolveSafe(_title, "");
                }
            }
        });
        return _title.promise();
    }

    /**
     * Resolving an already settled DeferredObject would throw, so the pending check plus the catch
     * let several callbacks race to settle the same promise and keep only the first value.
     */
    private static void resolveSafe(DeferredObject<String, Void, Void> _this, String str) {
        try {
            if (_this.isPending()) {
                _this.resolve(str);
            }
        } catch (Throwable thr) {
            //ignore
        }
    }

    /**
     * Returns the last n entries in a new array, e.g. ["a","b","c","d"] with n 2 starts at index 2
     * and gives ["c","d"]; when fewer than n exist, the input array itself is returned.
     */
    private static String[] tasklast(String[] strs, int n) {
        if (strs.length < n) {
            return strs;
        }
        String[] re = new String[n];
        int s = strs.length - n;
        for (int i = 0; i < n; i++) {
            re[i] = strs[s + i];
        }
        return re;
    }

    /**
     * Collects every member's vid in list order and, once the local lookup answers, overwrites
     * username and headurl on each member found in the map. The callback always runs with the same
     * list and the lookup's error code, even when the map is null and nothing changed.
     */
    public static void convert2LocalMeetingMember(final List<MeetingMember> members, final IConvertMeetingMemberCallback callback) {
        long[] target = new long[members.size()];
        {
            int i = 0;
            for (MeetingMember mm : members) {
                target[i++] = mm.mergeinfo.vid;
            }
        }

        UserManager.getLocalUsersBySaasVid(target,
                new UserManager.IGetUsersBySaasVidCallback() {
                    @Override
                    public void onResult(int errCode, Map<Long, User> userMap) {
                        if (null != userMap) {
                            for (MeetingMember mm : members) {
                                // Members sharing a vid each receive the same user's values;
                                // members missing from the map keep their old fields.
                                User user = userMap.get(mm.mergeinfo.vid);
                                if (null != user) {
                                    mm.mergeinfo.username = user.getDisplayName();
                                    mm.mergeinfo.headurl = user.getHeadUrl();
                                }
                            }
                        }

                        callback.onResult(errCode, members);
                    }
                });
    }

    /**
     * Same flow as convert2LocalMeetingMember, but it updates the raw merge records themselves.
     */
    public static void convert2LocalPVMergeMember(final List<WwPvmerge.PVMergeMember> members, final IConvertPVMergeMemberCallback callback) {
        long[] target = new long[members.size()];
        {
            int i = 0;
            for (WwPvmerge.PVMergeMember mm : members) {
                target[i++] = mm.vid;
            }
        }

        UserManager.getLocalUsersBySaasVid(target,
                new UserManager.IGetUsersBySaasVidCallback() {
                    @Override
                    public void onResult(int errCode, Map<Long, User> userMap) {
                        if (null != userMap) {
                            for (WwPvmerge.PVMergeMember mm : members) {
                                User user = userMap.get(mm.vid);
                                if (null != user) {
                                    mm.username = user.getDisplayName();
                                    mm.headurl = user.getHeadUrl();
                                }
                            }
                        }

                        callback.onResult(errCode, members);
                    }
                });
    }

    /**
     * Speaking priority means being a spokesman or a video member; every Talking comparator uses
     * it as the first key.
     */
    public boolean hasSpokePriority() {
        return (this.spokesman || this.isVideoman);
    }

    /**
     * Maps two booleans to 1, 0 or -1, e.g. (true, false) gives 1; multiplying by ORDER -1 puts
     * the true side first.
     */
    private static int compareToInt(boolean a, boolean b) {
        return ((a ? 1 : 0) - (b ? 1 : 0));
    }


    /**
     * RecyclerView diff rules; identity is decided by vid, but a change in speaking priority makes
     * even the same member a different item, so it is removed and reinserted rather than rebound.
     */
    public static final DiffUtil.ItemCallback<MeetingMember> talkingComparator = new DiffUtil.ItemCallback<MeetingMember>() {
        @Override
        public boolean areItemsTheSame(@NonNull MeetingMember o1, @NonNull MeetingMember o2) {

            boolean isOpenCamera1 = (o1.spokesman || o1.isVideoman);
            boolean isOpenCamera2 = (o2.spokesman || o2.isVideoman);
            if (isOpenCamera1 != isOpenCamera2) {//发言优先级变化时，不是同一个item
                return false;
            }

            // Reached only when both sides have the same priority; checks identity, then a shared
            // merge record, then vid.
            if (o1 == o2) {
                return true;
            }

            if (o1.mergeinfo == o2.mergeinfo) {
                return true;
            }
            if (o1.mergeinfo == null || o2.mergeinfo == null) {
                return false;
            }
            return o1.mergeinfo.vid == o2.mergeinfo.vid;
        }

        @Override
        public boolean areContentsTheSame(@NonNull MeetingMember oldItem, @NonNull MeetingMember newItem) {
            // Contents count as changed when attendance changes, when either side is a video
            // member and camera or mic state differs, or when either sort field differs.
            if (oldItem.attending != newItem.attending) {
                return false;
            }
            if (oldItem.isVideoman || newItem.isVideoman) {
                if (oldItem.isOpenCamera != newItem.isOpenCamera || oldItem.isOpenMic != newItem.isOpenMic) {
                    return false;
                }
            }
            // The wait and exit flags are compared only for members who were not spokesmen in the
            // old list, and only while the global switch is on.
            if (SupportWaitExitStateTransform && !oldItem.spokesman) {
                if (oldItem.waiting != newItem.waiting) {
                    return false;
                } else if (oldItem.willExit != newItem.willExit) {
                    return false;
                }
            }
            if (oldItem.orderTime != newItem.orderTime ||
                    oldItem.displayOrder != newItem.displayOrder) {
                return false;
            }
            return true;
        }
    };

    /**
     * 按拼音首字母排序，名字为空时拼音为 #
     */
    public final static Comparator<MeetingMember> AZOrder = new Comparator<MeetingMember>() {

        // Compares the alphabet headers first, so members group by initial letter in the index
        // order, and only same-header members fall back to full pinyin string order. Empty or
        // failing names become "#".
        @Override
        public int compare(MeetingMember m1, MeetingMember m2) {

            String lhs_pinyin = getPinyin(m1);
            String rhs_pinyin = getPinyin(m2);

            String lh_alphaHeader = AZListUtil.pinyin2AlphabetHeader(lhs_pinyin);
            String rhs_alphaHeader = AZListUtil.pinyin2AlphabetHeader(rhs_pinyin);

            int cmp_alphaHeader = AZListUtil.AZ_IDNEXER_COMPARATOR.compare(lh_alphaHeader, rhs_alphaHeader);

            if (0 != cmp_alphaHeader) {
                return cmp_alphaHeader;
            } else {
                return lhs_pinyin.compareTo(rhs_pinyin);
            }
        }
    };

    // 手动排序
    public final static Comparator<MeetingMember> manualOrder = new Comparator<MeetingMember>() {
        // -1 makes larger displayOrder sort first, e.g. 5 against 2 returns -1 so the member with
        // 5 comes first; equal orders fall back to AZOrder.
        private final int ORDER = -1;

        @Override
        public int compare(MeetingMember mm1, MeetingMember mm2) {
            if (mm1.displayOrder > mm2.displayOrder) {
                return ORDER;
            } else if (mm1.displayOrder < mm2.displayOrder) {
                return -ORDER;
            }
            return AZOrder.compare(mm1, mm2);
        }
    };

    /**
     * 发言排序
     */
    public final static Comparator<MeetingMember> TalkingOrder = new Comparator<MeetingMember>() {
        private final int ORDER = -1;

        @Override
        public int compare(MeetingMember mm1, MeetingMember mm2) {
            // Speaking-priority members first, then attending members, then by orderTime.
            int mm1IsHost = compareToInt(mm1.hasSpokePriority(), mm2.hasSpokePriority());
            if (mm1IsHost != 0) {
                return ORDER * mm1IsHost;
            }
            int mm1_attending = compareToInt(mm1.attending, mm2.attending);
            if (mm1_attending != 0) {
                return ORDER * mm1_attending;
            }
            // For two priority members the later orderTime comes first, e.g. 200 against 100 gives
            // 100 - 200 = -100; for all others the earlier orderTime comes first.
            if (mm1.hasSpokePriority()) {//最后进入发言状态的在前
                return mm2.orderTime - mm1.orderTime; // 加入时间倒序，最后加入的在上面
            }
            return mm1.orderTime - mm2.orderTime;
        }
    };

    /**
     * 发言排序（自己的视频固定在所有列表的第一个）
     */
    public final static Comparator<MeetingMember> TalkingOrderFirstMyself = new Comparator<MeetingMember>() {
        private final int ORDER = -1;

        @Override
        public int compare(MeetingMember mm1, MeetingMember mm2) {

            // Only the logged-in account's own entry with video on is pinned; it sorts ahead of
            // everyone, and the rest follow TalkingOrder.
            int mm1IsSelf = compareToInt(mm1.isVideoman && (mm1.mergeinfo.vid == AccountUtil.getVid()), mm2.isVideoman && (mm2.mergeinfo.vid == AccountUtil.getVid()));
            if (mm1IsSelf != 0) {
                return ORDER * mm1IsSelf;
            }
            return TalkingOrder.compare(mm1, mm2);
        }
    };

    /**
     * Priority members first, then manual displayOrder, then pinyin.
     */
    public final static Comparator<MeetingMember> TalkingOrderManual = new Comparator<MeetingMember>() {
        private final int ORDER = -1;

        @Override
        public int compare(MeetingMember mm1, MeetingMember mm2) {
            int mm1IsHost = compareToInt(mm1.hasSpokePriority(), mm2.hasSpokePriority());
            if (mm1IsHost != 0) {
                return ORDER * mm1IsHost;
            }
            return manualOrder.compare(mm1, mm2);
        }
    };

    /**
     * Priority members first, then pinyin order alone, ignoring orderTime and displayOrder.
     */
    public final static Comparator<MeetingMember> TalkingOrderAZ = new Comparator<MeetingMember>() {
        private final int ORDER = -1;

        @Override
        public int compare(MeetingMember mm1, MeetingMember mm2) {
            int mm1IsHost = compareToInt(mm1.hasSpokePriority(), mm2.hasSpokePriority());
            if (mm1IsHost != 0) {
                return ORDER * mm1IsHost;
            }
            return AZOrder.compare(mm1, mm2);
        }
    };

    /**
     * Any throwable from the cache or converter returns "#", so AZOrder never fails on a bad name;
     * the "#" for empty names is not cached.
     */
    private static String getPinyin(final MeetingMember mm) {

        try {
            final String username = mm.mergeinfo.username;
            if (TextUtils.isEmpty(username)) {
                return "#";
            }

            String pinyin = pinyinCache.get(username);
            if (null == pinyin) {
                pinyin = PinYinMatch.getPinyin(username);
                pinyinCache.put(username, pinyin);
            }
            return pinyin;
        } catch (Throwable thr) {
            return "#";
        }
    }

    /**
     * Decides which job title a user shows: other-corp users follow the foreigner rules, own-corp
     * users the department and display-mode rules.
     */
    static class ContactDetailActivityMud {
        private static final String TAG = "ContactDetailActivityMud";

        private ContactDetailActivityMud() {
        }

        static String getUserDisplayJobCompat(UserInfo userInfo) {
            if (isForeigner(userInfo)) {
                return getUserDisplayJobWhenForeigner(userInfo);
            } else {
                return getUserDisplayJobWhenSameCorp(userInfo);
            }
        }

        /**
         * A foreign user's job is shown only when the user is external and also a friend;
         * otherwise the result is "".
         */
        private static String getUserDisplayJobWhenForeigner(UserInfo userInfo) {
            // 外部好友才展示 Job
            if (!UserInfo.isExternal(userInfo.mUser)
                    || !IEnterpriseMgr.get().isFriend(userInfo.mUser)) {
                return "";
            }

            return getUserDisplayJob(userInfo);
        }

        /**
         * Hidden departments suppress the job entirely; a user in the identity display mode with a
         * non-blank job shows the raw job field; everyone else goes through getUserDisplayJob.
         */
        private static String getUserDisplayJobWhenSameCorp(UserInfo userInfo) {
            if (isDepartmentHidden(userInfo)) {
                return "";
            }

            if (!isForeigner(userInfo)
                    && !isJobBlank(userInfo.mUser)
                    && isPositionFilterModeOnWhichUserHas(userInfo.mUser)) {
                return userInfo.mUser.getInfo().job;
            }

            return getUserDisplayJob(userInfo);
        }

        /**
         * Only users of the own corp can be hidden; of those, the result is true when organization
         * display is limited or the user is hidden in the architecture.
         */
        private static boolean isDepartmentHidden(UserInfo userInfo) {
            if (userInfo == null) {
                return false;
            }

            if (!IEnterpriseMgr.get().isSelfCorp(userInfo.getCorpId())) {
                return false;
            }

            // Called for its effect of loading department data from the cache before the service
            // checks; its return value is unused.
            userInfo.getUserDepartmentFullInfoFromCache();
            if (!DepartmentService.getDepartmentService().IsLimitDisplayOrganization()
                    && !DepartmentService.getDepartmentService().IsUserHiddenInArch(userInfo.mUser)) {
                return false;
            }

            return true;
        }

        /**
         * Null users count as blank; a negative attribute word is treated as not blank, and
         * otherwise the ATTR_NO_USER_JOB bit decides.
         */
        private static boolean isJobBlank(final User user) {
            if (user == null) {
                return true;
            }

            long att = user.getUserAttr();
            final long ATTR_NO_USER_JOB = 15;
            if (att < 0 || !WwUtil.hasBit(att, 1L << ATTR_NO_USER_JOB)) {
                return false;
            }

            return true;
        }

        /**
         * True only when the attribute word is non-negative, the show-identity bit is set and the
         * show-customized bit is clear, and never for the logged-in user.
         */
        private static boolean isPositionFilterModeOnWhichUserHas(final User user) {
            if (user == null) {
                return false;
            }
            // 自己不受到显示模式的影响
            if (IAccount.get().getLoginUserId() == user.getRemoteId()) {
                return false;
            }

            long att = user.getExtraAttr2();
            final long ATTR_JOB_DISPLAY_MODE_SHOW_IDENTITY = 14;
            final long ATTR_JOB_DISPLAY_MODE_SHOW_CUSTOMIZED = 20;
            return att >= 0
                    && WwUtil.hasBit(att, 1L << ATTR_JOB_DISPLAY_MODE_SHOW_IDENTITY)
                    && !WwUtil.hasBit(att, 1L << ATTR_JOB_DISPLAY_MODE_SHOW_CUSTOMIZED);
        }

        /**
         * Foreign users outside the current user's circle and group get the external job; all
         * others get the regular display job queried with -1.
         */
        private static String getUserDisplayJob(UserInfo userInfo) {
            if (userInfo == null) {
                return "";
            }

            String displayJob;
            if (isForeigner(userInfo)
                    && !isCurrentUserCircleCorpUser(userInfo.mUser)) {
                // 外部联系人职务相关逻辑
                displayJob = userInfo.getNewUserExternJob();
            } else {
                // 非外部联系人职务相关逻辑
                displayJob = userInfo.getUserDisplayJob(-1L);
            }

            return displayJob;
        }

        /**
         * A foreigner needs a non-null user and an existing profile, must not be the current user,
         * and must belong to another corp.
         */
        private static boolean isForeigner(final UserInfo userInfo) {
            return userInfo != null
                    && userInfo.mUser != null
                    && VoipAccounts.isProfileExist()
                    && !ConversationEngineDefine.UserAbstract.isSelf(userInfo.mUser)
                    && !IEnterpriseMgr.get().isSelfCorp(userInfo.mUser.getInfo().corpid);
        }

        private static boolean isCurrentUserCircleCorpUser(User user) {
            if (user == null
                    || !VoipAccounts.isProfileExist()
                    ) {
                return false;
            }
            // 两项都会查询
            boolean inCircle = CorpService.getService().IsExistInCircle(user);
            // True when the user is in the circle or in the group.
            boolean inGroup = CorpGroupService.getService().IsExistInGroup(user);
            return inCircle || inGroup;
        }

    }

    /**
     * Receives the same list passed to convert2LocalMeetingMember, with any updated names and head
     * URLs applied in place.
     */
    public interface IConvertMeetingMemberCallback {
        void onResult(final int errCode, final List<MeetingMember> members);
    }

    /**
     * Receives the same record list passed to convert2LocalPVMergeMember after the in-place
     * update.
     */
    public interface IConvertPVMergeMemberCallback {
        void onResult(final int errCode, final List<WwPvmerge.PVMergeMember> members);
    }
}
