/*
 * Decides from the message flag whether a message was revoked, and whether by acknowledgement, and
 * rewrites a revoked item into a tip row with localized text. The static checks accept a protobuf
 * message, a Message or a raw flag, while the instance checks read getFlag(). markRevoked picks
 * its wording from the ack bit, the direction and the conversation type.
 * generateRoomOwenerChangeContent builds an owner-change tip from the first room tip entry.
 */
package com.tencent.wework.msg.model;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public abstract class RevokableMessageItem extends MessageBaseItem implements
        IRevokableMessageItem {

    /**
     * A null message counts as not revoked, here and in every overload below that takes an object.
     */
    public static boolean isRevoked(WwMessage.Message pb) {
        if (pb == null) {
            return false;
        }
        
        return isRevoked(pb.flag);
    }

    public static boolean isRevoked(Message msg) {
        if (msg == null) {
            return false;
        }
        
        return isRevoked(msg.getInfo());
    }

    public static boolean isRevoked(int flag) {
        return WwUtil.completeMatch(flag, 32L);
    }

    public static boolean isRevokedByAck(WwMessage.Message pb) {
        if (pb == null) {
            return false;
        }
        
        return isRevokedByAck(pb.flag);
    }

    public static boolean isRevokedByAck(Message msg) {
        if (msg == null) {
            return false;
        }
        
        return isRevokedByAck(msg.getInfo());
    }

    /**
     * The mask 4128 is 4096 + 32, so it includes the plain revoke bit 32 that isRevoked tests.
     */
    public static boolean isRevokedByAck(int flag) {
        return WwUtil.completeMatch(flag, 4128L);
    }

    /**
     * Does nothing unless the flag shows a revoke, so calling it on a live message leaves the item
     * untouched; otherwise it switches the row to view type 111.
     */
    @Override
    public void markRevoked() {
        if (!isRevoked()) {
            return;
        }

        setViewType(111);

        // displayText is set only in the incoming, non-ack branch; every other path leaves it
        // empty.
        String fullText = "";
        String displayText = "";
        
        if (isRevokedByAck()) {
            if (isOutgoing()) {
                fullText = WwUtil.getString(R.string.message_list_revoke_message_by_ack, 
                        new Object[] { WwUtil.getString(R.string.you) });
            } else {
                // The ack wording uses the sender's name for every incoming message, with no
                // special case for conversation type 6.
                String name = ConversationEngine.getInstance().getUserName(getSenderId(), getConversationId());
                fullText = WwUtil.getString(R.string.message_list_revoke_message_by_ack, 
                        new Object[] { name });
            }
        } else {
            if (isOutgoing()) {
                fullText = WwUtil.getString(R.string.message_list_revoke_message, 
                        new Object[] { WwUtil.getString(R.string.you) });
            } else {
                String name = null;
                // In type 6 conversations the revoker is named by the conversation's remote name,
                // not by a user lookup.
                if (6 == getConversationType()) {
                    name = ConversationEngine.getInstance().getConversationNameByRemoteId(getRemoteConversationId());
                    fullText = WwUtil.getString(R.string.message_list_revoke_message, new Object[] {name});
                } else {
                    name = ConversationEngine.getInstance().getUserName(getSenderId(), getConversationId());
                    fullText = WwUtil.getString(R.string.message_list_revoke_message, 
                            new Object[] { name });
                }
                // Wraps the conversation name in curly quotes before putting it into the revoke
                // string, so the row shows the quoted conversation name.
                displayText = "“" + ConversationEngine.getInstance().getConversationNameByRemoteId(getRemoteConversationId()) + "”";
                displayText = WwUtil.getString(R.string.message_list_revoke_message, new Object[] {displayText});
            }
        }
        
        // Type 6 rows show displayText while all others show fullText; the summary is fullText in
        // both cases. For example, an outgoing revoke in a type 6 conversation gets empty content
        // but a filled summary.
        if (6 == getConversationType()) {
        	setContent(displayText);
        } else {
        	setContent(fullText);
        }
        
        setSummary(fullText);
    }

    @Override
    public final boolean isRevoked() {
        return isRevoked(getFlag());
    }

    @Override
    public final boolean isRevokedByAck() {
        return isRevokedByAck(getFlag());
    }

    /**
     * Returns 4 whatever the direction.
     */
    @Override
    protected int getViewType(boolean isOut) {
        return 4;
    }
    
    /**
     * Result is a prefix naming the new owner followed by the tip text. Any Throwable along the
     * way gives "" instead of a partial string.
     */
    protected final String generateRoomOwenerChangeContent(long messageId, WwRichmessage.RoomTipsList roomTipsList) {
        try {
            String tips = "";
            long newOwnerId = -1;
            
            StringBuffer preContent = new StringBuffer();
            
            // Only the first RoomTips entry is read, and only its first vid is taken as the new
            // owner.
            if (roomTipsList != null && roomTipsList.tipslist != null && roomTipsList.tipslist.length > 0) {
                WwRichmessage.RoomTips roomTips = roomTipsList.tipslist[0];
                if (roomTips.vid != null && roomTips.vid.length > 0 && roomTips.vid.length > 0) {
                    newOwnerId = roomTips.vid[0];
                }

                if (!StringUtil.isNullOrEmpty(roomTips.tips)) {
                    tips = roomTips.tips;
                }
            }

            // -1 marks that no owner id was found, which skips the name prefix entirely.
            if (newOwnerId != -1) {
                ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(
                        newOwnerId);
                if (user != null) {
                    // The name prefix is added only when corp info exists for the user's corp;
                    // otherwise the result is just the tip text.
                    if (EnterpriseManagerEngine.getSingleInstance()
                            .getBriefCorpInfo(user.getCorpId()) != null) {
                        if (user.isSelf()) {
                            preContent.append(WwUtil.getString(R.string.you));
                        } else if (user.isWechat()) {
                            // WeChat users get a "from WeChat" label, then the "of" string filled
                            // with two empty arguments, then the display name.
                            preContent
                                    .append(WwUtil.getString(
                                            R.string.common_come_from,
                                            new Object[] { WwUtil
                                                    .getString(R.string.common_wechat) }))
                                    .append(WwUtil.getString(
                                            R.string.common_of, new Object[] {
                                                    "", "" }));
                            preContent.append(user.getDisplayName(getConversationID(), false));
                        } else if (user.isExternal()) {
                            // External users get the same pattern with their corp's short name in
                            // place of WeChat.
                            String shortName = EnterpriseManagerEngine.getExternalCorpShortName(user.getUser(), user.getCorpId());
                            preContent
                                    .append(WwUtil.getString(
                                            R.string.common_come_from,
                                            new Object[] { shortName }))
                                    .append(WwUtil.getString(
                                            R.string.common_of, new Object[] {
                                                    "", "" }));
                            preContent.append(user.getDisplayName(getConversationID(), false));
                        } else {
                            preContent.append(user.getDisplayName(getConversationID(), false));
                        }
                    }
                }
            }
            
            // Example: with no vid and tips "X", preContent stays empty and the result is "X".
            StringBuffer content = new StringBuffer();
            content.append(preContent.toString());
            content.append(tips);
            
            return content.toString();
        } catch (Throwable e) {
        }
        
        return "";
    }
}
