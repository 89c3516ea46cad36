/*
 * Constants shared by the native side of a web JavaScript bridge: the API level, status and result
 * codes, JavaScript API names grouped by namespace, and the bundle or JSON keys that carry
 * arguments and results. The nested interfaces only group related names; their fields are
 * implicitly public static final, so callers reach them as, for example,
 * WxJsApi.PrivateJsApi.JS_SHOW_ALERT. Several keys in different groups share one string, so a
 * single bundle can hold only one value under each shared string. All values are compile-time
 * constants except the three right-menu event keys, which are built when the class initializes.
 */
package com.tencent.wework.common.web;

import android.text.TextUtils;

public class WxJsApi {
    /**
     * The level is currently 4; as an int compile-time constant it is inlined into every class
     * that reads it, so those classes must be rebuilt when it changes.
     */
    public static final int CURRENT_JS_API_LEVEL = 4;

    /**
     * Style codes start at 0 and overlap numerically with the click and result codes below, so a
     * value only means something together with the key it was read from.
     */
    public static final int DIALOG_STYLE_TYPE_CONFIRM = 0;// 对话框样式： 确定
    public static final int DIALOG_STYLE_TYPE_CONFIRM_CANCEL = 1;// 对话框样式：
    // 确定／取消

    public static final int JS_API_DISABLED = -2;
    public static final int JS_API_NOT_SUPPORTED = -1;
    public static final int JS_API_SUPPORTED = 0;

    /**
     * Booleans go to the page as ints, 1 for true and 0 for false, rather than as JSON booleans.
     */
    public static final int JS_INT_FALSE = 0;
    public static final int JS_INT_TRUE = 1;

    public static final String KEY_JSAPI_CALLBACK_JSONARRAY = "jsapi_callback_json_special_key";// 发给h5的jsapi返回值的key

    /**
     * Click codes reuse the numbers of RESULT_OK and RESULT_CANCEL, 0 for OK and 1 for cancel.
     */
    public static final int ON_CLICK_CANCEL = 1;// 取消
    public static final int ON_CLICK_OK = 0;// 确定

    /**
     * Generic outcome of a native action: 0 ok, 1 cancelled, 2 error.
     */
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_ERROR = 2;
    public static final int RESULT_OK = 0;

    /**
     * The scene strings drop the underscore inside the scene word, for example "SCENE_FETCHQUEUE",
     * so compare against these constants rather than against the field names typed as text.
     */
    public static final String SCENE_FETCH_QUEUE = "SCENE_FETCHQUEUE";
    public static final String SCENE_HANDLE_MSG_FROM_WX = "SCENE_HANDLEMSGFROMWX";

    /**
     * Separator "&" for joining several values into one string.
     */
    public static final String SPLITOR = "&";

    /**
     * Prefix ending in a dot; ShowWebViewRightMenuEventKey appends a menu info name to it to build
     * each event key.
     */
    private static final String SHOW_RIGHT_MENU_EVENT_KEY_PREFIX = "webView.menuKey.";

    /**
     * The three CORP_TYPE_* ints are the possible values stored under the CORP_TYPE key, not keys
     * themselves.
     */
    public static interface GetUserInfoReturnKey {
        public static final String CNAME = "cname";
        public static final int CORP_TYPE_CORP = 1;// 企业
        public static final int CORP_TYPE_CORP_VIRTUAL = 2;// 虚拟企业
        public static final int CORP_TYPE_PERSON = 3;// 个人

        public static final String CORP_TYPE = "corpType";
        public static final String CORPID = "corpid";
        public static final String ENAME = "ename";
        /**
         * Despite the field name, the key string is "imageUrl", the same string as
         * NativeExtras.KEY_IMAGE_URL and KEY_HEAD_URL.
         */
        public static final String HEADICONURL = "imageUrl";
        public static final String VID = "vid";
    }

    /**
     * 通知web的Native控件事件通用key
     */
    public static interface NotifyWebViewKey {
        /**
         * Each native event passed to the page carries its name under EVENT_NAME and its payload
         * under INFO.
         */
        public static final String EVENT_NAME = "eventName";
        public static final String INFO = "info";
    }

