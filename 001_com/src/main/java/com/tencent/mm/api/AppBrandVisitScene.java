/*
 * Defines scene codes for where a mini program was opened from, and converts a caller's scene into
 * the one passed on. While the WwConfig switch AppBrandVisitSceneEnabled is on, scenes pass
 * through unchanged, except the favourite scene in the one-argument form. While it is off, they
 * collapse to the desktop or single-chat scene. Each conversion records its input and output in a
 * shared two-slot array and logs them in a finally block, so every return path is logged.
 */
package com.tencent.mm.api;

import android.util.SparseIntArray;

import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.Log;

public class AppBrandVisitScene {
    private static final String TAG = "AppBrandVisitScene";

    /**记录宿主的打开来源
     */
    public static final int WW_VISIT_SCENE_PRELOAD = 999; // 预加载
    public static final int WW_VISIT_SCENE_DEBUG = 1047; // 硬编码，内部调试用。
    public static final int WW_VISIT_SCENE_CONTACT_PROFILE = 1120; //通讯录详情
    public static final int WW_VISIT_SCENE_CONVERSATION_PLUS = 1121; //从会话中的＋号中进入
    public static final int WW_VISIT_SCENE_OFFICIAL_APP = 1122; //官方应用打开
    public static final int WW_VISIT_SCENE_OTHER_APP = 1123; //外部应用调起scheme打开
    public static final int WW_VISIT_SCENE_UNKNOWN = 1123; //未明确设定
    public static final int WW_VISIT_SCENE_JSAPI = 1123; //jsapi打开
    public static final int WW_VISIT_SCENE_WORKSPACE = 1119; //工作台入口
    public static final int WW_VISIT_SCENE_TRAIL = 2001; // 手机试用期进入
    public static final int WX_VISIT_SCENE_SINGLE_CHAT = 1007; //从会话里的单聊进入
    public static final int WX_VISIT_SCENE_GROUP_CHAT = 1008; //从会话里的群聊进入
    public static final int WX_VISIT_SCENE_SCAN_QR = 1011; // 扫描二维码
    public static final int WX_VISIT_SCENE_SCAN_IMAGE = 1012; // 扫描图片
    public static final int WX_VISIT_SCENE_SCAN_LOCAL_IMAGE = 1013; // 扫描本地图片
    public static final int WX_VISIT_SCENE_SCAN_WX_CODE = 1047; // 长按识别二维码-从相册/会话
    public static final int WX_VISIT_SCENE_SCAN_WX_CODE_FROM_ALBUM = 1049; // 相册识别二维码
    public static final int WX_VISIT_SCENE_SCAN_WX_CODE_FROM_LONG_PRESS = 1048; // 长按识别二维码
    public  static final int  OLD_VISIT_SCENE_SINGLE_CHAT = 1007;
    public static final  int   OLD_VISIT_SCENE_DESKTOP = 1001;


    @Deprecated
    public static final int WX_VISIT_SCENE_FAVORIT = 1010; //从收藏的小程序入口进去



    public static final int WX_MM_ADDSCENE_WXAPP_FROM_CHAT_RECORD = 1096; //微信会话聊天记录


    /**
     * Only the desktop scene maps to itself; any other scene falls back to single chat through the
     * default passed to get.
     */
    private static final SparseIntArray mapping = new SparseIntArray();

    static {
        mapping.put(OLD_VISIT_SCENE_DESKTOP , OLD_VISIT_SCENE_DESKTOP);
    }

    /**
     * Slot 0 holds the incoming scene and slot 1 the result, for the log line.
     */
    private final static int[] reportScene = new int[2];

    public static int transformScene(int scene){
        try {
            reportScene[0] = scene;
            // Checked before the config switch, so 1010 becomes 1096 even when pass-through is on.
            if (WX_VISIT_SCENE_FAVORIT == scene) {
                reportScene[1] = WX_MM_ADDSCENE_WXAPP_FROM_CHAT_RECORD;
                return reportScene[1];
            }
            if (WwConfig.AppBrandVisitSceneEnabled.value_bool()){
                reportScene[1] = scene;
                return scene;
            }
            // With the switch off, for example, 1001 stays 1001 while 1011 becomes 1007.
            int finalScene = mapping.get(scene, OLD_VISIT_SCENE_SINGLE_CHAT);
            reportScene[1] = finalScene;
            return finalScene;
        } finally {
            Log.w(TAG,"transformScene %d >> %d", reportScene[0], reportScene[1]);
        }
    }


    public static int transformScene(boolean isHome,int scene){
        int finalScene;
        try {
            reportScene[0] = scene;
            if (WwConfig.AppBrandVisitSceneEnabled.value_bool()){
                reportScene[1] = scene;
                return scene;
            }
            // With the switch off the scene is ignored: isHome gives 1001, otherwise 1007. The log
            // labels this result isHome although it prints the scene number.
            if (isHome) finalScene = OLD_VISIT_SCENE_DESKTOP;
            else finalScene = OLD_VISIT_SCENE_SINGLE_CHAT;
            reportScene[1] = finalScene;
            return finalScene;
        } finally {
            Log.w(TAG,"transformScene %d >> isHome:%d", reportScene[0],reportScene[1]);
        }
    }

}
