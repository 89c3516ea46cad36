/*
 * Adapts the generic JS web page for the forum. Requests to open a new web view become new
 * BbsWebActivity launches, and the page drives the top bar's right button. Several JS calls are
 * answered with native dialogs or card sharing. The last right-menu request is kept so a later
 * button tap can be mapped back to a JS event, and each page load blanks the button. Card sharing
 * takes three steps: sendCardMsg stores the request and opens the member picker, the result comes
 * back through onActivityResult, and doSharingMemberSelected sends the card and reports the
 * outcome to the page.
 */
package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInputDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.IGetMainDepartmentWithUserCallback;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.Arrays;
import java.util.Map;

public class BbsWebFragment extends JsWebFragment {
    private static final String TAG = BbsWebFragment.class.getSimpleName();

    /**
     * Last right-menu request from the page; onTopBarViewButtonClicked reads its menuKey and
     * menuInfo to choose the event to fire, and each showRightMenu call replaces it.
     */
    private Bundle mShowWebViewRightMenuData = null;

    /**
     * 格式化Url添加vid和corpid
     *
     * @param url
     * @return
     */
    private static String formatUrlForBBS(String url) {
        UrlFormatter formatter = UrlFormatter.newFormatter(url);
        formatter.addParameter(BbsUrlParam.BBS_URL_PARAM_VID,
                String.valueOf(AccountHelper.getCurrentVid()));
        formatter.addParameter(BbsUrlParam.BBS_URL_PARAM_CORPID,
                String.valueOf(AccountHelper.getCorpId()));
        url = formatter.toString();
        WwLog.v(TAG, "formatUrlForBBS", url);
        return url;
    }

    /**
     * A missing "url" makes trim throw, which is logged and reported as false; a blank url opens
     * nothing but still returns true.
     */
    @Override
    protected boolean openWebView(Bundle params) {
        try {
            String url = params.getString("url");
            WwLog.v(TAG, "openWebView", params);
            url = url.trim();
            if (!TextUtils.isEmpty(url)) {
                BbsWebActivity.startWebActivityForBBS(formatUrlForBBS(url));
            }
        } catch (Exception e) {
            WwLog.w(TAG, "openWebView", e);
            return false;
        }

        // 不走原来的逻辑
        return true;
    }

    /**
     * Maps the page's menuKey and menuInfo to the right button. "image" with menuHead or menuMore
     * shows the matching icon, and "text" shows menuInfo as the label. Any other pair clears the
     * button with icon 0. For example, menuKey "text" with menuInfo "Post" shows a "Post" text
     * button. Null params change nothing and still return true.
     */
    @Override
    protected boolean showRightMenu(Bundle params) {
        if (params != null) {
            mShowWebViewRightMenuData = params;
            WwLog.v(TAG, "showRightMenu", params);
            String menuKey = params.getString("menuKey");
            String menuInfo = params.getString("menuInfo");
            if (TextUtils.equals(menuKey, "image")) {
                if (TextUtils.equals(menuInfo, "menuHead")) {
                    // 个人中心
                    updateTopBarRightView(R.drawable.top_bar_right_button_head);
                } else if (TextUtils.equals(menuInfo, "menuMore")) {
                    // 更多
                    updateTopBarRightView(R.drawable.svg_topbar_icon_more);
                } else {
                    updateTopBarRightView(0);
                }
            } else if (TextUtils.equals(menuKey, "text")) {
                updateTopBarRightView(menuInfo);
            } else {
                updateTopBarRightView(0);
            }

            // 不走原来的逻辑
            return true;
        }

        return true;
    }

