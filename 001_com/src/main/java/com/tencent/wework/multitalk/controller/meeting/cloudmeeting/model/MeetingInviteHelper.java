/*
 * Offers a four-item share menu for a meeting and carries out each choice: forwarding the meeting
 * card to picked chats or users, sending an invitation to WX as a mini program or H5 link, copying
 * an invitation text to the clipboard, or opening the meeting's QR code page. The show overloads
 * all end in the seven-argument dialog method, whose click handler dispatches to
 * forwardCardToConversation, shareToWx, copyMeetingInviteUrl or jumpToMeetingShareQrCodeActivity.
 * Sharing and copying first fetch a share URL through PvMergeService and then the appointment
 * through getMeetingAppointment before building the message. Forwarding sorts the selection into
 * single chats, group rooms and users, and each recipient gets a server-side card resend through
 * doForward. Results mostly arrive in asynchronous callbacks and are reported with toasts, and the
 * only static state is the wxshareLogo bitmap.
 */
package com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.mm.pointers.PBool;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.foundation.callback.CgiError;
import com.tencent.wework.foundation.callback.ICommonPbDataCallback;
import com.tencent.wework.foundation.logic.PvMergeService;
import com.tencent.wework.foundation.model.pb.VoipConference;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.multitalk.controller.meeting.MeetingShareQrCodeActivity;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.MeetingTimeUtil;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdeferred.Promise;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class MeetingInviteHelper {
    /**
     * Item ids of the share dialog entries, compared with DialogListData.mItemId in the click
     * handler, so each must stay distinct from the others.
     */
    private static final int COPY_LINK = 3;
    private static final int FORWARD_TO_CONVERSATION = 1;
    private static final int MEETING_QRCODE = 4;
    private static final int SEND_TO_WX = 2;
    private static final String TAG = "MeetingInviteHelper";
    /**
     * Event topics sent through the event center when a share action is chosen; copying the link
     * sends the copy-link topic unless the dialog was opened from the host manage page.
     */
    public static final String TOPIC_MEETING_INVITE = "topic_meeting_invite";
    public static final String TOPIC_MEETING_INVITE_COPY_LINK = "topic_meeting_invite_copy_link";
    /**
     * Cached fallback thumbnail returned by getWwShareBitMap while it is set and not recycled.
     */
    private static Bitmap wxshareLogo;

    /**
     * Identifies the page that opened the dialog; in the shown code only MEETING_HOST_MANAGE_PAGE
     * changes behaviour, by choosing which event topic the copy-link item sends.
     */
    public interface FromPage {
        public static final int MEETING_DETAIL_PAGE = 1;
        public static final int MEETING_HOST_MANAGE_PAGE = 2;
        public static final int MEETING_PAGE = 3;
    }

    /**
     * Receives the outcome of getMeetingAppointment; the success call can carry a null
     * appointment, and the failure call gets the error code that was seen.
     */
    public interface IGetMeetingAppointListener {
        void onGetMeetingAppoint(VoipConference.MeetingAppoint meetingAppoint);

        void onGetMeetingAppointFailure(int errorCode);
    }

    /**
     * Reports the meeting page as the source, so copying the link sends the copy-link topic.
     */
    public static void showMeetingInvitationChooseDialog(final Activity activity, VoipConference.MeetingAppoint meetingAppoint) {
        showMeetingInvitationChooseDialog(activity, meetingAppoint, FromPage.MEETING_PAGE);
    }

    /**
     * A null activity or appointment only logs and shows no dialog. The in-progress state becomes
     * isInProgress, so the H5 share sends only for a meeting in progress.
     */
    public static void showMeetingInvitationChooseDialog(final Activity activity, VoipConference.MeetingAppoint meetingAppoint, int fromPage) {
        if (activity != null && meetingAppoint != null) {
            // The theme is decoded from its UTF-8 chars here, so the lower overload and the
            // forward picker title get plain text.
            showMeetingInvitationChooseDialog(activity, meetingAppoint.meetingId, meetingAppoint.providerType, StringUtil.getStringFromUTF8Chars(meetingAppoint.theme), meetingAppoint.bOpenVideo, MeetingAppointHelper.INSTANCE.isMeetingInProgress(meetingAppoint), fromPage);
            return;
        }
        Log.d(TAG, "showMeetingInvitationChooseDialog", "null", activity, meetingAppoint);
    }

    /**
     * For callers without an appointment; isInProgress is passed as true, so a WX H5 share is not
     * held back.
     */
    public static void showMeetingInvitationChooseDialog(Activity activity, long meetingId, int providerType, String theme, int openVideo) {
        showMeetingInvitationChooseDialog(activity, meetingId, providerType, theme, openVideo, true, FromPage.MEETING_PAGE);
    }

    /**
     * openVideo is the value forwarded as the card type info, isInProgress whether the H5 share
     * sends, and fromPage a FromPage value. A null activity returns
     * without showing anything.
     */
    public static void showMeetingInvitationChooseDialog(final Activity activity, final long meetingId, final int providerType, final String theme, final int openVideo, final boolean isInProgress, int fromPage) {
        if (activity == null) {
            return;
        }
        // Menu order is forward, WX, copy link, QR code, and each entry carries its constant as
        // the item id that the click handler reads.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new DialogListData(WwUtil.getString(R.string.voip_meeting_share_forward_to_conversation), FORWARD_TO_CONVERSATION));
        arrayList.add(new DialogListData(WwUtil.getString(R.string.voip_meeting_share_send_to_wx), SEND_TO_WX));
        arrayList.add(new DialogListData(WwUtil.getString(R.string.voip_meeting_share_copy_link), COPY_LINK));
        arrayList.add(new DialogListData(WwUtil.getString(R.string.voip_meeting_share_qrcode), MEETING_QRCODE));
        // The list dialog is shown without a title and can be cancelled; the clicked entry arrives
        // in onListItemClick.
        BaseDialogUtil.showListDialogCancelable(activity, null, arrayList, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData dialogListData) {
                if (dialogListData == null) {
                    return;
                }
                // Any other item id is ignored.
                int itemId = dialogListData.mItemId;
                if (itemId != FORWARD_TO_CONVERSATION) {
                    if (itemId != SEND_TO_WX) {
                        if (itemId != COPY_LINK) {
                            if (itemId != MEETING_QRCODE) {
                                return;
                            }
                            // The QR item sends the general invite topic before leaving for the QR
                            // code page.
                            WwUtil.getEventCenter().dispatchEvent(MeetingInviteHelper.TOPIC_MEETING_INVITE, 0, 0, 0, null);
                            MeetingInviteHelper.jumpToMeetingShareQrCodeActivity(activity, meetingId, providerType);
                            return;
                        }
                        // Copying only starts the asynchronous fetch, so the event below is sent
                        // right away and does not wait for the clipboard result or its failure.
                        MeetingInviteHelper.copyMeetingInviteUrl(meetingId, providerType);
                        if (fromPage == FromPage.MEETING_HOST_MANAGE_PAGE) {
                            WwUtil.getEventCenter().dispatchEvent(MeetingInviteHelper.TOPIC_MEETING_INVITE, 0, 0, 0, null);
                            return;
                        } else {
                            WwUtil.getEventCenter().dispatchEvent(MeetingInviteHelper.TOPIC_MEETING_INVITE_COPY_LINK, 0, 0, 0, null);
                            return;
                        }
                    }
                    // WX sharing sends the invite topic first, then starts the asynchronous URL
                    // request; the event fires even if the share later fails.
                    WwUtil.getEventCenter().dispatchEvent(MeetingInviteHelper.TOPIC_MEETING_INVITE, 0, 0, 0, null);
                    MeetingInviteHelper.shareToWx(activity, meetingId, providerType, isInProgress);
                    return;
                }
                // Forwarding sends no event here; forwardCardToConversation sends the invite topic
                // only after contacts are actually picked.
                MeetingInviteHelper.forwardCardToConversation(activity, meetingId, theme, openVideo);
            }
        }, null);
    }

    /**
     * Opens the contact selector with the meeting title; on a pick of one or more contacts it
     * sends the invite topic and hands the contacts and typed text to doForwardSingle, and an
     * empty or null pick returns false without sending anything.
     */
    public static void forwardCardToConversation(final Context context, final long meetingId, final String theme, final int openVideo) {
        Log.d(TAG, "forwardCardToConversation");
        // The picker title combines the meeting type info for openVideo with the theme.
        SelectFactory.openSelectForMsgForwardForMeeting(context, 1, WwUtil.getString(R.string.voip_meeting_share_forward_title, MeetingAppointHelper.INSTANCE.getMeetingTypeInfo(openVideo), theme), new CommonSelectActivity.IOnSelectContactWithOpTypeResult() {
            @Override
            public void onCallback(Activity activity, Object... objArr) {
                super.onCallback(activity, objArr);
            }

            @Override
            public boolean onSelectReulst(Activity activity, ContactItem[] contactItemArr, int opType) {
                Log.d(MeetingInviteHelper.TAG, "sendCardToConveration", "onSelectReulst", WwUtil.getSize(contactItemArr));
                if (contactItemArr != null && contactItemArr.length > 0) {
                    WwUtil.getEventCenter().dispatchEvent(MeetingInviteHelper.TOPIC_MEETING_INVITE, 0, 0, 0, null);
                    // Starts as an empty array, which is still non-null text for doForwardSingle;
                    // if the selector intent carries no extra, getByteArrayExtra gives null and no
                    // text message is forwarded.
                    byte[] bArr = new byte[0];
                    if (activity != null && activity.getIntent() != null) {
                        bArr = activity.getIntent().getByteArrayExtra("select_extra_key_forward_input_text");
                    }
                    MeetingInviteHelper.doForwardSingle(context, contactItemArr, meetingId, bArr);
                    return true;
                }
                return false;
            }
        }, 0);
    }

    /**
     * Used when two or more users are picked directly; error codes 0 and 6 both count as success
     * when a conversation comes back, and any other code or a null conversation ends silently with
     * only a log line.
     */
    private static void doCreateGroupSend(Context context, long meetingId, User[] userArr, IMsgItem iMsgItem) {
        // The users get one new group, which receives the card and then the typed text.
        ConversationEngine.getInstance().createConversation(userArr, new ICommonConversationOperateCallback() {
            @Override
            public void onResult(int errorCode, Conversation conversation, String errorMessage) {
                WwLog.i(MeetingInviteHelper.TAG, "doCreateGroupSend", "createConversation", Integer.valueOf(errorCode));
                if ((errorCode != 0 && errorCode != 6) || conversation == null) {
                    return;
                }
                ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversation);
                // The card is resent to the new room by its remote id with vid 0, then the typed
                // text is forwarded to the same conversation by its local id; iMsgItem is passed
                // as it is, null included.
                MeetingInviteHelper.doForward(meetingId, conversationItem.getRemoteId(), 0L);
                MessageManager.getInstance().forwardMessage(context, conversationItem.getLocalId(), (MessageItem) iMsgItem, -1L, null, null);
            }
        });
    }

    /**
     * Sorts the picked items into three recipient lists, then requests a card resend for each and
     * forwards the typed text. Type 1 items are users, type 3 items are conversations, and any
     * other type is skipped. An exception anywhere is printed and ends the remaining sends.
     */
    private static void doForwardSingle(Context context, ContactItem[] contactItemArr, long meetingId, byte[] inputText) {
        if (contactItemArr == null) {
            return;
        }
        try {
            MessageItem messageItem;
            if (inputText != null) {
                // The typed text becomes a temporary message item; with null text messageItem
                // stays null and only the cards are sent.
                messageItem = MessageItem.buildTemp(0, inputText);
            } else {
                messageItem = null;
            }
            // member vids of single chats, remote ids of group chats, and directly selected users
            List singleMemberIds = new ArrayList<>();
            List roomIds = new ArrayList<>();
            List users = new ArrayList<>();
            for (ContactItem contactItem : contactItemArr) {
                int type = contactItem.mType;
                if (type != 1) {
                    if (type == 3) {
                        // When the self check on a picked conversation returns true, the whole
                        // method returns here, so no item collected so far gets a card either.
                        if (MessageManager.checkSelfExit(context, contactItem.getItemId())) {
                            return;
                        }
                        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(contactItem.getItemId());
                        if (conversationItem != null) {
                            // A single chat with exactly one member id is resent to that member as
                            // a person; any other conversation, including a single chat whose
                            // member list is empty or holds more than one id, is resent as a room
                            // by remote id.
                            if (conversationItem.isSingle() && !WwUtil.isEmpty(conversationItem.getMemberIds()) && conversationItem.getMemberIds().size() == 1) {
                                singleMemberIds.addAll(conversationItem.getMemberIds());
                            } else {
                                roomIds.add(Long.valueOf(conversationItem.getRemoteId()));
                            }
                            // For conversations the text is forwarded during sorting, so its
                            // forward is requested before any card resend issued below.
                            if (messageItem != null) {
                                MessageManager.getInstance().forwardMessage(context, contactItem.getItemId(), messageItem, -1L, null, null);
                            }
                        }
                    }
                } else if (contactItem.getUser() != null) {
                    users.add(contactItem.getUser());
                }
            }
            if (!WwUtil.isEmpty(singleMemberIds)) {
                // Each single-chat member is resent with roomId 0 and the member id as vid,
                // matching doForward's calling rule.
                for (Long memberId : (List<Long>) singleMemberIds) {
                    doForward(meetingId, 0L, memberId);
                }
            }
            if (!WwUtil.isEmpty(roomIds)) {
                for (Long roomId : (List<Long>) roomIds) {
                    doForward(meetingId, roomId, 0L);
                }
            }
            if (!WwUtil.isEmpty(users)) {
                // Exactly one picked user gets the card by remote id and the text through a direct
                // forward; two or more users get one new group from doCreateGroupSend instead of
                // separate cards, for example three users become one group of three.
                if (WwUtil.getSize(users) == 1) {
                    doForward(meetingId, 0L, ((User) users.get(0)).getRemoteId());
                    MessageManager.getInstance().forwardMessage(context, new User[]{(User) users.get(0)}, messageItem, null, null);
                } else {
                    doCreateGroupSend(context, meetingId, (User[]) users.toArray(new User[users.size()]), messageItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resends the meeting card through the server. Call it either with a room id in roomId and 0 in vid,
     * or with 0 in roomId and a person vid in vid. The request type is always 1.
     */
    private static void doForward(long meetingId, final long roomId, final long vid) {
        final VoipConference.MeetingPersonalFormReSendCardReq meetingPersonalFormReSendCardReq = new VoipConference.MeetingPersonalFormReSendCardReq();
        meetingPersonalFormReSendCardReq.type = 1;
        meetingPersonalFormReSendCardReq.meetingId = meetingId;
        meetingPersonalFormReSendCardReq.roomid = roomId;
        // Used only for the external conversation test below; the lookup runs with whatever roomId
        // was passed, including 0 for person resends.
        ConversationItem conversationItemByRemoteId = ConversationEngine.getInstance().getConversationItemByRemoteId(roomId);
        // Shared by every send path below: a non-zero code with a message toasts that message,
        // while success, or a non-zero code with an empty message, toasts the sent text.
        final ICommonPbDataCallback iCommonPbDataCallback = new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String errorMessage, byte[] data) {
                if (errorCode != 0 && !TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.showToast(errorMessage, Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.voip_host_manage_has_send), Toast.LENGTH_LONG);
                }
                WwLog.i(MeetingInviteHelper.TAG, "doForward", "RequestMeetingRoomResend", Integer.valueOf(errorCode));
            }
        };
        // Room resends (vid of 0), cloud service vids, WeChat users and external conversations go
        // out with vid as it is. Anyone else is looked up by vid first, because only users of the
        // login corp need their id converted.
        if (vid == 0L || User.isCloudServiceVid(vid) || User.isWeixinXidUser(vid) || (conversationItemByRemoteId != null && conversationItemByRemoteId.isExternalConversation())) {
            meetingPersonalFormReSendCardReq.id = vid;
            PvMergeService.getInstance().RequestMeetingRoomResend(meetingPersonalFormReSendCardReq, iCommonPbDataCallback);
            return;
        }
        // The user lookup is asynchronous, so the request is sent from its callback and doForward
        // returns before any request leaves.
        UserManager.getUsersByVid(new long[]{vid}, (errorCode, users) -> {
            // Users outside the login corp, or not found, keep their own vid. The remaining path
            // sends the cloud service id returned by the conversion.
            if (users == null || users.length < 1 || !users[0].isLoginSameCorp()) {
                meetingPersonalFormReSendCardReq.id = vid;
                PvMergeService.getInstance().RequestMeetingRoomResend(meetingPersonalFormReSendCardReq, iCommonPbDataCallback);
                return;
            }
            // users of the login corp are resent with their converted cloud service id
            DepartmentService.getDepartmentService().ConvertCloudServiceIds(1, Longs.toArray(Collections.singleton(Long.valueOf(vid))), (convertErrorCode, vids, cloudServiceIds) -> {
                meetingPersonalFormReSendCardReq.id = cloudServiceIds[0];
                PvMergeService.getInstance().RequestMeetingRoomResend(meetingPersonalFormReSendCardReq, iCommonPbDataCallback);
            });
        });
    }

    /**
     * Passes isInProgress as true, so the H5 path is free to send.
     */
    public static void shareToWx(Context context, long meetingId, int providerType) {
        shareToWx(context, meetingId, providerType, true);
    }

    /**
     * Returns 0 only when meetingId is non-zero and equals the meeting currently held by the voip SDK,
     * otherwise 1. For example, meetingId = 0 always gives 1.
     */
    public static int getShareMeetingType(long meetingId) {
        if (0 != meetingId && VoipSdkFactory.getVoipSdkapi().getMeetingId() == meetingId) {
            return 0;
        }
        return 1;
    }

    /**
     * Shows a progress dialog when the context is a SuperActivity, requests the share URL, then
     * loads the appointment and picks the share form: a non-empty username in the response selects
     * the mini program, otherwise the H5 link is used. Every failure path on the way ends in a
     * toast.
     */
    public static void shareToWx(final Context context, final long meetingId, final int providerType, final boolean isInProgress) {
        SuperActivity superActivity;
        Log.d(TAG, "shareToWx", Long.valueOf(meetingId), Integer.valueOf(providerType), Boolean.valueOf(isInProgress));
        if (context instanceof SuperActivity) {
            superActivity = (SuperActivity) context;
        } else {
            superActivity = null;
        }
        if (superActivity != null) {
            superActivity.showProgress(null, 500, 3000);
        }
        // The share type comes from getShareMeetingType, so it is 0 only when this meeting is the
        // one the voip SDK currently holds.
        PvMergeService.getInstance().getMeetingInviteColleagueShareUrl(meetingId, getShareMeetingType(meetingId)).done(new DoneCallback<VoipConference.GetMeetingShareUrlRsp>() {
            @Override
            public void onDone(VoipConference.GetMeetingShareUrlRsp getMeetingShareUrlRsp) {
                if (getMeetingShareUrlRsp == null) {
                    ToastUtil.showFailedImageToast(WwUtil.getString(R.string.meeting_share_wx_fail));
                    return;
                }
                // An empty decoded URL counts as a failure, and no appointment request is made in
                // that case.
                if (TextUtils.isEmpty(StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.shareUrl))) {
                    ToastUtil.showFailedImageToast(WwUtil.getString(R.string.meeting_share_wx_fail));
                } else {
                    MeetingInviteHelper.getMeetingAppointment(meetingId, providerType, new IGetMeetingAppointListener() {
                        @Override
                        public void onGetMeetingAppoint(VoipConference.MeetingAppoint meetingAppoint) {
                            if (meetingAppoint == null) {
                                ToastUtil.showFailedImageToast(WwUtil.getString(R.string.meeting_share_wx_fail));
                            } else if (getMeetingShareUrlRsp.username != null && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8Chars(getMeetingShareUrlRsp.username))) {
                                MeetingInviteHelper.shareToWxByMiniProgram(context, getMeetingShareUrlRsp, meetingAppoint);
                            } else {
                                MeetingInviteHelper.shareToWxByH5(context, isInProgress, getMeetingShareUrlRsp, meetingAppoint);
                            }
                        }

                        @Override
                        public void onGetMeetingAppointFailure(int i2) {
                            ToastUtil.showFailedImageToast(WwUtil.getString(R.string.meeting_share_wx_fail));
                        }
                    });
                }
            }
        }).fail(new FailCallback<CgiError>() {
            @Override
            public void onFail(CgiError cgiError) {
                // Logs only when an error object exists; the toast prefers the server message and
                // falls back to the generic WX failure text.
                if (cgiError != null) {
                    Log.w(MeetingInviteHelper.TAG, "shareMeetingToWx cgi fail:", Integer.valueOf(cgiError.errcode), cgiError.errmsg);
                }
                if (cgiError != null && !TextUtils.isEmpty(cgiError.errmsg)) {
                    ToastUtil.showToast(cgiError.errmsg, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showFailedImageToast(WwUtil.getString(R.string.meeting_share_wx_fail));
                }
            }
        }).always(new AlwaysCallback<VoipConference.GetMeetingShareUrlRsp, CgiError>() {
            @Override
            public void onAlways(Promise.State state, VoipConference.GetMeetingShareUrlRsp getMeetingShareUrlRsp, CgiError cgiError) {
                // Runs after either done or fail, so the progress is closed as soon as the URL
                // request settles, even while the appointment request is still pending.
                if (superActivity != null) {
                    superActivity.dismissProgress();
                }
            }
        });
    }

    /**
     * Builds the mini program share from the URL response; an empty title falls back to the
     * meeting theme and an empty description to the default invitation text. Example: a response
     * with an empty title for a meeting themed "Weekly sync" shares the title "Weekly sync".
     */
    private static void shareToWxByMiniProgram(Context context, VoipConference.GetMeetingShareUrlRsp getMeetingShareUrlRsp, VoipConference.MeetingAppoint meetingAppoint) {
        String shareUrl = StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.shareUrl);
        String title = StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.title);
        String description = StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.desc);
        if (StringUtil.isNullOrEmpty(title)) {
            title = getMeetingTheme(meetingAppoint);
        }
        if (StringUtil.isNullOrEmpty(description)) {
            description = WwUtil.getString(context.getString(R.string.meeting_share_wx_content_new), new Object[0]);
        }
        inviteFromWxMiniProgram(context, shareUrl, StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.username), getMeetingShareUrlRsp.miniProgramType, StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.pagePath), title, description, StringUtil.getStringFromUTF8Chars(getMeetingShareUrlRsp.thumbUrl));
    }

    /**
     * Sends only when isInProgress is true. When isInProgress is false, nothing is shared and no toast appears.
     */
    private static void shareToWxByH5(Context context, boolean isInProgress, VoipConference.GetMeetingShareUrlRsp getMeetingShareUrlRsp, VoipConference.MeetingAppoint meetingAppoint) {
        String shareUrl = StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.shareUrl);
        if (isInProgress) {
            // The title is the meeting theme, the text is the default invitation string and the
            // image is the bundled WX share logo.
            inviteFromWx(context, shareUrl, getMeetingTheme(meetingAppoint), WwUtil.getString(context.getString(R.string.meeting_share_wx_content_new), new Object[0]), getMeetingWxshareLogo());
        }
    }

    /**
     * On code 0 the parsed appointment is passed on and may be null; bytes that fail to parse
     * call onGetMeetingAppointFailure. On a non-zero code, a
     * non-null message is toasted instead of calling onGetMeetingAppointFailure. The failure
     * callback runs only when the message is null.
     */
    private static void getMeetingAppointment(long meetingId, int providerType, final IGetMeetingAppointListener iGetMeetingAppointListener) {
        Log.d(TAG, "getMeetingAppointment", Long.valueOf(meetingId), Integer.valueOf(providerType));
        PvMergeService.getInstance().getMeetingAppointInfo(meetingId, providerType, new ICommonPbDataCallback() {
            @Override
            public void onResult(int errorCode, String errorMessage, byte[] data) {
                Log.d(MeetingInviteHelper.TAG, "getMeetingAppointment", Integer.valueOf(errorCode));
                if (errorCode == 0) {
                    try {
                        // parseFrom throws on bytes it cannot parse, which lands in the catch
                        // below and reports failure with the code, which is 0 on this path.
                        iGetMeetingAppointListener.onGetMeetingAppoint(VoipConference.StartMeetingAppointRsp.parseFrom(data).appoint);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (iGetMeetingAppointListener != null) {
                            iGetMeetingAppointListener.onGetMeetingAppointFailure(errorCode);
                        }
                        return;
                    }
                }
                if (errorMessage != null) {
                    ToastUtil.showToast(errorMessage, Toast.LENGTH_LONG);
                    return;
                }
                if (iGetMeetingAppointListener != null) {
                    iGetMeetingAppointListener.onGetMeetingAppointFailure(errorCode);
                }
            }
        });
    }

    /**
     * Returns the login user's real name, or the login user name when the real name is empty,
     * followed by suffix; a null name yields just suffix, as does any throw while reading the
     * account. Example: empty real name, login name "alex" and suffix " room" give "alex room".
     */
    private static String getMeetingTitleUserName(String suffix) {
        try {
            String realName = IAccount.get().getLoginUser().getRealName();
            if (TextUtils.isEmpty(realName)) {
                realName = IAccount.get().getLoginUserName();
            }
            return realName == null ? "" + suffix : realName + suffix;
        } catch (Throwable unused) {
            return suffix;
        }
    }

    /**
     * Loads the bundled share logo from the application context on every call and does not touch
     * wxshareLogo; the cast requires the resource to be a bitmap drawable.
     */
    private static Bitmap getMeetingWxshareLogo() {
        return ((BitmapDrawable) WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.voip_meeting_wxshare_logo)).getBitmap();
    }

    /**
     * Sends a link message when WX is installed, otherwise shows the install prompt; a null bitmap
     * is replaced with the result of getWwShareBitMap.
     */
    private static void inviteFromWx(Context context, String url, String title, String content, Bitmap bitmap) {
        if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
            WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, content, bitmap == null ? getWwShareBitMap() : bitmap, false, null);
        } else {
            WXSDKEngine.getSingleInstance().showWxInstallDialog(context);
        }
    }

    /**
     * Without a thumbnail URL the message is sent at once with no image. Otherwise the image cache
     * is asked: a bitmap returned directly is sent immediately, and on a miss the send is left to
     * the load callback. A missing WX install shows the install prompt instead.
     */
    private static void inviteFromWxMiniProgram(Context context, String linkUrl, String originId, final int miniProgramType, String path, String title, String content, String thumbUrl) {
        if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
            if (StringUtil.isNullOrEmpty(thumbUrl)) {
                WXSDKEngine.getSingleInstance().sendMsgToMiniProgram(linkUrl, originId, path, title, content, null, (errCode, result) -> Log.d(MeetingInviteHelper.TAG, "inviteFromWxMiniProgram thumbUrl Empty retcode " + errCode + " result " + result), false);
                return;
            }
            // set once the thumbnail came from the cache, so the load callback does not send a second time
            final PBool pBool = new PBool();
            BitmapDrawable loadImage = ImageCacheEngine.getSingleInstance().loadImage(thumbUrl, 0, (tag, loadResult, bitmapDrawable) -> {
                // Skips the send when the direct path has already handled it; a finished load with
                // a null drawable still sends, with a null thumbnail.
                if (pBool.value) {
                    return;
                }
                WXSDKEngine.getSingleInstance().sendMsgToMiniProgram(linkUrl, originId, path, title, content, bitmapDrawable != null ? bitmapDrawable.getBitmap() : null, (errCode, result) -> Log.d(MeetingInviteHelper.TAG, "inviteFromWxMiniProgram", errCode, result), miniProgramType);
            });
            // A non-null return means the image was already cached; pBool is set before sending so
            // a later load callback does not send the message a second time.
            if (loadImage != null) {
                Log.w(TAG, "inviteFromWxMiniProgram directly, miniProgramType=", Integer.valueOf(miniProgramType));
                pBool.value = true;
                WXSDKEngine.getSingleInstance().sendMsgToMiniProgram(linkUrl, originId, path, title, content, loadImage.getBitmap(), (errCode, result) -> Log.d(MeetingInviteHelper.TAG, "inviteFromWxMiniProgram", errCode, result), miniProgramType);
                return;
            }
            // On a cache miss nothing is sent here, and the load callback does the send once the
            // image arrives.
            return;
        }
        WXSDKEngine.getSingleInstance().showWxInstallDialog(context);
    }

    /**
     * Returns wxshareLogo while it is set and not recycled; any throw in this method falls back to
     * the bitmap of the rtx_logo resource.
     */
    private static Bitmap getWwShareBitMap() {
        try {
            Bitmap bitmap = wxshareLogo;
            if (bitmap != null && !bitmap.isRecycled()) {
                return wxshareLogo;
            }
            Drawable drawable = WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.rtx_logo);
            Canvas canvas = new Canvas(null);
            canvas.drawColor(Color.WHITE);
            drawable.setBounds(canvas.getClipBounds());
            drawable.draw(canvas);
            wxshareLogo = null;
            return wxshareLogo;
        } catch (Throwable unused) {
            return ((BitmapDrawable) WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.rtx_logo)).getBitmap();
        }
    }

    /**
     * Fetches the share URL, then the appointment, and copies a text built from the theme, the
     * formatted time and the URL under the clip label meeting_invite_url_copy_content. A null
     * response or an appointment failure toasts the copy failure text, and a CGI failure toasts
     * the server message when it has one.
     */
    public static void copyMeetingInviteUrl(final long meetingId, final int providerType) {
        Log.d(TAG, "copyMeetingInviteUrl", Long.valueOf(meetingId), Integer.valueOf(providerType));
        // Passing 0 to getShareMeetingType fixes the share type at 1 here, whatever meeting the
        // voip SDK holds.
        PvMergeService.getInstance().getMeetingInviteColleagueShareUrl(meetingId, getShareMeetingType(0L)).done(new DoneCallback<VoipConference.GetMeetingShareUrlRsp>() {
            @Override
            public void onDone(final VoipConference.GetMeetingShareUrlRsp getMeetingShareUrlRsp) {
                if (getMeetingShareUrlRsp != null) {
                    MeetingInviteHelper.getMeetingAppointment(meetingId, providerType, new IGetMeetingAppointListener() {
                        @Override
                        public void onGetMeetingAppoint(VoipConference.MeetingAppoint meetingAppoint) {
                            String shareUrl = StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.shareUrl);
                            // A null appointment still copies: theme and time both become empty
                            // strings and only the URL fills its slot in the template.
                            WwUtil.clipboardCopy("meeting_invite_url_copy_content", WwUtil.getString(R.string.voip_meeting_share_copy_link_template, MeetingInviteHelper.getMeetingTheme(meetingAppoint), MeetingInviteHelper.getMeetingTimeInfo(meetingAppoint), shareUrl));
                            ToastUtil.showToast(WwUtil.getString(R.string.common_copy_success), Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onGetMeetingAppointFailure(int i2) {
                            ToastUtil.showToast(WwUtil.getString(R.string.voip_meeting_share_copy_failure), Toast.LENGTH_LONG);
                        }
                    });
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.voip_meeting_share_copy_failure), Toast.LENGTH_LONG);
                }
            }
        }).fail(new FailCallback<CgiError>() {
            @Override
            public void onFail(CgiError cgiError) {
                if (cgiError != null) {
                    Log.w(MeetingInviteHelper.TAG, "copyMeetingInviteUrl cgi fail:", Integer.valueOf(cgiError.errcode), cgiError.errmsg);
                }
                if (cgiError != null && !TextUtils.isEmpty(cgiError.errmsg)) {
                    ToastUtil.showToast(cgiError.errmsg, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showFailedImageToast(WwUtil.getString(R.string.voip_meeting_share_copy_failure));
                }
            }
        }).always(new AlwaysCallback<VoipConference.GetMeetingShareUrlRsp, CgiError>() {
            // Left empty, since copying shows no progress dialog that would need closing.
            @Override
            public void onAlways(Promise.State state, VoipConference.GetMeetingShareUrlRsp getMeetingShareUrlRsp, CgiError cgiError) {
            }
        });
    }

    /**
     * A null appointment gives an empty string, so titles and the copy template never receive null
     * from here.
     */
    private static String getMeetingTheme(VoipConference.MeetingAppoint meetingAppoint) {
        if (meetingAppoint == null) {
            return "";
        }
        return StringUtil.getStringFromUTF8Chars(meetingAppoint.theme);
    }

    /**
     * Begin and end times are multiplied by 1000 before formatting, so a beginTime of 1000 is
     * passed as 1000000. Meeting type 2 formats a begin-to-end range; any other type formats only
     * the begin time, and a null appointment gives an empty string.
     */
    private static String getMeetingTimeInfo(VoipConference.MeetingAppoint meetingAppoint) {
        if (meetingAppoint == null) {
            return "";
        }
        if (meetingAppoint.meetingType == 2) {
            return MeetingTimeUtil.INSTANCE.getFormatTime(meetingAppoint.beginTime * 1000L, meetingAppoint.endTime * 1000L);
        }
        return MeetingTimeUtil.INSTANCE.getFormatTime(meetingAppoint.beginTime * 1000L);
    }

    /**
     * Opens the QR code page of the meeting with the given provider type.
     */
    public static void jumpToMeetingShareQrCodeActivity(Context context, long meetingId, int providerType) {
        Log.d(TAG, "jumpToMeetingShareQrCodeActivity", Long.valueOf(meetingId), Integer.valueOf(providerType));
        WwUtil.startActivitySafely(context, MeetingShareQrCodeActivity.obtainIntent(context, meetingId, providerType));
    }
}
