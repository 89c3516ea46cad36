/*
 * A panel with three toggle rows (mobile phone, job, email) and confirm and cancel buttons that
 * edits, through a PrivacySettingHelper, which contact fields are shown externally. A toggle flips
 * one allow flag on the helper, and the switch then shows that field's availability. Confirm calls
 * doCommit; cancel calls doCancel and then re-reads the switches from the helper.
 * setPrivateSettingHelper uses the row views at once, so it needs bindView to have run. The
 * optional callback hears about each toggle and each button press.
 */
package com.tencent.wework.friends.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.setting.controller.SettingExternalInfoActivity;
import com.tencent.wework.setting.model.PrivacySettingHelper;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

/**
 * 名片编辑面板，设置手机、职务、邮箱是否对外可见
 */
public class BusinessCardEditPanel extends BaseLinearLayout implements View.OnClickListener
{
    private static final String TAG = "BusinessCardEditPanel";
    
    private View mConfirmButton;
    private View mCancelButton;
    private CommonItemView mMobilePhoneItemView;
    private CommonItemView mEmailItemView;
    private CommonItemView mDutyItemView;
    
    /**
     * Optional listener; every call site checks it for null.
     */
    private IBusinessCardEditPanelCallback mCallback;
    /**
     * Must be set through setPrivateSettingHelper before any click, because onClick and
     * updateSwitchItem use it without a null check.
     */
    private PrivacySettingHelper mPrivacySettingHelper;
    
    public interface IBusinessCardEditPanelCallback
    {
        /**
         * 确定和取消键被点击之后的回调
         * @param onCancelClicked 为true则表示取消键被点击，否则为确定键被点击
         */
        void onBusinessCardEditPanelButtonClicked(boolean onCancelClicked);
        
        /**
         * Sent after a toggle changes a setting, and also after cancel reverts them.
         */
        void onBusinessCardItemCheckClicked();
    }
    
    public BusinessCardEditPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setCallback(final IBusinessCardEditPanelCallback callback)
    {
        mCallback = callback;
    }
    
