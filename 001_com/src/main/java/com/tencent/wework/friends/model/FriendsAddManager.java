/*
 * Static helpers for the friend-adding and contact screens. They toggle per-contact flags (star,
 * important, favorite) in the current profile's settings, check whether a user is deleted or
 * external and show the matching dialog, and turn server error codes from accepting a friend
 * request into dialogs or toasts. Several flows run through asynchronous callbacks. Inviting
 * fetches invite content from the team service, loads its image with Glide and then sends it
 * through WXSDKEngine; binding WX reopens FriendsAddActivity on success. Contact lists get an A–Z
 * section letter taken from a pinyin sort key and are sorted with unread applications first. Most
 * methods read the current profile through the Application or AccountHelper singletons, and only
 * some check AccountHelper.isProfileExist first.
 */
package com.tencent.wework.friends.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.contact.model.Contact;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.controller.imageloader.glide.NotHandleLoadFailedListener;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprisemgr.controller.VirtualEnterpriseModifyInfoActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.friends.controller.FriendsAddActivity;
import com.tencent.wework.login.model.AccountHp;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.setting.controller.InternationalIdentityReviewActivity;
import com.tencent.wework.setting.controller.UserRealNameCardIdCheckActivity;
import com.tencent.wework.setting.controller.UserRealNameCheckActivity;
import com.tencent.wework.setting.controller.UserRealNameWaitingApplyActivity;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInviteContentCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * FriendsAddManager's own methods are all static and it keeps no fields besides constants; the
 * only instance state lives in the nested FriendAddType.
 */
public class FriendsAddManager {
    private static final String TAG = "FriendsAddManager";

    /**
     * Result codes that InviteFriendFromWx passes to IFriendsAddCallback.onResult: OK once the
     * message is sent, SERVICE when fetching the invite content fails, WX when the WX app is not
     * installed.
     */
    public static final int FA_ERR_OK = 0;
    public static final int FA_ERR_SERVICE = 1;
    public static final int FA_ERR_BITMAP = 2;
    public static final int FA_ERR_WX = 3;

    /**
     * Compares the stored "new" star flag with the requested one and writes only on a change. The
     * return value tells the caller whether anything was written: starring an already starred user
     * returns false and leaves settings untouched.
     */
    public static boolean setStarContact(long userId, boolean isStar) {
        boolean needUpdate = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactStarNew(userId) != isStar;
        if (needUpdate) {
            doSetStarContact(userId, isStar);
        }

        return needUpdate;
    }

