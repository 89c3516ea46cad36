/*
 * Opens job summary web pages from admin or leader protobuf messages, and reads or changes the
 * corp's job summary switch items. For a page, start*Page gathers the used and unused user ids and
 * resolves them to contacts through UserManager. doStart*Page then turns the message into JSON and
 * fills the page template on a background thread. It saves the result as a data file and, on the
 * main thread, starts JobSummaryJsWebActivity with a file URL. The switch helpers look up an entry
 * by type in the current profile's corp info and send changes as a one-entry CorpConfig through
 * EnterpriseService.
 */
package com.tencent.wework.jobsummary;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.Callback1;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.LocaleUtil;
import com.tencent.wework.common.utils.Template;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobSummaryUtil {
    private static final String LOG_TAG = "JobSummaryUtil";

    /**
     * Builds the admin JSON: party names with use rates, contact lists, use counts per time flag,
     * text fields, partyid and button text. Byte fields pass through StringUtil.utf8String before
     * they are stored.
     */
    private static void doStartAdminPage(WwRichmessage.JobSummarySuperAdminMsg msg, HashMap<Long, User> contactsMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray partys = new JSONArray();
            // A null or empty party list still yields an empty partyinfos array.
            if (msg.partyinfos != null && msg.partyinfos.length > 0) {
                for (WwRichmessage.JobSummaryPartyInfo info :
                        msg.partyinfos) {
                    JSONObject party = new JSONObject();
                    party.put("partyname", StringUtil.utf8String(info.partyname));
                    party.put("userate", info.userate);
                    partys.put(party);
                }
            }

            // Name lists are added only when contacts were resolved; with a null or empty map, as
            // after a failed query, usevids and unusevids are absent from the JSON.
            if ((msg.unusevids != null || msg.usevids != null) &&
                    contactsMap != null && contactsMap.size() > 0) {
                JSONArray usevids = makeUseInfoJsonData(msg.usevids, contactsMap);
                if (usevids != null) {
                    jsonObject.put("usevids", usevids);
                }

                JSONArray unusevids = makeUseInfoJsonData(msg.unusevids, contactsMap);
                if (unusevids != null) {
                    jsonObject.put("unusevids", unusevids);
                }
            }

            JSONArray useInfos = new JSONArray();
            for (WwRichmessage.JobSummarySuperAdminUseInfo info :
                    msg.useinfos) {
                JSONObject usInfo = new JSONObject();
                usInfo.put("timeflag", info.timeflag);
                usInfo.put("usecnt", info.usecnt);
                useInfos.put(usInfo);
            }

            jsonObject.put("partyinfos", partys);
            jsonObject.put("useinfos", useInfos);
            jsonObject.put("info1", StringUtil.utf8String(msg.info1));
            jsonObject.put("info2", StringUtil.utf8String(msg.info2));
            jsonObject.put("info3", StringUtil.utf8String(msg.info3));
            jsonObject.put("title", StringUtil.utf8String(msg.title));
            jsonObject.put("partyid", msg.partyid);
            jsonObject.put("btn_text", StringUtil.utf8String(msg.btnText));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        WwLog.i(LOG_TAG, "JobSummaryUtil.startPage", content);


        // Template loading and file writing run on a background thread, and the activity is
        // started back on the main thread.
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                String template = Template.getTemplate(WwUtil.APPLICATION_CONTEXT, Template.JOB_SUMMARY_ADMIN_TPL);
                builder.append(template);
                // An empty template ends the flow here: no file is written and no page opens.
                if (builder.length() <= 0) {
                    return;
                }

                // "$content$" has 9 characters, so replace(index, index + 9) swaps exactly the
                // placeholder for the JSON; only the first occurrence is replaced.
                int index = builder.indexOf("$content$");
                if (index >= 0) {
                    builder.replace(index, index + 9, content);
                }

                // "$language$" has 10 characters, hence index + 10; the language string comes from
                // LocaleUtil.
                index = builder.indexOf("$language$");
                String lang = LocaleUtil.getWebLanguageString();
                if (index >= 0) {
                    builder.replace(index, index + 10, lang);
                }

                // The path is derived from the template name, so each admin page launch overwrites
                // the same file.
                final String filePath = FileUtil.getDataFilePath(Template.JOB_SUMMARY_ADMIN_TPL);
                FileUtil.saveStringToFile(builder.toString(), filePath);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message itself also goes to the activity, which carries it as bytes
                        // in the Intent; the second-line text is empty.
                        JobSummaryJsWebActivity.start(WwUtil.APPLICATION_CONTEXT,
                                StringUtil.utf8String(msg.h5Title),
                                StringUtil.utf8String(msg.h5Subtitle),
                                "file://" + filePath,
                                msg, "");
                    }
                });
            }
        });
    }

    /**
     * Turns ids into name and headurl objects using contactsMap, and returns null for null or
     * empty ids or map so the caller omits that key. Ids missing from the map, such as users
     * dropped as hidden in doQueryContacts, are skipped, and so are users with no display name.
     * For ids [5, 7] with only 5 in the map, the array holds one object. An empty head URL is
     * replaced by a fixed default image URL.
     */
    private static JSONArray makeUseInfoJsonData(long ids[], HashMap<Long, User> contactsMap) {
        if (ids == null || ids.length <= 0) {
            return null;
        }
        if (contactsMap == null || contactsMap.size() <= 0) {
            return null;
        }

        JSONArray idsJsonArray = new JSONArray();
        try {
            for (long id : ids) {
                User u = contactsMap.get(id);
                if (u == null || u.getDisplayName() == null) {
                    continue;
                }

                JSONObject json = new JSONObject();
                json.put("name", u.getDisplayName());
                json.put("headurl", StringUtil.isNullOrEmpty(u.getHeadUrl())
                        ? "https://p.qpic.cn/pic_wework/910201588/f2f454fe8d70c6648748ce4a68648ab3c08b0aa36a009d12/0"
                        : u.getHeadUrl());

                idsJsonArray.put(json);
            }
        } catch (Throwable e) {
        }
        // If an exception stops the loop, the objects added before it are still returned.
        return idsJsonArray;
    }

    private static ArrayList<Long> mDataToRequest;

    /**
     * Receives the contacts resolved by doQueryContacts, or null when the query failed or returned
     * nothing.
     */
    interface IGetContactListLocal {
        void onGotData(HashMap<Long, User> contactsMap);
    }

    /**
     * Returns without calling back when callback is null or the id list is null or empty, and then
     * no page opens; the start*Page methods call it only with at least one id.
     */
    private static void doQueryContacts(ArrayList<Long> userIds, final IGetContactListLocal callback) {
        if (callback == null) {
            return;
        }

        if (userIds == null || userIds.size() <= 0) {
            return;
        }

        // Copies the boxed list into the long[] that UserManager takes; duplicate ids are passed
        // on as they are.
        long ids[] = new long[userIds.size()];
        for (int i = 0; i < userIds.size(); i++) {
            ids[i] = userIds.get(i);
        }

        UserManager.getUserByIdWithScene(ids, 4, 0L, new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, User[] newData) {
                // On success the map is keyed by each user's remote id, so duplicate ids collapse
                // to one entry, and users hidden in the department architecture are left out and
                // logged. A nonzero error code or an empty result passes null to the callback.
                if (errCode == 0 && newData != null && newData.length > 0) {
                    HashMap<Long, User> map = new HashMap<>();
                    for (User user : newData) {
                        if (!DepartmentService.getDepartmentService().IsUserHiddenInArch(user)) {
                            map.put(user.getRemoteId(), user);
                        } else {
                            WwLog.w(LOG_TAG, "doQueryContacts DepartmentService.getDepartmentService().IsUserHiddenInArch", user.getRemoteId());
                        }
                    }
                    callback.onGotData(map);
                } else {
                    callback.onGotData(null);
                }
            }
        });
    }

    /**
     * Appends each id of the array to uids and keeps duplicates; a null list or a null or empty
     * array adds nothing.
     */
    private static void addCollectVids(ArrayList<Long> uids, long ids[]) {
        if (uids == null) {
            return;
        }

        if (ids != null && ids.length > 0) {
            for (long id : ids) {
                uids.add(id);
            }
        }
    }

    /**
     * Entry point for the admin page, and a null message is ignored. For usevids [1, 2] and
     * unusevids [2], the list [1, 2, 2] is queried and the page is built in the callback. With no
     * ids at all, the page is built at once with a null contacts map.
     */
    public static void startAdminPage(final WwRichmessage.JobSummarySuperAdminMsg msg) {
        if (msg == null) {
            return;
        }

        ArrayList<Long> userIds = new ArrayList<>();
        if (msg.usevids != null) {
            addCollectVids(userIds, msg.usevids);
        }
        if (msg.unusevids != null) {
            addCollectVids(userIds, msg.unusevids);
        }

        if (userIds.size() > 0) {
            doQueryContacts(userIds, new IGetContactListLocal() {
                @Override
                public void onGotData(HashMap<Long, User> contactsMap) {
                    doStartAdminPage(msg, contactsMap);
                }
            });
        } else {
            doStartAdminPage(msg, null);
        }
    }

    /**
     * Leader counterpart of startAdminPage, with the same id collection and contact lookup.
     */
    public static void startLeaderPage(final WwRichmessage.JobSummaryLeaderMsg leaderMsg) {
        if (leaderMsg == null) {
            return;
        }

        ArrayList<Long> userIds = new ArrayList<>();
        if (leaderMsg.usevids != null) {
            addCollectVids(userIds, leaderMsg.usevids);
        }
        if (leaderMsg.unusevids != null) {
            addCollectVids(userIds, leaderMsg.unusevids);
        }

        if (userIds.size() > 0) {
            doQueryContacts(userIds, new IGetContactListLocal() {
                @Override
                public void onGotData(HashMap<Long, User> contactsMap) {
                    doStartLeaderPage(leaderMsg, contactsMap);
                }
            });
        } else {
            doStartLeaderPage(leaderMsg, null);
        }
    }

    /**
     * Builds the leader JSON as doStartAdminPage does, adding info4, then fills the leader
     * template and writes it to its own data file named after that template.
     */
    private static void doStartLeaderPage(final WwRichmessage.JobSummaryLeaderMsg msg, HashMap<Long, User> contactsMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray partys = new JSONArray();
            for (WwRichmessage.JobSummaryPartyInfo info :
                    msg.partyinfos) {
                JSONObject party = new JSONObject();
                party.put("partyname", StringUtil.utf8String(info.partyname));
                party.put("userate", info.userate);
                partys.put(party);
            }

            if ((msg.unusevids != null || msg.usevids != null) &&
                    contactsMap != null && contactsMap.size() > 0) {
                JSONArray usevids = makeUseInfoJsonData(msg.usevids, contactsMap);
                if (usevids != null) {
                    jsonObject.put("usevids", usevids);
                }
                JSONArray unusevids = makeUseInfoJsonData(msg.unusevids, contactsMap);
                if (unusevids != null) {
                    jsonObject.put("unusevids", unusevids);
                }
            }

            jsonObject.put("title", StringUtil.utf8String(msg.title));
            jsonObject.put("partyinfos", partys);

            JSONArray useInfos = new JSONArray();
            for (WwRichmessage.JobSummarySuperAdminUseInfo info :
                    msg.useinfos) {
                JSONObject usinfo = new JSONObject();
                usinfo.put("timeflag", info.timeflag);
                usinfo.put("usecnt", info.usecnt);
                useInfos.put(usinfo);
            }

            jsonObject.put("useinfos", useInfos);
            jsonObject.put("info1", StringUtil.utf8String(msg.info1));
            jsonObject.put("info2", StringUtil.utf8String(msg.info2));
            jsonObject.put("info3", StringUtil.utf8String(msg.info3));
            jsonObject.put("info4", StringUtil.utf8String(msg.info4));
            jsonObject.put("partyid", msg.partyid);
            jsonObject.put("btn_text", StringUtil.utf8String(msg.btnText));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        final String content = jsonObject.toString();
        WwLog.d(LOG_TAG, "JobSummaryUtil.startPage", content);

        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                String template = Template.getTemplate(WwUtil.APPLICATION_CONTEXT, Template.JOB_SUMMARY_LEADER_TPL);
                builder.append(template);
                if (builder.length() <= 0) {
                    return;
                }

                int index = builder.indexOf("$content$");
                if (index >= 0) {
                    builder.replace(index, index + 9, content);
                }

                index = builder.indexOf("$language$");
                String lang = LocaleUtil.getWebLanguageString();
                if (index >= 0) {
                    builder.replace(index, index + 10, lang);
                }

                final String filePath = FileUtil.getDataFilePath(Template.JOB_SUMMARY_LEADER_TPL);
                FileUtil.saveStringToFile(builder.toString(), filePath);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        JobSummaryJsWebActivity.start(WwUtil.APPLICATION_CONTEXT,
                                StringUtil.utf8String(msg.h5Title),
                                StringUtil.utf8String(msg.h5Subtitle),
                                "file://" + filePath,
                                msg, "");
                    }
                });
            }
        });
    }

    /**
     * True when the current corp info holds a switch entry of this type, whether or not that entry
     * is enabled.
     */
    public static boolean isSummarySwitchItemVisible(int type) {
        return getTargetSummarySwitchItem(type) != null;
    }

    /**
     * Returns the first jobsummaryCliMngInfo entry whose type matches. Returns null when there is
     * no profile, corp info or list, when nothing matches, or when any exception is thrown.
     */
    private static Corpinfo.JobSummaryMngInfo getTargetSummarySwitchItem(int type) {
        try {
            Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
            if (profile == null || profile.getCorpInfo() == null || profile.getCorpInfo().jobsummaryCliMngInfo == null) {
                return null;
            }

            for (Corpinfo.JobSummaryMngInfo info :
                    profile.getCorpInfo().jobsummaryCliMngInfo) {
                if (info.type == type) {
                    return info;
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    /**
     * A missing entry reads as disabled.
     */
    public static boolean isSummarySwitchItemEnable(int type) {
        Corpinfo.JobSummaryMngInfo info = getTargetSummarySwitchItem(type);
        if (info == null) {
            return false;
        }

        return info.isenable;
    }

    /**
     * True only when the list is absent or empty; it does not look at any entry's isenable.
     */
    public static boolean isSummarySwitchItemsAllInvisiable() {
        Profile profile = Application.getInstance().GetProfileManager().GetCurrentProfile();
        if (profile == null || profile.getCorpInfo() == null ||
                profile.getCorpInfo().jobsummaryCliMngInfo == null ||
                profile.getCorpInfo().jobsummaryCliMngInfo.length <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets isenable on the entry found by getTargetSummarySwitchItem and sends it as the single
     * entry of a new CorpConfig. Returns false only when no entry of this type exists, and returns
     * true even when getSummaryModifyType gives -1 and no request is sent.
     */
    public static boolean setSummarySwitchItemEnable(int type, boolean enable, Callback1<Integer> callback) {
        Corpinfo.CorpConfig config = new Corpinfo.CorpConfig();
        Corpinfo.JobSummaryMngInfo info = getTargetSummarySwitchItem(type);
        if (info == null) {
            WwLog.w(LOG_TAG, "setSummarySwitchItemEnable but no target");
            return false;
        }

        info.isenable = enable;
        config.jobsummaryCliMngInfo = new Corpinfo.JobSummaryMngInfo[1];
        config.jobsummaryCliMngInfo[0] = info;
        int modifyType = getSummaryModifyType(type);
        if (modifyType > 0) {
            // The callback goes to EnterpriseService together with the modify type and the
            // one-entry config.
            EnterpriseService.getInstance().modifyCorpConfig(modifyType, config, callback);
        }
        return true;
    }

    /**
     * Maps a switch type to the modify type sent with the config: 1 gives 17, 2 gives 21 and 3
     * gives 20. Any other type gives -1, which setSummarySwitchItemEnable does not send.
     */
    private static int getSummaryModifyType(int type) {
        if (type == 1) {
            return 17;
        }
        if (type == 2) {
            return 21;
        }
        if (type == 3) {
            return 20;
        }
        return -1;
    }
}
