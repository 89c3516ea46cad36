/*
 * Wraps a native settings component: each public method forwards to a private native call, and
 * results that arrive as protobuf bytes are parsed into WwAllconfig messages before reaching the
 * caller. Asynchronous requests pass an inner callback to native code. Its onResult parses the
 * bytes, then passes the error code and the parsed object to the caller's callback when one was
 * given; the object is null when parsing failed. Synchronous readers parse bytes returned directly
 * and log parse failures instead of throwing. The native handle is set once in the constructor,
 * and the shared instance is reached through Application.
 */
package com.tencent.wework.foundation.logic;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.ICommonPbDataCallback;
import com.tencent.wework.foundation.callback.ICommonResultDataCallback;
import com.tencent.wework.foundation.callback.IGetDockerListCallback;
import com.tencent.wework.foundation.callback.IGetIndustryInfoListCallback;
import com.tencent.wework.foundation.callback.IGetSystemInfoCallback;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.pb.WwAllconfig;

public class SettingManager extends NativeHandleHolder {
    private static final String TAG = "SettingManager";

    /**
     * The handle identifies the native object behind every native call made on this instance.
     */
    protected SettingManager(long handle) {
        mNativeHandle = handle;
    }

    public static SettingManager getInstance() {
        // Any exception while reaching the application or its setting manager yields null instead
        // of propagating, so callers must check the result.
        try{
            return Application.getInstance().GetSettingManager();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取系统配置
     *
     * @param forceRequest 传给native层的布尔参数
     * @param callback 结果回调
     */
    public void getSystemInfo(final IGetSystemInfoCallback callback, boolean forceRequest) {
        // The result comes back through the inner callback rather than a return value;
        // forceRequest is passed to native code unchanged.
        nativeGetSystemInfo(new IInnerGetSystemInfoCallback() {
            public void onResult(final int errorCode, byte[] buf) {
                WwAllconfig.systemconfig system_conf = null;

                try {
                    system_conf = WwAllconfig.systemconfig.parseFrom(buf);
                    // The log runs after the assignment, so if it fails the parsed config is still
                    // kept and passed on. For example, it fails when readSystemInfo returns null
                    // because nothing is stored locally.
                    Log.w("SettingManager", "getSystemInfo", readSystemInfo().version, system_conf.version);
                } catch (Throwable th1) {
                    Log.e("SettingManager getSystemInfo", th1);
                }

                // The caller is still called when parsing fails, with a null config and the native
                // error code.
                if (callback != null) {
                    callback.onResult(errorCode, system_conf);
                }
            }
        }, forceRequest);
    }

    /**
     * 读取本地保存的系统配置字段
     *
     * @return systemconfig对象
     */
    public WwAllconfig.systemconfig readSystemInfo() {
        WwAllconfig.systemconfig  system_conf = null;

        try {
            byte[] buf = nativeReadSystemInfo();
            // A null buffer means nothing is stored locally; the method then returns null without
            // parsing.
            if (buf != null) {
                system_conf = WwAllconfig.systemconfig.parseFrom(buf);
            }
        } catch (Throwable th1) {
            Log.e("SettingManager readSystemInfo", th1);
        }

        return system_conf;
    }

    /**
     * 拉取多docker信息
     *
     * @param callback 结果回调
     */
    public void getDockerList(final IGetDockerListCallback callback) {
        nativeFetchDockerList(new IInnerGetDockerListCallback() {
            public void onResult(final int errorCode, byte[][] docker_list_pbs) {
                WwAllconfig.DockerData[] docker_lists = null;

                // A null or empty list leaves docker_lists null, so callers get null rather than
                // an empty array.
                if (docker_list_pbs != null && docker_list_pbs.length > 0) {
                    docker_lists = new WwAllconfig.DockerData[docker_list_pbs.length];

                    for (int i = 0; i< docker_list_pbs.length; i++) {
                        // Each entry is parsed on its own, and one that fails stays null while the
                        // rest still parse; three buffers with the second broken give [data, null,
                        // data].
                        try {
                            docker_lists[i] = WwAllconfig.DockerData.parseFrom(docker_list_pbs[i]);
                        } catch (Throwable th1) {
                            Log.d("SettingManager", "getDockerList Exception. ", th1);
                        }
                    }
                }

                if (callback != null) {
                    callback.onResult(errorCode, docker_lists);
                }
            }
        });
    }

    /**
     * 设置docker id信息
     *
     * @param docker_id 多docker id
     */
    public void setDockerId(String docker_id) {
        nativeSetDockerId(docker_id);
    }

    /**
     * 获取当前使用的多docker id
     */
    public String getCurrentDockerId() {
        return nativeGetCurrentDockerId();
    }

    /**
     * 获取行业信息
     *
     * @param callback 结果回调
     */
    public void getIndustryInfo(final IGetIndustryInfoListCallback callback) {
        nativeGetIndustyInfo(new ICommonResultDataCallback() {
            public void onResult(final int errorCode, byte[] data) {
                WwAllconfig.IndustryInfoList industryIndoList = null;

                try {
                    // A parse exception leaves the list null, but the native error code is still
                    // forwarded.
                    industryIndoList = WwAllconfig.IndustryInfoList.parseFrom(data);
                } catch (Exception e) {
                    Log.d("SettingManager", "getIndustryInfo Exception. ", e);
                }

                if (callback != null) {
                    callback.onResult(errorCode, industryIndoList);
                }
            }
        });
    }

    /**
     * 获取gid行业信息
     *
     * @param callback 结果回调
     */
    public void GetGidIndustryInfo(final IGetIndustryInfoListCallback callback) {
        // Same parsing and callback handling as getIndustryInfo, fed by a different native
        // request.
        nativeGetGidIndustryInfo(new ICommonResultDataCallback() {
            public void onResult(final int errorCode, byte[] data) {

                WwAllconfig.IndustryInfoList industryIndoList = null;

                try {
                    industryIndoList = WwAllconfig.IndustryInfoList.parseFrom(data);
                } catch (Exception e) {
                    Log.d("SettingManager", "getIndustryInfo Exception. ", e);
                }

                if (callback != null) {
                    callback.onResult(errorCode, industryIndoList);
                }
            }
        });
    }

    /**
     * 获取gid配置
     *
     * @param callback 结果回调
     */
    public void GetGidConfig(ICommonResultDataCallback callback) {
        // The caller's callback goes straight to native code, so it receives the raw result bytes
        // without parsing here.
        nativeGetGidConfig(callback);
    }

    /**
     * 获取本地缓存的gid配置
     */
    public WwAllconfig.gidconfig getLocalGidConfig() {
        byte[] buf = nativeGetLocalGidConfig();
        WwAllconfig.gidconfig gid_config = null;

        // A null buffer returns null without parsing; a parse failure is logged and also returns
        // null.
        if (buf != null) {
            try {
                gid_config = WwAllconfig.gidconfig.parseFrom(buf);
            } catch (Exception e) {
                Log.e(TAG, "getLocalGidConfig()", e);
            }
        }
        return gid_config;
    }

    /**
     * 设置强制裁剪人员信息
     *
     * @param force_trim_user_info 是否强制裁剪人员信息
     */
    public void setForceTrimUserInfo(boolean force_trim_user_info) {
        nativeSetFroceTrimUserInfo(force_trim_user_info);
    }

    /**
     * 获取是否强制裁剪人员信息
     */
    public boolean getForceTrimUserInfo() {
        return nativeGetForceTrimUserInfo();
    }

    /**
     * 获取指定位置的灾难提示信息
     *
     * @param position 位置信息
     */
    public WwAllconfig.DisasterNoticeInfo GetDisasterNoticeByPostion(int position) {
        byte[] result= nativeGetDisasterNoticeByPostion(position);
        // Unlike the other readers, an invalid-protobuf error returns this empty message created
        // up front, not null.
        WwAllconfig.DisasterNoticeInfo info = new WwAllconfig.DisasterNoticeInfo();

        try {
            info = WwAllconfig.DisasterNoticeInfo.parseFrom(result);
        } catch (InvalidProtocolBufferNanoException e) {
            Log.e(TAG, "GetDisasterNoticeByPostion", e);
        }

        return info;
    }

    /**
     * 关闭指定位置的提示
     *
     * @param position 位置信息
     */
    public void CloseDisasterNoticeByPostion(int position) {
        nativeCloseDisasterNoticeByPostion(position);
    }

    /**
     * 清除灾难提示数据
     */
    public void ClearDisasterNoticeData() {
        nativeClearDisasterNoticeData();
    }

    /**
     * 清除弹窗展示站位数据
     */
    public void ClearDisasterNoticeShowData() {
        nativeClearDisasterNoticeShowData();
    }

    // 首次启动后的上报
    private native void nativeFirstBootReport(byte[] buff, ICommonPbDataCallback callback);

    private native void nativeSetDockerId(String id);

    private native String nativeGetCurrentDockerId();

    private native void nativeGetSystemInfo(IInnerGetSystemInfoCallback handle, boolean force_request);

    private native void nativeFetchDockerList(IInnerGetDockerListCallback handle);

    private native byte[] nativeReadSystemInfo();

    private native void nativeGetIndustyInfo(ICommonResultDataCallback handle);

    private native void nativeGetGidIndustryInfo(ICommonResultDataCallback handle);

    private native void nativeGetGidConfig(ICommonResultDataCallback handle);

    private native byte[] nativeGetLocalGidConfig();

    private native void nativeSetFroceTrimUserInfo(boolean force_trim_user_info);

    private native boolean nativeGetForceTrimUserInfo();

    private native byte[] nativeGetDisasterNoticeByPostion(int position);

    private native void nativeCloseDisasterNoticeByPostion(int position);

    private native void nativeClearDisasterNoticeData();

    private native void nativeClearDisasterNoticeShowData();

    /**
     * Native code reports the serialized system config through this interface, and getSystemInfo's
     * implementation parses it.
     */
    interface IInnerGetSystemInfoCallback{
        public void onResult(final int errorCode, final byte[] buf);
    }

    /**
     * Each array element carries one serialized DockerData message.
     */
    interface IInnerGetDockerListCallback{
        public void onResult(final int errorCode, final byte[][] docker_list_pbs);
    }
}
