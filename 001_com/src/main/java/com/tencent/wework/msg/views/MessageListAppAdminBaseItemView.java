/*
 * Handles taps on administrator notification items in a message list. A tap on the content view or
 * invite button, or a choice from the long-press operation list, leads to a forward, favorite,
 * revoke, multi-select, or a page chosen from the item's content type. updateDataItem stores the
 * current message's application record, item URL, title and app message in fields, and
 * handleItemClick reads them later to decide where to go. Several branches look up an app record
 * by id and then either show a toast when none exists, open the app's info page, or open the call
 * log list when the app is open. Subclasses supply the layout and draw the content by overriding
 * setAppAdminContent.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.pstn.controller.PstnCallLogListActivity;
import com.tencent.wework.common.controller.CommonGuideActivity;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThirdSharedUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.controller.EnterpriseAppInfoActivity;
import com.tencent.wework.enterprisemgr.controller.ApplyForJoinMemberInfoActivity;
import com.tencent.wework.enterprisemgr.model.ApplyMemberEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetApplyMemberInfoCallback;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.TeamCommon;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表界面的通知类型的基类.
 * 
 * 用于统一处理点击响应.
 */
public abstract class MessageListAppAdminBaseItemView extends MessageListBaseItemView {
    /**
     * View ids that onClick compares against; both the invite button layout and the whole content
     * view lead to the same item click handler.
     */
    public interface CustomResourceID extends MessageListBaseItemView.CommonResourceID {
	final static int APP_ADMIN_ITEM_VIEW_STUB_ID = R.id.vs_message_list_content_view;
	final static int APP_ADMIN_ITEM_VIEW_ID = R.id.message_list_content_view;
	final static int APP_ADMIN_ITEM_INVITE_BUTTON_LAYOUT_ID = R.id.message_list_app_admin_invite_member_item_invite_button_layout;
	final static int APP_ADMIN_ITEM_INVITE_BUTTON_ICON_ID = R.id.message_list_app_admin_invite_member_item_invite_button_icon;
	final static int APP_ADMIN_ITEM_INVITE_BUTTON_ID = R.id.message_list_app_admin_invite_member_item_invite_button;
    }

    private static final String TAG = "MessageListAppAdminBaseItemView";

    /**
     * Title and URL kept from the last setAppAdminContent call; only the default branch of
     * handleItemClick opens them.
     */
    private String mTitle;
    private String mUrl;
    /**
     * Application record of the current message; read in the type 1001 branch when the message has
     * no H5 link, and visible to subclasses.
     */
    protected TeamCommon.ApplicationRecord mApplyRecord;
    /**
     * App message set by setAppAdminAppMessage; when its application field is 1 a tap always opens
     * the app info page whatever the content type, and type 1003 uses its businessId to look up
     * the app.
     */
    private WwRichmessage.AppMessage mAppMessage;

    public MessageListAppAdminBaseItemView(Context context) {
        super(context);
    }

    public MessageListAppAdminBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the authorization URL by appending the current vid, platform, app version, the auth
     * scope as logintype, and the H5 link as redirect; the redirect is URI-encoded so its own
     * query characters stay inside one parameter of the outer URL.
     */
    private static String formatAuthUrl(String url, String authScope, String redirectUrl) {
        return UrlFormatter.newFormatter(url).addParameter("vid", String.valueOf(AccountHelper.getVid()))
                .addParameter("platform", "android").addParameter("version", Application.getAppVersion())
                .addParameter("logintype", authScope).addParameter("redirect", Uri.encode(redirectUrl)).toString();
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first; the item click then fires only for the two ids
        // below, so other views reach just the parent handler.
        super.onClick(v);

        final int vid = v.getId();

        // 邀请应用的按钮
        if (vid == CustomResourceID.APP_ADMIN_ITEM_INVITE_BUTTON_LAYOUT_ID
                || vid == CustomResourceID.APP_ADMIN_ITEM_VIEW_ID) {
            handleItemClick();
        }
    }