    /**
     * Sets each row's starting checked state from the helper and attaches its listener. Every
     * listener follows the same order: require a network connection, refuse to turn a closed field
     * on, flip the allow flag, refresh the switch from the availability value, then notify the
     * callback.
     */
    private void initSwitchItem()
    {
        mMobilePhoneItemView.setAccessoryChecked(mPrivacySettingHelper.isMobilePhoneAvailable(), new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // With no connection, nothing changes and the switch keeps its state.
                if (!NetworkUtil.isNetworkConnected())
                {
                    ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
                    return;
                }
                
                // 如果之前是关闭的，则检查企业是否关闭了该对外字段
                if (!mPrivacySettingHelper.isMobilePhoneAvailable()
                        && EnterpriseManagerEngine.isExternalFieldClosed(1))
                {
                    // Reached only when the phone field is currently off and the enterprise check
                    // with argument 1 returns true; turning a field off never goes through this
                    // check.
                    SettingExternalInfoActivity.showExternalFieldClosedTip();
                    return;
                }
                
                // Flips the allow flag, but the switch is then set from isMobilePhoneAvailable
                // rather than from the new flag value.
                mPrivacySettingHelper.setAllowSeePhone(getContext(), !mPrivacySettingHelper.isAllowSeePhone());
                mMobilePhoneItemView.setChecked(mPrivacySettingHelper.isMobilePhoneAvailable());
                
                if (mCallback != null)
                {
                    mCallback.onBusinessCardItemCheckClicked();
                }
            }
        });
        
        mDutyItemView.setAccessoryChecked(mPrivacySettingHelper.isJobAvailable(), new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (!NetworkUtil.isNetworkConnected())
                {
                    ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
                    return;
                }
                
                // 如果之前是关闭的，则检查企业是否关闭了该对外字段
                if (!mPrivacySettingHelper.isJobAvailable()
                        && EnterpriseManagerEngine.isExternalFieldClosed(3))
                {
                    // Same guard as for the phone row, with argument 3 for the job field.
                    SettingExternalInfoActivity.showExternalFieldClosedTip();
                    return;
                }
                
                mPrivacySettingHelper.setAllowSeeJob(getContext(), !mPrivacySettingHelper.isAllowSeeJob());
                mDutyItemView.setChecked(mPrivacySettingHelper.isJobAvailable());
                
                if (mPrivacySettingHelper.isJobAvailable())
                {
                    // Recorded only when the job field ends up visible, never when it is hidden.
                    StatisticsUtil.addCommonRecordByVid(78502730, 
                            "ExternalContact_privacy_position_seen", 1);
                }
                
                if (mCallback != null)
                {
                    mCallback.onBusinessCardItemCheckClicked();
                }
            }
        });
        
        mEmailItemView.setAccessoryChecked(mPrivacySettingHelper.isMailAvailable(), new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (!NetworkUtil.isNetworkConnected())
                {
                    ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
                    return;
                }
                
                // 如果之前是关闭的，则检查企业是否关闭了该对外字段
                if (!mPrivacySettingHelper.isMailAvailable()
                        && EnterpriseManagerEngine.isExternalFieldClosed(2))
                {
                    // Email uses argument 2 for the enterprise check and records no statistic.
                    SettingExternalInfoActivity.showExternalFieldClosedTip();
                    return;
                }
                
                mPrivacySettingHelper.setAllowSeeMail(getContext(), !mPrivacySettingHelper.isAllowSeeMail());
                mEmailItemView.setChecked(mPrivacySettingHelper.isMailAvailable());
                if (mCallback != null)
                {
                    mCallback.onBusinessCardItemCheckClicked();
                }
            }
        });
    }
    
    /**
     * Stores the helper and immediately wires the three rows, so the row views must already be
     * bound.
     */
    public void setPrivateSettingHelper(final PrivacySettingHelper privacySettingHelper)
    {
        mPrivacySettingHelper = privacySettingHelper;
        initSwitchItem();
    }
    
    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        super.initData(context, attrs);
        
    }

    @Override
    public View initLayout(final LayoutInflater inflater)
    {
        // Passing this as the root inflates the layout into the panel itself, so the rows and
        // buttons become its children.
        return inflater.inflate(R.layout.business_card_edit_panel_layout, this);
    }

    @Override
    public void bindView()
    {
        super.bindView();
        
        mConfirmButton = findViewById(R.id.business_card_edit_panel_confirm_button);
        mCancelButton = findViewById(R.id.business_card_edit_panel_cancel_button);
        mMobilePhoneItemView = (CommonItemView) findViewById(R.id.business_card_edit_panel_mobile_phone_item);
        mEmailItemView = (CommonItemView) findViewById(R.id.business_card_edit_panel_email_item);
        mDutyItemView = (CommonItemView) findViewById(R.id.business_card_edit_panel_duty_item);
    }
    
    @Override
    public void initView()
    {
        super.initView();
        
        mLayoutHelper.initDivider(WwUtil.getDimen(R.dimen.business_card_edit_panel_divider_height), 0);
        setBackgroundResource(com.tencent.R.drawable.common_item_normal_color);
        
        // Both buttons share onClick, which tells them apart by view id.
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }
    
    /**
     * Re-reads all three availability values into the switches; cancel uses this to show the
     * reverted settings.
     */
    public void updateSwitchItem()
    {
        mMobilePhoneItemView.setChecked(mPrivacySettingHelper.isMobilePhoneAvailable());
        mDutyItemView.setChecked(mPrivacySettingHelper.isJobAvailable());
        mEmailItemView.setChecked(mPrivacySettingHelper.isMailAvailable());
    }

    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
            case R.id.business_card_edit_panel_confirm_button:
            {
                // Confirm commits the helper's changes and then reports false, which means the
                // confirm button.
                mPrivacySettingHelper.doCommit();
                
                if (mCallback != null)
                {
                    mCallback.onBusinessCardEditPanelButtonClicked(false);
                }
                break;
            }
            case R.id.business_card_edit_panel_cancel_button:
            {
                mPrivacySettingHelper.doCancel();
                // The rows still show the toggled states after doCancel, so the switches have to
                // be refreshed here.
                updateSwitchItem();
                
                if (mCallback != null)
                {
                    mCallback.onBusinessCardEditPanelButtonClicked(true);
                    // Cancel also sends the item-check notification, as a toggle does, since the
                    // settings have changed back.
                    mCallback.onBusinessCardItemCheckClicked();
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }
}
