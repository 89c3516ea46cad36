package com.tencent.wework.contact.model;

/**
 * A WeChat contact shown before being added: what ContactInfoActivity displays of them.
 */
public class ContactInfo {
    public String name;
    public String avatarUrl;
    public int friendType;
    public int gender;
    public int status;
    public String openid;
    public String unionid;
}
