package com.tencent.wework.common.model;

/**
 * What a share to a WeChat mini program card carries: the program (user name), its page path, the
 * fallback web address, the card's title, description and picture, and the program's environment
 * (release, test or preview).
 */
public class WxMiniProgramShareInfo {
    private String thumbUrl;
    private String url;
    private String userName;
    private String path;
    private String title;
    private String desc;
    private int env;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }
}