    /**
     * BUTTON_DESCS is the same string as JsExtras.KEY_BUTTONS, and ON_CLICK the same as
     * NativeExtras.KEY_ON_CLICK, so either constant reads these entries.
     */
    public static interface ShowAlertWithInputFieldKey {
        public static final String BUTTON_DESCS = "button_descs";// button文字数组
        public static final String CONTENT = "content";//对话框正文
        public static final String ERROR_CODE = "error_code";
        public static final String KEY = "key";
        public static final String MESSAGE = "message";
        public static final String ON_CLICK = "on_click";//返回用户点击了那个按钮
        public static final String PLACEHOLDER = "placeholder";// 输入框提示文字
        public static final String TITLE = "title";//对话框标题
        public static final String TYPE = "type";
    }

    /**
     * The two send-success keys differ only by the "is" prefix, "isShowSendSuccAlert" against
     * "sendSuccAlert", so mixing them up reads the wrong entry.
     */
    public static interface SendCardMsgKey {
        public static final String MSG_CARD_INFO = "msgCardInfo";
        public static final String MSG_CARD_TYPE = "msgCardType";
        public static final String MSG_IS_SHOW_SEND_SUCC_ALERT = "isShowSendSuccAlert";
        public static final String MSG_SEND_SUCC_ALERT = "sendSuccAlert";
        public static final String MSG_SUBJECT = "msgSubject";
        public static final String MSG_TITLE = "msgTitle";
    }

    public static interface ShowWebViewRightMenuEventKey {
        /**
         * TextUtils.concat returns a CharSequence, so toString is needed; the result is
         * "webView.menuKey.menuHead". Because it comes from a method call, it is not a
         * compile-time constant and cannot be used as a switch case label.
         */
        public static final String EVENT_KEY_HEAD = TextUtils.concat(SHOW_RIGHT_MENU_EVENT_KEY_PREFIX, ShowWebViewRightMenuInfo.MENU_INFO_HEAD).toString();
        /**
         * Resolves to "webView.menuKey.menuMore".
         */
        public static final String EVENT_KEY_MORE = TextUtils.concat(SHOW_RIGHT_MENU_EVENT_KEY_PREFIX, ShowWebViewRightMenuInfo.MENU_INFO_MORE).toString();
        /**
         * Resolves to "webView.menuKey.text"; MENU_INFO_NEW and MENU_INFO_SHARE get no event key
         * in this group.
         */
        public static final String EVENT_KEY_TEXT = TextUtils.concat(SHOW_RIGHT_MENU_EVENT_KEY_PREFIX, ShowWebViewRightMenuInfo.MENU_INFO_TEXT).toString();
    }

    public static interface ShowActionMenuKey {
        /**
         * MENU_KEY_NEED_ITEMS is "items", the same string as JsExtras.KEY_DIALOG_LIST_ITEMS.
         */
        public static final String MENU_KEY_NEED_CANCEL = "needCancel";
        public static final String MENU_KEY_NEED_ITEMS = "items";
    }

    /**
     * The values of MENU_INFO_HEAD, MENU_INFO_MORE and MENU_INFO_TEXT are also part of the event
     * keys above, so changing one changes its event key too. MENU_INFO_TEXT is "text", identical
     * to ShowWebViewRightMenuKey.MENU_KEY_TEXT.
     */
    public static interface ShowWebViewRightMenuInfo {
        public static final String MENU_INFO_HEAD = "menuHead";// 显示在标题栏头像
        public static final String MENU_INFO_MORE = "menuMore";// 显示在菜单栏
        public static final String MENU_INFO_NEW = "menuNew";
        public static final String MENU_INFO_SHARE = "menuShare";
        // 显示在标题栏文字菜单
        public static final String MENU_INFO_TEXT = "text";
    }

    public static interface ShowWebViewRightMenuKey {
        public static final String MENU_KEY_HIDE = "hide";// 隐藏
        public static final String MENU_KEY_IMAGE = "image";// 小图标
        public static final String MENU_KEY_TEXT = "text";// 文字

    }

    /**
     * PrivateJsApi.JS_CHECK_API has the same field name but the "wwapp." namespace, so callers
     * must name the enclosing interface to get the right one.
     */
    public static interface PermJsApi {
        public static final String JS_CHECK_API = "utility.checkJsApi";
    }

