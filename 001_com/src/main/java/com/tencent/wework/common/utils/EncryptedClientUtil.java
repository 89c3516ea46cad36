/*
 * Opens a white-box AES key from the "wbaes" asset and asks WCProbe for encrypted client check
 * data, using bitInfo to choose what to include. It then closes the key and wraps the result with
 * the app channel id in a Wcsecurity.spambuff protobuf. getEncryptedClientCheckData returns the
 * serialized message at once, or null on failure. reportEncryptedClientCheckData builds the same
 * message on a background thread and then passes it to WcsecurityService on the main thread. A
 * timestamp kept in the single-process common config limits uploads to one per day.
 */
package com.tencent.wework.common.utils;

import com.google.protobuf.nano.MessageNano;
import com.tencent.mm.normsg.WCProbe;
import com.tencent.wework.foundation.callback.ReportBuffWithSceneCallback;
import com.tencent.wework.foundation.logic.WcsecurityService;
import com.tencent.wework.foundation.model.pb.Wcsecurity;

public class EncryptedClientUtil {
    /**
     * The four flags are distinct powers of two, so they can be OR-ed into bitInfo without
     * overlap: RISKSCAN | USER_APP gives 9.
     */
    public static final int EXTRA_INFO_BIT_PKGINFO_SYS_APP = 2;
    public static final int EXTRA_INFO_BIT_PKGINFO_UPDATED_SYS_APP = 4;
    public static final int EXTRA_INFO_BIT_PKGINFO_USER_APP = 8;
    public static final int EXTRA_INFO_BIT_RISKSCAN = 1;
    private static final String TAG = "EncryptedClientUtil";

    /**
     * Synchronous variant: returns the serialized spambuff bytes, or null if the key cannot be
     * opened or any step throws.
     */
    public static byte[] getEncryptedClientCheckData(int bitInfo) {
        byte[] sdkbuff;
        try {
            int key_handle_wbaes_client = WCProbe.Crypto.openWBAESKeyFromAsset("wbaes");
            // A zero handle means the key asset could not be opened, so no message is built.
            if (key_handle_wbaes_client == 0) {
                Log.d(TAG, "getEncryptedClientCheckData Open wbaes key failed.");
                return null;
            }
            byte[] data = WCProbe.Info.getEncryptedClientCheckData(key_handle_wbaes_client, bitInfo);
            if (key_handle_wbaes_client != 0) {
                WCProbe.Crypto.closeWBAESKey(key_handle_wbaes_client);
            }
            Wcsecurity.spambuff buff = new Wcsecurity.spambuff();
            // A null probe result still yields a message with an empty sdkbuff, so the channel is
            // always included.
            if (data == null) {
                sdkbuff = new byte[0];
            } else {
                sdkbuff = data;
            }
            buff.sdkbuff = sdkbuff;
            // The channel id is sent as the bytes of its decimal string, so channel 3 becomes the
            // single character '3'.
            buff.channel = String.valueOf(AppUtil.getChannelId()).getBytes();
            return MessageNano.toByteArray(buff);
        } catch (Throwable ex) {
            Log.d(TAG, "getEncryptedClientCheckData ", ex);
            return null;
        }
    }

    /**
     * A negative bitInfo turns reporting off, and force skips the daily limit. The method returns
     * at once and does not give the caller any result, because the work is done later on other
     * threads.
     */
    public static void reportEncryptedClientCheckData(final int bitInfo, boolean force) {
        try {
            if (bitInfo < 0) {
                Log.w(TAG, "reportEncryptedClientCheckData  bitInfo is close", bitInfo);
            } else if (WwUtil.getSDKVersion() < 21) {
                Log.w(TAG, "reportEncryptedClientCheckData  is false WwUtil.getSDKVersion()", WwUtil.getSDKVersion());
            } else {
                long lastReportTime = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getLong("encryptedclient_upload_time");
                long now = System.currentTimeMillis();
                // Report at most once a day unless forced or the clock went backwards
                if (force || lastReportTime > now || now - lastReportTime > 86400000L) {
                    // The time is saved before the background work runs, so a second call within a
                    // day is skipped even if this attempt later fails.
                    ConfigFactory.getInstance().getCommonConfig_SingleProcess().setLong("encryptedclient_upload_time", now);
                    ThreadUtils.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            byte[] sdkbuff;
                            try {
                                // Uses the same key-open, probe, close and wrap steps as
                                // getEncryptedClientCheckData, but here failure just ends the
                                // task.
                                int key_handle_wbaes_client = WCProbe.Crypto.openWBAESKeyFromAsset("wbaes");
                                if (key_handle_wbaes_client == 0) {
                                    Log.d(EncryptedClientUtil.TAG, "reportEncryptedClientCheckData Open wbaes key failed.");
                                    return;
                                }
                                final byte[] data = WCProbe.Info.getEncryptedClientCheckData(key_handle_wbaes_client, bitInfo);
                                if (key_handle_wbaes_client != 0) {
                                    WCProbe.Crypto.closeWBAESKey(key_handle_wbaes_client);
                                }
                                final Wcsecurity.spambuff buff = new Wcsecurity.spambuff();
                                if (data == null) {
                                    sdkbuff = new byte[0];
                                } else {
                                    sdkbuff = data;
                                }
                                buff.sdkbuff = sdkbuff;
                                buff.channel = String.valueOf(AppUtil.getChannelId()).getBytes();
                                // The upload call is posted to the main thread. The buffer built
                                // here is final, so that runnable can capture it.
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Sends the serialized buffer with scene 1. The
                                            // callback only logs the outcome together with the
                                            // channel, data length and bitInfo.
                                            WcsecurityService.getWcsecurityService().reportBuffWithScene(1, MessageNano.toByteArray(buff), new ReportBuffWithSceneCallback() {
                                                @Override
                                                public void onResult(boolean isSuccess) {
                                                    try {
                                                        Log.d(EncryptedClientUtil.TAG, "reportEncryptedClientCheckData reportBuffWithScene isSuccess: ", isSuccess, " channel: ", new String(buff.channel), " data length: ", WwUtil.getLength(buff.sdkbuff), " bitInfo: ", bitInfo);
                                                    } catch (Throwable ex) {
                                                        Log.w(EncryptedClientUtil.TAG, "reportBuffWithScene ", ex);
                                                    }
                                                }
                                            });
                                            Log.d(EncryptedClientUtil.TAG, "reportEncryptedClientCheckData data length ", WwUtil.getLength(data), " bitInfo: ", bitInfo);
                                        } catch (Throwable ex) {
                                            Log.d(EncryptedClientUtil.TAG, "reportEncryptedClientCheckData ", ex);
                                        }
                                    }
                                });
                            } catch (Throwable ex) {
                                Log.d(EncryptedClientUtil.TAG, "reportEncryptedClientCheckData ", ex);
                            }
                        }
                    });
                }
            }
        } catch (Throwable ex) {
            // Errors while reading the config or scheduling work are logged and swallowed, so
            // callers never see an exception.
            Log.d(TAG, "reportEncryptedClientCheckData ", ex);
        }
    }
}
