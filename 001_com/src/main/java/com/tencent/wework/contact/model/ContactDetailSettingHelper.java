/*
 * Contact-detail actions: sharing a user as a personal card message inside the app or as an invite
 * link through WeChat, saving the user's mobile to the system address book, editing or deleting
 * the contact, and reporting mobile-number usage. The static helpers stand alone, but saving is
 * stateful. doSaveContact stores the matched system contact URI, the user and the matched name in
 * fields before it shows a list dialog, and onListItemClick reads them later. Adding or merging a
 * contact then calls queryOrReportMobileGrant, whose server reply comes back through onResult on
 * the same instance.
 */
package com.tencent.wework.contact.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.contact.controller.CommonSelectActivity;
import com.tencent.wework.contact.controller.ContactEditActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.utils.SysContactUtil;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.utils.EnterpriseUtils;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInviteContentCallback;
import com.tencent.weworklocal.foundation.callback.IReportUsageCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The instance is passed as this both to the save-choice dialog and to ReportUsage, so its fields
 * tie both callbacks back to the save flow that set them.
 */
public class ContactDetailSettingHelper implements CustomListDialog.IListDialogItemClickLisener, IReportUsageCallback {
    /**
     * Contacts URI of the system contact whose phone matched the user's mobile, or null when none
     * matched. It is set in doSaveContact and used when the edit-current option is picked.
     */
    private Uri mExistContactUri;
    private UserInfo mUserInfo;
    /**
     * Display name of that matched contact, used in the dialog title. It is reset to null at the
     * start of each getExistContactUri lookup.
     */
    private String mExistContactName;
    private static final String TAG = "ContactDetailSettingHelper";

    /**
     * Builds a personal card for userInfo and opens a forward picker. The name on the card
     * defaults to the user's display name and is replaced by the rules below, and the job shown is
     * the user's job under corpIdForSource.
     */
    public static void sendViaWw(final Context context, final UserInfo userInfo, final long corpIdForSource) {
        WwRichmessage.PersonalCard personalCard = new WwRichmessage.PersonalCard();
        if (userInfo.mHeadUrl != null) {
            personalCard.avatarUrl = userInfo.mHeadUrl.getBytes();
        }
        String cardName = userInfo.mUser.getDisplayName();
        //内部联系人
        if (userInfo.getCorpId() == AccountHelper.getCorpId()) {
            cardName = userInfo.getDisplayName(true);
            if (TextUtils.isEmpty(cardName)) {
                cardName = userInfo.mUser.getZhName();
            }
            if (TextUtils.isEmpty(cardName)) {
                cardName = userInfo.mUser.getEnglishName();
            }
        }
        //微信同事或者外部同事，如果有外部昵称显示昵称，如果没有外部昵称显示中文或者英文名字
        if (userInfo.mUser.isOutFriend() && !userInfo.isWeixinXidUser()) {
            cardName = userInfo.mUser.getExternalDisplayName("", false);
            if (TextUtils.isEmpty(cardName)) {
                cardName = userInfo.mUser.getZhName();
            }
            if (TextUtils.isEmpty(cardName)) {
                cardName = userInfo.mUser.getEnglishName();
            }
        }
        // A null name skips assigning the card's name bytes; the job below is handled the same
        // way.
        if (cardName != null) {
            personalCard.name = cardName.getBytes();
        }
        personalCard.vid = userInfo.mId;
        personalCard.corpid = userInfo.getCorpId();
        personalCard.corpName = EnterpriseManagerEngine.getMaskedCorpShortName(userInfo.mUser).getBytes();
        // 显示用户在corpIdForSource下的职务
        String jobString = userInfo.getUserDisplayJob(corpIdForSource);
        if (jobString != null) {
            personalCard.job = jobString.getBytes();
        }

        final String finalCardName = cardName;

        // One callback is shared by every send made from the picker result. Each result records
        // the statistic whatever errCode is, but only errCode 0 shows the sent toast.
        ISendMessageCallback sendMsgCallback = new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {

            }

            @Override
            public void onResult(int errCode, Conversation conversation, Message message) {
                StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_recommend_toWWContact", 1);
                if (errCode == 0) {
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                }
            }
        };