    /**
     * Nearly every name here starts with "wwapp.", with sub-namespaces such as "wwapp.doc." and
     * "wwapp.journal." grouping related calls. Many fields mirror a CommonJsApi field with
     * "utility." in place of "wwapp.", for example JS_SHOW_ALERT is "wwapp.showAlert" here and
     * "utility.showAlert" there.
     */
    public static interface PrivateJsApi {
        public static final String JS_ATTENDANCE_GET_SCHEDULE = "wwapp.attendance.getSchedule";// 与h5的约定
        public static final String JS_CHECK_API = "wwapp.checkJsApi";
        public static final String JSFunc_CloseUrl = "wwapp.closeWebViews";// 关闭urls对应的页面
        public static final String JS_CLOSE_WEB_VIEW = "wwapp.closeCurrentWebview";// 关闭当前网页
        /**
         * The mapping to CommonJsApi is not just a prefix swap: the CommonJsApi field of the same
         * name is "utility.webViewBackIsClose", a different method name.
         */
        public static final String JS_CLOSE_ON_BACK = "wwapp.closeWebViewDidBack";// wwapp内部使用
        public static final String JS_ENABLE_TCNT_DOC_OFFLINE_PKG = "wwapp.doc.enableTcntDocOfflinePkg";// 启用离线包
        public static final String JS_FK_LOG = "wwapp.log";
        public static final String JS_FORWARD_BY_SCHOOL_NOTIFICATION = "wwapp.forwardBySchoolNotification";
        public static final String JS_FUNC_FOREIGN_RECEIVABLES = "wwapp.exReceipt";
        public static final String JS_GET_APP_INFO = "wwapp.getAppInfo";
        public static final String JS_GET_NETWORK_TYPE = "wwapp.getNetworkType";
        public static final String JS_GET_OPEN_DATA = "wwapp.getOpenData";// 获取open数据
        public static final String JS_GET_TCNT_DOC_CACHE = "wwapp.doc.getTcntDocCache";// 获取缓存的文档内容
        public static final String JS_GET_TCNT_DOC_DATA = "wwapp.doc.getTcntDocData";// 获取已有的文档内容
        public static final String JS_GET_TCNT_DOC_REFRESH_URL = "wwapp.doc.getTcntDocRefreshUrl";// 获取文档的刷新链接
        public static final String JS_GET_WORK_NOTE_CHART_DATA = "wwapp.journal.getWorknoteChartData";// 获取汇报图表数据
        public static final String JS_INIT_OPEN_DATA = "wwapp.initWwOpenData";
        public static final String JS_INSTALL_3RD_APP = "wwapp.install3rdApp";
        public static final String JS_JING_DONG_DETAIL_APPROVAL = "wwapp.approval.jumpToApprovalDetail";// 与h5的约定:跳转到审批详情页面
        public static final String JS_JING_DONG_COMMIT_APPROVAL = "wwapp.approval.jumpToApprovalPage";// 与h5的约定:跳转到审批页面
        public static final String JS_JUMPTOWXTIMELINEP = "wwapp.jumpToWXTimeline";
        public static final String JS_JUMP_TO_JOURNAL_SETTING = "wwapp.journal.jumpToJournalSetting";// 跳转到汇报设置页面
        public static final String JS_JUMP_TO_OUT_FRIEND_AUTH_SETTING = "wwapp.jumpToOutFriendAuthSetting";// 跳转到外部好友权限设置
        public static final String JS_JUMP_TO_RENEWAL_BY_MOBILE = "wwapp.jumpToRenewalByMobile";
        public static final String JS_JUMP_TO_SELECT_AUTH_PAGE = "wwapp.jumpToSelectAuthPage";// 跳转到选择授权页面
        public static final String JS_JUMP_TO_WX_TIMELINE_TRIAL = "wwapp.jumpToWXTimelineTrial";
        /**
         * KVJsApi.JS_KV_GET, a field with the same name, is the different string "kv.get".
         */
        public static final String JS_KV_GET = "wwapp.storageGetItem";// 获取key-value
        public static final String JS_LISHI_RECV = "wwapp.openLishiHongbao";
        public static final String JS_NEW_ACTIVITY = "wwapp.openUrl";
        public static final String JS_NEW_CHECKIN_RULE = "wwapp.attendance.newCheckinRule";// 与h5的约定:新增打卡规则
        public static final String JS_OPEN_CONVERSATION = "wwapp.openConversation";
        public static final String JS_OPEN_CUSTOMER_STAFF_CONFIG = "wwapp.openCustomerStaffConfig";
        public static final String JS_OPEN_EDIT_USER_WITH_FIELD = "wwapp.openEditUserWithField";// 打开个人资料修改页,并定位到对应字段
        public static final String JS_OPEN_ENTERPRISE_CONTACT = "wwapp.openEnterpriseContact";
        public static final String JS_OPEN_MINI_APP = "wwapp.openMiniprogram";// 打开小程序
        public static final String JS_OPEN_THIRD_APP_EXPRIENCE_PROFILE = "wwapp.openThirdAppExprienceProfile";
        public static final String JS_OPEN_WECHAT_MINI_APP = "wwapp.openWechatMiniProgram";
        /**
         * Unlike its neighbours, this value has no "wwapp." prefix, so a test for that prefix does
         * not match it.
         */
        public static final String JS_OPEN_WEWORK_CHAT = "openWeworkChat";
        public static final String JS_OPEN_WX_BUSINESS_URL = "wwapp.openWxBusinessUrl";
        public static final String JS_OSS_LOG = "wwapp.osslog";// oss 记录jsapi信息
        public static final String JS_PAGE_STATUS_CHANGED = "wwapp.journal.onPageStatusChanged";// 页面状态改变
        public static final String JS_PREVIEW_ATTACHES = "wwapp.previewFile";
        public static final String JS_PREVIEW_IMAGES = "wwapp.previewImages";
        public static final String JS_PUBLISH_WORK_LOG = "wwapp.journal.didPublishWorkLog";// 发布汇报成功后的通知
        public static final String JS_PUT_TCNT_DOC_CACHE = "wwapp.doc.putTcntDocCache";// 缓存页面的文档内容
        public static final String JS_READ_DATA = "wwapp.readData";// 读取数据
        public static final String JS_REAL_NAME_VERIFICATION = "wwapp.openRealNameVerifyPage";
        public static final String JS_REG_SERVICECORP = "wwapp.registerServiceCorp";
        public static final String JS_SELECT_ATTACHES = "wwapp.selectImgFromImagePickerOrFileFromFav";
        public static final String JS_SELECT_CONTACT_LIST = "wwapp.selectContacts";// 选择通讯录联系人
        public static final String JS_SELECT_GROUP_CHAT = "wwapp.selectGroupChat";
        public static final String JS_SELECT_HISTORY_MESSAGES = "wwapp.selectHistoryMessages";
        public static final String JS_SELECT_HOME_SCHOOL_NODE = "wwapp.selectHomeSchoolNode";// 弹出家校选择列表
        public static final String JS_SELECT_TIME = "wwapp.selectTime";
        public static final String JS_SELECT_WORK_NOTE_TIME = "wwapp.journal.selectWorknoteTime";// 唤起时间选择器
        public static final String JS_SET_SWIPE_ENABLE = "wwapp.setWebSwipeEnable";
        public static final String JS_SHARE_APP_MESSAGE_TO_ADMIN = "wwapp.shareAppMessageToAdmin";// 分享图文到管理员
        public static final String JS_SHARE_IMAGE_TO_WECHAT = "wwapp.shareImageToWechat";
        public static final String JS_SHOW_ALERT = "wwapp.showAlert";
        public static final String JS_SHOW_APPROVAL_RECORDLIST_ENTRANCE = "wwapp.approval.showApprovalRecordListEntrance";
        public static final String JS_SHOW_FORWARD_APPROVAL_DATA_ENTRANCE = "wwapp.approval.showForwardApprovalDataEntrance";
        /**
         * Deprecated, so any use compiles with a deprecation warning; the value is unchanged and
         * still usable.
         */
        @Deprecated
        public static final String JS_SHOW_LIST_CHOICE_DIALOG = "wwapp.showMultipleSelectorListDialog"; // 显示多项选择列表
        public static final String JS_SHOW_LIST_DIALOG = "wwapp.showListDialog";
        public static final String JS_SHOW_PROFILE = "wwapp.openContactProfile";// 显示联系人信息
        public static final String JS_SHOW_WEB_VIEW_RIGHT_MENU = "wwapp.showWebviewRightMenu";// 设置页面右上角按钮
        public static final String JS_SUPPLY_CHECK_IN_APPLY_STATUS_CHANGED = "wwapp.attendance.onSupplyCheckInApplyStatusChanged";// 补打卡申请状态改变
        public static final String JS_TCNT_CREATE_DOC_BY_TEMPLATE = "wwapp.doc.createTcntDocByTemplate";// 按模板新建文档
        public static final String JS_TCNT_GET_SPACE_AND_FATHER_ID_BY_TEMPLATE = "wwapp.doc.getSpaceIdAndFatherIdByTemplate";// 按模板获取空间id和父id
        public static final String JS_UPDATE_CACHED_JS = "wwapp.updateCachedJS";// 更新缓存的js
        public static final String JS_VOICEPRINT_AUTH = "wwapp.voiceprintAuth";// 声纹认证
        public static final String JS_WEB_EXCHANGE_ST = "wwapp.exchangeST";// H5交换st
        public static final String JS_WEB_LOAD_FINISH = "wwapp.journal.notifyWebViewFinish";// 通知webview加载完成
        public static final String JS_WEB_VIEW_DISABLE_BOUNCE = "wwapp.disableWebviewBounce";
        public static final String JS_WRITE_DATA = "wwapp.writeData";// 写入数据
        /**
         * Bare namespace without the dot; a prefix test built from it needs "." appended, or it
         * would also match other names that merely begin with these letters.
         */
        public static final String JS_WWAPP = "wwapp";// jsapi api
        public static final String Js_PRELOAD_TCNT_DOC_TEMPLATE_CACHE = "wwapp.doc.preLoadTcntDocTemplateCache";

    }

