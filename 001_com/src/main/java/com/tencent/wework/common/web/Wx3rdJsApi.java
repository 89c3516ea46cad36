/*
 * Configures the JS bridge for third-party pages: a fixed script path and bridge URL strings, a
 * table from menu names to ids, the event names pages may receive, and a few extra JS functions.
 * The static block fills the shared sets and maps and creates the singleton api last, so every
 * table is ready before it exists. getRunOn3rdApis reads the permission wrapper set through
 * setWebViewPermission and falls back to WebViewPermission.defaultJsPerm. JSAPIConstants consults
 * ConstantsJSAPIFunc first, and only then its own lazily built tables.
 */
package com.tencent.wework.common.web;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import com.tencent.wework.common.controller.WebViewMenuBuilder;
import com.tencent.wework.common.web.ConstantsJSAPIFunc.JSAPI_FUNC;

public class Wx3rdJsApi implements IJsBridgeApi {
    public static final String TAG = "Wx3rdJsApi";
    public static final String TAG_LOG = "Wx3rdJsApi_LOG";
    /**
     * Filled with eight names in the static block; each share target appears both as a function
     * name and as a menu: event name.
     */
    public static final Set<String> unsupportedApiList = new HashSet();
    public static final String JS_FILE = "jsapi/wxjs-3rd-before.js";
    public static final String JS_FILE_ENCODE = "utf-8";
    public static final String SET_RESULT_HANDLER = "weixin://private/setresult/";
    public static final String CONTINUE_SET_RESULT = "javascript:WeixinJSBridge._continueSetResult()";
    public static final String JS_DISPATCH_MESSAGE = "weixin://dispatch_message/";
    public static final String JS_FETCH_QUEUE = "javascript:WeixinJSBridge._fetchQueue()";
    public static final String KEY_JSVERIFY_TIMESTAMP = "verifyTimestamp";
    public static final String KEY_JSVERIFY_NONCE_STR = "verifyNonceStr";
    public static final String KEY_JSVERIFY_SIGNATURE = "verifySignature";
    public static final String KEY_JSVERIFY_SIGN_TYPE = "verifySignType";
    public static final String KEY_JSVERIFY_APPID = "verifyAppId";
    public static final String KEY_JSVERIFY_JSAPI_LIST = "verifyJsApiList";
    public static final String KEY_NONCESTR = "nonceStr";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_SIGNATURE = "signature";
    public static final String KEY_ALL_DAY_EVENT = "allDayEvent";
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_TIMEZONE = "timezone";
    public static final String KEY_NOTE = "note";
    public static final String KEY_REPEAT = "repeat";
    public static final String KEY_ALARM = "alarm";
    public static final String KEY_TYPE = "type";
    public static final String KEY_UNTIL = "until";
    public static final String KEY_TITLE = "title";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_CORPID = "corpid";
    public static final String KEY_AGENTID = "agentid";
    /**
     * Holds seven key names, set in the static block.
     */
    public static final String[] JOSN_ARRAY_KEY;
    /**
     * Maps menu names to menu ids; the menuItem: and menu: spellings of the same action map to the
     * same id.
     */
    public static final Map<String, Integer> sJsMenuStr2Int;
    /**
     * Created at the end of the static block, after all the tables it depends on.
     */
    public static final Wx3rdJsApi api;
    /**
     * Null until setWebViewPermission is called; until then getJsPermissionWrapper uses the
     * default permissions.
     */
    private WebViewPermission perms;

    public Wx3rdJsApi() {
    }

    /**
     * Translates each menu name to its id, position for position, and writes -1 for unknown names.
     * For example, mapJsMenu("menuItem:refresh", "foo") gives {REFRESH_ID, -1}, and a call with no
     * arguments returns an empty array.
     */
    public static int[] mapJsMenu(String... menus) {
        int[] result = new int[menus.length];

        for(int i = 0; i != menus.length; ++i) {
            Integer val = sJsMenuStr2Int.get(menus[i]);
            if (val == null) {
                result[i] = -1;
            } else {
                result[i] = val;
            }
        }

        return result;
    }

    /**
     * Wraps the descriptor, through its toString, in a javascript: URL that calls the page's
     * message handler. The descriptor is inserted as-is with no quoting, so it must already be a
     * valid JS expression.
     */
    public String toJsString(Object descriptor) {
        return "javascript:WeixinJSBridge._handleMessageFromWeixin(" + descriptor + ")";
    }

    /**
     * Returns the same literal as JS_FILE; the descriptor getters below likewise mirror their
     * constants.
     */
    public String getJsFile() {
        return "jsapi/wxjs-3rd-before.js";
    }

    public String getJsFileEncode() {
        return "utf-8";
    }

    public String getSetResultHandlerDescriptor() {
        return "weixin://private/setresult/";
    }