        // Summary text for the picker, built from the resolved card name.
        String description = WwUtil.getString(R.string.friends_card_summery, finalCardName);
        SelectFactory.openSelectForMsgForward(context, 4, 0, 0, "", "", description, new CommonSelectActivity.IOnSelectContactWithOpTypeResult() {
            @Override
            public boolean onSelectReulst(Activity activity, ContactItem[] contactItems, int opType) {
                List<User> userList = new ArrayList<>();
                // mRichMessage, when present, is attached as the rich message and turns on serial
                // sending. After each card is sent to a conversation, that same rich message is
                // also sent to it as text.
                MessageManager.SendExtraInfo tempSendExtraInfo = new MessageManager.SendExtraInfo();
                tempSendExtraInfo.setRichMessage(mRichMessage);
                tempSendExtraInfo.setSerialSend(mRichMessage != null);
                // When opType is neither -1 nor 0, each collected user gets the card in a separate
                // send and the sent toast shows right away. Otherwise all users get the card in
                // one send, and the toast is left to the send callback.
                if (opType != -1 && opType != 0) {
                    for (ContactItem item : contactItems) {
                        if (item.mType == 1) {
                            userList.add(item.mUser);
                        } else if (item.mType == 3) {
                            if (MessageManager.checkMessageSendValidity(context, item.getItemId())) {
                                // Prefers the conversation item carried on the picked item and
                                // falls back to a lookup by item id. A type 3 item whose
                                // conversation cannot be found is skipped.
                                ConversationItem convItem = item.mConvsationItem != null ? item.mConvsationItem
                                        : ConversationEngine.getInstance().getConversationItem(item.getItemId());
                                if (convItem == null) {
                                    continue;
                                }
                                Conversation currentCvs = convItem.getConversation();
                                MessageManager.sendMessage(currentCvs, personalCard, 41, tempSendExtraInfo, sendMsgCallback);
                                MessageManager.sendTextualMessage(item.getItemId(), tempSendExtraInfo.getRichMessage(), tempSendExtraInfo, null);
                            }
                        }
                    }

                    // 逐个用户单独发送
                    if (!WwUtil.isEmpty(userList)) {
                        for (User user : userList) {
                            User[] userArray = new User[1];
                            userArray[0] = user;
                            MessageManager.sendMessage(context, userArray, personalCard, 41, tempSendExtraInfo, sendMsgCallback);
                        }
                    }
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                } else {
                    for (ContactItem item : contactItems) {
                        if (item.mType == 1) {
                            userList.add(item.mUser);
                        } else if (item.mType == 3) {
                            if (MessageManager.checkMessageSendValidity(context, item.getItemId())) {
                                ConversationItem convItem = item.mConvsationItem != null ? item.mConvsationItem
                                        : ConversationEngine.getInstance().getConversationItem(item.getItemId());
                                if (convItem == null) {
                                    continue;
                                }
                                Conversation currentCvs = convItem.getConversation();
                                MessageManager.sendMessage(currentCvs, personalCard, 41, tempSendExtraInfo, sendMsgCallback);
                                MessageManager.sendTextualMessage(item.getItemId(), tempSendExtraInfo.getRichMessage(), tempSendExtraInfo, null);
                            }
                        }
                    }
                    if (!WwUtil.isEmpty(userList)) {
                        // All collected users go into one array, so a single sendMessage call
                        // covers them.
                        User[] userArray = userList.toArray(new User[userList.size()]);
                        MessageManager.sendMessage(context, userArray, personalCard, 41, tempSendExtraInfo, sendMsgCallback);
                    }
                }
                return true;
            }
        }, 0);
    }

    /**
     * 通过微信发送名片邀请
     */
    public static void sendViaWx(final SuperActivity activity, final UserInfo userInfo) {
        // The progress indicator stays up until GetInviteContent answers and is dismissed on any
        // errCode. A non-zero errCode then does nothing more.
        activity.showProgress(WwUtil.getString(R.string.login_waiting));
        EnterpriseService.getInstance().getTeamService().
                GetInviteContent(7, 0, userInfo.mId, new IGetCorpInviteContentCallback() {
                    @Override
                    public void onResult(int errCode, String url, String title, final String description, String userHeadUrl) {
                        activity.dismissProgress();
                        if (errCode == 0) {
                            // With an avatar URL, the WeChat share waits for Glide to load that
                            // bitmap and uses it as the image. Without one, it shares at once with
                            // no image.
                            if (!TextUtils.isEmpty(userHeadUrl)) {
                                GlideImgLoader.loadImage(WwUtil.APPLICATION_CONTEXT, userHeadUrl, new NotHandleLoadFailedListener<Bitmap>() {
                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        // A null bitmap sends nothing. Returning false lets Glide
                                        // continue its normal handling of the loaded resource.
                                        if (resource != null) {
                                            // WeChat being installed is checked at send time; when
                                            // it is not installed, an install prompt is shown on
                                            // the activity instead.
                                            if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
                                                WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, description, resource, false, null);
                                            } else {
                                                WXSDKEngine.getSingleInstance().showWxInstallDialog(activity);
                                            }
                                        }
                                        return false;
                                    }
                                });
                            } else {
                                if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
                                    WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, description, null, false, null);
                                } else {
                                    WXSDKEngine.getSingleInstance().showWxInstallDialog(activity);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Asks for contact permission first. Only a grant continues to doSaveContact; a denial shows a
     * toast and stops.
     */
    public void saveContact(final Context context, final UserInfo userInfo) {
        PermissionUtils.checkContactPermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean isGrant) {
                if (isGrant) {
                    doSaveContact(context, userInfo);
                } else {
                    ToastUtil.showToast(R.string.running_permission_contact, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Looks up a system contact by the user's mobile. When one is found it offers one option,
     * editing that contact, under a title naming the contact and the number. When none is found it
     * offers two: add a new contact, or add to an existing one. Each item id is the string
     * resource id that onListItemClick matches on.
     */
    private void doSaveContact(Context context, UserInfo userInfo) {

        mExistContactUri = getExistContactUri(context, userInfo.mMobile);
        mUserInfo = userInfo;

        // The title stays null when no contact matched, so the dialog has no title.
        String title = null;

        List<DialogListData> dialogList = new ArrayList<>(2);
        if (mExistContactUri != null) {
            title = WwUtil.getString(R.string.contact_save_title, mExistContactName, userInfo.mMobile);
            dialogList.add(new DialogListData(WwUtil.getString(R.string.menu_edit_current_contact), R.string.menu_edit_current_contact));
        } else {
            dialogList.add(new DialogListData(WwUtil.getString(R.string.menu_add_new_contact), R.string.menu_add_new_contact));
            dialogList.add(new DialogListData(WwUtil.getString(R.string.add_to_exist_contact), R.string.add_to_exist_contact));
        }
        DialogUtil.showListDialog(context, title, dialogList, this);
    }

    /**
     * Queries the PhoneLookup filter URI with the encoded number and reads only the first row. It
     * builds a Contacts content URI from that row's _ID and stores the row's display name in
     * mExistContactName. It returns null when the cursor is null or empty, or when any exception
     * is thrown, which is logged as a warning.
     */
    public Uri getExistContactUri(Context context, String phoneNumber) {
        Uri existContactUri = null;
        // Cleared first, so an empty or failed lookup cannot leave the previous contact's name
        // behind.
        mExistContactName = null;
        Cursor cursor = null;
        try {
            Uri lookupUri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            cursor = context.getContentResolver().query(lookupUri, null,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor
                        .getColumnIndex(BaseColumns._ID));
                existContactUri = Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_URI, id);
                mExistContactName = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } catch (Exception e) {
            WwLog.w(TAG, e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return existContactUri;
    }

    /**
     * Null userInfo does nothing. ReportUsage is sent with id 0 when query is true or the user has
     * no mobile, otherwise with the user's id, and the reply arrives in onResult. Only a positive
     * id is also recorded locally, right after the request and without waiting for the reply. For
     * example, with query false, mId 1234 and a mobile present, it reports 1234 and records 1234;
     * the same user with an empty mobile reports 0 and records nothing.
     */
    public void queryOrReportMobileGrant(UserInfo userInfo, boolean query) {
        if (userInfo != null) {
            long userId = query ? 0 : userInfo.mId;

            if (StringUtil.isNullOrEmpty(userInfo.mMobile)) {
                userId = 0;
                WwLog.d(TAG, "report mobile grant, mobile is null", userInfo.mId);
            }

            Application.getInstance().GetProfileManager()
                    .GetCurrentProfile().getServiceManager().GetDepartmentService()
                    .ReportUsage(userId, AccountHelper.getCorpId(), this);
            if (userId > 0) {
                UserInfo.addGrantedMobileUserId(userInfo.mId);
            }
        }
    }

    /**
     * Returns true after a blocking notice when the corp is in open-API mode with editing
     * disabled. It also returns true when isBindCorpQYH holds, handing the notice to
     * EnterpriseUtils and ignoring that call's result. Otherwise it returns false.
     */
    private static boolean shouldInterruptContactModify(Activity activity) {
        //通过企业号API同步的企业，不允许编辑
        if (AccountHelper.isEnterpriseOpenApiModeAndDisableEdit()) {
            DialogUtil.showCommonDialog(activity, WwUtil.getString(R.string.department_modify_forbiden_by_api_sync_title), WwUtil.getString(R.string.department_modify_forbiden_by_api_sync_content), WwUtil.getString(R.string.common_ok), null, null);
            return true;
        }
        else if (EnterpriseManagerEngine.isBindCorpQYH()) {
            EnterpriseUtils.shouldInterruptEnterpriseModify(activity);
            return true;
        }

        return false;
    }

    //编辑名片
    public static void editContact(Activity activity, UserInfo userInfo, int requestCode, long corpIdForSource, UserSceneType userScene) {
        // Null userInfo returns before the click statistic is recorded. A blocked corp returns
        // only after recording it.
        if (userInfo == null) {
            return;
        }

        StatisticsUtil.addCommonRecordByVid(78502577, "contact_editProfile_click", 1);

        if (shouldInterruptContactModify(activity)) {
            return;
        }

        // requestCode is passed through so the caller can match the returned result, which
        // isEditDelete can inspect.
        ContactEditActivity.startForResult(activity, requestCode, userInfo.mUser, corpIdForSource, userScene);
    }

    /**
     * True only when the Intent carries extra_key_for_delete_member set to true. Null data or a
     * missing extra gives false.
     */
    public static boolean isEditDelete(Intent data) {
        if (data != null) {
            return data.getBooleanExtra("extra_key_for_delete_member", false);
        }
        return false;
    }

    //删除好友
    public static void deleteOutFriend(final Context context, final int optType, final UserInfo userInfo, final Runnable runnableOnSuc) {
        // The default title and button name the user. optType 8 swaps in the virtual-corp workmate
        // title and button text.
        String title = String.format(WwUtil.getString(R.string.friends_add_delete_in_detail), userInfo.mName);
        String okBtnStr = WwUtil.getString(R.string.friends_add_delete_in_detail_confirm);

        if (optType == 8) {
            title = WwUtil.getString(R.string.virtual_corp_delete_workmate_dialog_content);
            okBtnStr = WwUtil.getString(R.string.virtual_corp_delete_workmate_dialog_okbtn);
        }

        DialogUtil.showCommonDialog(context, title, null, okBtnStr, WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button, and only while a profile exists, runs
                        // OperateContact with the same optType. Cancel does nothing.
                        if (which == DialogInterface.BUTTON_POSITIVE && AccountHelper.isProfileExist()) {
                            ContactService.getService().OperateContact(optType, "", userInfo.mUser,
                                    new ICommonStringCallback() {
                                        @Override
                                        public void onResult(int errCode, String s) {
                                            // errCode 10006 opens token verification instead of a
                                            // failure toast. Other non-zero codes show a toast and
                                            // log the error. 0 calls setFavoriteContact with
                                            // false, runs runnableOnSuc if given, then shows a
                                            // toast and records the statistic.
                                            if (errCode == 10006) {
                                                TokenVerifyJumper.showTokenVerifyDialog(context);
                                            } else if (errCode != 0) {
                                                ToastUtil.showToast(R.string.friends_add_delete_fail, 2);
                                                WwLog.e(TAG, "do delete friend->onResult:", errCode, optType, s);
                                            } else {
                                                WwLog.d(TAG, "onDeleteOutFriend ", userInfo.mId, optType, s);
                                                FriendsAddManager.setFavoriteContact(userInfo, false);
                                                if (runnableOnSuc != null) {
                                                    runnableOnSuc.run();
                                                }
                                                ToastUtil.showToast(R.string.friends_add_delete_success, 2);
                                                StatisticsUtil.addCommonRecordByVid(78502730, "ExternalContact_delete", 1);
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void onListItemClick(DialogListData data) {
        if (data.mItemId == R.string.menu_edit_current_contact) {
            SysContactUtil.editCurrentContact(mExistContactUri, mUserInfo);
        } else if (data.mItemId == R.string.add_to_exist_contact) {
            SysContactUtil.addExistContact(mUserInfo);
            queryOrReportMobileGrant(mUserInfo, false);
        } else if (data.mItemId == R.string.menu_add_new_contact) {
            SysContactUtil.addNewContact(mUserInfo);
            queryOrReportMobileGrant(mUserInfo, false);
        }
    }

    @Override
    public void onResult(int errCode, boolean result, int is_upload) {
        WwLog.d(TAG, "report usage callabck", errCode, result, is_upload);
        if (errCode == 0 && is_upload > 0) {
            UserInfo.updateMobileGrantParams(is_upload, result);
        }
    }
}