    /**
     * Writes unconditionally; setStarContact is the variant that skips no-op writes. It uses the
     * ...New setters, a flag set separate from the one doSetImportantContact writes.
     */
    public static void doSetStarContact(long userId, boolean isStar) {
        if (isStar) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setContactStarNew(userId);
        } else {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setContactUnStarNew(userId);
        }
    }

    /**
     * Same compare-then-write pattern as setStarContact, but against isContactStar/setContactStar,
     * the flag set used for important contacts; returns true only when a write happened.
     */
    public static boolean setImportantContact(long userId, boolean isStar) {
        boolean needUpdate = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactStar(userId) != isStar;
        if (needUpdate) {
            doSetImportantContact(userId, isStar);
        }
        return needUpdate;
    }

    /**
     * Unconditional write of the important flag; callers that already know the state changed can
     * call this directly.
     */
    public static void doSetImportantContact(long userId, boolean isStar) {
        if (isStar) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setContactStar(userId);
        } else {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setContactUnStar(userId);
        }
    }

    /**
     * Favorites are keyed by the vid from UserInfo.getFlagSaasVid, not by a plain user id. A null
     * isFavorite means leave the flag as it is, and no write happens when the requested value
     * already matches.
     */
    public static void setFavoriteContact(UserInfo userInfo, Boolean isFavorite) {
        // needUpdate holds the currently stored favorite state, so the branch below writes only
        // when it differs from isFavorite.
        boolean needUpdate = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactFavorite(UserInfo.getFlagSaasVid(userInfo));
        long vid = UserInfo.getFlagSaasVid(userInfo);

        // isFavorite is null-checked before the comparison, so the Boolean is never unboxed while
        // null.
        if (isFavorite != null && needUpdate != isFavorite) {
            if (isFavorite) {
                Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setContactFavorite(vid);
            } else {
                Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setContactUnFavorite(vid);
            }
        }
    }

    /**
     * A null context falls back to the application context, so the dialog call still receives a
     * Context.
     */
    public static void showNoWechatFriendsPermissionDialog(Context context) {
        if (context == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }
        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.no_wechat_friends_permission_warning), WwUtil.getString(R.string.common_ok), null);
    }


    /**
     * 显示查看别人添加自己没有权限的弹框
     */
    public static void showSelfAddPermissionDialog(Context context) {
        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.self_add_friend_no_permission_tips), WwUtil.getString(R.string.common_ok), null);
    }


    /**
     * Status values for getWechatBindStatus. The service value is returned as is, so callers may
     * see values other than these two.
     */
    public interface WechatBindStatus {
        int STATUS_UNKNOWN = 1;
        int STATUS_NO_WECHAT_FRIENDS_PERMISSION = 2;
    }

    /**
     * STATUS_UNKNOWN is returned without a profile, so ContactService is only queried when a
     * profile exists.
     */
    public static int getWechatBindStatus() {
        if (!AccountHelper.isProfileExist()) {
            return WechatBindStatus.STATUS_UNKNOWN;
        }
        return ContactService.getService().getBindWxStatus();
    }

    /**
     * Returns false only when the user is deleted and not external. In that case it also shows a
     * non-cancelable dialog with the member's display name, and checkResultAction runs when OK is
     * tapped, so callers can act after dismissal. Deleted external users pass here;
     * checkOutFriendValidity handles them.
     */
    public static boolean checkUserValidity(Context context, User user, final Runnable checkResultAction) {
        final ConversationEngineDefine.UserAbstract tempUser = ConversationEngineDefine.UserAbstract.getTemp(user);
        boolean result = true;
        if (tempUser.isDeleted() && !tempUser.isExternal()) {
            result = false;
            // The null check guards only the log call; tempUser comes from getTemp(user) either
            // way.
            if (user != null) {
                WwLog.d(TAG, "checkUserValidity user is deleted", user.getRemoteId());
            }
            // The dialog is made non-cancelable, so back or outside taps cannot close it, and the
            // OK button that runs checkResultAction is the way out.
            DialogUtil.showCommonDialog(context, null,
                    WwUtil.getString(R.string.message_list_member_has_deleted, tempUser.getDisplayName()), WwUtil.getString(R.string.common_ok),
                    null, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (checkResultAction != null) {
                                checkResultAction.run();
                            }
                        }
                    }).setCancelable(false);
        }

        // The result is recomputed from the same two flags and matches the dialog condition:
        // deleted and internal gives false; deleted and external gives true; not deleted gives
        // true.
        result = !tempUser.isDeleted() || tempUser.isExternal();

        return result;
    }

    /**
     * Mirror of checkUserValidity for external contacts: false only when the user is deleted and
     * external. The dialog text does not include a name, and checkResultAction runs on OK.
     */
    public static boolean checkOutFriendValidity(Context context, User user, final Runnable checkResultAction) {
        final ConversationEngineDefine.UserAbstract tempUser = ConversationEngineDefine.UserAbstract.getTemp(user);
        boolean result = true;
        if (tempUser.isDeleted() && tempUser.isExternal()) {
            result = false;
            if (user != null) {
                WwLog.d(TAG, "checkUserValidity user is deleted", user.getRemoteId());
            }
            DialogUtil.showCommonDialog(context, null,
                    WwUtil.getString(R.string.message_list_external_has_deleted), WwUtil.getString(R.string.common_ok), null,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (checkResultAction != null) {
                                checkResultAction.run();
                            }
                        }
                    }
            ).setCancelable(false);
        }
        // Recomputes the same condition as the dialog branch, so result stays true for every other
        // combination of flags.
        if (tempUser.isDeleted() && tempUser.isExternal()) {
            result = false;
        }

        return result;
    }


    /**
     * Returns at once; the callback fires later, from the invite-content callback on failure or
     * after the image loads on success. Without a profile it logs and returns without calling the
     * callback.
     */
    public static void InviteFriendFromWx(final Context context, final IFriendsAddCallback callback) {
        WwLog.d(TAG, "InviteFriendFromWx():");
        if (!AccountHelper.isProfileExist()) {
            WwLog.e(TAG, "profile isn't exist");
            return;
        }
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetTeamService()
                .GetInviteContent(3, 0, new IGetCorpInviteContentCallback() {
            @Override
            public void onResult(int resultCode, final String mInviteUrl, String mInviteTitle, final String mInviteContent, String imageUrl) {
                // resultCode 0 means the invite content arrived; any other code is reported as
                // FA_ERR_SERVICE with no image load.
                if (0 == resultCode) {
                    // The image is loaded without cache, and this listener reports to the callback
                    // only from onResourceReady.
                    GlideImgLoader.loadImageWithoutCache(WwUtil.APPLICATION_CONTEXT, imageUrl, new NotHandleLoadFailedListener<Bitmap>(){
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The install check runs after the image has loaded, so the message
                            // sent to WX carries the URL, title, content and the loaded bitmap
                            // together.
                            if (WXSDKEngine.getSingleInstance().isWXInstalled()) {
                                WXSDKEngine.getSingleInstance().sendMsgToWX(mInviteUrl, mInviteTitle, mInviteContent, resource, false, null);
                                if (null != callback) {
                                    callback.onResult(FA_ERR_OK, "OK");
                                }
                            } else {
                                // When WX is missing, an install prompt is shown on the caller's
                                // context and the caller gets FA_ERR_WX.
                                WXSDKEngine.getSingleInstance().showWxInstallDialog(context);
                                if (null != callback) {
                                    callback.onResult(FA_ERR_WX, "WX isn't install");
                                }
                            }
                            // Returning false follows Glide's RequestListener contract: the event
                            // is not consumed and Glide still delivers the resource to its target.
                            return false;
                        }
                    });
                } else {
                    if (null != callback) {
                        callback.onResult(FA_ERR_SERVICE, "GetInviteContent error");
                    }
                }
            }
        });

    }


    /**
     * Gives every non-null item a one-character mSectionIndex and sorts the list in place. Items
     * with mType 2 get '#'. Other items take the first letter of their uppercased pinyin sort key
     * if it is A–Z, otherwise the fullwidth asterisk. For example, key "zhang" becomes "ZHANG" and
     * 'Z'; key "3abc" or an empty key gives '＊'. A null or empty list returns at once. Any
     * exception is logged and swallowed, which can leave the list partly indexed or unsorted.
     */
    public static void buildAzIndex(List<ContactItem> list, final int sortType,
                                    final Map<String, Contact> contactPhoneInfoMap, final String[] keywords) {
        if (list == null || list.size() <= 0) {
            return;
        }
        int count = list.size();
        try {
            List<String> listStr = new ArrayList<String>();
            List<ContactItem> listItem = new ArrayList<ContactItem>();
            for (int i = 0; i < count; i++) {
                ContactItem item = list.get(i);
                // Null entries are skipped while indexing but stay in the list, which is why the
                // comparator below handles nulls.
                if (null == item) {
                    continue;
                }
                char index;  //索引;
                String validStr = null; //有效部分
                // Items with mType 2 skip the name lookup entirely and always go under '#'.
                if (item.mType == 2) {
                    index = '#';
                } else {
                    String compareValue = getAZCompareValue(item, sortType, contactPhoneInfoMap);
                    if (null == compareValue || compareValue.length() <= 0) {
                        // An empty or null sort key lands in the fullwidth asterisk bucket. As a
                        // char, U+FF0A is above every ASCII letter, so it sorts after A–Z.
                        index = '\uff0a';
                    } else {
                        // Uppercasing puts lower-case pinyin keys into the A–Z range tested below.
                        validStr = compareValue.toUpperCase();
                        char sortChar = validStr.charAt(0);
                        // Only ASCII A–Z qualify; digits, punctuation and any other first
                        // character fall into the same bucket as empty keys.
                        if (sortChar >= 'A' && sortChar <= 'Z') { //英文字符，这里无法过滤FF01-FF5E
                            index = sortChar;
                        } else {
                            index = '\uff0a';   //其它
                        }
                    }
                }

                String str = String.valueOf(index);
                // The section string is stored on the item itself, and the comparator reads it
                // back from there.
                item.mSectionIndex = str;

                listItem.add(item);
                if (null != str) {
                    listStr.add(str);
                }
            }

            // Unread extra-contact applications come before read ones; within the same read state,
            // items order by mSectionIndex. Because '#' (0x23) < 'A'–'Z' (0x41–0x5A) < U+FF0A, the
            // order is '#', then letters, then '＊'. Null items go last. Collections.sort is
            // stable, so items in the same section keep their incoming order.
            Collections.sort(list, new Comparator<ContactItem>() {
                @Override
                public int compare(ContactItem o1, ContactItem o2) {
                    if (o1 == null || o2 == null)
                        return o1 == null ? (o2 == null ? 0 : 1) : -1;
                    if (!o1.isExtraContactApplyHasRead() && o2.isExtraContactApplyHasRead())
                        return -1;
                    else if (o1.isExtraContactApplyHasRead() && !o2.isExtraContactApplyHasRead())
                        return 1;
                    else
                        return o1.mSectionIndex.compareTo(o2.mSectionIndex);
                }
            });

            String[] sectionIndex = new String[listStr.size()];
            listStr.toArray(sectionIndex);
        } catch (Exception ex) {
            WwLog.d("zachary", ex);
        }
    }


    /**
     * Picks the source name by sortType (1, 2, 3 or 7). Any other sortType keeps the empty string.
     * The name is then converted to a pinyin sort key.
     */
    private static String getAZCompareValue(ContactItem item, int sortType,
                                            Map<String, Contact> contactPhoneInfoMap) {
        String compareValue = "";
        // The AtomicReference serves as an out-parameter for PinYinMatch.getPinyin. It starts
        // null, so the result is null if getPinyin leaves it unset, and buildAzIndex handles that
        // as an empty key.
        final AtomicReference<String> sortKey = new AtomicReference<String>();
        if (sortType == 1) {
            // 微信联系人
            compareValue = item.getExtraContactRecommendNickName();
        } else if (sortType == 2) {
            // 手机通讯录
            compareValue = item.getExtraPhoneNickname(contactPhoneInfoMap);
        } else if (sortType == 3) {
            // 邮箱通讯录
            compareValue = item.getExtraEmailNickname();
        } else if (sortType == 7) {
            // 同事
            compareValue = item.getUserMainInfo(false);
        }

        PinYinMatch.getPinyin(compareValue, sortKey);
        return sortKey.get();
    }

    /**
     * In InviteFriendFromWx, result is one of the FA_ERR_* codes and obj is a short status string.
     */
    public interface IFriendsAddCallback {
        public void onResult(int result, Object obj);
    }

    /**
     * errMsg is shown as given; onPassApplyFriendAddException substitutes a default text when the
     * server message is empty.
     */
    public static void showOtherSideAddPermissionDialog(Context context, String errMsg) {
        DialogUtil.showCommonDialog(context, null, errMsg, WwUtil.getString(R.string.common_ok), null);
    }

    /**
     * The positive button opens VirtualEnterpriseModifyInfoActivity for the enterprise looked up
     * by the current corp id; cancel only closes the dialog.
     */
    public static void showShouldVerifyCorpDialog(final Context context) {
        DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.unable_add), WwUtil.getString(R.string.friend_add_dialog_corpverify_rejected_content),
                WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                VirtualEnterpriseModifyInfoActivity.start(context,
                                        EnterpriseService.getInstance().getEnterpriseById(AccountHelper.getCorpId()), 0);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }


    /**
     * 显示对方已经退出的对话框
     */
    public static void showOtherSideRemovedDialog(final Context context, long userId) {
        // With a null context it logs and returns without a dialog. The text is chosen by the user
        // lookup: an unknown user gets a generic message, an external user gets the external
        // message with the name, and anyone else gets the member message with the name.
        if (context == null) {
            WwLog.d(TAG, "showOtherSideRemovedDialog", context != null);
            return;
        }
        ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(userId);
        String content = null;
        if (null == user) {
            content = WwUtil.getString(R.string.message_list_unknown_external_has_deleted);
        } else if (user.isExternal()) {
            content = WwUtil.getString(R.string.message_list_external_has_deleted, user.getDisplayName());
        } else {
            content = WwUtil.getString(R.string.message_list_member_has_deleted, user.getDisplayName());
        }

        // The dialog is skipped if the chosen string resolves to empty text.
        if (!TextUtils.isEmpty(content)) {
            DialogUtil.showCommonDialog(context, null, content, WwUtil.getString(R.string.common_ok), null);
        }
    }

    /**
     * realNameFlag 602 selects the success texts, 601 the failure texts, and any other value the
     * submitted texts. On OK, an Activity context receives setResult(resultCode) with an empty
     * Intent and is finished, so its caller sees resultCode in onActivityResult; for any other
     * context only the dialog is shown.
     */
    public static void showModifyRealNameResultDialog(final Context context, int realNameFlag, final int resultCode) {
        String title, content;

        if (realNameFlag == 602) {
            title = WwUtil.getString(R.string.user_realname_modify_succ_dialog_title);
            content = WwUtil.getString(R.string.user_realname_modify_succ_dialog_content);
        } else if (realNameFlag == 601) {
            title = WwUtil.getString(R.string.user_realname_modify_fail_dialog_title);
            content = WwUtil.getString(R.string.user_realname_modify_fail_dialog_content);
        } else {
            title = WwUtil.getString(R.string.user_realname_modify_submit_dialog_title);
            content = WwUtil.getString(R.string.user_realname_modify_submit_dialog_content);
        }
        DialogUtil.showCommonDialog(context, title, content, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (context instanceof Activity) {
                    ((Activity) context).setResult(resultCode, new Intent());
                    ((Activity) context).finish();
                }
            }
        });
    }

    public interface ICheckContactValidityCallback {

        void onCheckContactValidity(int validity);
    }


    /**
     * Passes a null friend, so the auto-created-user exemption in the full overload never applies.
     */
    public static boolean realNameCheck(final Context context, final UserInfo self, final int dialogTitleRes,
                                        final int contentRes, final int positiveBtnRes) {
        return realNameCheck(context, self, null, dialogTitleRes, contentRes, positiveBtnRes);
    }

    /**
     * Returns true when the action may go ahead: self is null (logged), the friend has
     * createSource 100, or the user's realNameFlag is 1. Otherwise it shows a dialog and returns
     * false at once; what the user taps does not change the return value.
     */
    public static boolean realNameCheck(final Context context, final UserInfo self, final User friend, final int dialogTitleRes,
                                      final int contentRes, final int positiveBtnRes) {
        if (self == null) {
            WwLog.w(TAG, "realNameCheck self is null");
            return true;
        }
        // 自动创建的用户，不需要实名认证
        if (friend != null && friend.getInfo() != null &&
                friend.getInfo().createSource == 100) {
            return true;
        }

        final int realNameFlag = self.getUserRealNameFlag();
        WwLog.d(TAG, "realNameCheck()", realNameFlag);
        if (realNameFlag == 1) {
            return true;
        }
        String dialogTitle = null;
        // A non-positive title resource means no title, as used by onPassApplyFriendAddException,
        // which passes 0.
        if (dialogTitleRes > 0) {
            dialogTitle = WwUtil.getString(dialogTitleRes);
        }
        DialogUtil.showCommonDialog(
                context,
                dialogTitle,
                WwUtil.getString(contentRes),
                WwUtil.getString(positiveBtnRes),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The positive button routes in a fixed order. The cloud-service
                                // delegate check comes first and always opens
                                // UserRealNameCheckActivity, even for flag 2. Next, if WX login is
                                // supported, flag 2 opens the waiting-for-apply screen and other
                                // flags open the check screen. Otherwise the ID-card check screen
                                // opens. Example: flag 2, delegate false, WX login supported leads
                                // to UserRealNameWaitingApplyActivity.
                                if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
                                    context.startActivity(UserRealNameCheckActivity.obtainIntent(context));
                                } else if (LoginModeUtil.getWeiXinLoginType().isSupport()) {
                                    if (realNameFlag == 2) {
                                        context.startActivity(UserRealNameWaitingApplyActivity.getStartIntent(context, null));
                                    } else {
                                        context.startActivity(UserRealNameCheckActivity.obtainIntent(context));
                                    }
                                } else {
                                    UserRealNameCardIdCheckActivity.start(context, null);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        return false;
    }


    /**
     * Maps the error code from passing a friend application. 0 and 202 show nothing. 203 shows the
     * permission dialog with the server text or a default. 204 shows the removed dialog for the
     * user's id. 207 runs the real-name check for the logged-in user with no title. Any other code
     * shows the server message in a dialog, or a failure toast when the message is empty.
     */
    public static void onPassApplyFriendAddException(final Context context, int errorCode, String errormsg, User user) {
        WwLog.d(TAG, "onPassApplyFriendAddException", "errorCode", errorCode);
        switch (errorCode) {
            case 0:
                break;
            case 203:
                showOtherSideAddPermissionDialog(context, StringUtil.isNullOrEmpty(errormsg) ? WwUtil.getString(R.string.other_side_add_friend_no_permission_tips) : errormsg);
                break;
            case 202:
                break;
            case 204:
                showOtherSideRemovedDialog(context, ConversationEngineDefine.UserAbstract.getUserId(user));
                break;
            case 207:
                // The boolean from realNameCheck is ignored here; the call is made only for its
                // dialog.
                realNameCheck(
                        context,
                        AccountHelper.getLoginUserInfo(null),
                        0,
                        R.string.friend_add_dialog_realname_rejected_content,
                        R.string.do_check);
                break;
            default:
                if (!StringUtil.isNullOrEmpty(errormsg))
                    DialogUtil.showCommonDialog(context, null, errormsg, WwUtil.getString(R.string.common_ok), null);
                else
                    ToastUtil.showLongToastAtMainThread(R.string.friends_add_pass_apply_fail);
        }
    }


    public static void checkAcceptApplicationValidity(final Context context, final User user, final ICheckContactValidityCallback callback) {
        if (callback != null) {
            callback.onCheckContactValidity(0);
        }
    }


    /**
     * 绑定微信后，请进入添加微信好友查看通讯录朋友
     * 该弹框，用于提醒绑定微信
     */
    public static void showBindWxGuideDialog(final Context context) {
        // The positive button starts WX binding. On loginCode 0 it shows a success toast and
        // refreshes the stored WX info through AccountHelper.updateWxInfo. Any other code shows
        // the returned text, or a default failure toast when that text is empty. Unlike bindWx,
        // success does not open the friends screen, and cancel only closes the dialog.
        DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.bing_wx_dialog_title),
                                    WwUtil.getString(R.string.bing_wx_dialog_content),
                                    WwUtil.getString(R.string.common_auth), WwUtil.getString(R.string.common_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    EnterpriseService.getInstance().localDoBindWeixin(
                                                            context,
                                                            new ICommonLoginCallback() {
                                                                @Override
                                                                public void onLogin(int loginCode,
                                                                                    int ext_code1,
                                                                                    int ext_code2,
                                                                                    String text) {
                                                                    switch (loginCode) {
                                                                        case 0:
                                                                            ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.login_tips_wx_auth_succ));
                                                                            AccountHelper.updateWxInfo();
                                                                            break;
                                                                        default: {
                                                                            if (StringUtil.isNullOrEmpty(text)) {
                                                                                ToastUtil.showLongToastAtMainThread(R.string.login_tips_wx_auth_fail);
                                                                            } else {
                                                                                ToastUtil.showLongToastAtMainThread(text);
                                                                            }
                                                                        }
                                                                        break;
                                                                    }
                                                                }
                                                            }

                                                    );
                                                    break;
                                            }
                                        }
                                    }
        );
    }

    /**
     * If WX is bound, it opens FriendsAddActivity with extra_key_enter_type set to from and
     * extra_key_friend_type set to friendType. isAddFlag adds FLAG_ACTIVITY_SINGLE_TOP, so an
     * instance already on top receives onNewIntent instead of a new one being created. If WX is
     * not bound, a dialog offers bindWx instead.
     */
    public static void seeWxFriend(final Context context, int friendType, boolean isAddFlag, int from){
        if (EnterpriseService.getInstance().isBindWeixin()) {
            Intent i = new Intent(context, FriendsAddActivity.class);
            if (isAddFlag)
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("extra_key_enter_type", from);
            i.putExtra("extra_key_friend_type", friendType);
            context.startActivity(i);
        } else {
            DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.friend_add_after_bind_wx),
                                        WwUtil.getString(R.string.bind_wx), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    bindWx(context);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            );
        }
    }
    
    /**
     * 添加微信好友
     */
    public static void seeWxFriend(final Context context, boolean isAddFlag, int from) {
    	// Delegates with friendType fixed to 1.
    	seeWxFriend(context, 1, isAddFlag, from);
    }
    
    /**
     * Defaults: friendType 1, SINGLE_TOP on, from 0. bindWx calls this form after a successful
     * bind.
     */
    public static void seeWxFriend(final Context context) {
    	seeWxFriend(context, true, 0);
    }
    
    /**
     * On success it calls seeWxFriend(context) before the toast. That call checks isBindWeixin
     * again, so the friends screen opens only if the service now reports a binding; otherwise the
     * bind dialog appears again. On failure it toasts the returned text or a default.
     */
    public static void bindWx(final Context context) {
        EnterpriseService.getInstance().localDoBindWeixin(context, new ICommonLoginCallback() {
            @Override
            public void onLogin(int loginCode,
                                int ext_code1,
                                int ext_code2,
                                String text) {
                switch (loginCode) {
                    case 0:
                        seeWxFriend(context);
                        ToastUtil.showLongToastAtMainThread(R.string.bind_success);
                        break;
                    default: {
                        if (StringUtil.isNullOrEmpty(text)) {
                            ToastUtil.showLongToastAtMainThread(R.string.bind_fail);
                        } else {
                            ToastUtil.showLongToastAtMainThread(text);
                        }
                    }
                    break;
                }
            }
        });
    }


    /**
     * Returns false without a profile, so ContactService is only asked when a profile exists.
     */
    public static boolean isOutFriend(long uid) {
        return AccountHelper.isProfileExist() ? ContactService.getService().IsContactAdded(uid) : false;
    }


    /**
     * A missing setting reads as "". Stored bytes are decoded as UTF-8 and trimmed, so a greeting
     * made only of whitespace reads back as "".
     */
    public static String getFriendAddApplicationGreet() {
        Common.GlobalStr gs = SettingEngine.getProfileSetting().getValueNoThrow(Common.cMDSTRINGADDFRIENDSAPPLYINGWORDIND, null);
        String value = gs != null ? com.tencent.android.support.util.StringUtil.utf8String(gs.svalue) : "";
        return value.trim();
    }

    /**
     * Compares the decoded stored text with seq and writes only on a change, reusing the stored
     * GlobalStr or a new one when none exists. The text is stored untrimmed and trimmed on read:
     * storing "  hi " makes getFriendAddApplicationGreet return "hi".
     */
    public static void setFriendAddApplicationGreet(CharSequence seq) {
        WwLog.d(TAG, "setFriendAddApplicationGreet");
        Common.GlobalStr gs = SettingEngine.getProfileSetting().getValueNoThrow(Common.cMDSTRINGADDFRIENDSAPPLYINGWORDIND, null);
        if (gs == null) {
            gs = new Common.GlobalStr();
        }
        if (!TextUtils.equals(com.tencent.android.support.util.StringUtil.toString(com.tencent.android.support.util.StringUtil.utf8String(gs.svalue)),
                com.tencent.android.support.util.StringUtil.toString(seq))) {
            WwLog.d(TAG, "setFriendAddApplicationGreet text", seq);
            gs.svalue = com.tencent.android.support.util.StringUtil.utf8Bytes(StringUtil.toString(seq));
            SettingEngine.getProfileSetting().setValueNoThrow(Common.cMDSTRINGADDFRIENDSAPPLYINGWORDIND, gs);
        }
    }

    /**
     * Returns "" for a null corpBriefInfo. corpStat 2 or 5 gives the finished-source text, and
     * every other status gives the checking text.
     */
    public static String getFriendCorpInformationSource(GrandLogin.CorpBriefInfo corpBriefInfo, User user) {
        if (corpBriefInfo == null) {
            WwLog.e(TAG, "getFriendCorpInformationSource corpBriefInfo == null");
            return "";
        }
        new EnterpriseEntity(corpBriefInfo);
        if (corpBriefInfo.corpStat != 2 && corpBriefInfo.corpStat != 5) {
            return WwUtil.getString(R.string.friends_add_enterprise_info_come_check);
        }
        return WwUtil.getString(R.string.friends_add_enterprise_info_come_finish);
    }

    /**
     * Looks up by the remoteId in the user's info; a null user or null info gives false without a
     * lookup.
     */
    public static boolean isExtraContactAdded(User user) {
        if (user != null && user.getInfo() != null) {
            return EnterpriseManagerEngine.isFriend(user.getInfo().remoteId);
        }
        return false;
    }

    /**
     * True only when the user is known, belongs to a corp other than the user's own, and the vid
     * is not already a friend. An unknown vid/suid pair gives false.
     */
    public static boolean isNotAddedOutFriend(long vid, long suid) {
        ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(vid, suid);
        if (user == null) {
            return false;
        }

        return !EnterpriseManagerEngine.isSelfCorp(user.getCorpId()) && !EnterpriseManagerEngine.isFriend(vid);
    }

    public static boolean isWorkMate(long vid, UserSceneType userSceneType) {
        return false;
    }

    public static boolean isWorkMate(User user) {
        return false;
    }


    /**
     * Parcelable record of how a friend add started, passed between screens. The one- and
     * two-argument constructors copy type into mSourceType and leave mRecommendReason at 0. For
     * example, new FriendAddType(5) gives mType 5, mSourceType 5, mRecommendReason 0 and mFromVid
     * 0. The three-argument form leaves mFromVid at 0.
     */
    public static class FriendAddType implements Parcelable {
        public int mType;
        public int mSourceType;
        public int mRecommendReason;
        public long mFromVid;

        public FriendAddType(int type) {
            mType = type;
            mSourceType = type;
        }

        public FriendAddType(int type, long vid) {
            this(type);
            mFromVid = vid;
        }

        public FriendAddType(int type, int sourceType, int recommendReason) {
            mType = type;
            mSourceType = sourceType;
            mRecommendReason = recommendReason;
        }

        public FriendAddType(int type, int sourceType, int recommendReason, long vid) {
            this(type, sourceType, recommendReason);
            mSourceType = sourceType;
            mFromVid = vid;
        }

        /**
         * Reads must follow the order in writeToParcel (int type, long vid, int source, int
         * reason); changing one side alone would shift every following field.
         */
        protected FriendAddType(Parcel in) {
            mType = in.readInt();
            mFromVid = in.readLong();
            mSourceType = in.readInt();
            mRecommendReason = in.readInt();
        }

        /**
         * Android's Parcelable contract requires this static CREATOR to rebuild instances and
         * arrays from a Parcel.
         */
        public static final Creator<FriendAddType> CREATOR = new Creator<FriendAddType>() {
            @Override
            public FriendAddType createFromParcel(Parcel in) {
                return new FriendAddType(in);
            }

            @Override
            public FriendAddType[] newArray(int size) {
                return new FriendAddType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mType);
            dest.writeLong(mFromVid);
            dest.writeInt(mSourceType);
            dest.writeInt(mRecommendReason);
        }

        @Override
        public String toString() {
            // Only mType and mSourceType appear in the string; mFromVid and mRecommendReason are
            // left out.
            return StringUtil.formatArguments("mType", mType, "mSourceType", mSourceType);
        }
    }

    /**
     * Enterprise creators and admins get the go-to-settings title and button; every other user
     * gets the tell-admin pair. The dialog has no message body.
     */
    public static void showNotAllowAddOutFriendDialog2(SuperActivity context) {
        String title;
        String buttonText;
        if (AccountHelper.isCurrentUserEnterpriseCreator() || AccountHelper.isCurrentUserEnterpriseAdmin()) {
            title = WwUtil.getString(R.string.friend_add_dialog_not_allow_add_to_set_auth);
            buttonText = WwUtil.getString(R.string.friend_add_go_set);
        } else {
            title = WwUtil.getString(R.string.friend_add_dialog_not_allow_add_tell_admin);
            buttonText = WwUtil.getString(R.string.friend_add_tell_admin);
        }
        DialogUtil.showCommonDialog(
                context,
                title,
                null,
                buttonText,
                WwUtil.getString(R.string.common_did_not_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Without login info the flag defaults to 3 and is treated as unverified. Flag 1 returns with
     * no dialog and no callback. Otherwise the positive button opens
     * InternationalIdentityReviewActivity for flag 2, or UserRealNameCheckActivity for any other
     * flag, and then reports 0. The negative button and cancel both report 1, so the callback
     * learns whether the user went on to verification.
     */
    public static void showRealNameForbiddenDialog(final SuperActivity context, String title, final ICommonResultCallback callback) {
        UserInfo selfInfo = AccountHp.getLoginUserInfo();
        int realNameFlag = selfInfo == null ? 3
                : selfInfo.getUserRealNameFlag();

        Log.d(TAG, "realNameCheck()", realNameFlag);
        if (realNameFlag == 1) {
            return;
        }
        final int finalRealNameFlag = realNameFlag;

        BaseDialogUtil.showCommonDialog(
                context,
                null,
                "",
                WwUtil.getString(R.string.friend_add_dialog_realname_rejected_content),
                32767,
                WwUtil.getString(R.string.do_check),
                WwUtil.getString(R.string.common_cancel),
                true,
                true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if (finalRealNameFlag == 2) {
                                    InternationalIdentityReviewActivity.start(context, new InternationalIdentityReviewActivity.Param());
                                } else {
                                    Intent startIntent = UserRealNameCheckActivity.obtainIntent(context);
                                    context.startActivity(startIntent);
                                }
                                // The callback runs after the screen is started, so a caller
                                // reacting to result 0 does so while verification is already
                                // opening.
                                if (callback != null) {
                                    callback.onResult(0);
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                if (callback != null) {
                                    callback.onResult(1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                },
                new DialogInterface.OnCancelListener() {

                    // Cancelling, for example with back, is reported the same as the negative
                    // button, giving the caller one outcome for both.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onResult(1);
                        }
                    }
                });
    }
}
