package com.tencent.weworklocal.foundation.utils;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.logic.search.HighlightInfo;
import com.tencent.weworklocal.foundation.logic.search.SearchMessageResult;
import com.tencent.weworklocal.foundation.logic.search.SearchUserResult;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Gap;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.VoipConference;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

/**
 * Converts between the local core's models and the SaaS core's. The two cores share their
 * protobuf schemas, so a message is carried over by serializing it and merging the bytes into the
 * other side's class. Models wrap the other side's object, or get a copy of its info.
 */
public class ModelConverterUtil {
    private static final String TAG = "ModelConverterUtil";

    /**
     * Merges the serialized source into target and returns target; null when source is null or
     * the bytes do not fit.
     */
    public static <T extends MessageNano> T mergeFrom(T target, MessageNano source) {
        if (target == null || source == null) {
            return null;
        }
        try {
            return MessageNano.mergeFrom(target, MessageNano.toByteArray(source));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "mergeFrom", target.getClass().getName(), throwable);
            return null;
        }
    }

    public static User convertToLocalModelUser(com.tencent.wework.foundation.model.User saasUser) {
        return saasUser == null ? null : new User(saasUser);
    }

    public static User[] convertToLocalModelUserList(com.tencent.wework.foundation.model.User[] saasUsers) {
        if (saasUsers == null) {
            return null;
        }
        User[] users = new User[saasUsers.length];
        for (int i = 0; i < saasUsers.length; i++) {
            users[i] = convertToLocalModelUser(saasUsers[i]);
        }
        return users;
    }

    /**
     * A SaaS-only user gives back its SaaS user; a local user has none and gives null.
     */
    public static com.tencent.wework.foundation.model.User convertToSaasModelUser(User user) {
        return user == null ? null : user.getSaasUser();
    }

    public static com.tencent.wework.foundation.model.User[] convertToSaasModelUserList(User[] users) {
        if (users == null) {
            return null;
        }
        com.tencent.wework.foundation.model.User[] saasUsers = new com.tencent.wework.foundation.model.User[users.length];
        for (int i = 0; i < users.length; i++) {
            saasUsers[i] = convertToSaasModelUser(users[i]);
        }
        return saasUsers;
    }

    public static Message convertToLocalModelMessage(com.tencent.wework.foundation.model.Message saasMessage) {
        return saasMessage == null ? null : new Message(saasMessage);
    }

    public static Message[] convertToLocalModelMessageList(com.tencent.wework.foundation.model.Message[] saasMessages) {
        if (saasMessages == null) {
            return null;
        }
        Message[] messages = new Message[saasMessages.length];
        for (int i = 0; i < saasMessages.length; i++) {
            messages[i] = convertToLocalModelMessage(saasMessages[i]);
        }
        return messages;
    }

    /**
     * A wrapped SaaS message is handed back as it is; a local message (one being composed for a
     * SaaS conversation) is copied into a new SaaS message.
     */
    public static com.tencent.wework.foundation.model.Message convertToSaasModelMessage(Message message) {
        if (message == null) {
            return null;
        }
        if (message.getSaasMessage() != null) {
            return message.getSaasMessage();
        }
        com.tencent.wework.foundation.model.Message saasMessage = com.tencent.wework.foundation.model.Message.NewMessage();
        saasMessage.setInfo(covertToSaasPbMessage(message.getInfo()));
        return saasMessage;
    }

    public static com.tencent.wework.foundation.model.Message[] convertToSaasModelMessageList(Message[] messages) {
        if (messages == null) {
            return null;
        }
        com.tencent.wework.foundation.model.Message[] saasMessages = new com.tencent.wework.foundation.model.Message[messages.length];
        for (int i = 0; i < messages.length; i++) {
            saasMessages[i] = convertToSaasModelMessage(messages[i]);
        }
        return saasMessages;
    }

    public static Conversation convertToLocalModelConversation(com.tencent.wework.foundation.model.Conversation saasConversation) {
        return saasConversation == null ? null : new Conversation(saasConversation);
    }

    public static Conversation[] convertToLocalModelConversationList(com.tencent.wework.foundation.model.Conversation[] saasConversations) {
        if (saasConversations == null) {
            return null;
        }
        Conversation[] conversations = new Conversation[saasConversations.length];
        for (int i = 0; i < saasConversations.length; i++) {
            conversations[i] = convertToLocalModelConversation(saasConversations[i]);
        }
        return conversations;
    }

    /**
     * Only a conversation of the SaaS core has a SaaS counterpart; a local one gives null.
     */
    public static com.tencent.wework.foundation.model.Conversation convertToSaasModelConversation(Conversation conversation) {
        return conversation == null ? null : conversation.getSaasConversation();
    }

    public static SearchMessageResult convertToLocalModelSearchMessageResult(com.tencent.wework.foundation.logic.search.SearchMessageResult saasResult) {
        return saasResult == null ? null : new SearchMessageResult(saasResult);
    }

    public static SearchUserResult convertToLocalSearchResult(com.tencent.wework.foundation.logic.search.SearchUserResult saasResult) {
        return saasResult == null ? null : new SearchUserResult(saasResult);
    }

    public static HighlightInfo[] convertToLocalHighlights(com.tencent.wework.foundation.logic.search.HighlightInfo[] saasHighlights) {
        if (saasHighlights == null) {
            return null;
        }
        HighlightInfo[] highlights = new HighlightInfo[saasHighlights.length];
        for (int i = 0; i < saasHighlights.length; i++) {
            highlights[i] = new HighlightInfo(saasHighlights[i].start, saasHighlights[i].end);
        }
        return highlights;
    }

    public static WwMessage.Message convertToLocalPbMessage(com.tencent.wework.foundation.model.pb.WwMessage.Message message) {
        return mergeFrom(new WwMessage.Message(), message);
    }

    public static com.tencent.wework.foundation.model.pb.WwMessage.Message covertToSaasPbMessage(WwMessage.Message message) {
        return mergeFrom(new com.tencent.wework.foundation.model.pb.WwMessage.Message(), message);
    }

    public static WwConversation.Conversation convertToLocalPbConversation(com.tencent.wework.foundation.model.pb.WwConversation.Conversation conversation) {
        return mergeFrom(new WwConversation.Conversation(), conversation);
    }

    public static com.tencent.wework.foundation.model.pb.WwConversation.Conversation covertToSaasPbConversation(WwConversation.Conversation conversation) {
        return mergeFrom(new com.tencent.wework.foundation.model.pb.WwConversation.Conversation(), conversation);
    }

    public static WwConversation.Extras convertToLocalPbConversationExtras(com.tencent.wework.foundation.model.pb.WwConversation.Extras extras) {
        return mergeFrom(new WwConversation.Extras(), extras);
    }

    public static WwConversation.ConvMember convertToLocalPbConversationConvMember(com.tencent.wework.foundation.model.pb.WwConversation.ConvMember member) {
        return mergeFrom(new WwConversation.ConvMember(), member);
    }

    public static WwConversation.ConvMember[] convertToLocalPbConversationConvMemberList(com.tencent.wework.foundation.model.pb.WwConversation.ConvMember[] members) {
        if (members == null) {
            return null;
        }
        WwConversation.ConvMember[] localMembers = new WwConversation.ConvMember[members.length];
        for (int i = 0; i < members.length; i++) {
            localMembers[i] = convertToLocalPbConversationConvMember(members[i]);
        }
        return localMembers;
    }

    public static WwRichmessage.FileMessage convertToLocalPbFileMessage(com.tencent.wework.foundation.model.pb.WwRichmessage.FileMessage fileMessage) {
        return mergeFrom(new WwRichmessage.FileMessage(), fileMessage);
    }

    public static com.tencent.wework.foundation.model.pb.WwRichmessage.FileMessage covertToSaasPbFileMessage(WwRichmessage.FileMessage fileMessage) {
        return mergeFrom(new com.tencent.wework.foundation.model.pb.WwRichmessage.FileMessage(), fileMessage);
    }

    public static WwRichmessage.VideoMessage convertToLocalPbVideoMessage(com.tencent.wework.foundation.model.pb.WwRichmessage.VideoMessage videoMessage) {
        return mergeFrom(new WwRichmessage.VideoMessage(), videoMessage);
    }

    public static com.tencent.wework.foundation.model.pb.WwRichmessage.RichMessage convertToSaasRichMessage(WwRichmessage.RichMessage richMessage) {
        return mergeFrom(new com.tencent.wework.foundation.model.pb.WwRichmessage.RichMessage(), richMessage);
    }

    public static GrandLogin.CorpBriefInfo convertToLocalModelBriefInfo(com.tencent.wework.foundation.model.pb.GrandLogin.CorpBriefInfo briefInfo) {
        return mergeFrom(new GrandLogin.CorpBriefInfo(), briefInfo);
    }

    public static Common.IDCardInfo convertToLocalIDCardInfo(com.tencent.wework.foundation.model.pb.Common.IDCardInfo idCardInfo) {
        return mergeFrom(new Common.IDCardInfo(), idCardInfo);
    }

    public static Gap.MobileChatMsg convertToLocalMobileChatMsg(com.tencent.wework.foundation.model.pb.Gap.MobileChatMsg mobileChatMsg) {
        return mergeFrom(new Gap.MobileChatMsg(), mobileChatMsg);
    }

    public static VoipConference.MeetingAppoint convertToLocalMeetingAppoint(com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint meetingAppoint) {
        return mergeFrom(new VoipConference.MeetingAppoint(), meetingAppoint);
    }

    public static com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint convertToSaasMeetingAppoint(VoipConference.MeetingAppoint meetingAppoint) {
        return mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.MeetingAppoint(), meetingAppoint);
    }

    public static VoipConference.MeetingMember convertToLocalMeetingMember(com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember member) {
        return mergeFrom(new VoipConference.MeetingMember(), member);
    }

    public static com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember convertToSaasMeetingMember(VoipConference.MeetingMember member) {
        return mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.MeetingMember(), member);
    }

    public static VoipConference.WxId convertToLocalWxId(com.tencent.wework.foundation.model.pb.VoipConference.WxId wxId) {
        return mergeFrom(new VoipConference.WxId(), wxId);
    }

    public static VoipConference.MeetingAttach convertToLocalMeetingAttach(com.tencent.wework.foundation.model.pb.VoipConference.MeetingAttach meetingAttach) {
        return mergeFrom(new VoipConference.MeetingAttach(), meetingAttach);
    }

    public static com.tencent.wework.foundation.model.pb.VoipConference.MeetingAttach convertToSaasMeetingAttach(VoipConference.MeetingAttach meetingAttach) {
        return mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.MeetingAttach(), meetingAttach);
    }

    public static com.tencent.wework.foundation.model.pb.VoipConference.PVControlApplyMsg convertToSaasPVControlApplyMsg(VoipConference.PVControlApplyMsg applyMsg) {
        return mergeFrom(new com.tencent.wework.foundation.model.pb.VoipConference.PVControlApplyMsg(), applyMsg);
    }
}
