/*
 * Shows one device's details (display name, OS version text and last login time) from a
 * CliInfoExtend record that arrives in the launch intent as serialized bytes, and lets the user
 * open an editor for the name. createIntent serializes the record, initData parses it back into
 * mDeviceData, and refreshView fills the three item views from it. Tapping the name row starts
 * SettingDeviceEditActivity for a result; a returned CliInfo replaces mDeviceData.cliInfo, sets
 * mDeviceChange and redraws the screen. When the screen is left by back or finish with
 * mDeviceChange set, RESULT_OK is reported to the caller.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.model.DeviceHelper;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.model.pb.Common;

public class DeviceDetailInfoActivity extends CommonActivity {
    private static final String TAG = "DeviceDetailInfoActivity";
    
    public static class ExtraKeys {
        public static final String DEVICE_EXTRA_KEY_DATA = "device_item";
    }

    public static class RequestCode {
        /**
         * 1 << 8 is 256, and OR-ing in 1 gives 257; onActivityResult matches on this value.
         */
        public static final int REQUEST_CODE_EDIT_DEVICE_NAME = 1 << 8 | 1;
    }
    
    /**
     * A null context falls back to the application context; the record travels as a byte array,
     * which initData turns back into a message with parseFrom.
     */
    public static Intent createIntent(Context context, Common.CliInfoExtend deviceItem) {
        Context destContext = (context == null ? WwUtil.APPLICATION_CONTEXT : context);
        Intent intent = new Intent(destContext, DeviceDetailInfoActivity.class);
        intent.putExtra(ExtraKeys.DEVICE_EXTRA_KEY_DATA, Common.CliInfoExtend.toByteArray(deviceItem));
        return intent;
    }
    
    @BindView(R.id.setting_device_detail_name)
    CommonItemView mDeviceName;
    
    @BindView(R.id.setting_device_detail_name_tips)
    TextView mDeviceNameTips;
    
    @BindView(R.id.setting_device_detail_type)
    CommonItemView mDeviceType;
    
    @BindView(R.id.setting_device_detail_login_time)
    CommonItemView mDeviceLoginTime;
    
    private Common.CliInfoExtend mDeviceData;
    
    public DeviceDetailInfoActivity() {}
    
    @Override
    public int baseContentLayout() {
        return R.layout.activity_device_detail_layout;
    }
    
    @Override
    public void bindView() {
        super.bindView();
        ButterKnife.bind(this);
    }
    
    // 用于标识是否被修改设备
    public boolean mDeviceChange = false;
    /**
     * Reads the bound views and mDeviceData, so it must run after both are set; if the extra was
     * missing or failed to parse, mDeviceData is null and nothing beyond the base refresh is
     * drawn.
     */
    @Override
    public void refreshView() {
        super.refreshView();
        
        if(mDeviceData == null) {
            WwLog.log(6, TAG, "device data is null.");
            return;
        }
        
        Drawable mNextIconDrawable = getResources().getDrawable(R.drawable.setting_next_normal);
        
        // 设备名称
        mDeviceName.setContentInfo(WwUtil.getString(R.string.login_apply_device_name));
        // DeviceHelper builds the display name from the inner CliInfo, while the login time below
        // is formatted from the whole CliInfoExtend.
        mDeviceName.setRightText(DeviceHelper.getDeviceName(mDeviceData.cliInfo));
        mDeviceName.setRightIconDrawable(mNextIconDrawable);
        mDeviceName.showTopDivider(true);
        
        // 设备类型
        mDeviceType.setContentInfo(WwUtil.getString(R.string.setting_device_type));
        mDeviceType.setRightText(StringUtil.utf8String(mDeviceData.cliInfo.osVer));
        mDeviceType.showTopDivider(true);
        
        // 登录时间
        mDeviceLoginTime.setContentInfo(WwUtil.getString(R.string.setting_device_login_type));
        mDeviceLoginTime.setRightText(DeviceHelper.getLastLoginTime(mDeviceData));
        
        // 当devver为1,显示设备名称tips,否则隐藏
        if(mDeviceData.devVer == 1) {
            ViewUtil.setViewVisible(mDeviceNameTips);
        } else {
            ViewUtil.setViewGone(mDeviceNameTips);
        }
    }
    
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        
        // A missing extra, or bytes that fail to parse, leave mDeviceData null; the exception is
        // dropped, and refreshView then returns early.
        if(getIntent().hasExtra(ExtraKeys.DEVICE_EXTRA_KEY_DATA)) {
            try {
                mDeviceData = Common.CliInfoExtend.parseFrom(getIntent().getByteArrayExtra(ExtraKeys.DEVICE_EXTRA_KEY_DATA));
            } catch (Exception e) {
                // ignore
            }
        }
        
    }

    @Override
    public void initView() {
        super.initView();

        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.setting_device_detail_info);
        
        // Fills the rows as soon as the top bar is set up, so the record from initData must
        // already be parsed.
        refreshView();
    }
    
    @OnClick(R.id.setting_device_detail_name)
    public void editDeviceName() {
        // Hands only the inner CliInfo to the editor; the edited copy comes back in the result
        // handled by onActivityResult.
        Intent editIntent = SettingDeviceEditActivity.createIntent(DeviceDetailInfoActivity.this, mDeviceData.cliInfo);
        WwUtil.startActivitySafely(DeviceDetailInfoActivity.this, RequestCode.REQUEST_CODE_EDIT_DEVICE_NAME, editIntent);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
        case RequestCode.REQUEST_CODE_EDIT_DEVICE_NAME:
            // do { } while (false) is a block that runs once and can be left with break; here it
            // skips the parsing when the result is not OK or carries no intent.
            do {
                if(Activity.RESULT_OK != resultCode || data == null) {
                    WwLog.log(4, TAG, "onActivityResult data is null or result error.");
                    break;
                } 
                
                WwLog.log(4, TAG, "onActivityResult");
                
                // Whenever the extra is present, the view is redrawn afterwards, even if parsing
                // failed, in which case the old data is shown again.
                if(data.hasExtra(ExtraKeys.DEVICE_EXTRA_KEY_DATA)) {
                    //解析结果
                    do{
                        try {
                            // Reads the same key as ExtraKeys.DEVICE_EXTRA_KEY_DATA, but the reply
                            // holds a CliInfo rather than a CliInfoExtend, so it replaces only the
                            // cliInfo part of mDeviceData.
                            byte[] bytes = data.getByteArrayExtra("device_item");
                            if (bytes != null && bytes.length > 0) {
                                mDeviceData.cliInfo = Common.CliInfo.parseFrom(bytes);
                                mDeviceChange = true;
                            }
                            // Breaking here skips the error log, both after a good parse and when
                            // the array is null or empty; only an exception falls through to the
                            // log line.
                            break;
                        }catch (Exception e){
                            // ignore
                        }
                        WwLog.log(4, TAG, "onActivityResult result data parseFrom error.");
                    }while (false);
                    // 刷新视图
                    refreshView();
                }
                
            } while (false);
            break;
            
        default:
            WwLog.log(4, TAG, "onActivityResult requestCode is not edit");
            break;
        }
    }
    
    @Override
    public void onBackClick() {
        // Both exit paths report RESULT_OK only after a successful name edit; with no change, the
        // result is left as it was.
        if(mDeviceChange) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackClick();
    }
    
    @Override
    public void onFinish() {
        if(mDeviceChange) {
            setResult(Activity.RESULT_OK);
        }
        super.onFinish();
    }
}
