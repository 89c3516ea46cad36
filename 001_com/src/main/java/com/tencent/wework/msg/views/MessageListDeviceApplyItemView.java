/*
 * Renders a chat-list entry for a device login approval request. updateDataItem takes the message
 * title and the rich notify payload, setMessage fills the name, device, OS and reason fields, and
 * setDeviceStatus then chooses between accept/reject buttons and a fixed result label. bindView
 * must have run before data arrives, because setMessage and setDeviceStatus write straight into
 * the views it looks up. Button clicks pass through onClick to a listener object that calls
 * adminCheckDevice, whose engine callback is posted to the UI thread before checkEnd hides the
 * progress indicator and shows a toast. The applicant's display name is filled in later, from a
 * user lookup callback.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.enterprisemgr.controller.ApplyForDeviceLoginMemberListActivity;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import org.wwchromium.base.ThreadUtils;

/**
 * Acts as its own click listener for the four clickable views registered in bindView.
 */
public class MessageListDeviceApplyItemView extends MessageListBaseItemView implements View.OnClickListener {

    private static final String TAG = "MessageListDeviceApplyItemView";

    private View mTitleViewLayout;
    private View mContentViewLayout;
    private View mOperationLayout;

    private ConfigurableTextView mTileTextView;
    private TextView mUserNameTextView;
    private TextView mDeviceNameTextView;
    private TextView mDeviceTypeTextView;
    private TextView mReasonTextView;

    private TextView mUserNameKeyTextView;
    private TextView mDeviceNameKeyTextView;
    private TextView mDeviceTypeKeyTextView;
    private TextView mReasonKeyTextView;

    private TextView mOperationResult;
    private View mRejectBtn;
    private View mPassBtn;
    private View mSplitView;

    /**
     * Title text stored in updateDataItem before setMessage runs, because setMessage reads it to
     * fill the title view.
     */
    private String mTile;

    private WwRichmessage.RTXNotifyMessage mRTXNotifyMessage;
    /**
     * Taken from the notify payload in setMessage; its id and vid are sent with an approval
     * decision, and its vid also opens the applicant's profile.
     */
    private WwRichmessage.DeviceCheckInfo mDeviceCheckInfo;

    /**
     * Kept from the constructor so click handlers can start activities.
     */
    private Context mContext;

    @Override
    public void updateDataItem(ConversationItem itemData, MessageItem messageItem) {
        // Order matters here: mTile must be set before setMessage, which writes it into the title
        // view.
        super.updateDataItem(itemData, messageItem);
        mTile = messageItem.getTitle().toString();
        setMessage(messageItem.getRtxMessage());
    }

    public MessageListDeviceApplyItemView(Context context) {
        super(context);
        mContext = context;
    }

