/*
 * Maps server CGI path strings to numeric function ids, with named constants for most of those
 * ids. The static block fills sFuncIdMap once at class load, and lookups match the exact path
 * string. The map's get logs a warning when a path is missing and returns null, so a miss yields a
 * null Integer.
 */
package com.tencent.wework.plugin.wxapp.protocal;

import com.tencent.wework.common.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class ConstantsServerProtocal {

  private static final String TAG = "ConstantsServerProtocal";

  public static final int MMFunc_MMBiz_JsLogin = 1029;
  public static final int MMFunc_MMBiz_JsUserSetAuth = 1027;
  public static final int MMFunc_MMBiz_JSAPIPreVerify = 1093;
  public static final int MMFunc_MMBiz_JSAPIRealtimeVerify = 1094;
  public static final int MMFunc_MMBiz_JSAPIOAuth = 1095;
  public static final int MMFunc_MMBiz_JSAPISetOAuth = 1096;
  public static final int MMFunc_Biz_GetAppConfig = 1138;
  public static final int MMFunc_MMBiz_WxaAppGetAuthInfo = 1115;
  public static final int MMFunc_MMBizWxaAttr_LaunchWxaApp = 1122;
  public static final int MMFunc_MMBiz_JsLogin_Confirm = 1117;
  public static final int MMFunc_MMBiz_JsUserAuth = 1116;

  public static final int MMFunc_MMBizWxaAttr_WxaAttrSync = 1151;
  public static final int MMFunc_MMBiz_JsAuthorize = 1157;
  public static final int MMFunc_MMBiz_JsAuthorize_Confirm = 1158;
  public static final int MMFunc_MMBiz_JsOperateWxData = 1133;
  public static final int MMFunc_MMBiz_JsGetUserWxPhone = 1141;
  public static final int MMFunc_MMBiz_JsOperateImportantWxData = 1912;

  public static final int MMFunc_MMBizWxaApp_GetWxaAppCDNDownloadUrl = 1139;
  public static final int MMFunc_MMBizWxaApp_BatchGetWxaAppCDNDownloadUrl = 1713;
  public static final int MMFunc_MMBizWxaAttr_BatchWxaAttrSync = 1192;

  public static final int MMFunc_MMBizWxaApp_GetTestCodeDownloadInfo = 1718;
  
  public static final int MMFunc_MMBiz_JsRefreshSession = 1196;
  public static final int MMFunc_MMBiz_WxaAppModAuth = 1188;
  public static final int MMFunc_MMBiz_JSAPICheckLaunchApp = 1125;
  public static final int MMFunc_MMBiz_JSAPICheck_DownloadApp = 2643;

  /**
   * Only get is overridden, so getOrDefault, containsKey and iteration do not log misses.
   */
  public static final Map<String, Integer> sFuncIdMap = new HashMap<String, Integer>() {

    @Override
    public Integer get(Object key) {
      // For example, get("/cgi-bin/mmbiz-bin/js-login") returns 1029, while the same path with a
      // trailing slash finds nothing, logs the key and returns null.
      Integer v = super.get(key);
      if (null == v) {
        Log.w(TAG,"sFuncIdMap mapping invalid funcid, not found uri=", key);
      }
      return v;
    }
  };
  
  static {
    // Static initializers run in textual order, so this block runs after the sFuncIdMap field
    // initializer and the map already exists here. Putting the same path twice would keep only the
    // later id.
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaattr/wxaattrsync", MMFunc_MMBizWxaAttr_WxaAttrSync);
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaattr/launchwxaapp", MMFunc_MMBizWxaAttr_LaunchWxaApp);

    //获取下载包
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/getwxacdndownloadurl",
        MMFunc_MMBizWxaApp_GetWxaAppCDNDownloadUrl);

    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/batchgetwxadownloadurl",
        MMFunc_MMBizWxaApp_BatchGetWxaAppCDNDownloadUrl);
    
    // base
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/js-login", MMFunc_MMBiz_JsLogin);
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/js-login-confirm", MMFunc_MMBiz_JsLogin_Confirm);

    sFuncIdMap.put("/cgi-bin/mmbiz-bin/js-authorize", MMFunc_MMBiz_JsAuthorize);
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/js-authorize-confirm", MMFunc_MMBiz_JsAuthorize_Confirm);

    // 微信数据使用授权
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/js-operatewxdata", MMFunc_MMBiz_JsOperateWxData);
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/js-refreshsession", MMFunc_MMBiz_JsRefreshSession);

    sFuncIdMap
        .put("/cgi-bin/mmbiz-bin/wxaapp_getauthinfo", MMFunc_MMBiz_WxaAppGetAuthInfo);
    
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp_modauth", MMFunc_MMBiz_WxaAppModAuth);

    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxausrevent/getappconfig", MMFunc_Biz_GetAppConfig);
    
    // These entries use literal ids with no named constant, so their ids can only be found through
    // this map.
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/verifyplugin", 1714);
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxabusiness/reportwxaappexpose", 1345);
    
    //获取调试授权
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxabusiness/getremotedebugticket", 1862);
    // 表单填充数据
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/autofill/deleteinfo", 1194);
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/autofill/getinfo", 1191);
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/autofill/saveinfo", 1180);
    // 表单填充
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/autofill/authinfo", 1183);
    
    // 小程序维护手机通接口
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/customphone/updateuserphone", 2932);
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/customphone/sendverifycode", 2695);
    // Paths with and without the customphone segment map to different ids; for example,
    // sendverifycode gives 1024 and customphone/sendverifycode gives 2695.
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/sendverifycode", 1024);
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/customphone/checkverifycode", 2775);
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/checkverifycode", 1010);
    sFuncIdMap.put("/cgi-bin/mmbiz-bin/wxaapp/customphone/getallphone", 2536);

  }

}
