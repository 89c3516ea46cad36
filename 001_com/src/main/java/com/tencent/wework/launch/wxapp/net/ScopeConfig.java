package com.tencent.wework.launch.wxapp.net;

import java.util.LinkedHashMap;

public class ScopeConfig {
    static public LinkedHashMap<String, Scope> api2scope = new LinkedHashMap<>();

    static class Scope {
        String name;
        String desc;
        String[] apis;
    }

    static
    {
        add("scope.userInfo", "用户信息",
                "getUserInfo"
                );

        add("scope.userLocation", "地理位置",
                "getLocation",
                "chooseLocation"
                );


        add("scope.address", "通讯地址",
                "chooseAddress"
                );


        add("scope.invoiceTitle", "发票抬头",
                "chooseInvoiceTitle"
                );

        add("scope.werun", "微信运动步数",
                "getWeRunData"

        );

        add("scope.record", "录音功能",
                "startRecord"
        );

        add("scope.writePhotosAlbum", "保存到相册",
                "saveImageToPhotosAlbum",
                "saveVideoToPhotosAlbum"
        );

        add("scope.camera", "摄像头");

    }

    private static void add(String name, String desc, String... apis) {
        Scope e = new Scope();
        e.name = name;
        e.desc = desc;
        e.apis = apis;

        for (String sApi : e.apis) {
            api2scope.put(sApi, e);
        }
    }
}
