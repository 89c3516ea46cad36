package com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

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

/**
 * Static helpers that share a meeting invite four ways: a card to conversations, WeChat, a copied
 * link, or the QR code page.
 */
public class MeetingInviteHelper {
    private static final int COPY_LINK = 3;
    private static final int FORWARD_TO_CONVERSATION = 1;
    private static final int MEETING_QRCODE = 4;
    private static final int SEND_TO_WX = 2;
    private static final String TAG = "MeetingInviteHelper";
    public static final String TOPIC_MEETING_INVITE = "topic_meeting_invite";
    public static final String TOPIC_MEETING_INVITE_COPY_LINK = "topic_meeting_invite_copy_link";
    private static Bitmap wxshareLogo;

    /**
     * Values passed as the source page of the invite dialog. They decide which event topic a link
     * copy raises.
     */
    public interface FromPage {
        public static final int MEETING_DETAIL_PAGE = 1;
        public static final int MEETING_HOST_MANAGE_PAGE = 2;
        public static final int MEETING_PAGE = 3;
    }

    /**
     * Result of getMeetingAppointment. The failure receives the server code.
     */
    public interface IGetMeetingAppointListener {
        void onGetMeetingAppoint(VoipConference.MeetingAppoint meetingAppoint);

        void onGetMeetingAppointFailure(int i);
    }

    /**
     * Uses MEETING_PAGE as the source page.
     */
    public static void showMeetingInvitationChooseDialog(final Activity activity, VoipConference.MeetingAppoint meetingAppoint) {
        showMeetingInvitationChooseDialog(activity, meetingAppoint, 3);
    }

    /**
     * A null activity or appointment only logs and shows no dialog. The in-progress state becomes
     * z, so the H5 share sends only for a meeting in progress.
     */
    public static void showMeetingInvitationChooseDialog(final Activity activity, VoipConference.MeetingAppoint meetingAppoint, int i) {
        if (activity != null && meetingAppoint != null) {
            showMeetingInvitationChooseDialog(activity, meetingAppoint.meetingId, meetingAppoint.providerType, StringUtil.getStringFromUTF8Chars(meetingAppoint.theme), meetingAppoint.bOpenVideo, MeetingAppointHelper.INSTANCE.isMeetingInProgress(meetingAppoint), i);
            return;
        }
        Log.d(TAG, "showMeetingInvitationChooseDialog", "null", activity, meetingAppoint);
    }

    /**
     * Treats the meeting as in progress and uses MEETING_PAGE as the source page.
     */
    public static void showMeetingInvitationChooseDialog(Activity activity, long j, int i, String str, int i2) {
        showMeetingInvitationChooseDialog(activity, j, i, str, i2, true, 3);
    }