    public static interface WorkFlowJsApi {
        public static final String JS_GET_SESSION_KEY = "workflow.getWorkflowSessionKey";// 获取sessionkey
        public static final String JS_REFRESH_DATA = "workflow.refreshWorkflowData";// 刷新工作台
    }

    /**
     * Only clear, contains and get exist in the "kv." namespace; there is no name for storing a
     * value.
     */
    public static interface KVJsApi {
        public static final String JS_KV_CLEAR = "kv.clear";// 清除
        public static final String JS_KV_CONTAINS = "kv.contains";// 判断本地是否有对应key的值
        public static final String JS_KV_GET = "kv.get";// 获取key的值
    }

    /**
     * Mostly "utility." names, but JS_LPC and JS_SHOW_WEB_VIEW_MENU_KEY sit under "webView.".
     */
    public static interface CommonJsApi {
        public static final String JS_CLOSE_ON_BACK = "utility.webViewBackIsClose";
        public static final String JS_CLOSE_WEB_VIEW = "utility.closeWebview";
        public static final String JS_GET_APP_INFO = "utility.getAppInfo";
        public static final String JS_GET_SHARE_WX = "utility.shareToWeixin";
        public static final String JS_GET_USER_INFO = "utility.getUserInfo";
        public static final String JS_LISHI_RECV = "utility.gotoLishiRecv";
        public static final String JS_LOG = "utility.log";
        public static final String JS_LPC = "webView.lpc";
        public static final String JS_NEW_ACTIVITY = "utility.openWebview";
        public static final String JS_NOTIFY_WEB_VIEW_EVENT = "utility.notifyWebviewEvent";
        public static final String JS_PREVIEW_IMAGES = "utility.previewImages";
        public static final String JS_SELECT_CONTACT = "utility.selectOneUserByDepartmentId";
        public static final String JS_SELECT_IMAGE = "utility.chooseImage";
        public static final String JS_SELECT_TIME = "utility.selectTime";
        public static final String JS_SEND_CARD_MSG = "utility.sendCardMsg";
        public static final String JS_SHOW_ACTION_MENU = "utility.showActionMenu";
        public static final String JS_SHOW_ALERT = "utility.showAlert";
        public static final String JS_SHOW_ALERT_WITH_INPUT_FIELD = "utility.showAlertWithInputFiled";
        public static final String JS_SHOW_DIALOG = "utility.showTips";
        public static final String JS_SHOW_LIST_DIALOG = "utility.showListDialog";
        /**
         * Same text as SHOW_RIGHT_MENU_EVENT_KEY_PREFIX without its trailing dot.
         */
        public static final String JS_SHOW_WEB_VIEW_MENU_KEY = "webView.menuKey";
        public static final String JS_SHOW_WEB_VIEW_RIGHT_MENU = "utility.showWebviewRightMenu";
        public static final String JS_WEB_VIEW_DISABLE_BOUNCE = "utility.webviewDisableBounce";

    }