    public String getContinueSetResultDescriptor() {
        return "javascript:WeixinJSBridge._continueSetResult()";
    }

    public String getJsDispatchMessageDescriptor() {
        return "weixin://dispatch_message/";
    }

    public String getJsFetchQueueDescriptor() {
        return "javascript:WeixinJSBridge._fetchQueue()";
    }

    public JsApiPermissionWrapper getJsPermissionWrapper() {
        // A null perms yields the shared default; getRunOn3rdApis still checks the returned
        // wrapper for null.
        return this.perms == null ? WebViewPermission.defaultJsPerm : this.perms.getJsPerm();
    }

    public void setWebViewPermission(WebViewPermission wvper) {
        this.perms = wvper;
    }

    /**
     * Builds a one-entry map whose key __runOn3rd_apis holds a JSONArray of event names. With a
     * null permission wrapper the array is empty. Otherwise it always holds the 21 unconditional
     * names, plus up to two share events.
     */
    public Map<String, Object> getRunOn3rdApis() {
        Map<String, Object> runOn3rdApis = new HashMap();
        JsApiPermissionWrapper permission = this.getJsPermissionWrapper();
        List<String> apis_run_3rd_array = new LinkedList();
        if (permission != null) {
            // The appmessage share event is listed only with permission 89, and the wechat share
            // event only with 1003, the same value as CTRL_BYTE_shareWechat.
            if (permission.hasPermission(89)) {
                apis_run_3rd_array.add("menu:share:appmessage");
            }

            if (permission.hasPermission(1003)) {
                apis_run_3rd_array.add("menu:share:wechat");
            }

            apis_run_3rd_array.add("onVoiceRecordEnd");
            apis_run_3rd_array.add("onVoicePlayBegin");
            apis_run_3rd_array.add("onVoicePlayEnd");
            apis_run_3rd_array.add("onLocalImageUploadProgress");
            apis_run_3rd_array.add("onImageDownloadProgress");
            apis_run_3rd_array.add("onVoiceUploadProgress");
            apis_run_3rd_array.add("onVoiceDownloadProgress");
            apis_run_3rd_array.add("menu:setfont");
            apis_run_3rd_array.add("menu:share:weibo");
            apis_run_3rd_array.add("menu:share:email");
            apis_run_3rd_array.add("wxdownload:state_change");
            apis_run_3rd_array.add("hdOnDeviceStateChanged");
            apis_run_3rd_array.add("activity:state_change");
            apis_run_3rd_array.add("onWXDeviceBluetoothStateChange");
            apis_run_3rd_array.add("onWXDeviceBindStateChange");
            apis_run_3rd_array.add("onReceiveDataFromWXDevice");
            apis_run_3rd_array.add("onScanWXDeviceResult");
            apis_run_3rd_array.add("onWXDeviceStateChange");
            apis_run_3rd_array.add("onNfcTouch");
            apis_run_3rd_array.add("onBeaconMonitoring");
            apis_run_3rd_array.add("onBeaconsInRange");
        }

        // LinkedList keeps insertion order, so the array lists names in the order they were added.
        runOn3rdApis.put("__runOn3rd_apis", new JSONArray(apis_run_3rd_array));
        return runOn3rdApis;
    }