    public MessageListDeviceApplyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_device_apply_item_view;
    }

    @Override
    public int getType() {
        return 134;
    }

    protected void setMessage(WwRichmessage.RTXNotifyMessage message) {
        mRTXNotifyMessage = message;
        // A null payload logs and returns early, so every field view and mDeviceCheckInfo keep
        // whatever the previous bind left in them.
        if (mRTXNotifyMessage == null) {
            WwLog.e(TAG, "notify message is null. ");
            return;
        }

        mDeviceCheckInfo = message.devCheckInfo;

        mTileTextView.setText(mTile);

        // The user lookup answers through a callback, and the name is written only when a user
        // comes back; on failure the name view keeps its previous text.
        UserManager.getUserByIdWithScene(mDeviceCheckInfo.vid, 4, 0L, new IGetUserCallback() {
            @Override
            public void onResult(int error, User user) {
                if (user != null) {
                    mUserNameTextView.setText(user.getDisplayName());
                }
            }
        });
        // Device name, OS version and reason are turned into strings through StringUtil.utf8String
        // before display.
        mDeviceNameTextView.setText(StringUtil.utf8String(mDeviceCheckInfo.deviceName));
        mDeviceTypeTextView.setText(StringUtil.utf8String(mDeviceCheckInfo.osVer));
        mReasonTextView.setText(StringUtil.utf8String(mDeviceCheckInfo.reason));
        // The state code drives both the result label and which controls are visible.
        setDeviceStatus(mDeviceCheckInfo.state);
    }

    @Override
    public void bindView() {
        mTitleViewLayout = contentView().findViewById(R.id.message_list_item_view_device_apply_title_layout);
        mTileTextView = (ConfigurableTextView) contentView().findViewById(R.id.message_list_item_view_device_apply_title_view);

        mUserNameTextView = (TextView) contentView().findViewById(R.id.message_list_item_view_device_apply_name);
        mDeviceNameTextView = (TextView) contentView().findViewById(R.id.message_list_item_view_device_apply_device);
        mDeviceTypeTextView = (TextView) contentView().findViewById(R.id.message_list_item_view_device_apply_device_type);
        mReasonTextView = (TextView) contentView().findViewById(R.id.message_list_item_view_device_apply_reason);
        mContentViewLayout = contentView().findViewById(R.id.message_list_item_view_device_apply_content_view);

        mUserNameKeyTextView = (TextView) contentView().findViewById(R.id.message_list_item_view_device_apply_name_key);
        mDeviceNameKeyTextView = (TextView) contentView().findViewById(R.id.message_list_item_view_device_apply_device_key);
        mDeviceTypeKeyTextView = (TextView) contentView().findViewById(R.id.message_list_item_view_device_apply_device_type_key);
        mReasonKeyTextView = (TextView) contentView().findViewById(R.id.message_list_item_view_device_apply_reason_key);

        mOperationLayout = contentView().findViewById(R.id.message_list_device_apply_item_operation_view);
        mOperationResult = (TextView) contentView().findViewById(R.id.operation_result);
        mRejectBtn = contentView().findViewById(R.id.operation_reject);
        mPassBtn = contentView().findViewById(R.id.operation_accept);
        mSplitView = contentView().findViewById(R.id.h_divider_2);

        mRejectBtn.setOnClickListener(this);
        mPassBtn.setOnClickListener(this);
        mTitleViewLayout.setOnClickListener(this);
        mContentViewLayout.setOnClickListener(this);
    }

    /**
     * Always shows the operation area first. State 1 then shows a passed label with the new style,
     * while 2 and 4 show a rejected or invalid label with the invalid style; state 0 shows the two
     * buttons instead. Any other value is only logged, so labels, buttons and colors stay as they
     * were before the call.
     */
    public void setDeviceStatus(int status) {
        ViewUtil.setViewVisibility(mOperationLayout, true);
        switch (status) {
            case 1:
                mOperationResult.setText(R.string.message_list_app_admin_approval_accept);
                mOperationResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_apply_passed, 0, 0, 0);
                mOperationResult.setTextColor(WwUtil.getColor(R.color.app_admin_apply_passed_blue));
                setOperationBtnVisible(false);
                setContentViewStyleNew();
                break;
            case 2:
                mOperationResult.setText(R.string.message_list_app_admin_approval_reject);
                mOperationResult.setTextColor(WwUtil.getColor(R.color.app_admin_apply_reject_red));
                mOperationResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_apply_reject, 0, 0, 0);
                setOperationBtnVisible(false);
                setContentViewStyleInvalid();
                break;
            case 4:
                mOperationResult.setText(R.string.invalid_words);
                mOperationResult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_apply_invalid, 0, 0, 0);
                mOperationResult.setTextColor(WwUtil.getColor(R.color.app_admin_apply_invalid_gray));
                setOperationBtnVisible(false);
                setContentViewStyleInvalid();
                break;
            case 0: // unhandled
                setOperationBtnVisible(true);
                setContentViewStyleNew();
                break;
            default:
                WwLog.e(TAG, "unknown state:", status);
                break;
        }
    }

    /**
     * Applies one color to all eight key and value views; setContentViewStyleInvalid differs only
     * in the color resource it reads.
     */
    private void setContentViewStyleNew() {
        int color = WwUtil.getColor(R.color.common_black_bg_color);
        setViewTextColor(mUserNameKeyTextView, color);
        setViewTextColor(mDeviceNameKeyTextView, color);
        setViewTextColor(mDeviceTypeKeyTextView, color);
        setViewTextColor(mReasonKeyTextView, color);
        setViewTextColor(mUserNameTextView, color);
        setViewTextColor(mDeviceNameTextView, color);
        setViewTextColor(mDeviceTypeTextView, color);
        setViewTextColor(mReasonTextView, color);
    }

    private void setContentViewStyleInvalid() {
        int color = WwUtil.getColor(R.color.common_dark_gray_text_color);
        setViewTextColor(mUserNameKeyTextView, color);
        setViewTextColor(mDeviceNameKeyTextView, color);
        setViewTextColor(mDeviceTypeKeyTextView, color);
        setViewTextColor(mReasonKeyTextView, color);
        setViewTextColor(mUserNameTextView, color);
        setViewTextColor(mDeviceNameTextView, color);
        setViewTextColor(mDeviceTypeTextView, color);
        setViewTextColor(mReasonTextView, color);
    }

    private void setViewTextColor(TextView textView, int color) {
        textView.setTextColor(color);
    }

    /**
     * The buttons and the result label exclude each other: true shows pass, reject and their
     * divider and hides the result text, while false does the reverse.
     */
    private void setOperationBtnVisible(boolean visible) {
        if (visible) {
            ViewUtil.setViewGone(mOperationResult);
            ViewUtil.setViewVisible(mPassBtn);
            ViewUtil.setViewVisible(mRejectBtn);
            ViewUtil.setViewVisible(mSplitView);
        } else {
            ViewUtil.setViewGone(mPassBtn);
            ViewUtil.setViewGone(mRejectBtn);
            ViewUtil.setViewGone(mSplitView);
            ViewUtil.setViewVisible(mOperationResult);
        }
    }

    /**
     * Typed with the interface from MessageListAppAdminIncomingItemView, and reached only through
     * onClick. Pass sends true and reject sends false to adminCheckDevice; a title click opens the
     * device login applicant list.
     */
    private MessageListAppAdminIncomingItemView.IJoinApplyBtnClickListener mOperationBtnClick = new MessageListAppAdminIncomingItemView.IJoinApplyBtnClickListener() {

        @Override
        public void onRejectBtnClick(View v) {
            WwLog.log(6, TAG, "-----onRejectBtnClick------");
            adminCheckDevice(false);
        }

        @Override
        public void onPassBtnClick(View v) {
            WwLog.log(6, TAG, "-----onPassBtnClick------");
            adminCheckDevice(true);
        }

        @Override
        public void onTopTitleClick(View v) {
            WwLog.log(6, TAG, "-----onTopTitleClick------");
            ApplyForDeviceLoginMemberListActivity.start(mContext);
        }
    };

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the content area opens the applicant's profile, and ids not
        // listed here are ignored.
        switch (view.getId()) {
            case R.id.message_list_item_view_device_apply_content_view:
                showProfileActivity();
                break;
            case R.id.operation_reject:
                mOperationBtnClick.onRejectBtnClick(view);
                break;
            case R.id.operation_accept:
                mOperationBtnClick.onPassBtnClick(view);
                break;
            case R.id.message_list_item_view_device_apply_title_layout:
                mOperationBtnClick.onTopTitleClick(view);
                break;
        }
    }

    private void adminCheckDevice(boolean check) {
        // Shows progress, then asks LocalLoginEngine to approve (true) or reject (false) the
        // request named by mDeviceCheckInfo's id and vid. The result is posted to the UI thread so
        // that checkEnd touches views there. The status label is not changed here; it changes only
        // when setDeviceStatus runs again with new data.
        showProgress(null);
        LocalLoginEngine.adminCheckDevice(check, mDeviceCheckInfo.id, mDeviceCheckInfo.vid, new ICommonResultWithMessageCallback() {
            @Override
            public void onResult(final int errorCode, final String errorMessage) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkEnd(errorCode, errorMessage);
                    }
                });
            }
        });
    }

    private void checkEnd(int errorCode, String errorMessage) {
        // Progress is dismissed in both cases. Code 0 shows the generic success toast; any other
        // code is logged and shows the returned message as a toast, or a generic failure text when
        // that message is empty.
        dismissProgress();
        if (errorCode != 0) {
            WwLog.log(4, TAG, "adminCheckDevice errorCode:" + errorCode + " errorMessage:" + errorMessage);
            ToastUtil.showToast(com.tencent.wework.common.utils.StringUtil.isEmpty(errorMessage) ?
                    WwUtil.getString(R.string.common_process_failed) : errorMessage, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(R.string.common_process_success, Toast.LENGTH_SHORT);
        }
    }

    private void showProfileActivity() {
        // Opens the contact page for the applicant's vid; the numeric arguments are passed through
        // as they stand.
        ContactDetailActivity.start(mContext, 11, 0, mDeviceCheckInfo.vid);
    }
}
