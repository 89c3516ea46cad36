package com.tencent.wework.cloud_live.trtc.listener;

/**
 * Shows the live engine's errors to the user.
 */
public interface ILiveShowDialog {
    void showErrorDialog(String errorMsg);

    void showErrorDialog(String title, String errorMsg);

    void showErrorDialog(String title, String errorMsg, String buttonName, boolean needFinishWhenDissmiss);
}
