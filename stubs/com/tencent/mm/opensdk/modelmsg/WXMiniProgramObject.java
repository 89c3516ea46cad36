package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's mini program content.
 */
public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public static final int MINIPROGRAM_TYPE_RELEASE = 0;
    public static final int MINIPTOGRAM_TYPE_PREVIEW = 2;

    public String webpageUrl;
    public String userName;
    public String path;
    public int miniprogramType;

    @Override
    public boolean checkArgs() {
        return userName != null && userName.length() > 0;
    }
}
