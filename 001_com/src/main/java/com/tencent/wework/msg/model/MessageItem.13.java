package com.tencent.wework.msg.model;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import com.google.common.primitives.Longs;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.observer.IMessageObserver;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.Set;
import java.util.TreeSet;

/**
 * Message item that also builds the display text for system messages. Most of the text is
 * assembled from string resources and from the ';'-separated id list in the message content.
 */
public class MessageItem<T extends MessageNano> extends QuotableMessageItem
        implements UnitFactory.MainUnitInfoInterface, IMessageObserver {
    private int mDecryptRet;
    private boolean mHasReceiption = false;
    private boolean mIsReceivedReceiptionAcked = false;
    private boolean mIsVoiceUnread = false;
    protected WwMessage.ExtraInviteRoomMessage mInviteRoomMsg = null;

    /**
     * Stores the raw flag and recomputes every value derived from it, so the cached receipt and
     * voice state always match mFlag when the flag is set through here.
     */
    @Override
    public void setFlag(int flag) {
        mFlag = flag;
        // Bit 0x2 of the flag marks a message that asks for a receipt.
        mHasReceiption = (mFlag & 2) != 0;
        mIsReceivedReceiptionAcked = isReceiptionAcked(mFlag);
        updateVoiceFlag();
    }

    private void setDecryptRet(int decryptRet) {
        mDecryptRet = decryptRet;
    }


    private void updateVoiceFlag() {
        mIsVoiceUnread = isVoiceUnread(mFlag);
    }

    /**
     * Never returns null. Empty or null content gives a zero-length array, so callers can read
     * .length directly. For example "12;34" gives ["12","34"]. String.split drops trailing empty
     * parts, so "12;" gives ["12"].
     */
    protected static String[] splitMsgContent(final String content) {
        if (TextUtils.isEmpty(content)) {
            return new String[]{};
        } else {
            return content.split(";");
        }
    }

    /**
     * Returns "" for empty input and leaves out untouched. Otherwise it writes the same text into
     * out with action type 107, the type used elsewhere in this class for corp details carried
     * beside the message.
     */
    private static CharSequence generateCommonExternalCorpInfo(SystemExtraInfo out, CharSequence sequence) {
        if (TextUtils.isEmpty(sequence)) {
            return "";
        } else {
            String seperator = "";
            // The separator built from common_come_from is used only when the sequence contains no
            // comma resource. With a comma it stays empty.
            if (TextUtils.indexOf(sequence, WwUtil.getString(R.string.common_comma)) < 0) {
                seperator = WwUtil.getString(R.string.common_come_from, "");
            }
            CharSequence infoContent = TextUtils.concat(
                    WwUtil.getString(R.string.message_add_room_with_external1, seperator),
                    sequence, WwUtil.getString(R.string.message_add_room_with_external2));
            if (null != out) {
                out.setActionType(107);
                out.setString(infoContent);
            }
            return infoContent;
        }
    }

    /**
     * Gives the localized "you" for the current user. WeChat and external senders get an origin
     * prefix, then the "of" resource, then their name. Other users get the plain name. An unknown
     * sender gives "".
     */
    protected static String formatSystemMessageDescription(long conversationId, long senderId) {
        StringBuilder builder = new StringBuilder();
        ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUser(senderId);
        if (userAbstract != null) {
            String sendName = getMsgSendName(conversationId, senderId);
            if (userAbstract.isSelf()) {
                builder.append(WwUtil.getString(R.string.you));
            } else if (userAbstract.isWechat()) {
                builder.append(WwUtil.getString(R.string.common_come_from, WwUtil.getString(R.string.common_wechat)));
                builder.append(WwUtil.getString(R.string.common_of, "", ""));
                builder.append(sendName);
            } else if (userAbstract.isExternal()) {
                builder.append(WwUtil.getString(R.string.common_come_from,
                        EnterpriseManagerEngine.getExternalCorpShortName(userAbstract.getUser(),
                                userAbstract.getCorpId())));
                builder.append(WwUtil.getString(R.string.common_of, "", ""));
                builder.append(sendName);
            } else {
                builder.append(sendName);
            }
        }
        return builder.toString();
    }

    /**
     * get system message description
     */
    private static CharSequence generateSystemMessage(long conversationId, long senderId, int type,
                                                      String content, boolean isShortMsg,
                                                      SystemExtraInfo out) {
        CharSequence ret = "";

        if (isRoomChangeTips(type)) {
            return content;
        }

        if (isOutFileSendFail(type)) {
            return content;
        }

        if (isCloseCloudServiceOpenTips(type)) {
            return content;
        }

        if (senderId < 1) {
            return "";
        }

        String from = getMsgSendName(conversationId, senderId);

        // 1001 uses the formatted sender description, which can be the "you" resource. 1005 uses
        // the plain sender name.
        if (1001 == type || 1005 == type) {
            ret = (1001 == type)
                    ? String.format(WwUtil.getString(R.string.message_change_room_name),
                            formatSystemMessageDescription(conversationId, senderId),
                            StringUtil.getUnemptyString(content))
                    : String.format(WwUtil.getString(R.string.message_exit_room), from);
        } else if (1002 == type || 1003 == type || 1004 == type || 1006 == type || 1020 == type || 1021 == type
                || 1095 == type) {
            ret = getModifyRoomMemberMessage(conversationId, senderId, type, content, isShortMsg, out, from);
        } else if (isReceiption(type)) {
            // The short form uses a fixed resource. The long form embeds the package name,
            // conversation id, content and "0" into a clickable resource.
            CharSequence receiptContentTail = isShortMsg ? WwUtil.getString(R.string.receipt_message) : TextUtils
                    .concat(" ", WwUtil.getString(R.string.message_list_item_clickable_receiption,
                            WwUtil.PACKAGE_NAME, conversationId, content,
                            String.valueOf(0)));

            ret = new SpannableStringBuilder(WwUtil.getString(R.string.message_list_item_receipt_read_by_others,
                    new Object[]{
                            from, receiptContentTail
                    }));
        } else if (1008 == type) {
            ret = WwUtil.getString(R.string.message_list_item_receipt_read_by_myself, new Object[]{
                    from
            });
        } else if (1010 == type) {
            ret = (isShortMsg ? WwUtil.getString(R.string.message_list_new_clock_content, content)
                    : WwUtil.getString(R.string.message_list_new_clock_content, content));
        } else if (1014 == type) {
            ret = WwUtil.getString(R.string.message_list_whole_staff_conversation_dismissed);
        } else if ((1016 == type) || (1017 == type)) {
            ret = StringUtil.trim(StringUtil.toString(content), "");
            // Local deployments get the text but no invitation action.
            if (!WwConfig.IS_LOCAL_DEPLOY && out != null) {
                out.setActionType(100);
                out.setString(WwUtil.getString(R.string.message_list_item_clickable_invitation));
            }
        } else if (1019 == type) {
            ConversationItem conversation = ConversationEngine.getInstance().getConversationItem(conversationId);
            if (null != conversation) {
                // Empty content or "0" means the receipt mode has ended. Any other content is
                // parsed as seconds.
                if (TextUtils.isEmpty(content) || TextUtils.equals(content, "0")) {
                    ret = WwUtil.getString(R.string.message_list_receipt_mode_system_end_tips);
                } else {
                    // content holds the receipt timeout in seconds, shown in minutes
                    int timeout = Integer.valueOf(content);
                    // Integer division truncates, so 90 seconds shows as 1 minute and 59 seconds
                    // shows as 0.
                    timeout /= 60;
                    if (isOutgoing(senderId)) {
                        ret = WwUtil.getString(R.string.message_list_receipt_mode_system_tips_for_sender,
                                timeout);
                        out.setActionType(105);
                    } else {
                        ret = WwUtil.getString(R.string.message_list_receipt_mode_system_tips_for_member, from,
                                timeout);
                    }
                }
            }
        } else if (1034 == type) {
            final boolean isOutGoing = isOutgoing(senderId);
            ret = isOutGoing ? WwUtil.getString(R.string.read_burn_save_myself) : WwUtil.getString(R.string.read_burn_save_other);
        } else {
            ret = getUnsupportMessageTip(type);
        }

        return ret;
    }

    /**
     * content is the ';'-separated list of affected member ids. The result may be a String or
     * spanned text. Corp details that do not fit the main text are passed back through out.
     */
    private static CharSequence getModifyRoomMemberMessage(long conversationId, long senderId, int type,
                                                           String content, boolean isShortMsg,
                                                           SystemExtraInfo out, String from) {
        CharSequence ret = "";
        String[] contents = splitMsgContent(content);
        int inviteType = 0;
        long fromVid = 0;
        // inviteType and fromVid are read only for 1002 and 1006, and only when out carries invite
        // info. So a non-zero inviteType means out and out.mInviteRoomMsg are both non-null, which
        // the out calls below rely on.
        if (1002 == type || 1006 == type) {
            if (out != null && out.mInviteRoomMsg != null) {
                inviteType = out.mInviteRoomMsg.inviteType;
                fromVid = out.mInviteRoomMsg.vid;
            }
        }
        // fromVid stays 0 when there is no invite info.
        String userNameList = parseSystemMsgUserName(
                contents, conversationId, WwUtil.toList(fromVid), null);
        WwLog.log(3, "MessageItem", "getModifyRoomMemberMessage contents: " + WwUtil.getSize(contents)
                + " userNames: " + userNameList);

        String inviteName = "";
        // Action types set on out: 103 for a WeChat invitation, 104 for a QR code join, 106 for a
        // join carrying fromVid. They are set only when the sender is the logged-in user.
        if (inviteType == 1) {
            inviteName = out.mInviteRoomMsg.wxNickName;

            //如果是被微信邀请入群，且微信已安装，进入房间提示信息
            if (isLoginUser(senderId) && WXSDKEngine.getSingleInstance().isWXInstalled()) {
                out.setString(WwUtil.getString(R.string.message_add_room_member_again));
                out.setActionType(103);
            }
        } else if (inviteType == 2) {
            if (isLoginUser(senderId)) {
                ConversationItem conv = ConversationEngine.getInstance().getConversationItem(conversationId);
                // Membership is checked by both the login user id and the vid. The cancel text is
                // offered only while the current user is still in the room. Otherwise the string
                // is cleared, but action 104 is still set.
                if (conv != null && (conv.hasMember(AccountHelper.getLoginUserId()) || conv.hasMember(AccountUtil.getVid()))) {
                    String cancelDesc = WwUtil.getString(R.string.message_cancel_room_qr);
                    out.setString(cancelDesc);
                } else {
                    out.setString("");
                }

                out.setActionType(104);
            }
        } else if (inviteType == 3) {
            if (isLoginUser(senderId)) {
                out.setValue(fromVid);
                out.setActionType(106);
            }
        }

        WwLog.d("MessageItem", "getModifyRoomMemberMessage", "inviteType", inviteType, "fromVid", fromVid, type);

        boolean isVip = false;
        ConversationItem conv = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conv != null) {
            isVip = conv.isVip();
        }

        // External groups, and the conversation with remote id 11002, may take their text from
        // ExternalGroupBaseMessageItem. A non-empty result returns early, before the final log
        // line.
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
            if (conv != null && (conv.isExternalGroup() || conv.getRemoteId() == 11002L) && contents != null && contents.length > 0) {
                String externalMessage = ExternalGroupBaseMessageItem.getExternalModifyRoomMemberMessage(type, inviteType, conv.getConversation(), contents, senderId);
                if (!TextUtils.isEmpty(externalMessage)) {
                    WwLog.d("MessageItem", "externalMessage: " + externalMessage);
                    return externalMessage;
                }
            }
        }

        if (type == 1006) {
            if (!TextUtils.isEmpty(userNameList)) {
                if (inviteType == 1) {
                    if (isLoginUser(senderId) && !TextUtils.isEmpty(inviteName)) {
                        ret = WwUtil.getString(R.string.message_add_room_member_bywx,
                                new Object[]{from, WwUtil.getString(R.string.kuohao, userNameList, inviteName)});
                    } else {
                        ret = WwUtil.getString(R.string.message_add_room_member_bywx, from, userNameList);
                    }

                } else if (inviteType == 2) {

                    // This is a substring test on the raw content for either of the current user's
                    // ids.
                    if (content != null && (content.contains("" + AccountHelper.getLoginUserId())
                            || content.contains("" + AccountUtil.getVid()))) {
                        ret = WwUtil.getString(R.string.message_add_room_you_byqr);
                    } else {
                        ret = WwUtil.getString(R.string.message_add_room_member_byqr, from, userNameList);
                    }
                } else {
                    String defaultRet = WwUtil.getString(R.string.message_add_room_member, from, userNameList);
                    // The last argument true, false or null selects which names
                    // parseSystemMsgUserName returns. fromManager empty means no manager-style
                    // wording applies.
                    String fromManager = parseSystemMsgUserName(
                            contents, conversationId, WwUtil.toList(fromVid), true);
                    CharSequence managerRet;
                    if (!TextUtils.isEmpty(fromManager)) {
                        // A known fromVid adds that user's name as a third argument in a different
                        // resource.
                        if (fromVid > 0) {
                            ret = WwUtil.getString(R.string.message_add_single_conversation,
                                    from, fromManager, ConversationEngine.getInstance().getUserName(fromVid, conversationId));
                        } else {
                            ret = WwUtil.getString(R.string.message_add_room_member, from, fromManager);
                        }
                        managerRet = ret;
                    } else {
                        managerRet = "";
                        ret = defaultRet;
                    }

                    CharSequence infoContent = managerRet;
                    if (out != null) {
                        // 32767 effectively lifts the cap on listed corps. The 3 used below keeps
                        // the inline version short.
                        CharSequence corps = formatExternalUserCorpNames(conversationId, contents, true, 32767);
                        if (!TextUtils.isEmpty(SpannableStringBuilder.valueOf(corps))) {
                            CharSequence memberInfoContent = formatExternalUserInfo(corps,
                                    parseSystemMsgUserName(
                                            contents, conversationId, WwUtil.toList(fromVid), false), conversationId);
                            infoContent = TextUtils.concat(
                                    from,
                                    WwUtil.getString(R.string.message_add_room_member1),
                                    memberInfoContent,
                                    WwUtil.getString(R.string.message_add_room_member2)
                            );
                            // VIP conversations never get the manners reminder.
                            if (!isVip) {
                                if (!TextUtils.isEmpty(corps)) {
                                    infoContent = TextUtils.concat(infoContent, WwUtil
                                            .getString(R.string.common_please_mind_your_manner));
                                }
                            }
                            // with a known inviter the corp details go to the extra info instead of the text
                            if (!TextUtils.isEmpty(managerRet)) {
                                out.setActionType(107);
                                out.setString(infoContent);
                                infoContent = managerRet;
                            }
                        }
                    }

                    // infoContent is empty only when there is no manager text and no external
                    // corp, and then the default wording stays.
                    if (!TextUtils.isEmpty(infoContent)) {
                        ret = infoContent;
                    }
                }
            } else if (TextUtils.isEmpty(content) && (inviteType == 1)
                    && isLoginUser(senderId)) {
                ret = WwUtil.getString(R.string.message_create_room_bywx);
            }

        } else {
            switch (type) {
                case 1002:
                    // Whole-staff group auto-join: exactly one numeric member id equal to the
                    // sender, meaning the sender added themselves.
                    if (ConversationEngine.getInstance().isWholeStaffConversation(conversationId)
                            && 1 == contents.length && StringUtil.isNumeric(contents[0])
                            && Long.valueOf(contents[0]) == senderId) {
                        ret = WwUtil.getString(R.string.message_add_room_member_to_whole_staff_group_auto,
                                userNameList);

                    } else {
                        CharSequence externalCorps = formatExternalUserCorpNames(conversationId, contents, true,
                                32767);

                        CharSequence externalNamesCorps = formatExternalUserCorpNames(conversationId, contents, true,
                                3);

                        boolean inviterHasExternal = false;
                        // Tells whether the current user's vid appears among the added member ids,
                        // which selects the "you" wordings and the corp note in out.
                        boolean containsSelf = WwUtil
                                .contain(contents, String.valueOf(AccountHelper.getVid()));
                        if (inviteType == 1) {
                            if (TextUtils.isEmpty(content) && isLoginUser(senderId)) {
                                ret = WwUtil.getString(R.string.message_create_room_bywx);
                            } else if (isLoginUser(senderId) && !TextUtils.isEmpty(inviteName)) {

                                if (TextUtils.isEmpty(externalCorps)) {
                                    ret = WwUtil
                                            .getString(
                                                    R.string.message_add_room_member_bywx,
                                                    new Object[]{
                                                            from,
                                                            WwUtil.getString(R.string.kuohao,
                                                                    userNameList, inviteName)});
                                } else {
                                    // External corps with the current user not added: the plain
                                    // WeChat text is replaced by the corp-aware text below.
                                    inviterHasExternal = true;
                                }
                            } else {
                                if (TextUtils.isEmpty(externalCorps) || containsSelf) {
                                    ret = WwUtil.getString(R.string.message_add_room_member_bywx,
                                            from, userNameList);

                                    if (containsSelf) {
                                        // The return value is discarded. The call only fills out
                                        // with action 107, and does nothing when out is null or
                                        // the corp list is empty.
                                        generateCommonExternalCorpInfo(
                                                out,
                                                externalNamesCorps);
                                    }
                                } else {
                                    inviterHasExternal = true;
                                }
                            }

                            if (inviterHasExternal) {
                                CharSequence infoWithCorps = TextUtils.concat(
                                        from,
                                        WwUtil.getString(R.string.message_add_room_member_bywx1),
                                        formatExternalUserInfo(externalCorps, userNameList, conversationId),
                                        WwUtil.getString(R.string.message_add_room_member_bywx2),
                                        isVip ? "" : WwUtil.getString(R.string.common_please_mind_your_manner)
                                );

                                ret = infoWithCorps;
                            }

                        } else if (inviteType == 2) {
                            if (content != null && containsSelf) {
                                ret = WwUtil.getString(R.string.message_add_room_you_byqr);

                                if (!TextUtils.isEmpty(externalCorps)) {
                                    // The corp note is added only when external corps are present.
                                    generateCommonExternalCorpInfo(
                                            out,
                                            externalNamesCorps);
                                }
                            } else {
                                if (TextUtils.isEmpty(externalCorps)) {
                                    ret = WwUtil.getString(R.string.message_add_room_member_byqr,
                                            new Object[]{from, userNameList});
                                } else {
                                    ret = TextUtils
                                            .concat(
                                                    WwUtil.getString(
                                                            R.string.message_add_room_member_byqr_with_corp1),
                                                    externalCorps,
                                                    userNameList,
                                                    WwUtil.getString(R.string.message_add_room_member_byqr,
                                                            from, ", "),
                                                    WwUtil.getString(R.string.common_please_mind_your_manner));
                                }
                            }
                        } else {
                            if (containsSelf) {
                                ret = WwUtil.getString(R.string.message_add_room_member, from, userNameList);
                                generateCommonExternalCorpInfo(
                                        out,
                                        externalNamesCorps);
                            } else {
                                // Same manager/default split as the 1006 branch. Here the corp
                                // text becomes the message only when no manager text was produced,
                                // and otherwise it goes to out.
                                String fromManager = parseSystemMsgUserName(
                                        contents, conversationId, WwUtil.toList(fromVid), true);
                                String managerRet = WwUtil.getString(R.string.message_add_room_member, from, fromManager);
                                if (!TextUtils.isEmpty(fromManager)) {
                                    ret = managerRet;
                                }

                                if (out != null && !TextUtils.isEmpty(SpannableStringBuilder.valueOf(externalCorps))) {
                                    CharSequence memberInfoContent = formatExternalUserInfo(externalCorps,
                                            parseSystemMsgUserName(
                                                    contents, conversationId, WwUtil.toList(fromVid), false), conversationId);
                                    CharSequence infoContent = TextUtils.concat(
                                            from,
                                            WwUtil.getString(R.string.message_add_room_member1),
                                            memberInfoContent,
                                            WwUtil.getString(R.string.message_add_room_member2)
                                    );
                                    if (!isVip) {
                                        if (!TextUtils.isEmpty(externalCorps)) {
                                            infoContent = TextUtils.concat(infoContent, WwUtil
                                                    .getString(R.string.common_please_mind_your_manner));
                                        }
                                    }
                                    if (TextUtils.isEmpty(ret)) {
                                        ret = infoContent;
                                    } else {
                                        out.setActionType(107);
                                        out.setString(infoContent);
                                    }
                                }

                                // Fallback when neither manager nor corp text applied. managerRet
                                // is then built with an empty name list.
                                if (TextUtils.isEmpty(ret)) {
                                    ret = managerRet;
                                }
                            }
                        }

                        // Only the 1002 path converts its short form through StringUtil.toString.
                        if (isShortMsg) {
                            ret = StringUtil.toString(ret);
                        }
                    }
                    break;

                case 1003:
                    ret = String.format(WwUtil.getString(R.string.message_delete_room_memeber), from, userNameList);
                    break;

                case 1004:
                    ret = String.format(WwUtil.getString(R.string.message_kick_room_memeber), from, userNameList);
                    break;

                case 1020:
                    // The self wording is used when the current vid is among the removed members.
                    if (WwUtil.contain(contents, String.valueOf(AccountHelper.getCurrentVid()))) {
                        ret = WwUtil.getString(R.string.message_list_self_quit_chat_by_external_friend_forbidden);
                    } else {
                        ret = WwUtil.getString(R.string.message_list_other_quit_chat_by_external_friend_forbidden,
                                userNameList);
                    }
                    break;

                case 1021:
                    ret = WwUtil.getString(R.string.message_list_invite_non_external_friend_warning, userNameList);
                    break;

                case 1095:
                    // false omits the trailing "etc N corps" or "of" suffix, so the corp list can
                    // sit directly inside the concatenated sentence.
                    CharSequence externalCorpsName = formatExternalUserCorpNames(conversationId, contents, false,
                            32767);
                    String externalName = parseSystemMsgUserName(contents, conversationId, null, null);
                    ret = TextUtils.concat(
                            WwUtil.getString(R.string.message_add_room_member_you_invite),
                            externalCorpsName,
                            WwUtil.getString(R.string.message_add_room_member_exterun_member),
                            externalName,
                            WwUtil.getString(R.string.message_add_room_member_wait));

                    break;

                default:
                    break;
            }
        }

        WwLog.d("MessageItem", "getModifyRoomMemberMessage, ret: " + ret);

        return ret;

    }

    /**
     * Joins the names of the given corps, showing at most maxSize of them in the outer name color.
     */
    private static CharSequence formatExternalUserCorpNames(Set<Long> vids, boolean isShowMoreName, int maxSize) {
        SpannableStringBuilder corpsNames = SpannableStringBuilder.valueOf("");
        int size = maxSize;
        // Counts every vid, including those with no known name, so the "N corps" total can exceed
        // the number of names shown.
        int totalCorpSize = WwUtil.getSize(vids);
        if (!WwUtil.isEmpty(vids)) {
            // Requests all corps in one batch before the per-vid lookups below.
            EnterpriseManagerEngine.getSingleInstance().updateBriefCorpInfo(Longs.toArray(vids), null);
            for (long vid : vids) {
                GrandLogin.CorpBriefInfo info = EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(vid, null);
                if (info != null && !TextUtils.isEmpty(info.corpName)) {
                    // The length check runs before appending, so the text can end up one corp name
                    // past 1000 characters.
                    if (corpsNames.length() > 1000 || size <= 0) {
                        break;
                    } else {
                        if (corpsNames.length() > 0) {
                            corpsNames.append(WwUtil.getString(R.string.punctuation_pause));
                        }
                        corpsNames.append(info.corpName);
                    }
                    // Only corps that produced a name use up the quota. For example, with 5 named
                    // corps and maxSize 3, three names are shown followed by "etc" and a count of
                    // 5.
                    size--;
                }
            }
        }

        if (!TextUtils.isEmpty(corpsNames)) {
            StringUtil.setTextColor(corpsNames, 0, corpsNames.length(), WwUtil.getColor(R.color.outer_name_suffix));
            if (isShowMoreName) {
                corpsNames.append(WwUtil.getString(R.string.blank_space));
                if (totalCorpSize > maxSize) {
                    corpsNames.append(WwUtil.getString(R.string.common_etc))
                            .append(WwUtil.getString(R.string.common_N_corps, totalCorpSize));
                } else {
                    corpsNames.append(WwUtil.getString(R.string.of));
                }
            }
        }
        return corpsNames;
    }

    private static String getAppUserModifiedName(long conversationId, long userId, String name) {
        // The prefix is added only for an app user sending in the room whose user record is a
        // conversation API user. Otherwise the name is returned as given.
        if (isMessageItemAppUserSendInRoom(userId, conversationId)) {
            ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(conversationId, userId);
            if (user != null && user.getUser().isConversationApi()) {
                return WwUtil.getString(R.string.group_control_user_app_name_prefix) + name;
            }
        }

        return name;
    }

    /**
     * When the current user is among the members, every corp in the conversation except the user's
     * own is listed. Otherwise only the corps of external members are listed, and non-numeric
     * entries are skipped. null members gives an empty result.
     */
    private static CharSequence formatExternalUserCorpNames(long conversationId, String[] members, boolean isShowMoreName, int maxSize) {
        SpannableStringBuilder corpsNames = SpannableStringBuilder.valueOf("");

        // TreeSet removes duplicate corps and orders them by id, so the listed names come out in a
        // stable order.
        Set<Long> vids = new TreeSet<>();

        if (members != null) {
            if (WwUtil.contain(members, String.valueOf(AccountHelper.getVid()))) {
                ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(conversationId);
                if (convItem != null) {
                    vids.addAll(convItem.getCorps());
                    vids.remove(AccountHelper.getCorpId());
                }
            } else {
                for (String member : members) {
                    if (StringUtil.isNumeric(member)) {
                        long userId = Long.valueOf(member);
                        ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(userId);
                        if (user != null && user.isExternal()) {
                            vids.add(user.getCorpId());
                        }
                    }
                }
            }
        }

        corpsNames.append(formatExternalUserCorpNames(vids, isShowMoreName, maxSize));
        return corpsNames;
    }

}
