package com.tencent.wework.setting.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.weworklocal.foundation.callback.ICommonDataListCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices the account is logged in on, as the server last gave them.
 */
public class DeviceHelper {
    private static final String TAG = "DeviceHelper";

    public interface DeviceListChangeListener {
        void onChange(List<Common.CliInfoExtend> deviceList);
    }

    private static final DeviceHelper sInstance = new DeviceHelper();

    private final List<Common.CliInfoExtend> mDeviceList = new ArrayList<>();
    private DeviceListChangeListener mListener;

    public static DeviceHelper getInstance() {
        return sInstance;
    }

    public void setDeviceListChangeListener(DeviceListChangeListener listener) {
        mListener = listener;
    }

    public List<Common.CliInfoExtend> getDeviceList() {
        return new ArrayList<>(mDeviceList);
    }

    public void requestDeviceList() {
        LocalLoginEngine.getDeviceList(new ICommonDataListCallback() {
            @Override
            public void onResult(int errorCode, byte[][] dataList) {
                WwLog.d(TAG, "requestDeviceList onResult", errorCode);
                if (errorCode != 0 || dataList == null) {
                    return;
                }
                List<Common.CliInfoExtend> devices = new ArrayList<>(dataList.length);
                for (byte[] data : dataList) {
                    try {
                        devices.add(Common.CliInfoExtend.parseFrom(data));
                    } catch (Exception e) {
                        WwLog.w(TAG, "requestDeviceList parse", e);
                    }
                }
                mDeviceList.clear();
                mDeviceList.addAll(devices);
                notifyChange();
            }
        });
    }

    public void delDevice(Common.CliInfo device) {
        for (int i = mDeviceList.size() - 1; i >= 0; i--) {
            if (MessageNano.messageNanoEquals(mDeviceList.get(i).cliInfo, device)) {
                mDeviceList.remove(i);
            }
        }
        notifyChange();
    }

    private void notifyChange() {
        if (mListener != null) {
            mListener.onChange(getDeviceList());
        }
    }

    /**
     * The name the user gave the device, else the device's own name.
     */
    public static String getDeviceName(Common.CliInfo device) {
        if (device == null) {
            return "";
        }
        String alias = StringUtil.getStringFromUTF8ByteString(device.devAlias);
        if (!StringUtil.isNullOrEmpty(alias)) {
            return alias;
        }
        return StringUtil.getStringFromUTF8ByteString(device.devName);
    }

    public static String getLastLoginTime(Common.CliInfoExtend device) {
        if (device == null || device.lastLoginTime <= 0) {
            return "";
        }
        return DateUtil.getFullyFormatedDate(device.lastLoginTime * 1000, true);
    }
}