    static {
        unsupportedApiList.add("shareTimeline");
        unsupportedApiList.add("menu:share:timeline");
        unsupportedApiList.add("shareQQ");
        unsupportedApiList.add("menu:share:qq");
        unsupportedApiList.add("shareQZone");
        unsupportedApiList.add("menu:share:QZone");
        unsupportedApiList.add("shareWeiboApp");
        unsupportedApiList.add("menu:share:weiboApp");
        JOSN_ARRAY_KEY = new String[]{"verifyJsApiList", "jsApiList", "urls", "hidePreviewMenuList", "sourceType", "localIds", "menuList"};
        sJsMenuStr2Int = new HashMap();
        sJsMenuStr2Int.put("menuItem:setFont", WebViewMenuBuilder.MODIFY_FONT_ID);
        sJsMenuStr2Int.put("menuItem:refresh", WebViewMenuBuilder.REFRESH_ID);
        sJsMenuStr2Int.put("menuItem:share:appMessage", WebViewMenuBuilder.FORWARD_ID);
        sJsMenuStr2Int.put("menuItem:share:wechat", WebViewMenuBuilder.SHARE_TO_WECHAT_ID);
        sJsMenuStr2Int.put("menuItem:share:wechat circle", WebViewMenuBuilder.SHARE_TO_WECHAT_TIMELINE_ID);
        sJsMenuStr2Int.put("menuItem:share:timeline", WebViewMenuBuilder.SHARE_TO_WECHAT_TIMELINE_ID);
        sJsMenuStr2Int.put("menuItem:share:qq", WebViewMenuBuilder.SHARE_TO_QQ_ID);
        sJsMenuStr2Int.put("menuItem:share:QZone", WebViewMenuBuilder.SHARE_TO_QZONE_ID);
        // Uses the literal 2006 rather than a WebViewMenuBuilder constant; the menu: spelling
        // below uses the same number.
        sJsMenuStr2Int.put("menuItem:share:weiboApp", 2006);
        sJsMenuStr2Int.put("menuItem:favorite", WebViewMenuBuilder.FAVORITE_ID);
        sJsMenuStr2Int.put("menu:share:appmessage", WebViewMenuBuilder.FORWARD_ID);
        sJsMenuStr2Int.put("menu:share:wechat", WebViewMenuBuilder.SHARE_TO_WECHAT_ID);
        sJsMenuStr2Int.put("menu:share:timeline", WebViewMenuBuilder.SHARE_TO_WECHAT_TIMELINE_ID);
        sJsMenuStr2Int.put("menu:share:qq", WebViewMenuBuilder.SHARE_TO_QQ_ID);
        sJsMenuStr2Int.put("menu:share:QZone", WebViewMenuBuilder.SHARE_TO_QZONE_ID);
        sJsMenuStr2Int.put("menu:share:weiboApp", 2006);
        sJsMenuStr2Int.put("menuItem:copyUrl", WebViewMenuBuilder.COPY_WEB_LINK_ID);
        // Both external-browser names resolve to one id, so they act on the same menu item.
        sJsMenuStr2Int.put("menuItem:openWithQQBrowser", WebViewMenuBuilder.OPEN_EXTERNAL_BROWSER_ID);
        sJsMenuStr2Int.put("menuItem:openWithSafari", WebViewMenuBuilder.OPEN_EXTERNAL_BROWSER_ID);
        api = new Wx3rdJsApi();
    }

    /**
     * Extra JS functions and one event on top of those in ConstantsJSAPIFunc, with control bytes
     * from 1000 to 1003.
     */
    public static final class JSAPIConstants {
        public static final int CTRL_BYTE_openEnterpriseChat = 1000;
        public static final int CTRL_BYTE_openEnterpriseContact = 1001;
        public static final int CTRL_BYTE_sendEnterpriseChat = 1002;
        public static final int CTRL_BYTE_shareWechat = 1003;
        public static final String JSFunc_openEnterpriseChat = "openEnterpriseChat";
        public static final String JSFunc_openEnterpriseContact = "openEnterpriseContact";
        public static final String JSFunc_sendEnterpriseChat = "sendEnterpriseChat";
        public static final String JSFunc_shareWechat = "shareWechat";
        public static final String JSEvent_onMenuShareWechat = "menu:share:wechat";
        private static Map<String, JSAPI_FUNC> FUNC_MAP;
        private static Set<String> JsEventIDSet_2;

        public JSAPIConstants() {
        }

        /**
         * ConstantsJSAPIFunc takes precedence, and the local map answers only names it does not
         * know. A name unknown to both returns null.
         */
        public static JSAPI_FUNC getJsFunc(String key) {
            JSAPI_FUNC val = ConstantsJSAPIFunc.getFunc(key);
            if (val == null) {
                val = getFunc(key);
            }

            return val;
        }

        /**
         * True if either the shared event set or the one-entry local set holds the ID.
         */
        public static boolean containsJsEvent(String eventID) {
            return ConstantsJSAPIFunc.JsEventIDSet.contains(eventID) || contains(eventID);
        }

        private static JSAPI_FUNC getFunc(String key) {
            // Built on first use and rebuilt if found empty. It holds three functions keyed by
            // their exposed names, each with the control byte of its constant.
            if (FUNC_MAP == null || FUNC_MAP.size() <= 0) {
                FUNC_MAP = new HashMap();
                FUNC_MAP.put("openEnterpriseChat", new SimpleJsApiFunc("openEnterpriseChat", 1000));
                FUNC_MAP.put("openEnterpriseContact", new SimpleJsApiFunc("openEnterpriseContact", 1001));
                FUNC_MAP.put("shareWechat", new SimpleJsApiFunc("shareWechat", 1003));
            }

            return FUNC_MAP.get(key);
        }

        private static final boolean contains(String eventID) {
            // Created lazily on the first call, holding the single event menu:share:wechat.
            if (JsEventIDSet_2 == null) {
                JsEventIDSet_2 = new HashSet();
                JsEventIDSet_2.add("menu:share:wechat");
            }

            return JsEventIDSet_2.contains(eventID);
        }

        static class SimpleJsApiFunc extends JSAPI_FUNC {
            SimpleJsApiFunc(String exposeName, int ctrlByte) {
                // Passes the exposed name for both name parameters of JSAPI_FUNC, along with true.
                super(exposeName, exposeName, ctrlByte, true);
            }
        }
    }
}