    @Override
    protected void showMoreOperationList() {
        // Returns before calling the parent, so no part of the operation list is shown when more
        // operations are not allowed.
        if (!canShowMoreOperation()) {
            return;
        }

        super.showMoreOperationList();

        // Options are added in a fixed order, forward, favorite, revoke, more, with the two middle
        // ones present only when allowed, so the index of a tapped option depends on which of them
        // were added.
        final List<String> operationList = new ArrayList<String>();
        operationList.add(WwUtil.getString(R.string.common_forward));
        if (isCanFavorite()) {
            operationList.add(WwUtil.getString(R.string.make_favorite));
        }
        if (canRevoke()) {
            operationList.add(WwUtil.getString(R.string.revoke));
        }
        operationList.add(WwUtil.getString(R.string.more));

        DialogUtil.showCommonListDialog(getContext(), null, operationList, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 可选项缺失时, 后面的选项前移, 因此这里依次向下判断
                switch (which) {
                    case 0: // 转发
                        doSingleForward();
                        break;

                    case 1: // 收藏
                        // Without favorite there is no break, so control falls through into the
                        // revoke case.
                        if (isCanFavorite()) {
                            doFavorite();
                            break;
                        }

                    // Reached directly or by falling through from case 1; the index check confirms
                    // revoke sits at the tapped position. For example, with no favorite the list
                    // is forward, revoke, more: which 1 falls through to here and matches 1, while
                    // which 2 fails the check and falls to default.
                    case 2: // 撤回
                        if (canRevoke() && which == (isCanFavorite() ? 2 : 1)) {
                            doRevoke();
                            break;
                        }

                    default: // 多选
                        notifySwitchEditMode(true);
                        break;
                }
            }
        });

    }

    private void handleItemClick() {
        Log.d(TAG, "onClick", mExtraContentType, mUrl);
        // This check runs before the switch, so such messages never reach the content-type
        // branches.
        if (mAppMessage != null && mAppMessage.application == 1) {
            EnterpriseAppInfoActivity.open(getContext(), new AppItemData(10004, R.drawable.svg_app_avatar_mail,
                    WwUtil.getString(R.string.mail_title), false));

            return;
        }

        // Message item used by the 1001 and 1005 branches for its H5 link, URL and auth info.
        final MessageItem messageItem = getMessageItem();

        switch (mExtraContentType) {
            // 消息卡片
            case 1001:
                if (!TextUtils.isEmpty(messageItem.getH5Link())) {
                    Log.v(TAG, "handleItemClick", messageItem.getUrl(), messageItem.getH5Link());
                    // When auth is needed the H5 link is not opened directly. It becomes the
                    // redirect of an auth URL built on the message URL, with the message's auth
                    // info decoded from UTF-8 bytes as the scope.
                    if (messageItem.needAuth()) {
                        final String authInfoStr = StringUtil.getStringFromUTF8ByteString(messageItem.getAuthInfo());
                        final String authUrl = formatAuthUrl(messageItem.getUrl(), authInfoStr, messageItem.getH5Link());
                        CommonWebViewActivity.startAuthWebActivity("", authUrl);
                    } else {
                        CommonWebViewActivity.startWebActivity("", messageItem.getH5Link());
                    }
                    // Only logs; opening the page does not depend on this conversation check.
                    if (ConversationEngine.getInstance().isAppAdmin(mConversationId)
                            || ConversationEngine.getInstance().isRtxTeamConversation(mConversationId)) {
                        Log.v(TAG, "handleItemClick", "StatisticsUtil", "MOBILE_SYS_URL_CARD_CLICK");
                    }
                } else {
                    // Without an H5 link, only an application record with status 2 leads anywhere;
                    // other statuses do nothing.
                    if (mApplyRecord.status == 2) {
                        jumpToContactDetailPage(mApplyRecord);
                    }
                }

                break;
            case 1002:
                // Same steps as startPstnCallLogList, except that false rather than true is passed
                // when opening the call log list.
                AppItemData appDataAnounce = EnterpriseAppInfoActivity
                        .obtainAppItemData(10007L);
                if (appDataAnounce == null) {
                    ToastUtil.showToast(R.string.common_apply_err_entry, Toast.LENGTH_SHORT);
                } else {
                    if (appDataAnounce.isOpen) {
                        PstnCallLogListActivity.startPstnCallLogList(getContext(), false);
                    } else {
                        EnterpriseAppInfoActivity.open(getContext(), appDataAnounce);
                    }
                }
                break;
            // Taps on these three types are ignored.
            case 1009:
            case 1010:
            case 1011:
                break;
            case 1015:
                startPstnCallLogList();
                break;
            case 1003:
                // Without an app message there is no businessId to look up, so the tap is ignored.
                if (mAppMessage == null) {
                    break;
                }
                AppItemData appData = EnterpriseAppInfoActivity.obtainAppItemData(mAppMessage.businessId);
                if (appData == null) {
                    ToastUtil.showToast(R.string.common_apply_err_entry, Toast.LENGTH_SHORT);
                } else {
                    EnterpriseAppInfoActivity.open(getContext(), appData);
                }

                break;
            case 1007:
                AppItemData appUserApplyDara = EnterpriseAppInfoActivity
                        .obtainAppItemData(10007L);
                if (appUserApplyDara == null) {
                    ToastUtil.showToast(R.string.common_apply_err_entry, Toast.LENGTH_SHORT);
                } else {
                    // Tips are set only when the app is open; mFromType passes this item's content
                    // type to the info page in either case.
                    if (appUserApplyDara.isOpen) {
                        appUserApplyDara.tips = WwUtil.getString(R.string.enterprise_app_admin_pstn_open_tips);
                    }
                    appUserApplyDara.mFromType = mExtraContentType;
                    EnterpriseAppInfoActivity.open(getContext(), appUserApplyDara);
                }
                break;
            case 1006:
            case 1012:
                // Both types open the guide page with the argument 5 and the fixed content built
                // below, launched through startActivitySafely.
                CommonGuideActivity.InitDataHolder data = buildCommonGuidePageInitDataHolder();
                Intent intent = CommonGuideActivity.obtainIntent(getContext(), 5,
                        data);
                WwUtil.startActivitySafely(getContext(), intent);
                break;
            case 1005:
                EnterpriseEntity enterpriseEntity = EnterpriseService.getInstance().getCurrentEnterpriseEntity();
                // Without a current enterprise the method returns and nothing opens.
                if (enterpriseEntity == null) {
                    return;
                }

                if (TextUtils.isEmpty(messageItem.getH5Link())) {
                    // Admins of the current enterprise open the invite dialog with source 1,
                    // others with 3.
                    int openFrom = EnterpriseManagerEngine.isCurrentEnterpriseAdmin() ? 1 : 3;
                    ThirdSharedUtils.showInviteDialog(enterpriseEntity, getContext(), openFrom, 1);
                } else {
                    // Same H5 handling as type 1001: an auth URL when required, the plain link
                    // otherwise.
                    Log.v(TAG, "handleItemClick", messageItem.getUrl(), messageItem.getH5Link());
                    if (messageItem.needAuth()) {
                        final String authInfoStr = StringUtil.getStringFromUTF8ByteString(messageItem.getAuthInfo());
                        final String authUrl = formatAuthUrl(messageItem.getUrl(), authInfoStr, messageItem.getH5Link());
                        CommonWebViewActivity.startAuthWebActivity("", authUrl);
                    } else {
                        CommonWebViewActivity.startWebActivity("", messageItem.getH5Link());
                    }
                    if (ConversationEngine.getInstance().isAppAdmin(mConversationId)
                            || ConversationEngine.getInstance().isRtxTeamConversation(mConversationId)) {
                        Log.v(TAG, "handleItemClick", "StatisticsUtil", "MOBILE_SYS_URL_CARD_CLICK");
                    }
                }
                break;
            default:
                // Any other type opens mUrl titled with mTitle, both stored by setAppAdminContent.
                CommonWebViewActivity.startWebActivity(mTitle, mUrl);
                break;
        }
    }

    private CommonGuideActivity.InitDataHolder buildCommonGuidePageInitDataHolder() {
        // Fills the guide page with fixed strings and icons: a top bar title, tips wording, a link
        // and two detail rows; nothing depends on the current message.
        CommonGuideActivity.InitDataHolder data = new CommonGuideActivity.InitDataHolder();
        data.mTopbarTitle = WwUtil.getString(R.string.login_web_manage_platform);
        data.mIconResId = R.drawable.login_web_guide_icon;
        data.mTipsWording = WwUtil.getString(R.string.add_corp_info_wording_for_admin);
        data.mUrlStr = WwUtil.getString(R.string.enterprisemgr_batch_import_tips_url);
        data.mItems = new CommonGuideActivity.DetailItem[] {
                new CommonGuideActivity.DetailItem(R.drawable.login_web_guide_detail1,
                        WwUtil.getString(R.string.add_corp_info_detail1)),
                new CommonGuideActivity.DetailItem(R.drawable.login_web_guide_detail2,
                        WwUtil.getString(R.string.add_corp_info_detail2)) };
        return data;
    }

    private void startPstnCallLogList() {
        // Looks up the app by id 10007. A null result shows only a toast, an open app goes
        // straight to its call log list, and a closed one goes to its info page.
        AppItemData appDataAnounce = EnterpriseAppInfoActivity.obtainAppItemData(10007L);
        if (appDataAnounce == null) {
            ToastUtil.showToast(R.string.common_apply_err_entry, Toast.LENGTH_SHORT);
        } else {
            if (appDataAnounce.isOpen) {
                PstnCallLogListActivity.startPstnCallLogList(getContext(), true);
            } else {
                EnterpriseAppInfoActivity.open(getContext(), appDataAnounce);
            }
        }
    }

    /** 去已添加的联系人界面 */
    private void jumpToContactDetailPage(TeamCommon.ApplicationRecord applyRecord) {
        if (applyRecord == null) {
            return;
        }

        // The status is checked again here, so the method does nothing for other records wherever
        // it is called from.
        if (applyRecord.status == 2) {
            final long vid = applyRecord.vid;
            // The user is fetched asynchronously with the conversation id and the detail page
            // opens from the callback, so nothing happens if the lookup fails or returns no users.
            UserManager.getUserByIdWithConversation(vid, mConversationId, new IGetUserByIdCallback() {

                @Override
                public void onResult(int errCode, User[] users) {
                    Log.d(TAG, "jumpToContactDetailPage() -> GetUserById -> onResult()", errCode);

                    if (errCode != 0) {
                        return;
                    }

                    if (users != null && users.length > 0) {
                        // Only the first returned user is shown.
                        ContactDetailActivity.start(getContext(), users[0], -1L,
                                new UserSceneType(4, 0L));
                    }
                }
            });
        }
    }

    /** 去待审核请求的成员信息界面 */
    private void jumpToApplyInfoPage(TeamCommon.ApplicationRecord applyRecord) {
        if (applyRecord == null) {
            return;
        }
        // A status 5 record is wrapped locally; any other status is refreshed through
        // EnterpriseService before the page opens.
        if (applyRecord.status == 5) {
            ApplyMemberEntity applyMember = new ApplyMemberEntity(applyRecord);
            // 设置跳转页面的数据
            EnterpriseManagerEngine.getSingleInstance().setSelectedApplyMemberEntity(applyMember);

            // The intent carries no extras, so the page depends on the selected entity set in the
            // engine just before; these two steps must stay in this order.
            Intent intent = new Intent(getContext(), ApplyForJoinMemberInfoActivity.class);
            getContext().startActivity(intent);
        } else {
            EnterpriseService.getInstance().refreshApplicationRecord(applyRecord, new IGetApplyMemberInfoCallback() {

                @Override
                public void onResult(int errCode, ApplyMemberEntity applyMember) {
                    Log.d(TAG, "jumpToApplyInfoPage() --> onResult(): ", errCode);
                    // On an error code or a null entity the page is not opened and nothing is
                    // shown to the user.
                    if (errCode == 0 && applyMember != null) {
                        // 设置跳转页面的数据
                        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyMemberEntity(applyMember);

                        Intent intent = new Intent(getContext(), ApplyForJoinMemberInfoActivity.class);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    public void setAppAdminContent(TeamCommon.ApplicationRecord applyRecord, CharSequence title /* title */,
            String extraUrl /* picture url */, boolean hasExtraState,
            CharSequence extraContent, CharSequence description,
            String url /* item url */, CharSequence inviteButtonTitle /* invite button */,
            String h5Link /* h5 url */) {
        // Stores only the fields that handleItemClick uses; the remaining arguments are left for
        // subclasses to draw.
        mApplyRecord = applyRecord;
        mUrl = url;
        // String.valueOf turns a null title into the text "null".
        mTitle = String.valueOf(title);

        // do-while(false) acts as a block that break can leave early, so the log line below is
        // reached only when both checks pass.
        do {
            // 只在首次展示时记录
            if (hasDisplayed()) {
                break;
            }

            // 只记录应用管理员会话或团队会话
            if (!ConversationEngine.getInstance().isAppAdmin(mConversationId)
                    && !ConversationEngine.getInstance().isRtxTeamConversation(mConversationId)) {
                break;
            }

            Log.v(TAG, "setAppAdminContent", "StatisticsUtil", mExtraContentType);
        } while (false);
    }

    public void setAppAdminAppMessage(WwRichmessage.AppMessage message) {
        mAppMessage = message;
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);

        // Maps message item fields onto the parameters; the file URL becomes the item URL that the
        // default click branch opens.
        setAppAdminContent(messageItem.getApplicationRecord(), messageItem.getContent(), /* title */
        messageItem.getExtraUrl(), /* picture url */
        messageItem.hasExtraState(),
        messageItem.getExtraContent(),
        messageItem.getDescription(),
        messageItem.getFileUrl(), /* item url */
        messageItem.getAppAdminInviteButtonTitle(), /* invite button */
        messageItem.getH5Link()/* h5 url */);

        // Stored for handleItemClick, which checks the app message before the content type.
        setAppAdminAppMessage(messageItem.getAppMessage());

    }
}
