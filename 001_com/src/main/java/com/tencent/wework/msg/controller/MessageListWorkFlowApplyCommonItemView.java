/*
 * Shows a generic workflow application message as an incoming row with an approval avatar and a
 * bottom bar. On the first updateDataItem it finds the content view and bottom bar inside
 * contentView() and attaches the click listener; later binds reuse those references and only
 * refresh data. The click handler checks the enterprise app only for types 24 and 25. getType here
 * returns 62, so for this class a click goes straight to the web page whose URL the content view
 * holds, as long as an apply message was bound.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.enterprise.controller.EnterpriseAppInfoActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.views.MessageListApplyCommContentItemView;
import com.tencent.wework.msg.views.MessageListBaseItemView;
import com.tencent.wework.msg.views.MessageListItemViewBottomBar;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListWorkFlowApplyCommonItemView extends MessageListBaseItemView {

    private static final String TAG = MessageListWorkFlowApplyCommonItemView.class.getSimpleName();

    private MessageListApplyCommContentItemView mContentView;

    private MessageListItemViewBottomBar bottomBar;

    private WwRichmessage.ApplyMessage mApplyMessage;

    public MessageListWorkFlowApplyCommonItemView(Context context) {
        super(context);
    }

    public MessageListWorkFlowApplyCommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateDataItem(ConversationItem convInfo,
                               final MessageItem messageInfo) {
        // messageInfo must not be null. The apply message is kept for the click handler, which
        // opens the page only when it is not null.
        mApplyMessage = messageInfo.getWorkFlowApplyInfo();
        // The lookup and listener setup run once per view instance; recycled rows skip them and
        // only rebind data below.
        if (mContentView == null) {
            mContentView = (MessageListApplyCommContentItemView) contentView()
                    .findViewById(R.id.message_list_apply_comm_content_view);

            contentView().setOnClickListener(mClickListener);
        }
        // The content view gets both the title and the apply message. The click handler later
        // reads the page URL from it with getUrl.
        mContentView.setData(messageInfo.getTitle(), mApplyMessage);

        if (bottomBar == null) {
            bottomBar = (MessageListItemViewBottomBar) contentView()
                    .findViewById(R.id.bottom_bar);
        }
        // The bottom bar always shows the same approval icon and label, whatever the message
        // holds.
        bottomBar.setContent(R.drawable.message_bottom_approval_icon,
                WwUtil.getString(R.string.workflow_apply_approval));
    }

    @Override
    public void initView() {
        // The base setup runs first, so contentView() exists before its background is replaced.
        super.initView();

        // 设置显示的背景框等
        contentView().setBackgroundResource(R.drawable.message_incoming_file_background);
    }

    @Override
    public void setPhotoImage(String avatarUrl, int defaultResId) {
        // The given avatar URL and default are ignored, and every row shows the approval icon.
        super.setPhotoImage(null, R.drawable.icon_approval);
    }

    @Override
    public int getType() {
        // Type 62 does not match 24 or 25, so the click handler skips the enterprise app check for
        // this view.
        return 62;
    }

    @Override
    public int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    public int contentLayout() {
        return R.layout.message_list_apply_comm_item_layout;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    /**
     * Created during construction and attached to contentView() on the first updateDataItem.
     */
    protected View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int type = getType();
            // An appId of 0 means no enterprise app has to be checked before the page opens.
            int appId = 0;
            // leave (24) and trip (25) applications need their enterprise app
            if (24 == type) {
                appId = 10018;
            } else if (25 == type) {
                appId = 10019;
            }
            if (0 != appId) {
                AppItemData itemData = EnterpriseAppInfoActivity.obtainAppItemData(appId);
                // No app data: log, show an entry-error toast and stop without opening anything.
                if (null == itemData) {
                    Log.w(TAG, "onClick obtainAppItemData null");
                    ToastUtil.showToast(R.string.common_apply_err_entry, Toast.LENGTH_SHORT);
                    return;
                }

                // The app exists but is not open, so its info page opens instead of the
                // application detail.
                if (!itemData.isOpen) {
                    Log.w(TAG, "onClick obtainAppItemData not open");
                    EnterpriseAppInfoActivity.open(getContext(), itemData);
                    return;
                }
            }
            // A click with no apply message bound does nothing. Otherwise one detail-click
            // statistic is recorded for each click.
            if (mApplyMessage != null) {
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.AskApprovalMsgDetailClickCnt, 1);
                JsWebActivity.startWebActivityForWorkflow(WwUtil
                        .getString(R.string.workflow_apply_type), mContentView.getUrl(), 0, null);
            }
        }
    };
}