    /**
     * Only the first right button is handled here, and taps do nothing until showRightMenu has
     * stored a request. A text button fires the publish event only when its label equals the
     * localized common_publish string. Other buttons go to the base class.
     */
    @Override
    public void onTopBarViewButtonClicked(View v, int topRight) {
        if (topRight == TopBarView.ButtonID.RIGHT_BUTTON1) {
            if (mShowWebViewRightMenuData == null) {
                return;
            }
            String menuKey = mShowWebViewRightMenuData.getString("menuKey");
            String menuInfo = mShowWebViewRightMenuData.getString("menuInfo");
            if (TextUtils.equals(menuKey, "image")) {
                if (TextUtils.equals(menuInfo, "menuHead")) {
                    // 个人中心
                    openMinePage();
                } else if (TextUtils.equals(menuInfo, "menuMore")) {
                    // 更多
                    doMore();
                }
            } else if (TextUtils.equals(menuKey, "text")) {
                if (TextUtils.equals(menuInfo, WwUtil.getString(R.string.common_publish))) {
                    // 发布
                    doPublish();
                }
            }
        } else {
            super.onTopBarViewButtonClicked(v, topRight);
        }
    }

    /**
     * Sets a text label with no icon.
     */
    private void updateTopBarRightView(String text) {
        mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, text);
    }

    /**
     * Sets an icon with no text; called with 0 to clear the button, as on each page load.
     */
    private void updateTopBarRightView(int icon) {
        mTopBar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, icon, null);
    }

    /**
     * These three handlers each report the tap to the page as a JS event whose menuInfo names the
     * button; doPublish sends "text", not the button's label.
     */
    private void openMinePage() {
        WwLog.d(TAG, "openMinePage");
        notifyJsMessageHandled(WxJsApi.ShowWebViewRightMenuEventKey.EVENT_KEY_HEAD,
                newParam("menuInfo", "menuHead"));
    }

    private void doPublish() {
        WwLog.d(TAG, "doPublish");
        notifyJsMessageHandled(WxJsApi.ShowWebViewRightMenuEventKey.EVENT_KEY_TEXT,
                newParam("menuInfo", "text"));
    }

    private void doMore() {
        WwLog.d(TAG, "doMore");
        notifyJsMessageHandled(WxJsApi.ShowWebViewRightMenuEventKey.EVENT_KEY_MORE,
                newParam("menuInfo", "menuMore"));
    }

    @Override
    protected boolean webViewDisableBounce(Bundle params) {
        // 默认不关闭bounce
        return false;
    }

    /**
     * <pre>
     * 选择好人员后：分享出去。发送一条卡片消息给选中的人员，并提示发送成功与否
     * </pre>
     *
     * @param resultCode
     * @param data
     */
    private void doSharingMemberSelected(int resultCode, Intent data) {
        // With no intent there is no saved data and no callback id to answer, so the page gets no
        // reply.
        if (data == null) {
            WwLog.d(TAG, "doInvitedMemberSelected",
                    "resultCode", resultCode,
                    "data", data);
            return;
        }
        // 解析得到需要分享的消息
        Bundle savedData = data.getBundleExtra("select_extra_key_key_saved_data");
        WwLog.d(TAG, "doSharingMemberSelected",
                "resultCode", resultCode,
                "savedData", savedData);
        if (savedData == null) {
            return;
        }

        // These keys are the page's original sendCardMsg data plus the callback id added there;
        // msgCardType defaults to 1, and the success toast is on unless the page set
        // isShowSendSuccAlert to false.
        String jsCallbackId = savedData.getString("extra_js_callback_id", "");
        String msgTitle = savedData.getString("msgTitle");
        String msgSubject = savedData.getString("msgSubject");
        String msgCardInfo = savedData.getString("msgCardInfo");
        long msgCardType = savedData.getLong("msgCardType", 1);
        boolean isShowSendSuccAlert = savedData.getBoolean("isShowSendSuccAlert", true);
        String sendSuccAlert = savedData.getString("sendSuccAlert");
        WwLog.v(TAG, "doSharingMemberSelected",
                jsCallbackId,
                msgTitle,
                msgSubject,
                msgCardInfo,
                msgCardType,
                isShowSendSuccAlert,
                sendSuccAlert);
        // Without a callback id there is nothing to answer, so no card is sent either.
        if (TextUtils.isEmpty(jsCallbackId)) {
            return;
        }

        // 回调到js的参数
        Map<String, Object> jsCbParams = newParam(
                "msgTitle", msgTitle,
                "msgSubject", msgSubject,
                "msgCardInfo", msgCardInfo,
                "msgCardType", msgCardType,
                "isShowSendSuccAlert", isShowSendSuccAlert,
                "sendSuccAlert", sendSuccAlert);

        // 构造发送卡片的参数
        boolean forwardResult = false;
        // Only a confirmed selection sends anything. The card is built as message type 25 from the
        // page's title, subject, card info and type, which is cast to int. It is then forwarded
        // using the picker's result intent.
        if (resultCode == Activity.RESULT_OK) {
            MessageItem msgItem = MessageItem.buildTemp(MessageManager.buildMessage(
                    25,
                    MessageManager.buildAppCardMessage(
                            (int) msgCardType,
                            msgTitle,
                            msgSubject,
                            "",
                            msgCardInfo)));
            forwardResult = MessageManager.forwardMessage(getActivity(), data, msgItem);
        }
        WwLog.d(TAG, "doSharingMemberSelected",
                "forwardMessage",
                forwardResult);
        // 发送结果
        if (forwardResult) {
            // Success echoes the share parameters back with code 0; any failure, including a
            // picker that did not return RESULT_OK, replies with code 2 and no data.
            mJsApiHandler.notifyJsMessageHandled(jsCallbackId,
                    0, jsCbParams);
        } else {
            mJsApiHandler.notifyJsMessageHandled(jsCallbackId,
                    2, null);
        }

        // 发送后是否提示
        if (isShowSendSuccAlert) {
            if (forwardResult) {
                // An empty sendSuccAlert falls back to the standard has_sent text.
                ToastUtil.showLongToastAtMainThread(!TextUtils.isEmpty(sendSuccAlert) ? sendSuccAlert : WwUtil.getString(R.string.has_sent));
            } else {
                ToastUtil.showLongToastAtMainThread(R.string.send_failed);
            }
        }
    }

    /**
     * Shows the page's "items" as a list dialog. Picking entry i replies with code 0 and
     * position_selected i, and cancelling replies with code 1 and position 0. For example, items
     * {"Copy","Delete"} and a tap on Delete reply with position_selected "1". Null data, or an
     * array WwUtil.isEmpty rejects, shows nothing and sends no reply.
     */
    @Override
    protected void showActionMenu(final JsApiHandler api,
                                  final String jsCbId,
                                  Bundle data) {
        if (data != null) {
            final String[] items2BeSelect = data.getStringArray("items");
            if (!WwUtil.isEmpty(items2BeSelect)) {
                final DialogUtil.MoreOperationListData lisData = new DialogUtil.MoreOperationListData();
                for (int i = 0; i < items2BeSelect.length; i++) {
                    // Copied into a final local so each Runnable reports its own position rather
                    // than the loop counter.
                    final int index = i;
                    lisData.put(items2BeSelect[i], new Runnable() {

                        @Override
                        public void run() {
                            api.notifyJsMessageHandled(jsCbId, 0,
                                    newParam("err_code", String.valueOf(0),
                                            "position_selected", String.valueOf(index)));

                        }
                    });
                }
                DialogUtil.showCommonListDialog(mContext,
                        null,
                        lisData.getTitleList(),
                        false,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                lisData.doOperation(which);
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                api.notifyJsMessageHandled(jsCbId, 1,
                                        newParam("err_code", String.valueOf(1),
                                                "position_selected", String.valueOf(0)));

                            }
                        });
            }
        }
    }

    /**
     * A new page has to call showRightMenu again to get its button back.
     */
    @Override
    protected void onWebViewLoadStarted() {
        super.onWebViewLoadStarted();

        // 清空右上角按钮
        updateTopBarRightView(0);
    }

    /**
     * Fetches the main department first and opens the share picker only inside that callback, and
     * only when errCode is 0. The page's whole data bundle plus the callback id is packed under
     * select_extra_key_key_saved_data, which doSharingMemberSelected reads back from the picker's
     * result.
     */
    @Override
    protected void sendCardMsg(final JsApiHandler api,
                               final String jsCbId,
                               final Bundle data) {
        WwLog.v(TAG, "sendCardMsg", jsCbId, data);

        if (data != null) {
            ConversationEngine.getMainDepartment(new IGetMainDepartmentWithUserCallback() {
                @Override
                public void onResult(int errCode, Department department) {
                    Bundle extraData = new Bundle();
                    // Copied into a new Bundle so adding the callback id does not modify the
                    // page's own bundle.
                    extraData.putAll(data);
                    extraData.putString("extra_js_callback_id", jsCbId);

                    Intent intent = new Intent();
                    intent.putExtra("select_extra_key_key_saved_data", extraData);

                    if (errCode == 0) {
                        String tTitle = data.getString("msgTitle", "");
                        String tSubject = data.getString("msgSubject", "");
                        SelectFactory.openSelectForShare(getActivity(),
                                BbsRequestCode.REQUEST_CODE_SELECT_SHARING_MEMBER,
                                tTitle, tSubject, intent);
                    }
                }
            });
        }
    }

    /**
     * BbsWebActivity passes its results here; the base class sees every code first, and only the
     * share picker's code is handled below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == BbsRequestCode.REQUEST_CODE_SELECT_SHARING_MEMBER) { // 选择要分享出去的对象
            doSharingMemberSelected(resultCode, data);
        }
    }

    /**
     * 1000 must stay distinct from the codes in RequestCode, since onActivityResult dispatches on
     * it after the base class has handled the result.
     */
    interface BbsRequestCode extends RequestCode {
        /**
         * 分享时的人员选择
         */
        int REQUEST_CODE_SELECT_SHARING_MEMBER = 1000;
    }

    /**
     * Query parameter names for the user's vid and corpid, used both here and by BbsWebActivity.
     */
    public interface BbsUrlParam {
        String BBS_URL_PARAM_VID = "vid";
        String BBS_URL_PARAM_CORPID = "corpid";
    }

    /**
     * Shows an input dialog built from the page's title, message and placeholder, with up to two
     * buttons taken from button_descs; null data shows nothing.
     */
    @Override
    protected void showAlertWithInputField(JsApiHandler jsApiHandler,
                                           final String callbackId,
                                           Bundle data) {

        WwLog.v(TAG, "showAlertWithInputField", callbackId, data);
        if (data == null) {
            return;
        }
        final String key = data.getString("key", "");
        String placeholder = data.getString("placeholder", "");
        int type = data.getInt("type", 0);
        String title = data.getString("title", "");
        String message = data.getString("message", "");
        String[] buttonDescs = data.getStringArray("button_descs");
        // Sizes are checked before indexing, so a one-entry array fills only button1 and leaves
        // button2 null.
        String button1 = WwUtil.getSize(buttonDescs) > 0 ? buttonDescs[0] : null;
        String button2 = WwUtil.getSize(buttonDescs) > 1 ? buttonDescs[1] : null;

        WwLog.v(TAG, "showAlertWithInputField",
                key,
                placeholder,
                type,
                title,
                message,
                buttonDescs == null ? null : Arrays.asList(buttonDescs));

        // 显示dialog，使用默认文本框
        DialogUtil.showInputDialog(mContext,
                title, message, button1, button2, placeholder, 1,
                new CustomInputDialog.IPosButtonClickLisener() {
                    @Override
                    public boolean onInputFinish(boolean isPositive, String message) {
                        if (isPositive) {
                            mJsApiHandler.notifyJsMessageHandled(callbackId,
                                    1, null);
                        } else {
                            Map<String, Object> jsCbParams = newParam(
                                    "key", key,
                                    "error_code", 0,
                                    "on_click", isPositive ? 1 : 0,
                                    "content", message);
                            mJsApiHandler.notifyJsMessageHandled(callbackId, 0, jsCbParams);
                        }
                        return true;
                    }
                });

    }
}
