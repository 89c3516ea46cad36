/*
 * Abstract message-list row that shows a link message card and decides what a tap or long press on
 * it does. updateDataItem passes the message's LinkMessage to setLinkData, which hands it to the
 * content child view. A long press on the content view opens a list dialog whose entries depend on
 * permission checks from the base class. A tap tries a chain of handlers in a fixed priority
 * order: the share and name-card jumpers, disk URLs, three kinds of zip-app URL, then (only when
 * cloud service is open) live-room and login-checked links, and finally a web view. Each handler
 * that accepts the link returns, so at most one of them opens anything.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.cloud_live.cloudlive.model.ICloudLive;
import com.tencent.wework.colleague.util.ColleagueBbsH5ShareUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.common.web.zipApp.ZipAppAuthHelper;
import com.tencent.wework.common.web.zipApp.ZipAppContainerUtil;
import com.tencent.wework.common.web.zipApp.ZipAppDebug;
import com.tencent.wework.common.web.zipApp.ZipAppManager;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.LinkMessageUtil;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.namecard.model.NameCardManager;
import com.tencent.wework.qydisk.QyDiskApiImpl;
import com.tencent.wework.qydisk.controller.QyDiskEngine;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.tencent.wework.wedoc.model.api.OnUrlReady;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.wwl.utils.ActivityResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MessageListLinkBaseItemView extends MessageListCommonItemView {
    private static final String TAG = "MessageListLinkBaseItemView";
    /**
     * Found lazily on the first setLinkData call, so null here also means the click and long-click
     * listeners have not been registered yet.
     */
    private MessageListLinkContentItemView mContentView = null;

    public MessageListLinkBaseItemView(Context context) {
        super(context);
    }

    public void setLinkData(WwRichmessage.LinkMessage data) {
        // The lookup and listener registration run once per view instance. Later calls, for
        // example when the row is reused for another message, only push new data.
        if (mContentView == null) {
            mContentView = (MessageListLinkContentItemView) findViewById(R.id.message_list_link_content_view);
            contentView().setOnLongClickListener(this);
            contentView().setOnClickListener(this);
        }
        mContentView.setData(data);
    }

    /**
     * Returns false for a null URL and for any URL containing the colleague-detail path, and true
     * otherwise. For example, ".../wwopen/colleague/detail?id=1" gives false, so innerJump2WebView
     * opens CommonWebViewActivity instead of the JS-enabled activity.
     */
    private boolean enableJavaScript(String linkUrl) {
        if (linkUrl != null) {
            return !linkUrl.contains("/wwopen/colleague/detail");
        }
        return false;
    }

    @Override
    protected void showMoreOperationList() {
        // When more operations are not allowed, the method returns before super is called, so no
        // dialog of any kind appears.
        if (!canShowMoreOperation()) {
            return;
        }
        super.showMoreOperationList();
        // Entries are added in display order, and doOperation maps the dialog's clicked index back
        // to the Runnable at that position. For example, if favorite and revoke are both
        // disallowed, index 1 is multi-select.
        final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
        //转发
        String operation = WwUtil.getString(R.string.forward);
        data.put(operation, new Runnable() {
            @Override
            public void run() {
                doSingleForward();
            }
        });
        //收藏
        if (isCanFavorite()) {
            operation = WwUtil.getString(R.string.make_favorite);
            data.put(operation, new Runnable() {
                @Override
                public void run() {
                    doFavorite();
                }
            });
        }

        //撤回
        if (canRevoke()) {
            operation = WwUtil.getString(R.string.revoke);
            data.put(operation, new Runnable() {
                @Override
                public void run() {
                    doRevoke();
                }
            });
        }

        //多选
        operation = WwUtil.getString(R.string.more_sel);
        data.put(operation, new Runnable() {
            @Override
            public void run() {
                notifySwitchEditMode(true);
            }
        });

        //删除
        if (canDelete()) {
            operation = WwUtil.getString(R.string.delete);
            data.put(operation, new Runnable() {
                @Override
                public void run() {
                    deleteMessage();
                }
            });
        }
        // The dialog has no title; each item's text is the operation label collected above.
        DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                data.doOperation(which);
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        boolean eventHandled = false;

        switch (v.getId()) {
            case R.id.message_list_content_view:
                showMoreOperationList();
                eventHandled = true;
                break;
            default:
                break;
        }
        // Only a long press on the content view is consumed here, and then super is not called.
        // Any other id is left to the base class.
        return eventHandled || super.onLongClick(v);
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);
        // Runs after the base update so the link card is refreshed with the new message's
        // LinkMessage.
        setLinkData(messageItem.getLinkMessage());

    }

    @Override
    public void onClick(View v) {
        // The base handler runs for every clicked view. Link routing below happens only for the
        // content view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_list_content_view:
                // Read from getMessageItem, so updateDataItem must have run before a tap.
                final WwRichmessage.LinkMessage data = getMessageItem().getLinkMessage();
                // If the context is not an Activity, or a jumper throws, the exception is only
                // logged and routing continues with the URL checks below. The name-card jumper is
                // tried only when the share jumper declines and the config flag is on.
                try {
                    //从统一的入口处理这些链接
                    Activity activity = (Activity) getContext();
                    if (ColleagueBbsH5ShareUtil.jumpFrom(activity, data)) {
                        return;
                    } else if (WwConfig.IS_USE_NAME_CARD) {
                        if (NameCardManager.getInstance().jumpFrom(activity, data)) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "onClick", e);
                }
                final String title = StringUtil.getStringFromUTF8ByteString(data.title);
                final String url = StringUtil.getStringFromUTF8ByteString(data.linkUrl);
                final String imgUrl = StringUtil.getStringFromUTF8ByteString(data.imageUrl);

                // A disk URL opens in the disk only when the disk app is enabled. Otherwise it
                // falls through, and jump2WebView still runs the login refresh for it.
                if (QyDiskApiImpl.getInstance().isQyDiskUrl(url) && QyDiskEngine.isCloudDiskAppEnabled()) {
                    QyDiskApiImpl.getInstance().jumpToDiskByUrl(getContext(), url);
                    return;
                }
                // A forward URL is first rewritten. Its container and window extra both come from
                // the rewritten URL, and the widget starts without a result callback.
                if (ZipAppAuthHelper.INSTANCE.isZipForwardUrl(url)) {
                    final String new_url = ZipAppAuthHelper.INSTANCE.replaceForwardUrl(url);
                    final String container = ZipAppContainerUtil.INSTANCE.getAppContainerByUrl(new_url);
                    final MultiWindows.WindowExtra extra = ZipAppManager.INSTANCE.getWindowExtra(container, new_url);
                    MultiWindows.INSTANCE.fetchAndStartWidget(container,
                                extra, getActivity() != null ? ((FragmentActivity) getActivity()) : null,
                                null);
                    return;
                } else if (url.startsWith("zipapp://appid.")) {
                    WwLog.i(TAG, "onClick, is a zipapp url");
                    MultiWindows.INSTANCE.fetchAndStartWidget(url, getActivity());
                    return;
                } else if (url.startsWith(ZipAppDebug.INSTANCE.getDebugZipAppFrefix())) {
                    // Drops the debug prefix plus one separator character, then takes the text
                    // before the first "/" as the container. For example, prefix +
                    // "/demo/index.html" gives new_url "demo/index.html" and container "demo".
                    // This step relies on new_url containing a "/".
                    final String new_url = url.substring(ZipAppDebug.INSTANCE.getDebugZipAppFrefix().length() + 1);
                    final String container = new_url.substring(0, new_url.indexOf("/"));
                    // Unlike the forward branch, the window extra here is built from the original
                    // URL, not from new_url.
                    final MultiWindows.WindowExtra extra = ZipAppManager.INSTANCE.getWindowExtra(container, url);

                    MultiWindows.INSTANCE.startWidget(container, extra, (FragmentActivity) getActivity(),
                        new ActivityResult.OnActivityResult() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {

                            }
                        });

                    return;
                }

                // With cloud service closed, the live-room and login-checked branches are skipped
                // and every remaining link goes straight to the web view.
                if (!CloudServiceUtil.isCouldServiceOpen()) {
                    jump2WebView(title, url, imgUrl);
                    return;
                }
                // 直播间链接
                if (LinkMessageUtil.isLiveCardUrl(url)) {
                    final String roomid = Uri.parse(url).getQueryParameter("roomid");
                    // A live-card link without a roomid query parameter does nothing on tap.
                    if (roomid == null) {
                        return;
                    }
                    // The room is entered only after the login check calls back with errCode 0.
                    // Any other code silently abandons the tap.
                    LoginSaasManager.getInstance().checkSaasLoginWithSence(getContext(), 200,
                            new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int errCode, int errType, String errAppendInfo, final LoginSaasParm extParam) {
                            if (errCode != 0) {
                                return;
                            }
                            ICloudLive.get().enterLiveRoom(((Activity) getContext()), Long.parseLong(roomid));
                        }
                    });
                } else if(url.startsWith("https://work.weixin.qq.com/wework_admin/external_room/join/exceed")) {
                    LoginSaasManager.getInstance().checkSaasLoginWithSence(getActivity(), 1000, new LoginSaasManager.ISaasLoginCallback() {
                        @Override
                        public void onResult(int errCode, int errType, String errAppendInfo, final LoginSaasParm extParam) {
                            if (errCode != 0) return;
                            jump2WebView(title, url, imgUrl);
                        }
                    });
                } else {
                    jump2WebView(title, url, imgUrl);
                }
                break;
        }
    }

    /**
     * The JS-enabled activity receives this message's id and sub id as extras, and gets
     * !isCanFavorite() as a flag, so the page stays tied to the message it came from.
     */
    private void innerJump2WebView(String title, String url, String imgUrl) {
        if (enableJavaScript(url)) {
            Intent intent = new Intent();
            intent.putExtra("extra_related_message_id", mMessageId);
            intent.putExtra("extra_related_message_sub_id", mMessageSubId);
            JsWebActivity.startWebActivityForAuth(getContext(), title, url, imgUrl, !isCanFavorite(), intent);
        } else {
            CommonWebViewActivity.startWebActivity(title, url, imgUrl);
        }
    }

    /**
     * For disk URLs the web view opens only once doLoginAndRefreshSt reports ready. Other URLs
     * open at once.
     */
    private void jump2WebView(String title, String url, String imgUrl) {
        if (QyDiskApiImpl.getInstance().isQyDiskUrl(url)) {
            IWeDoc.get().getTnctDocUtil().doLoginAndRefreshSt(url, new OnUrlReady() {
                @Override
                public void onReady(@NotNull String readyUrl) {
                    innerJump2WebView(title, url, imgUrl);
                }
            });
        } else {
            innerJump2WebView(title, url, imgUrl);
        }

    }
}
