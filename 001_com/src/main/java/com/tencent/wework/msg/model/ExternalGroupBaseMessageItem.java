/*
 * Base for external-group system messages; turns vids into readable names. Each vid is resolved
 * through `ConversationEngine` and classed as self, WeChat user, external-corp contact or
 * same-corp member. `formatInviterDescription` names one actor and adds a "from WeChat" or "from
 * <corp>" prefix for outsiders. `formatContent` joins a list in a fixed order: same-corp names,
 * then WeChat names, then external corps grouped by name, then "you". Subclasses feed it vids
 * split from the UTF-8 original data. `getExternalModifyRoomMemberMessage` builds the same texts
 * statically from a Conversation.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationEngineDefine.UserAbstract;
import com.tencent.wework.msg.model.ConversationItem.ConversationID;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.TreeMap;

public abstract class ExternalGroupBaseMessageItem extends MessageItem {

    /**
     * The "come from" template filled with an empty argument, resolved once when the class loads.
     * `formatContent` prepends it when `withDesc` is set and no same-corp member was listed.
     */
    private static final String COME_FROM = WwUtil.getString(R.string.common_come_from, "");

    // 格式化 “来自 xxx 的 xxx ”
    protected static String formatInviterDescription(final long vid, final ConversationID conversationID) {
        final StringBuffer ret = new StringBuffer();

        // An unknown vid gives a null user and so an empty string.
        final UserAbstract remoteUser = ConversationEngine.getInstance().getUser(vid);
        if (null != remoteUser) {
            if (remoteUser.isSelf()) {
                // 邀请方是自己
                ret.append(WwUtil.getString(R.string.you));

            } else if (remoteUser.isWechat()) {
                // 邀请方是微信
                ret.append(WwUtil.getString(R.string.common_come_from, WwUtil.getString(R.string.common_wechat)));
                // The "of" template with two empty arguments yields only its connective text. This
                // joins the source prefix to the display name.
                ret.append(WwUtil.getString(R.string.common_of, "", ""));
                ret.append(remoteUser.getDisplayName(conversationID, false));

            } else if (remoteUser.isExternal()) {
                // 邀请方是外部联系人
                ret.append(WwUtil.getString(R.string.common_come_from, EnterpriseManagerEngine.getExternalCorpShortName(remoteUser.getUser(), remoteUser.getCorpId())));
                ret.append(WwUtil.getString(R.string.common_of, "", ""));
                ret.append(remoteUser.getDisplayName(conversationID, false));

            } else {
                // 邀请方是组织内成员
                ret.append(remoteUser.getDisplayName(conversationID, false));
            }
        }

        return ret.toString();
    }

    /**
     * Uses this message's conversation, so display names follow that conversation's naming.
     */
    final protected String formatInviterDescription(final long vid) {
        return formatInviterDescription(vid, getConversationID());
    }

    /**
     * Describes the sender of this message.
     */
    final protected String formatInviterDescription() {
        return formatInviterDescription(getSenderId(), getConversationID());
    }

    final protected StringBuffer formatContent(final String[] vids) {
        return formatContent(vids, false);
    }

    private StringBuffer formatContent(final String[] vids, final boolean withDesc) {
        return formatContent(vids, withDesc, getConversationID());
    }

    /**
     * Static so it can be used without a message item, as `getExternalModifyRoomMemberMessage`
     * does.
     */
    public static StringBuffer formatContent(final String[] vids, final boolean withDesc, final ConversationID conversationID) {
        final StringBuffer ret = new StringBuffer();

        // An empty vid array returns an empty buffer.
        if (!WwUtil.isEmpty(vids)) {
            final List<UserAbstract> wxContacts = new ArrayList<UserAbstract>();
            // Keyed by corp id in a TreeMap, so external corps are emitted in ascending corp-id
            // order.
            final TreeMap<Long , List<UserAbstract>> cropContactsMap = new TreeMap<Long , List<UserAbstract>>();

            // 同企内的联系人列表，格式形如 ： 张三 或者 张三，王五
            final List<UserAbstract> users = new ArrayList<UserAbstract>();

            final StringBuffer self = new StringBuffer();
            // A lone vid that is the logged-in user becomes "you" without a user lookup.
            // `Long.parseLong` here throws on a non-numeric entry, whereas the loop converts with
            // `WwUtil.toLong`.
            if (1 == vids.length && isLoginUser(Long.parseLong(vids[0]))) {
                self.append(WwUtil.getString(R.string.you));

            } else {
                for (final String vid : vids) {
                    final long v = WwUtil.toLong(vid);
                    final UserAbstract remoteUser = ConversationEngine.getInstance().getUser(v);
                    // Vids that don't resolve, or resolve without an underlying user, are dropped.
                    // So is a user matching none of the four categories.
                    if (null != remoteUser && null != remoteUser.getUser()) {
                        if (remoteUser.isSelf()) {
                            // 自己
                            self.append(WwUtil.getString(R.string.you));

                        } else if (remoteUser.isWechat()) {
                            // 微信用户
                            wxContacts.add(remoteUser);
                        } else if (remoteUser.isExternal()) {
                            // 外部企业的联系人
                            List<UserAbstract> crop = cropContactsMap.get(remoteUser.getCorpId());
                            // Each corp's list is created on its first member.
                            if (WwUtil.isEmpty(crop)) {
                                crop = new ArrayList<UserAbstract>();
                                cropContactsMap.put(remoteUser.getCorpId(), crop);
                            }
                            crop.add(remoteUser);

                        } else if (ConversationEngineDefine.UserAbstract.isSameCorp(remoteUser.getCorpId())) {
                            // 同企内成员
                            users.add(remoteUser);
                        }
                    }
                }
            }

            final StringBuffer userBuffer = new StringBuffer();
            final StringBuffer wechatBuffer = new StringBuffer();

            // Names are joined with the comma string, and empty display names are skipped so no
            // separator is left dangling.
            for (final UserAbstract remoteUser : users) {
                final String displayName = remoteUser.getDisplayName(conversationID, false);
                if (!TextUtils.isEmpty(displayName)) {
                    if (!TextUtils.isEmpty(userBuffer)) {
                        userBuffer.append(WwUtil.getString(R.string.common_comma));
                    }
                    userBuffer.append(displayName);
                }
            }

            for (final UserAbstract remoteUser : wxContacts) {
                final String displayName = remoteUser.getDisplayName(conversationID, false);
                if (!TextUtils.isEmpty(displayName)) {
                    if (!TextUtils.isEmpty(wechatBuffer)) {
                        wechatBuffer.append(WwUtil.getString(R.string.common_comma));
                    }
                    wechatBuffer.append(displayName);
                }
            }

            // The WeChat group gets its prefix once, after all names are joined. For example,
            // "A,B" becomes "<WeChat><of>A,B".
            if (!TextUtils.isEmpty(wechatBuffer)) {
                wechatBuffer.insert(0, WwUtil.getString(R.string.common_of, WwUtil.getString(R.string.common_wechat), ""));
            }

            // 外部联系人字符串列表
            final List<String> outerCorpContacts = new ArrayList<String>();
            final Iterator<Entry<Long , List<UserAbstract>>> itr = cropContactsMap.entrySet().iterator();
            while (itr.hasNext()) {
                // 同企只需要显示一次，因此按企业名称分组
                final HashMap<String , List<String>> result = new HashMap<String , List<String>>();
                final Entry<Long , List<UserAbstract>> entry = itr.next();

                final int size = entry.getValue().size();
                for (int i = 0; i < size; ++i) {
                    final UserAbstract remoteUser = entry.getValue().get(i);
                    if (null == remoteUser || remoteUser.getUser() == null) {
                        continue;
                    }

                    // Prefers the user's own corp name and falls back to the engine's lookup by
                    // corp id. Members whose corp name is still empty are skipped.
                    final String corpName = TextUtils.isEmpty(remoteUser.getUser().getCorpName()) ? EnterpriseManagerEngine.getCorpName(entry.getKey()) : remoteUser.getUser().getCorpName();
                    if (TextUtils.isEmpty(corpName)) {
                        continue;
                    }

                    List<String> buffer = result.get(corpName);
                    if (null == buffer) {
                        buffer = new ArrayList<String>();
                        result.put(corpName, buffer);
                    }

                    buffer.add(remoteUser.getDisplayName(conversationID, false));
                }

                final Iterator<Entry<String , List<String>>> it = result.entrySet().iterator();
                while (it.hasNext()) {
                    final Entry<String , List<String>> e = it.next();

                    final StringBuilder newCropContact = new StringBuilder();
                    // xxx公司的
                    newCropContact.append(e.getKey()).append(WwUtil.getString(R.string.common_of, "", ""));

                    for (int i = 0; i < e.getValue().size(); ++i) {
                        final String displayName = e.getValue().get(i);
                        if (!TextUtils.isEmpty(displayName)) {
                            if (i > 0) {
                                newCropContact.append(WwUtil.getString(R.string.common_comma));
                            }

                            newCropContact.append(displayName);
                        }
                    }

                    // The corp name is never empty here, so every name group produces one entry.
                    if (!TextUtils.isEmpty(newCropContact)) {
                        outerCorpContacts.add(newCropContact.toString());
                    }
                }
            }

            // Same-corp names come first; the other groups follow in fixed order.
            ret.append(userBuffer);

            if (!TextUtils.isEmpty(wechatBuffer)) {
                if (!TextUtils.isEmpty(ret)) {
                    // When no external corp or "you" follows, WeChat is the last group and is
                    // joined with "and". Otherwise the second comma is used, unless the text
                    // already ends with it.
                    if (WwUtil.isEmpty(outerCorpContacts) && TextUtils.isEmpty(self)) {
                        ret.append(WwUtil.getString(R.string.common_and, "", ""));
                    } else if (!StringUtil.endWith(ret, WwUtil.getString(R.string.common_comma2))) {
                        ret.append(WwUtil.getString(R.string.common_comma2));
                    }
                }

                ret.append(wechatBuffer);
            }

            if (!WwUtil.isEmpty(outerCorpContacts)) {
                for (int i = 0; i < outerCorpContacts.size(); ++i) {
                    final String contact = outerCorpContacts.get(i);

                    if (!TextUtils.isEmpty(ret)) {
                        // Only the last external group, and only when no "you" follows, is joined
                        // with "and".
                        if (TextUtils.isEmpty(self) && i == outerCorpContacts.size() - 1) {
                            ret.append(WwUtil.getString(R.string.common_and, "", ""));
                        } else if (!StringUtil.endWith(ret, WwUtil.getString(R.string.common_comma2))) {
                            ret.append(WwUtil.getString(R.string.common_comma2));
                        }
                    }

                    ret.append(contact);
                }
            }

            // Trace: same-corp A,B, WeChat C and self give "A,B" + comma2 + "<WeChat><of>C" +
            // "<and>you".
            if (!TextUtils.isEmpty(ret) && !TextUtils.isEmpty(self)) {
                self.insert(0, WwUtil.getString(R.string.common_and, "", ""));
            }

            ret.append(self);

            // The "come from" prefix is added only when there were no same-corp members.
            if (withDesc && users.size() == 0) {
                ret.insert(0, COME_FROM);
            }
        }

        return ret;
    }

    /**
     * Decodes the original data as UTF-8 and splits it into vids. It then fills the invite
     * template with the sender's description and the joined names.
     */
    protected final CharSequence formatInviteContent() {
        final StringBuffer content = new StringBuffer();

        content.append(formatContent(splitMsgContent(com.tencent.android.support.util.StringUtil.utf8String(getOriginalData())), false));

        return WwUtil.getString(R.string.external_group_invite_member, formatInviterDescription(), content);
    }

    /**
     * Handles modify codes 1002 (add), 1003 (delete) and 1004 (kick). Any other code returns an
     * empty string.
     */
    public static String getExternalModifyRoomMemberMessage(final int modify, final int roomNum, final Conversation conversation, final String[] vids, long inviterOrKickerVid) {
        String roomMsg = "";

        final ConversationID conversationID = new ConversationID(conversation);
        switch (modify) {
            case 1002:
                // 外网群，添加群成员(增加或创建)
                boolean isSender = inviterOrKickerVid == AccountHelper.getCurrentVid() || inviterOrKickerVid == AccountUtil.getCurrentVid();
                StringBuilder content = new StringBuilder();
                // With roomNum 2, vids must be non-empty and vids[0] numeric, or this throws.
                if (2 == roomNum) {
                    final long inviterVid = Long.parseLong(vids[0]);
                    if (isSender) {
                        content.append(WwUtil.getString(R.string.external_group_invite_member_by_qr_code2, formatInviterDescription(inviterVid, conversationID), WwUtil.getString(R.string.you)));
                    } else if (AccountHelper.getCurrentVid() != inviterVid && AccountUtil.getCurrentVid() != inviterVid) {
                        // This branch describes `inviterOrKickerVid` as the inviter and lists
                        // every vid as joiners.
                        content.append(WwUtil.getString(R.string.external_group_invite_member_by_qr_code2, formatInviterDescription(inviterOrKickerVid, conversationID), formatContent(vids, false, conversationID)));
                    } else {
                        content.append(WwUtil.getString(R.string.external_group_invite_member_by_qr_code, WwUtil.getString(R.string.you)));
                    }

                } else {
                    content.append(WwUtil.getString(R.string.external_group_invite_member, formatInviterDescription(inviterOrKickerVid, conversationID), formatContent(vids, false, conversationID)));
                }

                roomMsg = content.toString();
                break;

            case 1003:
                // 外网群，删除群成员
                roomMsg = WwUtil.getString(R.string.external_group_delete_member, formatInviterDescription(inviterOrKickerVid, conversationID), formatContent(vids, false, conversationID));
                break;

            case 1004:
                // 外网群，踢除群成员
                roomMsg = String.format(WwUtil.getString(R.string.external_group_kick_member), formatContent(vids, false, conversationID), formatInviterDescription(inviterOrKickerVid, conversationID));
                break;
        }

        return roomMsg;
    }

    /**
     * Returns 4 whether or not the user is the sender.
     */
    @Override
    protected int getViewType(boolean isSender) {
        return 4;
    }
}