    /**
     * j is the meeting id, i the provider type, str the theme, i2 the value forwarded as the card
     * type info, z whether the H5 share sends, and i3 the FromPage value. A null activity returns
     * without showing anything.
     */
    public static void showMeetingInvitationChooseDialog(final Activity activity, final long j, final int i, final String str, final int i2, final boolean z, int i3) {
        if (activity == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(new DialogListData(WwUtil.getString(R.string.voip_meeting_share_forward_to_conversation), 1));
        arrayList.add(new DialogListData(WwUtil.getString(R.string.voip_meeting_share_send_to_wx), 2));
        arrayList.add(new DialogListData(WwUtil.getString(R.string.voip_meeting_share_copy_link), 3));
        arrayList.add(new DialogListData(WwUtil.getString(R.string.voip_meeting_share_qrcode), 4));
        final int i4 = i3;
        BaseDialogUtil.showListDialogCancelable(activity, null, arrayList, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData dialogListData) {
                if (dialogListData == null) {
                    return;
                }
                // Item ids match the private constants 1 to 4, and any other id is ignored. Keep
                // those constants and the list entries in step.
                int i5 = dialogListData.mItemId;
                if (i5 != 1) {
                    if (i5 != 2) {
                        if (i5 != 3) {
                            if (i5 != 4) {
                                return;
                            }
                            // The invite event is dispatched before the QR code page opens.
                            WwUtil.getEventCenter().dispatchEvent(MeetingInviteHelper.TOPIC_MEETING_INVITE, 0, 0, 0, null);
                            MeetingInviteHelper.jumpToMeetingShareQrCodeActivity(activity, j, i);
                            return;
                        }
                        MeetingInviteHelper.copyMeetingInviteUrl(j, i);
                        // Only the host manage page (2) reports a copy as a general invite. Every
                        // other page raises the copy-link topic.
                        if (i4 == 2) {
                            WwUtil.getEventCenter().dispatchEvent(MeetingInviteHelper.TOPIC_MEETING_INVITE, 0, 0, 0, null);
                            return;
                        } else {
                            WwUtil.getEventCenter().dispatchEvent(MeetingInviteHelper.TOPIC_MEETING_INVITE_COPY_LINK, 0, 0, 0, null);
                            return;
                        }
                    }
                    WwUtil.getEventCenter().dispatchEvent(MeetingInviteHelper.TOPIC_MEETING_INVITE, 0, 0, 0, null);
                    MeetingInviteHelper.shareToWx(activity, j, i, z);
                    return;
                }
                MeetingInviteHelper.forwardCardToConversation(activity, j, str, i2);
            }
        }, null);
    }

    public static void forwardCardToConversation(final Context context, final long j, final String str, final int i) {
        Log.d(TAG, "forwardCardToConversation");
        // The picker title combines the meeting type info for i with the theme.
        SelectFactory.openSelectForMsgForwardForMeeting(context, 1, WwUtil.getString(R.string.voip_meeting_share_forward_title, MeetingAppointHelper.INSTANCE.getMeetingTypeInfo(i), str), new CommonSelectActivity.IOnSelectContactWithOpTypeResult() {
            @Override
            public void onCallback(Activity activity, Object... objArr) {
                super.onCallback(activity, objArr);
            }

            @Override
            public boolean onSelectReulst(Activity activity, ContactItem[] contactItemArr, int i2) {
                Log.d(MeetingInviteHelper.TAG, "sendCardToConveration", "onSelectReulst", WwUtil.getSize(contactItemArr));
                if (contactItemArr != null && contactItemArr.length > 0) {
                    WwUtil.getEventCenter().dispatchEvent(MeetingInviteHelper.TOPIC_MEETING_INVITE, 0, 0, 0, null);
                    // With no activity or intent the empty array is kept. A missing extra makes
                    // getByteArrayExtra return null, and doForwardSingle then sends no text.
                    byte[] bArr = new byte[0];
                    if (activity != null && activity.getIntent() != null) {
                        bArr = activity.getIntent().getByteArrayExtra("select_extra_key_forward_input_text");
                    }
                    MeetingInviteHelper.doForwardSingle(context, contactItemArr, j, bArr);
                    return true;
                }
                return false;
            }
        }, 0);
    }

    private static void doCreateGroupSend(Context context, long j, User[] userArr, IMsgItem iMsgItem) {
        // The users get one new group, which receives the card and then the typed text.
        ConversationEngine.getInstance().createConversation(userArr, new ICommonConversationOperateCallback() {
            @Override
            public void onResult(int i, Conversation conversation, String str) {
                WwLog.i(MeetingInviteHelper.TAG, "doCreateGroupSend", "createConversation", Integer.valueOf(i));
                if ((i != 0 && i != 6) || conversation == null) {
                    return;
                }
                ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversation);
                MeetingInviteHelper.doForward(j, conversationItem.getRemoteId(), 0L);
                MessageManager.getInstance().forwardMessage(context, conversationItem.getLocalId(), (MessageItem) iMsgItem, -1L, null, null);
            }
        });
    }

    /**
     * Builds the card and text sends from the picked contacts. Type 1 items are users, type 3
     * items are conversations, and every other type is skipped. If checkSelfExit reports true for
     * any conversation, the whole method returns at once and no cards are sent. Text copies
     * already forwarded to earlier conversations in the loop stay sent.
     */
    private static void doForwardSingle(Context context, ContactItem[] contactItemArr, long j, byte[] bArr) {
        if (contactItemArr == null) {
            return;
        }
        try {
            MessageItem messageItem;
            if (bArr != null) {
                messageItem = MessageItem.buildTemp(0, bArr);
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
                        if (MessageManager.checkSelfExit(context, contactItem.getItemId())) {
                            return;
                        }
                        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(contactItem.getItemId());
                        if (conversationItem != null) {
                            // Only a single chat with exactly one member is resent by member vid.
                            // Group chats, and single chats with any other member count, are
                            // resent by the conversation's remote id.
                            if (conversationItem.isSingle() && !WwUtil.isEmpty(conversationItem.getMemberIds()) && conversationItem.getMemberIds().size() == 1) {
                                singleMemberIds.addAll(conversationItem.getMemberIds());
                            } else {
                                roomIds.add(Long.valueOf(conversationItem.getRemoteId()));
                            }
                            // The typed text is forwarded to each conversation while the loop
                            // runs, so it goes out before any card.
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
                for (Long memberId : (List<Long>) singleMemberIds) {
                    doForward(j, 0L, memberId);
                }
            }
            if (!WwUtil.isEmpty(roomIds)) {
                for (Long roomId : (List<Long>) roomIds) {
                    doForward(j, roomId, 0L);
                }
            }
            if (!WwUtil.isEmpty(users)) {
                // Exactly one user gets the card by vid and then the text as a direct message. Two
                // or more users are handed to doCreateGroupSend together.
                if (WwUtil.getSize(users) == 1) {
                    doForward(j, 0L, ((User) users.get(0)).getRemoteId());
                    MessageManager.getInstance().forwardMessage(context, new User[]{(User) users.get(0)}, messageItem, null, null);
                } else {
                    doCreateGroupSend(context, j, (User[]) users.toArray(new User[users.size()]), messageItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resends meeting card j through the server. Call it either with a room id in j2 and 0 in j3,
     * or with 0 in j2 and a person vid in j3. The request type is always 1.
     */
    private static void doForward(long j, final long j2, final long j3) {
        final VoipConference.MeetingPersonalFormReSendCardReq meetingPersonalFormReSendCardReq = new VoipConference.MeetingPersonalFormReSendCardReq();
        meetingPersonalFormReSendCardReq.type = 1;
        meetingPersonalFormReSendCardReq.meetingId = j;
        meetingPersonalFormReSendCardReq.roomid = j2;
        ConversationItem conversationItemByRemoteId = ConversationEngine.getInstance().getConversationItemByRemoteId(j2);
        final ICommonPbDataCallback iCommonPbDataCallback = new ICommonPbDataCallback() {
            @Override
            public void onResult(int i, String str, byte[] bArr) {
                // The server message is shown only for a non-zero code with a non-empty message.
                // Every other result shows the sent toast.
                if (i != 0 && !TextUtils.isEmpty(str)) {
                    ToastUtil.showToast(str, 1);
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.voip_host_manage_has_send), 1);
                }
                WwLog.i(MeetingInviteHelper.TAG, "doForward", "RequestMeetingRoomResend", Integer.valueOf(i));
            }
        };
        // Room resends (j3 of 0), cloud service vids, WeChat users and external conversations go
        // out with j3 as it is. Anyone else is looked up by vid first, because only users of the
        // login corp need their id converted.
        if (j3 == 0L || User.isCloudServiceVid(j3) || User.isWeixinXidUser(j3) || (conversationItemByRemoteId != null && conversationItemByRemoteId.isExternalConversation())) {
            meetingPersonalFormReSendCardReq.id = j3;
            PvMergeService.getInstance().RequestMeetingRoomResend(meetingPersonalFormReSendCardReq, iCommonPbDataCallback);
            return;
        }
        UserManager.getUsersByVid(new long[]{j3}, (i, userArr) -> {
            // Users outside the login corp, or not found, keep their own vid. The remaining path
            // sends the cloud service id returned by the conversion.
            if (userArr == null || userArr.length < 1 || !userArr[0].isLoginSameCorp()) {
                meetingPersonalFormReSendCardReq.id = j3;
                PvMergeService.getInstance().RequestMeetingRoomResend(meetingPersonalFormReSendCardReq, iCommonPbDataCallback);
                return;
            }
            // users of the login corp are resent with their converted cloud service id
            DepartmentService.getDepartmentService().ConvertCloudServiceIds(1, Longs.toArray(Collections.singleton(Long.valueOf(j3))), (i2, jArr, jArr2) -> {
                meetingPersonalFormReSendCardReq.id = jArr2[0];
                PvMergeService.getInstance().RequestMeetingRoomResend(meetingPersonalFormReSendCardReq, iCommonPbDataCallback);
            });
        });
    }

    public static void shareToWx(Context context, long j, int i) {
        shareToWx(context, j, i, true);
    }

    /**
     * Returns 0 only when j is non-zero and equals the meeting currently held by the voip SDK,
     * otherwise 1. For example, j = 0 always gives 1.
     */
    public static int getShareMeetingType(long j) {
        if (0 != j && VoipSdkFactory.getVoipSdkapi().getMeetingId() == j) {
            return 0;
        }
        return 1;
    }

    /**
     * Order: fetch the share URL, check that it is non-empty, then fetch the appointment, then
     * share. A non-empty username in the response picks the mini program path; otherwise the H5
     * path is used.
     */
    public static void shareToWx(final Context context, final long j, final int i, final boolean z) {
        SuperActivity superActivity;
        Log.d(TAG, "shareToWx", Long.valueOf(j), Integer.valueOf(i), Boolean.valueOf(z));
        if (context instanceof SuperActivity) {
            superActivity = (SuperActivity) context;
        } else {
            superActivity = null;
        }
        // Progress shows only when the context is a SuperActivity. The always callback hides it
        // after both success and failure.
        if (superActivity != null) {
            superActivity.showProgress(null, 500, 3000);
        }
        final SuperActivity superActivity2 = superActivity;
        PvMergeService.getInstance().getMeetingInviteColleagueShareUrl(j, getShareMeetingType(j)).done(new DoneCallback<VoipConference.GetMeetingShareUrlRsp>() {
            @Override
            public void onDone(VoipConference.GetMeetingShareUrlRsp getMeetingShareUrlRsp) {
                if (getMeetingShareUrlRsp == null) {
                    ToastUtil.showFailedImageToast(WwUtil.getString(R.string.meeting_share_wx_fail));
                    return;
                }
                if (TextUtils.isEmpty(StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.shareUrl))) {
                    ToastUtil.showFailedImageToast(WwUtil.getString(R.string.meeting_share_wx_fail));
                } else {
                    MeetingInviteHelper.getMeetingAppointment(j, i, new IGetMeetingAppointListener() {
                        @Override
                        public void onGetMeetingAppoint(VoipConference.MeetingAppoint meetingAppoint) {
                            if (meetingAppoint == null) {
                                ToastUtil.showFailedImageToast(WwUtil.getString(R.string.meeting_share_wx_fail));
                            } else if (getMeetingShareUrlRsp.username != null && !StringUtil.isNullOrEmpty(StringUtil.getStringFromUTF8Chars(getMeetingShareUrlRsp.username))) {
                                MeetingInviteHelper.shareToWxByMiniProgram(context, getMeetingShareUrlRsp, meetingAppoint);
                            } else {
                                MeetingInviteHelper.shareToWxByH5(context, z, getMeetingShareUrlRsp, meetingAppoint);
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
                if (cgiError != null) {
                    Log.w(MeetingInviteHelper.TAG, "shareMeetingToWx cgi fail:", Integer.valueOf(cgiError.errcode), cgiError.errmsg);
                }
                if (cgiError != null && !TextUtils.isEmpty(cgiError.errmsg)) {
                    ToastUtil.showToast(cgiError.errmsg, 0);
                } else {
                    ToastUtil.showFailedImageToast(WwUtil.getString(R.string.meeting_share_wx_fail));
                }
            }
        }).always(new AlwaysCallback<VoipConference.GetMeetingShareUrlRsp, CgiError>() {
            @Override
            public void onAlways(Promise.State state, VoipConference.GetMeetingShareUrlRsp getMeetingShareUrlRsp, CgiError cgiError) {
                SuperActivity superActivity3 = superActivity2;
                if (superActivity3 != null) {
                    superActivity3.dismissProgress();
                }
            }
        });
    }

    /**
     * An empty server title falls back to the meeting theme. An empty description falls back to
     * the local invite text.
     */
    private static void shareToWxByMiniProgram(Context context, VoipConference.GetMeetingShareUrlRsp getMeetingShareUrlRsp, VoipConference.MeetingAppoint meetingAppoint) {
        String stringFromUTF8ByteString = StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.shareUrl);
        String stringFromUTF8ByteString2 = StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.title);
        String stringFromUTF8ByteString3 = StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.desc);
        if (StringUtil.isNullOrEmpty(stringFromUTF8ByteString2)) {
            stringFromUTF8ByteString2 = getMeetingTheme(meetingAppoint);
        }
        if (StringUtil.isNullOrEmpty(stringFromUTF8ByteString3)) {
            stringFromUTF8ByteString3 = WwUtil.getString(context.getString(R.string.meeting_share_wx_content_new), new Object[0]);
        }
        inviteFromWxMiniProgram(context, stringFromUTF8ByteString, StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.username), getMeetingShareUrlRsp.miniProgramType, StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.pagePath), stringFromUTF8ByteString2, stringFromUTF8ByteString3, StringUtil.getStringFromUTF8Chars(getMeetingShareUrlRsp.thumbUrl));
    }

    /**
     * Sends only when z is true. When z is false, nothing is shared and no toast appears.
     */
    private static void shareToWxByH5(Context context, boolean z, VoipConference.GetMeetingShareUrlRsp getMeetingShareUrlRsp, VoipConference.MeetingAppoint meetingAppoint) {
        String stringFromUTF8ByteString = StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.shareUrl);
        if (z) {
            inviteFromWx(context, stringFromUTF8ByteString, getMeetingTheme(meetingAppoint), WwUtil.getString(context.getString(R.string.meeting_share_wx_content_new), new Object[0]), getMeetingWxshareLogo());
        }
    }

    /**
     * On code 0 the parsed appointment is passed on and may be null; bytes that fail to parse
     * call onGetMeetingAppointFailure. On a non-zero code, a
     * non-null message is toasted instead of calling onGetMeetingAppointFailure. The failure
     * callback runs only when the message is null.
     */
    private static void getMeetingAppointment(long j, int i, final IGetMeetingAppointListener iGetMeetingAppointListener) {
        Log.d(TAG, "getMeetingAppointment", Long.valueOf(j), Integer.valueOf(i));
        PvMergeService.getInstance().getMeetingAppointInfo(j, i, new ICommonPbDataCallback() {
            @Override
            public void onResult(int i2, String str, byte[] bArr) {
                Log.d(MeetingInviteHelper.TAG, "getMeetingAppointment", Integer.valueOf(i2));
                if (i2 == 0) {
                    try {
                        iGetMeetingAppointListener.onGetMeetingAppoint(VoipConference.StartMeetingAppointRsp.parseFrom(bArr).appoint);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (iGetMeetingAppointListener != null) {
                            iGetMeetingAppointListener.onGetMeetingAppointFailure(i2);
                        }
                        return;
                    }
                }
                if (str != null) {
                    ToastUtil.showToast(str, 1);
                    return;
                }
                IGetMeetingAppointListener iGetMeetingAppointListener2 = iGetMeetingAppointListener;
                if (iGetMeetingAppointListener2 != null) {
                    iGetMeetingAppointListener2.onGetMeetingAppointFailure(i2);
                }
            }
        });
    }

    private static String getMeetingTitleUserName(String str) {
        try {
            String realName = IAccount.get().getLoginUser().getRealName();
            if (TextUtils.isEmpty(realName)) {
                realName = IAccount.get().getLoginUserName();
            }
            return realName == null ? "" + str : realName + str;
        } catch (Throwable unused) {
            return str;
        }
    }

    private static Bitmap getMeetingWxshareLogo() {
        return ((BitmapDrawable) WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.voip_meeting_wxshare_logo)).getBitmap();
    }

    /**
     * A null bitmap falls back to getWwShareBitMap. When WeChat is missing, the install dialog is
     * shown instead of sending.
     */
    private static void inviteFromWx(Context context, String str, String str2, String str3, Bitmap bitmap) {
        if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
            WXSDKEngine.getSingleInstance().sendMsgToWX(str, str2, str3, bitmap == null ? getWwShareBitMap() : bitmap, false, null);
        } else {
            WXSDKEngine.getSingleInstance().showWxInstallDialog(context);
        }
    }

    /**
     * Sends a mini program card. With no thumbUrl it sends at once without a thumbnail. Otherwise
     * the thumbnail is fetched through the image cache first. If WeChat is not installed, the
     * install dialog is shown instead.
     */
    private static void inviteFromWxMiniProgram(Context context, String str, String str2, final int i, String str3, String str4, String str5, String str6) {
        if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
            if (StringUtil.isNullOrEmpty(str6)) {
                WXSDKEngine.getSingleInstance().sendMsgToMiniProgram(str, str2, str3, str4, str5, null, (i2, str7) -> Log.d(MeetingInviteHelper.TAG, "inviteFromWxMiniProgram thumbUrl Empty retcode " + i2 + " result " + str7), false);
                return;
            }
            // set once the thumbnail came from the cache, so the load callback does not send a second time
            final PBool pBool = new PBool();
            BitmapDrawable loadImage = ImageCacheEngine.getSingleInstance().loadImage(str6, 0, (obj, i2, bitmapDrawable) -> {
                if (pBool.value) {
                    return;
                }
                WXSDKEngine.getSingleInstance().sendMsgToMiniProgram(str, str2, str3, str4, str5, bitmapDrawable != null ? bitmapDrawable.getBitmap() : null, (i4, str7) -> Log.d(MeetingInviteHelper.TAG, "inviteFromWxMiniProgram", i4, str7), i);
            });
            // A non-null return is a cache hit and is sent right away. On null, the load callback
            // sends later with whatever bitmap it got, possibly none.
            if (loadImage != null) {
                Log.w(TAG, "inviteFromWxMiniProgram directly, miniProgramType=", Integer.valueOf(i));
                pBool.value = true;
                WXSDKEngine.getSingleInstance().sendMsgToMiniProgram(str, str2, str3, str4, str5, loadImage.getBitmap(), (i2, str7) -> Log.d(MeetingInviteHelper.TAG, "inviteFromWxMiniProgram", i2, str7), i);
                return;
            }
            return;
        }
        WXSDKEngine.getSingleInstance().showWxInstallDialog(context);
    }

    private static Bitmap getWwShareBitMap() {
        try {
            Bitmap bitmap = wxshareLogo;
            if (bitmap != null && !bitmap.isRecycled()) {
                return wxshareLogo;
            }
            Drawable drawable = WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.rtx_logo);
            Canvas canvas = new Canvas(null);
            canvas.drawColor(-1);
            drawable.setBounds(canvas.getClipBounds());
            drawable.draw(canvas);
            wxshareLogo = null;
            return wxshareLogo;
        } catch (Throwable unused) {
            return ((BitmapDrawable) WwUtil.APPLICATION_CONTEXT.getResources().getDrawable(R.drawable.rtx_logo)).getBitmap();
        }
    }

    /**
     * On success the clipboard gets the template filled with theme, time and URL. A null
     * appointment still copies, with empty theme and time. A null response shows the failure
     * toast.
     */
    public static void copyMeetingInviteUrl(final long j, final int i) {
        Log.d(TAG, "copyMeetingInviteUrl", Long.valueOf(j), Integer.valueOf(i));
        PvMergeService.getInstance().getMeetingInviteColleagueShareUrl(j, getShareMeetingType(0L)).done(new DoneCallback<VoipConference.GetMeetingShareUrlRsp>() {
            @Override
            public void onDone(final VoipConference.GetMeetingShareUrlRsp getMeetingShareUrlRsp) {
                if (getMeetingShareUrlRsp != null) {
                    MeetingInviteHelper.getMeetingAppointment(j, i, new IGetMeetingAppointListener() {
                        @Override
                        public void onGetMeetingAppoint(VoipConference.MeetingAppoint meetingAppoint) {
                            String stringFromUTF8ByteString = StringUtil.getStringFromUTF8ByteString(getMeetingShareUrlRsp.shareUrl);
                            WwUtil.clipboardCopy("meeting_invite_url_copy_content", WwUtil.getString(R.string.voip_meeting_share_copy_link_template, MeetingInviteHelper.getMeetingTheme(meetingAppoint), MeetingInviteHelper.getMeetingTimeInfo(meetingAppoint), stringFromUTF8ByteString));
                            ToastUtil.showToast(WwUtil.getString(R.string.common_copy_success), 1);
                        }

                        @Override
                        public void onGetMeetingAppointFailure(int i2) {
                            ToastUtil.showToast(WwUtil.getString(R.string.voip_meeting_share_copy_failure), 1);
                        }
                    });
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.voip_meeting_share_copy_failure), 1);
                }
            }
        }).fail(new FailCallback<CgiError>() {
            @Override
            public void onFail(CgiError cgiError) {
                if (cgiError != null) {
                    Log.w(MeetingInviteHelper.TAG, "copyMeetingInviteUrl cgi fail:", Integer.valueOf(cgiError.errcode), cgiError.errmsg);
                }
                if (cgiError != null && !TextUtils.isEmpty(cgiError.errmsg)) {
                    ToastUtil.showToast(cgiError.errmsg, 0);
                } else {
                    ToastUtil.showFailedImageToast(WwUtil.getString(R.string.voip_meeting_share_copy_failure));
                }
            }
        }).always(new AlwaysCallback<VoipConference.GetMeetingShareUrlRsp, CgiError>() {
            @Override
            public void onAlways(Promise.State state, VoipConference.GetMeetingShareUrlRsp getMeetingShareUrlRsp, CgiError cgiError) {
            }
        });
    }

    /**
     * A null appointment gives "".
     */
    private static String getMeetingTheme(VoipConference.MeetingAppoint meetingAppoint) {
        if (meetingAppoint == null) {
            return "";
        }
        return StringUtil.getStringFromUTF8Chars(meetingAppoint.theme);
    }

    /**
     * Times arrive in seconds and are scaled to milliseconds, e.g. 1,700,000,000 becomes
     * 1,700,000,000,000. The L suffix keeps the product in long. Type 2 shows a begin-end range;
     * other types show the start time only.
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
     * Opens the QR code page for meeting j with provider type i.
     */
    public static void jumpToMeetingShareQrCodeActivity(Context context, long j, int i) {
        Log.d(TAG, "jumpToMeetingShareQrCodeActivity", Long.valueOf(j), Integer.valueOf(i));
        WwUtil.startActivitySafely(context, MeetingShareQrCodeActivity.obtainIntent(context, j, i));
    }
}
