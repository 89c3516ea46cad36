package com.tencent.wework.msg.model;

/**
 * Card row showing a title, description, button text and target url.
 */
public interface IMessageListTextCardView {
    /**
     * 设置消息内容
     *
     * @param title
     * @param description
     * @param btntxt
     * @param url
     */
    public void setMessageListTextCardContent(CharSequence title, CharSequence description, CharSequence btntxt, String url);
}