    /**
     * KEY_TITLE and KEY_DIALOG_LIST_TITLE are both "title", so a bundle holds at most one value
     * for the pair.
     */
    public static interface JsExtras {
        public static final String KEY_TYPE = "type";
        public static final String KEY_DATE_TYPE = "data_type";
        public static final String KEY_TIME = "time";
        public static final String KEY_TIME_MIN_INTERNAL = "min_internal";
        public static final String KEY_JS_API_NAME = "funcname";
        public static final String KEY_NAV_TO_PARENT = "navToParent"; // 是否返回会原先的网页
        public static final String KEY_DIALOG_CONTENT = "tip_msg";
        public static final String KEY_BUTTONS = "button_descs";
        public static final String KEY_MESSAGE = "message";
        public static final String KEY_TITLE = "title";
        public static final String KEY_DIALOG_LIST_TITLE = "title";
        public static final String KEY_DIALOG_LIST_ITEMS = "items";
        public static final String KEY_DIALOG_LIST_POSITION_SELECTED = "position_selected";
        public static final String KEY_CURRENT_INDEX = "curIndex";
        public static final String KEY_URL = "url";
        public static final String KEY_LOG = "log";

        /**
         * Same string "imageUrls" as NativeExtras.KEY_IMAGE_URLS.
         */
        public static final String KEY_IMAGE_URLS = "imageUrls";

