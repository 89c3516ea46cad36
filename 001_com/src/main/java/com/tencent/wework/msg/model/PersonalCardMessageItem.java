/*
 * Shows a shared contact card as a chat item. The entity carries the card's name and vid.
 * getPersonName looks the vid up through ConversationEngine and picks a display name from the
 * user's kind and name mode, falling back to the card's own name when no user is found.
 * doRefreshContent formats that name into the summary.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.msg.views.MessageListPersonalCardBaseItemView;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class PersonalCardMessageItem extends MessageItem<WwRichmessage.PersonalCard> {
    private static final String TAG = "PersonalCardMessageItem";

    /**
     * The choice comes from isOutgoing(), not from the fromSelf argument: 46 for outgoing, 45
     * otherwise.
     */
    @Override // com.tencent.wework.msg.model.MessageItem
    protected int getViewType(boolean fromSelf) {
        return isOutgoing() ? 46 : 45;
    }

    @Override // com.tencent.wework.msg.model.MessageItem
    protected MessageNano parseMessage(byte[] bytes) {
        try {
            return WwRichmessage.PersonalCard.parseFrom(bytes);
        } catch (Exception e) {
            WwLog.w(TAG, "parseMessage", e);
            return null;
        }
    }

    /**
     * The name is resolved again on each refresh, so the summary follows the contact data
     * available at that moment.
     */
    @Override // com.tencent.wework.msg.model.MessageItem
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
        new IGetUserByIdCallback() {
            @Override // com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback
            public void onResult(int result, User[] users) {
            }
        };
        result.setSummary(WwUtil.getString(R.string.friends_card_summery, getPersonName()));
        return result;
    }

    /**
     * Returns one fixed string, whatever the arguments are.
     */
    @Override
    public String getH5RepresentString(MessageItem.MessageStatic messageStatic, int messageType) {
        return WwUtil.getString(R.string.personal_card_message_mail_summary);
    }

    /**
     * The lookup uses UserSceneType(15, 0L) with the last flag set to true. When no user or user
     * abstract comes back, the card name decoded from UTF-8 is returned.
     */
    private String getPersonName() {
        String tempStr2;
        String personName = StringUtil.getStringFromUTF8ByteString(getMessageEntity().name);
        ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUser(getMessageEntity().vid, new UserSceneType(15, 0L), null, true);
        String str = "";
        if (userAbstract == null || userAbstract.getUser() == null) {
            return personName;
        }
        // External contacts that are neither circle nor group corp friends get the external
        // display text, built after their extra user info is refreshed.
        if (userAbstract.isExternal() && !userAbstract.getUser().isCircleCorpFriend() && !userAbstract.getUser().isGroupCorpFriend()) {
            return MessageListPersonalCardBaseItemView.getExternalDisplay(ContactService.getService().RefreshExtraUserInfo(userAbstract.getUser()));
        }
        // For the current user with a nickname available, the English name is used first and the
        // real name, if any, is the fallback; otherwise the real name, or else the plain name, is
        // used with no fallback. An empty English name with a real name set therefore returns the
        // real name.
        if (userAbstract.isSelf()) {
            if (userAbstract.getUser().isNickAvailable()) {
                personName = userAbstract.getUser().getEnglishName();
                if (userAbstract.getUser().isHasRealName()) {
                    str = userAbstract.getUser().getRealName();
                }
            } else if (userAbstract.getUser().isHasRealName()) {
                personName = userAbstract.getUser().getRealName();
            } else {
                personName = userAbstract.getUser().getName();
            }
            if (TextUtils.isEmpty(personName)) {
                return StringUtil.toString(str);
            }
            return personName;
        } else if (userAbstract.getUser().isCircleCorpFriend() || userAbstract.getUser().isGroupCorpFriend()) {
            if (userAbstract.getUser().isCircleCorpUserEngNameMode()) {
                personName = userAbstract.getUser().getEnglishName();
                tempStr2 = userAbstract.getUser().getName();
            } else {
                personName = userAbstract.getUser().getName();
                tempStr2 = userAbstract.getUser().getEnglishName();
            }
            if (TextUtils.isEmpty(personName)) {
                return StringUtil.toString(tempStr2);
            }
            return personName;
        } else {
            // All other users follow the global English-name mode, with the same
            // first-choice-and-fallback rule.
            if (User.isEngNameMode()) {
                personName = userAbstract.getUser().getEnglishName();
                tempStr2 = userAbstract.getUser().getName();
            } else {
                personName = userAbstract.getUser().getName();
                tempStr2 = userAbstract.getUser().getEnglishName();
            }
            if (TextUtils.isEmpty(personName)) {
                return StringUtil.toString(tempStr2);
            }
            return personName;
        }
    }
}
