// Stand-in for the mini-program runtime's app message (a shared mini-program card) and its content fields.
package com.tencent.mm.message;

public class AppMessage {
    public static class Content {
        public String title;
        public String description;
        public String url;
        public String thumburl;
        /** The icon shown with the share; blank when the share names none. */
        public String iconUrl;
        public String srcUsername;
        public String srcDisplayname;
        public String appbrandUsername;
        public String appbrandAppId;
        public String appbrandPagepath;
        public int appbrandType;
        public int appbrandPkgType;
        public int appbrandPkgVersion;
        public int appbrandVersion;
        public String appbrandPkgMD5;
        public String appbrandWeAappIconUrl;
    }
}