        public static final String KEY_FORMAT = "format";
        public static final String KEY_NUMBER_OF_CHANNELS = "numberOfChannels";
        public static final String KEY_SAMPLE_RATE = "sampleRate";
        public static final String KEY_ENCODE_BIT_RATE = "encodeBitRate";
        public static final String KEY_DURATION = "duration";
        public static final String KEY_MAX_SELECT_COUNT = "maxSelectCount";

        public static final String KEY_KV = "kv_key";

        public static final String KEY_MENU_KEY = "menuKey";// 菜单key
        public static final String KEY_MENU_INFO = "menuInfo";// 菜单显示信息
        public static final String KEY_MENU_ICON_URL = "menuIconUrl";// 菜单图标url

        public static final String KEY_SESSION_KEY_EXPIRED = "expire";
        public static final String KEY_SELECTED_VID = "selected_vid";
        /**
         * Here the string is "onevid", while NativeExtras.KEY_VID is "vid"; the two same-named
         * fields are not interchangeable.
         */
        public static final String KEY_VID = "onevid";
        public static final String KEY_CORP_USER_ONLY = "corpUserOnly";

        public static final String KEY_EDITABLE = "editable";
    }
    
    /**
     * Keys in this group overlap: KEY_IMAGE_URL and KEY_HEAD_URL are both "imageUrl", and
     * KEY_POSITION_SELECTED and KEY_DIALOG_LIST_ITEM_POSITION_SELECTED are both
     * "position_selected", the same string as JsExtras.KEY_DIALOG_LIST_POSITION_SELECTED.
     */
    public static interface NativeExtras {
        public static final String KEY_IMAGE_URL = "imageUrl";
        public static final String KEY_HEAD_URL = "imageUrl";
        public static final String KEY_DISPLAY_NAME = "name";
        public static final String KEY_VID = "vid";
        
        public static final String KEY_IMAGE_URLS = "imageUrls";
        public static final String KEY_SESSION_KEY = "session_key";
        public static final String KEY_POSITION_SELECTED = "position_selected";
        public static final String KEY_PLATFORM = "platform";
        public static final String KEY_ON_CLICK = "on_click";
        public static final String KEY_DIALOG_LIST_ITEM_POSITION_SELECTED = "position_selected";
        public static final String KEY_SYSTEM_API_LEVEL = "apiLevel";
        public static final String KEY_UPLOAD_FAIL_COUNT = "uploadFailCnt";
        public static final String KEY_MANUFATURER = "manufaturer";
        public static final String KEY_DEVICE = "device";
        public static final String KEY_VERSION_CODE = "version_code";
        public static final String KEY_VERSION_NAME = "version_name";
        /**
         * "time", the same string as JsExtras.KEY_TIME.
         */
        public static final String KEY_PICKED_TIME = "time";
        public static final String KEY_ERR_CODE = "err_code";
        public static final String KEY_ERR_INFO = "err_info";
        public static final String KEY_FILE_IDS = "fileIds";
        public static final String KEY_JS_API_LEVEL = "JSApiVersion";
        public static final String KEY_JS_API_SUPPORTED = "can_use";
    }
}
