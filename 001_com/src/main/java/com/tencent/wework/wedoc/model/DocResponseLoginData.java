/*
 * Holds the credential strings from a document login response on top of the fields of
 * DocResponseBaseData, as plain getter and setter pairs with no parsing.
 */
package com.tencent.wework.wedoc.model;

/**
 * 文档登录请求回包数据类
 */
public class DocResponseLoginData extends DocResponseBaseData {

    private String docSkey;// 登录凭证
    private String docSid;
    private String uin;

    public String getDocSkey() {
        return docSkey;
    }

    public void setDocSkey(String docSkey) {
        this.docSkey = docSkey;
    }

    public String getDocSid() {
        return docSid;
    }

    public void setDocSid(String docSid) {
        this.docSid = docSid;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }
}
