package com.tencent.wework.setting.views;

import android.content.Context;
import android.view.View;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.setting.model.DeviceHelper;
import com.tencent.weworklocal.foundation.model.pb.Common;

/**
 * One logged-in device: its name and system; in delete mode a delete button on the right.
 */
public class DeviceListItemView extends CommonItemView {

    public interface DelOnClickListener {
        void onClick(Common.CliInfoExtend deviceInfo);
    }

    private DelOnClickListener mDelClickListener;
    private Common.CliInfoExtend mDeviceInfo;

    public DeviceListItemView(Context context) {
        super(context);
    }

    public void setDelClickListener(DelOnClickListener listener) {
        mDelClickListener = listener;
    }

    public void updateData(Common.CliInfoExtend deviceInfo) {
        mDeviceInfo = deviceInfo;
        if (deviceInfo == null) {
            return;
        }
        setContentInfo(DeviceHelper.getDeviceName(deviceInfo.cliInfo));
        setContentSubInfo(deviceInfo.cliInfo == null ? "" : StringUtil.utf8String(deviceInfo.cliInfo.osVer));
    }

    public void showDelModel() {
        setRightText(getResources().getString(com.veltevio.wxwork.R.string.delete));
        setRightTextButtonStyle(true);
        setRightTextClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelClickListener != null && mDeviceInfo != null) {
                    mDelClickListener.onClick(mDeviceInfo);
                }
            }
        }, 0);
        showDetailIcon(false);
    }

    public void hideDelModel() {
        setRightText("");
        setRightTextClickListener(null, 0);
        showDetailIcon(true);
    }
}
