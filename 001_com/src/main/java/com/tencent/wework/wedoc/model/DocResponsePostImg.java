package com.tencent.wework.wedoc.model;

/**
 * Answer of an image upload: where the uploaded image can be fetched.
 */
public class DocResponsePostImg extends DocResponseBaseData {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "DocResponsePostImg{appCode=" + getAppCode() + ", errMsg=" + getErrMsg() + ", url=" + url + "}";
    }
}
