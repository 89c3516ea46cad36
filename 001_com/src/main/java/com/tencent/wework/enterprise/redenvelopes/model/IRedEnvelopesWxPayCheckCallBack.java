/*
 * Single-method callback that reports, as a boolean, whether WeChat Pay is needed.
 */
package com.tencent.wework.enterprise.redenvelopes.model;

public interface IRedEnvelopesWxPayCheckCallBack
{
    /**
     * 微信支付检查回调
     * */
    void onWxPayCheckBack(boolean NeedWxPay);
}
