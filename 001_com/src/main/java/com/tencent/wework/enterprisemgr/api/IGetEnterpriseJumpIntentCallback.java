package com.tencent.wework.enterprisemgr.api;

/**
 * Receiver of the intent that leads to the enterprise pages, handed to getJumpIntentToEnterprise.
 */
public interface IGetEnterpriseJumpIntentCallback {
}
