/*
 * Renders a join-notification message row and turns a tap on it into navigation. Depending on
 * mExtraContentType it opens the enterprise list, the unverified-enterprise list, or a web page
 * built from mTitle and mUrl. The enterprise-list path works in three steps. It first refreshes
 * the corp list asynchronously. It then looks up the message's vid on the main thread. Finally it
 * either reports that the enterprise no longer exists or logs out and switches the account login
 * to it. updateDataItem feeds the message title into mTitle through setJoinNotifyContent, and
 * showMoreOperationList builds the long-press menu; the class is abstract, so concrete rows extend
 * it.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.emoji.model.SubCoreEmoji;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprisemgr.controller.EnterpriseListActivity;
import com.tencent.wework.enterprisemgr.controller.LocalLoginEnterpriseListActivity;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.ICommonLoginWithUserInfoCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ILogoutCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import rx.functions.Action1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public abstract class MessageListJoinNotifyBaseItemView extends MessageListBaseItemView {

    /**
     * Adds this row's root view id to the shared ids so onClick can switch on it alongside the
     * common ones.
     */
    interface CustomResourceID extends CommonResourceID {
        public static final int JOIN_NOTIFY_ITEM_VIEW_ID = R.id.message_list_join_notify_item_view;
    }

    private static final String TAG = "MessageListJoinNotifyBaseItemView";

    public MessageListJoinNotifyBaseItemView(Context context) {
        super(context);
    }

    public MessageListJoinNotifyBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passed to the web view as URL and title on the default tap path; mTitle is filled from the
     * message title during updateDataItem.
     */
    private String mUrl = null;
    private String mTitle = null;

    // 返回未认证企业列表
    private void jumpToUnverifiedEnterpriseListPage() {
        // Unlike jumpToEnterpriseListPage, this opens the list directly, with no refresh, lookup
        // or account switch.
        EnterpriseListActivity.startEnterpriseListActivity(false, 3);
    }

    /**
     * Routes on mExtraContentType. 1001 refreshes the corp list and switches to the notified
     * enterprise, and 1003 opens the unverified list. Any other value, including 0, opens mUrl in
     * the web view titled mTitle.
     */
    private void handleItemClick() {
        Log.d(TAG, "onClick", mExtraContentType, mUrl);

        switch (mExtraContentType) {
            case 1001:
                jumpToEnterpriseListPage();
                break;

            case 1003:
                jumpToUnverifiedEnterpriseListPage();
                break;

            default:
                CommonWebViewActivity.startWebActivity(mTitle, mUrl);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own ids first; only a tap on the join-notify root view
        // reaches handleItemClick.
        super.onClick(v);

        switch (v.getId()) {

            case CustomResourceID.JOIN_NOTIFY_ITEM_VIEW_ID:
                handleItemClick();
                break;
        }
    }

    /**
     * Starts logout of the current profile. Once logout reports completion, the emoji cache is
     * force-refreshed and AccountHelper is notified.
     */
    private void logoutCurrentProfile() {
        EnterpriseService.doLogout(new ILogoutCallback() {
            @Override
            public void onLogout() {
                SubCoreEmoji.getEmojiManager().forceRefreshEmojis();
                AccountHelper.notifyAccountMsg(2, -1);
            }
        }, true);
    }

    // 返回企业列表,先刷新企业列表获取最新的数据，然后再判定切换的企业是否存在
    private void jumpToEnterpriseListPage() {
        // The corp list is refreshed first so the lookup in switchAccountLogin sees current data.
        // onResult emits once and completes whatever errCode is, so a failed refresh still
        // continues to the lookup.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                Application.getInstance().GetProfileManager().GetGrandProfileService()
                        .RefreshSidCorpList(new ICommonResultCallback() {
                    @Override
                    public void onResult(int errCode) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // observeOn has moved this onto the main thread, which the dialogs and activity
                // starts below need. vid stays 0 when the message or its RTX payload is missing,
                // and is then looked up like any other value.
                MessageItem item = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId);
                long vid = 0;
                if (item != null) {
                    WwRichmessage.RTXNotifyMessage rtxNotifyMessage = item.getRtxMessage();
                    if (rtxNotifyMessage != null) {
                        vid = rtxNotifyMessage.vid;
                    }
                }
                switchAccountLogin(vid);
            }
        });
    }

    /**
     * Switches login to the joined enterprise with this vid. If none is found, an OK-only dialog
     * says it does not exist and nothing else happens.
     */
    private void switchAccountLogin(long vid) {
        // 获取对应的Item
        EnterpriseEntity entity = EnterpriseService.getInstance().getJoinedEnterpriseEntity(vid);
        if (null == entity) {
            DialogUtil.showCommonDialog(
                    getActivity(),
                    null,
                    WwUtil.getString(R.string.login_error_tips_not_exist),
                    WwUtil.getString(R.string.common_ok),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            return;
        }
        //退出当前切换登陆
        logoutCurrentProfile();
        // Logout is started before the switch call is issued. The switch reuses the entity's vid,
        // id, account and short name.
        EnterpriseService.getInstance().switchAccountLogin(getActivity(), entity.getEnterpriseVid(),
                entity.getEnterpriseId(), entity.getEnterpriseAccount(), entity.getCorpShortName(),
                new ICommonLoginWithUserInfoCallback() {
                    @Override
                    public void onLogin(int errCode, int enterpriseVer, int domainVer,
                            String account, Common.UserInfo userInfo) {
                        // Any progress dialog is dismissed whatever the result.
                        DialogUtil.dissmissProgress(getActivity());
                        if (0 == errCode) {
                            // Success goes straight to the main activity.
                            WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
                        } else {
                            String errorMsg = WwUtil.getString(R.string.login_fail);
                            // On failure, a non-empty account string from the callback replaces
                            // the generic login_fail text as the dialog message.
                            if (!TextUtils.isEmpty(account)) {
                                errorMsg = account;
                            }
                            DialogUtil.showCommonDialog(
                                    getActivity(),
                                    null,
                                    errorMsg,
                                    WwUtil.getString(R.string.common_ok),
                                    null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //清除所有activities，进入LocalLoginEnterpriseListActivity
                                            WwActivityManager.getInstance().clearAllActivities();
                                            // Once the user confirms the failure dialog, every
                                            // tracked activity is cleared. The local login
                                            // enterprise list then opens from the application
                                            // context with argument 4, and
                                            // overridePendingTransition(0, 0) suppresses the
                                            // transition animation.
                                            Intent enterpriseListIntent = LocalLoginEnterpriseListActivity
                                                    .obtainIntent(
                                                            WwUtil.APPLICATION_CONTEXT,
                                                            4);
                                            WwUtil.startActivitySafely(getActivity(), enterpriseListIntent);
                                            getActivity().overridePendingTransition(0, 0);
                                        }
                                    });
                        }
                    }
                });
        // Set right after the switch call is issued, not inside its callback.
        LoginModeUtil.setIsSwitchAccountLogin(true);
    }

    /**
     * Asks the user to confirm entering an enterprise. It returns without a dialog for a null
     * entity, or when a profile exists and its vid already equals the entity's vid.
     */
    private void showEnterCorpDialog(final EnterpriseEntity sidcorpentity) {
        if (null == sidcorpentity) {
            return;
        }
        if (AccountHelper.isProfileExist()) {
            if (sidcorpentity.getEnterpriseVid()
                    == Application.getInstance().GetProfileManager().GetCurrentProfile().vid()) {
                return;
            }
        }
        DialogUtil.showCommonDialog(
                getContext(),
                WwUtil.getString(R.string.enterprise_enter_str, ""),
                sidcorpentity.getEnterpriseName(),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button triggers the change; any other button does
                        // nothing here.
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            changeEnterprise(sidcorpentity);
                        }
                    }
                });
    }

    /**
     * Selects the enterprise through EnterpriseService and opens the main activity on success. It
     * returns early for a null entity, for no network (after a long toast), or when the context is
     * not an Activity, which the selection call requires.
     */
    private void changeEnterprise(final EnterpriseEntity sidcorpentity) {
        if (null == sidcorpentity) {
            return;
        }

        Log.d(TAG, "changeEnterprise().", sidcorpentity.getEnterpriseId(), sidcorpentity.getEnterpriseVid());

        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.toast_no_network));
            return;
        }

        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity ac = (Activity) getContext();
        EnterpriseService.getInstance().selectMyEnterprise(ac, sidcorpentity, true,
                new ICommonLoginWithUserInfoCallback() {
                    @Override
                    public void onLogin(int errCode, int enterpriseVer, int domainVer,
                            String account, Common.UserInfo userInfo) {
                        if (0 == errCode) {
                            WwUtil.startActivitySafely(WeworkUtil.getMainActivityIntent(true));
                        }
                        // The hosting activity is finished whether or not the login succeeded.
                        ac.finish();
                    }
                });
    }

    @Override
    protected void showMoreOperationList() {
        if (!canShowMoreOperation()) {
            return;
        }

        super.showMoreOperationList();

        DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        data.put(WwUtil.getString(R.string.common_forward), new Runnable() {
            @Override
            public void run() {
                doSingleForward();
            }
        });
        if (isCanFavorite()) {
            data.put(WwUtil.getString(R.string.make_favorite), new Runnable() {
                @Override
                public void run() {
                    doFavorite();
                }
            });
        }
        if (canRevoke()) {
            data.put(WwUtil.getString(R.string.revoke), new Runnable() {
                @Override
                public void run() {
                    doRevoke();
                }
            });
        }
        data.put(WwUtil.getString(R.string.more_sel), new Runnable() {
            @Override
            public void run() {
                notifySwitchEditMode(true);
            }
        });
        if (canDelete()) {
            data.put(WwUtil.getString(R.string.delete), new Runnable() {
                @Override
                public void run() {
                    deleteMessage();
                }
            });
        }

        DialogUtil.showCommonListDialog(
                getContext(),
                null,
                data.getTitleList(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the tapped title in data.getTitleList(), and it
                        // is handed back to data to pick the operation added at that position.
                        data.doOperation(which);
                    }
                });
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflates into this view itself, so the layout's views become children of the row.
        return inflater.inflate(R.layout.message_list_incoming_join_notify_item_view, this);
    }

    public void setJoinNotifyContent(final CharSequence thumbUrl, final String photoKey,
            final CharSequence contentColor, final CharSequence name, final int typeCode) {
        // Stores the string form of thumbUrl as mTitle, the title used when the default tap path
        // opens the web page.
        mTitle = String.valueOf(thumbUrl);
    }

    @Override
    public void updateDataItem(final ConversationItem conversationItem, final MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);

        // A null title is passed on as null instead of being converted with toString.
        String thumbUrl = messageItem.getTitle() == null ? null : messageItem.getTitle().toString();
        setJoinNotifyContent(
                thumbUrl,
                "",
                messageItem.getExtraContent(),
                messageItem.getContent(),
                messageItem.getExtraState());
    }

}
