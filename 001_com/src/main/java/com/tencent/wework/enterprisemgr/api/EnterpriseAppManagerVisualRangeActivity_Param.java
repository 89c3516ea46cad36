package com.tencent.wework.enterprisemgr.api;

/**
 * Options of the page that picks who can see an app: its title, whether the whole selection may
 * be removed, and whether members are chosen with the native contact picker.
 */
public class EnterpriseAppManagerVisualRangeActivity_Param {
    public String mTitle;
    public boolean mAllowRemoveAll;
    public boolean mIsChooseContactNativeImpl;
}
