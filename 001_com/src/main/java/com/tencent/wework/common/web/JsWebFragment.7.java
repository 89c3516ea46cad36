package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXEntryActivity;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.mail.calendar.view.DatePickerViewGroup;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.wework.common.controller.CommonImagePagerActivity;
import com.tencent.wework.common.controller.DatePickerHelper;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.enterprise.redenvelopes.controller.LishiCollectorActivity;
import com.tencent.wework.enterprise.redenvelopes.controller.LishiDetailActivity;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetApprovalSessionCallback;
import com.tencent.weworklocal.foundation.callback.IGetMainDepartmentWithUserCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesQueryDetailCallBack;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.logic.WorkflowApplyService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.RedEnvelopesQueryDetailResult;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class JsWebFragment extends SuperFragment implements View.OnLongClickListener, DownloadListener, TopBarView.IOnButtonClickedListener {

    protected Context mContext;
    public boolean mOpenWaterMask;
    protected JsApiHandler mJsApiHandler = null;
    boolean mCloseOnBack = false;
    private DatePickerHelper mDatePickerHelper;
    private String mLishiH5CollectCallbackId;
    private String mShareCallbackId;

    public static class Param {
        public static final String KEY_FORCESHOWMOREACTION = "key_forceshowmoreaction";
        public static final String KEY_hidenRightMenuId = "KEY_hidenRightMenuId";
        public String title = "";
        public String urlString = "";
        public boolean hideCollect = true;
        public long agentId = 0L;
        public int authType = 0;
        public boolean forceShowMoreAction = false;
        public int[] hidenRightMenuId = null;
    }

    private void initPrivateJsApi() {
        WwLog.d("JsWebFragment", "initPrivateJsApi");
        mJsApiHandler.addJsInterface("utility.chooseImage", new IJsInterface() {

            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {

                Bundle savedData = new Bundle();
                savedData.putString("extra_js_callback_id", paramString);

                int maxCnt = JsUtil.getInteger(paramBundle, "maxSelectCount", 1);

                CustomAlbumActivity.selectMediaForResult(getActivity(), 1100, maxCnt, false, false, savedData);
            }
        });
        mJsApiHandler.addJsInterface("utility.previewImages", new IJsInterface() {

            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {

                Bundle savedData = new Bundle();
                savedData.putString("extra_js_callback_id", paramString);
                String[] urls = paramBundle.getStringArray("imageUrls");
                int current = JsUtil.getInteger(paramBundle, "curIndex", 0);
                boolean editable = JsUtil.getBoolean(paramBundle, "editable", true);
                WwLog.v("JsWebFragment", "CommonJsApi.JS_PREVIEW_IMAGES urls: ", Arrays.toString(urls), editable);
                CommonImagePagerActivity.startCommonImagePagerActivity(getActivity(), 1102, urls, current, editable, savedData, mOpenWaterMask);
            }
        });
        mJsApiHandler.addJsInterface("utility.selectOneUserByDepartmentId", new IJsInterface() {

            @Override
            public void run(final JsApiHandler paramJsApiHandler, final String paramString, Bundle paramBundle) {

                DialogUtil.showProgressDelay(mContext, null, 500L);

                final Bundle savedData = new Bundle();
                savedData.putString("extra_js_callback_id", paramString);

                try {

                    long onevid = JsUtil.getLong(paramBundle, "onevid", 0L);
                    final boolean navToParent = JsUtil.getBoolean(paramBundle, "navToParent", false);
                    final long[] selectedVid = JsUtil.getLongArray(paramBundle, "selected_vid");

                    if (0 == onevid) {

                        failsafeHandle(selectedVid, shouldFilterCorpUserOnly(), savedData);
                    } else {

                        UserManager.getUserByIdWithScene(new long[]{onevid}, 4, 0L, new IGetUserByIdCallback() {

                            @Override
                            public void onResult(int result, User[] users) {

                                final long orgVid = onevid;
                                if (0 != result || null == users || users.length <= 0) {
                                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT GetUserById fail: ", orgVid);
                                    failsafeHandle(selectedVid, shouldFilterCorpUserOnly(), savedData);
                                    return;
                                }

                                // only the first non-null user is used
                                for (User user : users) {
                                    if (null == user) {
                                        continue;
                                    }

                                    final Application app = Application.getInstance();
                                    app.GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
                                            .GetMainDepartmentWithUser(user, new IGetMainDepartmentWithUserCallback() {

                                                @Override
                                                public void onResult(int ret, Department data) {

                                                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT GetMainDepartmentWithUser onResult: ", orgVid, data);

                                                    if (0 != ret || null == data) {

                                                        WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT GetMainDepartmentWithUser fail: ", orgVid);
                                                        failsafeHandle(selectedVid, shouldFilterCorpUserOnly(), savedData);
                                                    } else {

                                                        if (!navToParent || 0 == data.getInfo().parentDepartmentRemoteId) {
                                                            DialogUtil.dissmissProgress(mContext);
                                                            openContactSelect(getActivity(), 1101, data, selectedVid, shouldFilterCorpUserOnly(), savedData);
                                                        } else {

                                                            app.GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
                                                                    .GetParentDepartment(data, new IGetParentDepartmentCallback() {

                                                                        @Override
                                                                        public void onResult(int ret, Department parentDepartment) {

                                                                            DialogUtil.dissmissProgress(mContext);

                                                                            openContactSelect(getActivity(), 1101, parentDepartment, selectedVid, shouldFilterCorpUserOnly(),
                                                                                    savedData);
                                                                        }

                                                                    });
                                                        }
                                                    }
                                                }

                                            });

                                    break;
                                }
                            }
                        });
                    }
                } catch (Exception e) {

                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT err: ", e);
                    failsafeHandle(null, shouldFilterCorpUserOnly(), savedData);
                }
            }

            private void failsafeHandle(final long[] selectedVid, final boolean corpUserOnly, final Bundle savedData) {

                try {

                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService()
                            .GetMainDepartmentWithUser(AccountHelper.getLoginUser(), new IGetMainDepartmentWithUserCallback() {

                                @Override
                                public void onResult(int ret, Department data) {

                                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT GetMainDepartmentWithUser onResult: self ", data);

                                    if (0 != ret || null == data) {

                                        WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT failsafeHandle fail: self");

                                        DialogUtil.dissmissProgress(mContext);
                                        openContactSelect(getActivity(), 1101, null, selectedVid, corpUserOnly, savedData);
                                    } else {

                                        DialogUtil.dissmissProgress(mContext);
                                        openContactSelect(getActivity(), 1101, data, selectedVid, corpUserOnly, savedData);
                                    }
                                }

                            });
                } catch (Exception e) {

                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SELECT_CONTACT failsafeHandle err: ", e);

                    DialogUtil.dissmissProgress(mContext);
                    openContactSelect(getActivity(), 1101, null, selectedVid, corpUserOnly, savedData);
                }
            }

            private void openContactSelect(Activity activity, int requestCode, Department initDepartment, long[] selectedVid, boolean corpUserOnly, Bundle savedData) {

                com.tencent.wework.contact.controller.SelectFactory.Param param = new com.tencent.wework.contact.controller.SelectFactory.Param();
                param.scene = 108;

                param.isMultiSelect = false;
                param.savedData = savedData;

                if (corpUserOnly) {

                    param.filterType = 64;
                }

                if (null != selectedVid && selectedVid.length > 0) {

                    param.fixedContacts = selectedVid;
                }

                startActivityForResult(SelectFactory.obtainIntent(activity, param), requestCode);
            }

            private boolean shouldFilterCorpUserOnly() {

                return true;
            }

        });
        mJsApiHandler.addJsInterface("utility.selectTime", new IJsInterface() {

            private String mLastCallbackId;

            @Override
            public void run(final JsApiHandler handler, String paramString, Bundle paramBundle) {

                if (null == mDatePickerHelper) {

                    mDatePickerHelper = new DatePickerHelper(getActivity(), new DatePickerViewGroup.SimpleDatePickerListener() {

                        @Override
                        public void onPickConfirm(Calendar calendar) {

                            WwLog.w("JsWebFragment", "onPickConfirm: ", mLastCallbackId, calendar);

                            Map<String, Object> map = new HashMap<String, Object>();

                            long timeTicks = calendar.getTimeInMillis();
                            map.put("time", timeTicks);

                            map.put("err_info", DateUtil.formatDateString(timeTicks));

                            handler.notifyJsMessageHandled(mLastCallbackId, 0, map);
                        }

                        @Override
                        public void onPickCancle(Calendar calendar) {

                            WwLog.w("JsWebFragment", "onPickCancle: ", mLastCallbackId);
                            handler.notifyJsMessageHandled(mLastCallbackId, 1, null);
                        }

                    });
                }

                mLastCallbackId = paramString;

                long time = JsUtil.getLong(paramBundle, "time", -1L);
                boolean zero_calendar = false;
                if (time <= 0) {

                    time = System.currentTimeMillis();
                    zero_calendar = true;
                }

                time = (time / 1000) * 1000;

                int type = JsUtil.getInteger(paramBundle, "data_type", 3);

                int minute_interval = JsUtil.getInteger(paramBundle, "min_internal", 0);

                if (minute_interval <= 0) {

                    minute_interval = 0;
                } else if (minute_interval <= 30) {

                    // snap the requested interval to the nearest supported one
                    int best_internal = minute_interval;

                    int[] intervals = new int[]{1, 2, 3, 4, 5, 6, 10, 12, 15, 20, 30};
                    int last_index = intervals.length - 1;
                    for (int i = 0; i < intervals.length; i++) {

                        if (minute_interval == intervals[i]) {

                            best_internal = intervals[i];
                            break;
                        }

                        boolean reachLast = i >= last_index;
                        if (reachLast) {

                            best_internal = intervals[i];
                            break;
                        } else {

                            if (minute_interval > intervals[i] && minute_interval < intervals[i + 1]) {

                                int left_diff = minute_interval - intervals[i];
                                int right_diff = intervals[i + 1] - minute_interval;

                                if (left_diff < right_diff) {

                                    best_internal = intervals[i];
                                } else {

                                    best_internal = intervals[i + 1];
                                }

                                break;
                            }
                        }
                    }

                    minute_interval = best_internal;
                } else {

                    minute_interval = 30;
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);

                if (1 == type) {

                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                } else if (3 == type) {

                    int current_hour = calendar.get(Calendar.HOUR_OF_DAY);

                    calendar.set(Calendar.HOUR_OF_DAY, zero_calendar || current_hour < 12 ? 0 : 12);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                }

                mDatePickerHelper.show(type, calendar.getTimeInMillis(), minute_interval, false);
                mDatePickerHelper.setMinuteWrapSelectorWheel(minute_interval < 30);

                try {

                    boolean[] init_status = new boolean[]{false, true, true, true};
                    mDatePickerHelper.selectFirst(init_status[type]);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
        mJsApiHandler.addJsInterface("utility.getAppInfo", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("version_name", WwUtil.getVersionName());
                map.put("version_code", WwUtil.getVersionCode());
                map.put("platform", "android");
                map.put("manufaturer", WwUtil.getManufaturer());
                map.put("device", WwUtil.getModel());
                map.put("apiLevel", WwUtil.getSDKVersion());

                map.put("JSApiVersion", 4);
                setResult(map);
                return true;
            }
        });
        mJsApiHandler.addJsInterface("utility.checkJsApi", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {

                String funcName = paramBundle.getString("funcname");
                WwLog.w("JsWebFragment", "PermJsApi.JS_CHECK_API: ", funcName);
                return true;
            }
        });

        mJsApiHandler.addJsInterface("utility.log", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {

                String log = paramBundle.getString("log");
                WwLog.v("JsWebFragment.Url", "log", log);
                return true;
            }
        });
        mJsApiHandler.addJsInterface("utility.showTips", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {

                // 提示
                String msg = paramBundle.getString("tip_msg");
                if (TextUtils.isEmpty(msg)) {

                    return false;
                }

                int lengthType = Toast.LENGTH_SHORT;
                ToastUtil.showToast(msg, lengthType);
                return true;
            }
        });
        mJsApiHandler.addJsInterface("utility.showListDialog", new IJsInterface() {

            @Override
            public void run(final JsApiHandler paramJsApiHandler, final String callbackId, Bundle paramBundle) {

                try {
                    //显示列表对话框
                    String title = paramBundle.getString("title");
                    String[] items = paramBundle.getStringArray("items");

                    DialogUtil.showCommonListDialog(mContext, TextUtil.isNullOrEmptyWithTrim(title) ? null : title, Arrays.asList(items), true, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {

                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("position_selected", which);
                                paramJsApiHandler.notifyJsMessageHandled(callbackId, 0, map);
                            } catch (Exception e) {

                                WwLog.w("JsWebFragment", "CommonJsApi.JS_SHOW_LIST_DIALOG onClick err: ", e);
                                paramJsApiHandler.notifyJsMessageHandled(callbackId, 2, null);
                            }
                        }

                    }, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {

                            paramJsApiHandler.notifyJsMessageHandled(callbackId, 1, null);
                        }

                    });
                } catch (Exception e) {

                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SHOW_LIST_DIALOG err: ", e);
                    paramJsApiHandler.notifyJsMessageHandled(callbackId, 2, null);
                }
            }

        });


        mJsApiHandler.addJsInterface("workflow.getWorkflowSessionKey", new IJsInterface() {
            @Override
            public void run(final JsApiHandler handler, String paramString, Bundle paramBundle) {
                try {

                    boolean isNeedRenew = JsUtil.getBoolean(paramBundle, "expire", false);
                    WwLog.w("JsWebFragment", "WorkFlowJsApi.JS_GET_SESSION_KEY: ", paramString, isNeedRenew);

                    WorkflowApplyService.getService().GetApprovalSessionReq(isNeedRenew, new IGetApprovalSessionCallback() {
                        @Override
                        public void onResult(final boolean bRet, final String sessionKey) {
                            WwLog.w("JsWebFragment", "WorkFlowJsApi.JS_GET_SESSION_KEY succ:", bRet);

                            if (bRet) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("session_key", sessionKey);

                                handler.notifyJsMessageHandled(paramString, 0, map);
                            } else {
                                handler.notifyJsMessageHandled(paramString, 2, null);
                            }
                        }
                    });
                } catch (Throwable e) {
                    WwLog.w("JsWebFragment", "WorkFlowJsApi.JS_GET_SESSION_KEY err: ", e);
                    handler.notifyJsMessageHandled(paramString, 2, null);
                }
            }
        });
        mJsApiHandler.addJsInterface("workflow.refreshWorkflowData", new JsRunnable() {
            @Override
            protected boolean run(Bundle bundle) {
                int dataType = JsUtil.getInteger(bundle, "type", -1);
                WwLog.w("JsWebFragment", "WorkFlowJsApi.JS_REFRESH_DATA type: ", dataType);

                switch (dataType) {
                    case 1:
                        WorkflowApplyService.getService().GetAllLeaveInfo();
                        return true;

                    case 2:
                        WorkflowApplyService.getService().GetAllExpensesInfo();
                        return true;

                    default:
                        break;
                }

                return false;
            }
        });

        mJsApiHandler.addJsInterface("utility.webViewBackIsClose", new JsRunnable() {
            @Override
            protected boolean run(Bundle bundle) {
                mCloseOnBack = true;
                return true;
            }
        });

        mJsApiHandler.addJsInterface("utility.showAlert", new IJsInterface() {
            @Override
            public void run(final JsApiHandler handler, final String callbackId, Bundle bundle) {
                int style_type = JsUtil.getInteger(bundle, "type", 0);
                String title = bundle.getString("title");
                String message = bundle.getString("message");
                String[] button_descs = bundle.getStringArray("button_descs");

                CustomDialog results = null;

                if (TextUtil.isNullOrEmptyWithTrim(message)) {
                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SHOW_ALERT null message");
                    handler.notifyJsMessageHandled(callbackId, 2, null);
                    return;
                }

                if (TextUtil.isNullOrEmptyWithTrim(title)) {
                    title = null;
                }

                if (0 == style_type) {

                    final String positive_btn_title = WwUtil.getString(R.string.common_ok);
                    String use_positive_btn_title = positive_btn_title;

                    try {

                        use_positive_btn_title = TextUtil.isNullOrEmptyWithTrim(button_descs[0]) ? positive_btn_title : button_descs[0];
                    } catch (Exception e) {

                    }

                    results = DialogUtil.showCommonDialog(mContext, title, message, use_positive_btn_title, null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SHOW_ALERT DIALOG_STYLE_TYPE_CONFIRM");

                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("on_click", 0);
                                    handler.notifyJsMessageHandled(callbackId, 0, map);
                                }
                            });
                } else if (1 == style_type) {

                    final String positive_btn_title = WwUtil.getString(R.string.common_ok);
                    String use_positive_btn_title = positive_btn_title;

                    final String negative_btn_title = WwUtil.getString(R.string.common_cancel);
                    String use_negative_btn_title = negative_btn_title;

                    try {


                        use_positive_btn_title = TextUtil.isNullOrEmptyWithTrim(button_descs[0]) ? positive_btn_title : button_descs[0];
                        use_negative_btn_title = TextUtil.isNullOrEmptyWithTrim(button_descs[1]) ? negative_btn_title : button_descs[1];
                    } catch (Exception e) {

                    }

                    results = DialogUtil.showCommonDialog(mContext, title, message, use_positive_btn_title, use_negative_btn_title,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SHOW_ALERT DIALOG_STYLE_TYPE_CONFIRM_CANCEL");

                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("on_click", DialogInterface.BUTTON_POSITIVE == which ? 0 : 1);
                                    handler.notifyJsMessageHandled(callbackId, 0, map);
                                }

                            });
                } else {

                    WwLog.w("JsWebFragment", "CommonJsApi.JS_SHOW_ALERT bad type: ", style_type);
                    handler.notifyJsMessageHandled(callbackId, 2, null);
                }

                if (null != results) {

                    results.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {

                            handler.notifyJsMessageHandled(callbackId, 1, null);
                        }

                    });
                }
            }
        });

        mJsApiHandler.addJsInterface("kv.get", new IJsInterface() {

            @Override
            public void run(final JsApiHandler handler, final String callbackId, Bundle bundle) {

                ConsoleApi.parseKV(bundle, new ConsoleApi.KVHandler() {

                    @Override
                    public boolean handle(String key, String currentValue) {

                        try {
                            String keyTMD5 = MD5Util.MD5Encode(key.getBytes());
                            String file = FileUtil.getDataFilePath(keyTMD5);
                            if (FileUtil.isFileExist(file)) {
                                String value = FileUtil.readStringFromFile(file);

                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put(key, value);
                                handler.notifyJsMessageHandled(callbackId, 0, map);
                                return true;
                            }
                        } catch (Exception e) {
                            WwLog.w("JsWebFragment", "WxJsApi.KVJsApi.JS_KV_GET err: ", e);
                        }
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put(key, "");
                        handler.notifyJsMessageHandled(callbackId, 2, map);
                        return false;
                    }
                });
            }

        });
        mJsApiHandler.addJsInterface("kv.contains", new JsRunnable() {

            @Override
            protected boolean run(final Bundle bundle) {

                return ConsoleApi.parseKV(bundle, new ConsoleApi.KVHandler() {

                    @Override
                    public boolean handle(String key, String currentValue) {

                        boolean success = false;
                        try {
                            String keyTMD5 = MD5Util.MD5Encode(key.getBytes());
                            String file = FileUtil.getDataFilePath(keyTMD5);
                            success = FileUtil.isFileExist(file);
                        } catch (Exception e) {
                            WwLog.w("JsWebFragment", "WxJsApi.KVJsApi.JS_KV_CONTAINS err: ", e);
                        }

                        return success;
                    }

                });
            }

        });
        mJsApiHandler.addJsInterface("kv.clear", new JsRunnable() {

            @Override
            protected boolean run(final Bundle bundle) {

                return ConsoleApi.parseKV(bundle, new ConsoleApi.KVHandler() {

                    @Override
                    public boolean handle(String key, String currentValue) {

                        boolean success = false;
                        try {
                            String keyTMD5 = MD5Util.MD5Encode(key.getBytes());
                            String file = FileUtil.getDataFilePath(keyTMD5);
                            success = FileUtil.deleteFile(file);
                        } catch (Exception e) {
                            WwLog.w("JsWebFragment", "WxJsApi.KVJsApi.JS_KV_CLEAR err: ", e);
                        }

                        return success;
                    }

                });
            }

        });
        mJsApiHandler.addJsInterface("utility.showWebviewRightMenu", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {
                return showRightMenu(paramBundle);
            }
        });
        mJsApiHandler.addJsInterface("utility.openWebview", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {
                return openWebView(paramBundle);
            }
        });
        mJsApiHandler.addJsInterface("webView.lpc", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {
                WwLog.d("JsWebFragment", "addJsInterface", "JS_LPC");
                return true;
            }
        });
        mJsApiHandler.addJsInterface("utility.webviewDisableBounce", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {
                WwLog.d("JsWebFragment", "addJsInterface", "JS_WEB_VIEW_DISABLE_BOUNCE");
                return webViewDisableBounce(paramBundle);
            }
        });
        mJsApiHandler.addJsInterface("utility.showActionMenu", new IJsInterface() {
            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {
                showActionMenu(paramJsApiHandler, paramString, paramBundle);
            }
        });
        mJsApiHandler.addJsInterface("utility.notifyWebviewEvent", new JsRunnable() {
            @Override
            protected boolean run(Bundle paramBundle) {
                WwLog.d("JsWebFragment", "JS_NOTIFY_WEB_VIEW_EVENT", paramBundle);
                return notifyWebViewEvent(paramBundle);
            }
        });
        mJsApiHandler.addJsInterface("utility.sendCardMsg", new IJsInterface() {
            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {
                sendCardMsg(paramJsApiHandler, paramString, paramBundle);
            }
        });
        mJsApiHandler.addJsInterface("utility.showAlertWithInputFiled", new IJsInterface() {
            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {
                showAlertWithInputField(paramJsApiHandler, paramString, paramBundle);
            }
        });

        mJsApiHandler.addJsInterface("utility.closeWebview", new JsRunnable() {

            @Override
            protected boolean run(Bundle paramBundle) {

                finish();
                return true;
            }
        });
        mJsApiHandler.addJsInterface("utility.getUserInfo", new IJsInterface() {

            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {

                Map<String, Object> map = newParam(
                        "vid", AccountHelper.getCurrentVid(),
                        "ename", AccountHelper.getLoginUserName(true),
                        "cname", AccountHelper.getLoginUserName(false),
                        "corpid", EnterpriseManagerEngine.getCurrentCorpId(),
                        "imageUrl", AccountHelper.getLoginUserHeadUrl()
                );

                mJsApiHandler.notifyJsMessageHandled(paramString, 0, map);
            }

            private int getCorpType() {
                return 1;
            }

        });
        mJsApiHandler.addJsInterface("utility.shareToWeixin", new IJsInterface() {

            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {
                String title = paramBundle.getString("title");
                String description = paramBundle.getString("description");

                String icon = paramBundle.getString("icon");
                String url = paramBundle.getString("url");

                WXEntryActivity.isSuccessFlag = -2;
                WXSDKEngine.getSingleInstance().sendMsgToWX(url, title, description, null, false, null);

                mShareCallbackId = paramString;
            }

        });
        mJsApiHandler.addJsInterface("utility.gotoLishiRecv", new IJsInterface() {
            @Override
            public void run(JsApiHandler paramJsApiHandler, String paramString, Bundle paramBundle) {
                try {
                    String strWishing = paramBundle.getString("wishing");
                    strWishing = StringUtil.isNullOrEmpty(strWishing) ? WwUtil.getString(R.string.lishi_test_string_wish) : strWishing;
                    String strTicket = paramBundle.getString("hbticket");
                    int ticketType = Integer.parseInt(paramBundle.getString("tickettype"));
                    String strLishiID = paramBundle.getString("hongbaoid");
                    long lngSenderVid = Long.valueOf(paramBundle.getString("sendervid"));
                    int lishiStatus = Integer.valueOf(paramBundle.getString("lishistatus"));
                    int recvStatus = Integer.valueOf(paramBundle.getString("recvstatus"));

                    WwLog.w("JsWebFragment", "LishiMsgFlow weblishi msg clicked lishiid:", strLishiID, " recvStatus:", recvStatus,
                            " lishiStatus: ", lishiStatus);
                    StatisticsUtil.addCommonRecordByVid(78502492,
                            "lishimsgflow_recvstatus",
                            String.format("H5ButtonClicked,%s,%d,%d", strLishiID, recvStatus, lishiStatus));
                    if (recvStatus == 0) {
                        if (lishiStatus == 2 || lishiStatus == 3) {
                            LishiCollectorActivity.startLishiCollectorActivity(lngSenderVid, ticketType, strLishiID, strTicket, 2, strWishing);
                            mLishiH5CollectCallbackId = paramString;
                        } else {
                            ToastUtil.showToast(getString(R.string.lishi_h5_default_err) + " lishiStatus:" + lishiStatus, 3);
                        }
                    } else if (recvStatus == 2) {
                        if (lishiStatus == 2 || lishiStatus == 4 || lishiStatus == 3) {
                            StatisticsUtil.addCommonRecordByVid(78502492,
                                    "lishimsgflow_querydetailreq",
                                    String.format("H5ButtonClicked,QuerydetailReq,%s", strLishiID));
                            RedEnvelopesService.getService().queryLishiDetail(strLishiID, strTicket, ticketType, 1, new IRedEnvelopesQueryDetailCallBack() {
                                @Override
                                public void onResult(boolean result, int ret, RedEnvelopesQueryDetailResult detailResult) {
                                    WwLog.w("JsWebFragment", "LishiMsgFlow weblishi msg querydetail lishiid:", strLishiID, ret);
                                    StatisticsUtil.addCommonRecordByVid(78502492,
                                            "lishimsgflow_querydetailresp",
                                            String.format("H5ButtonClicked,QuerydetailResp,%s,%d", strLishiID, ret));

                                    if (result && detailResult != null &&
                                            detailResult.getInfo() != null) {
                                        if (ret == 0 && detailResult.getInfo().hongbaotype == 4) {
                                           LishiDetailActivity.openRedEnvelopeDetailForResult(getActivity(), 257, detailResult, lngSenderVid, strTicket, true, false, false, new UserSceneType(11, 0L));
                                        }
                                    }
                                }
                            });
                        } else {
                            ToastUtil.showToast(getString(R.string.lishi_h5_view_err) + "lishiStatus:" + lishiStatus, 3);
                        }
                    }
                } catch (Throwable e) {
                    WwLog.w("JsWebFragment", "lishi parse error");
                }
            }
        });
    }

}
