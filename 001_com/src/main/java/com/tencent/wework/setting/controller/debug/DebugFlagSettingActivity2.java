/*
 * Builds a developer debug menu. initViewData fills the inherited sDebugItemDefine array with a
 * tree of DebugTable sections, FolderDebugItem submenus, ClickDebugItem actions and
 * SwitchDebugItem toggles, and the static isBeta flag picks which of two trees is built. Click
 * handlers call the private helpers further down. Those helpers upload a coverage file, wipe
 * profile databases, copy app data to storage, configure HttpDns, build an SSL context from a
 * bundled certificate, and record or replay speex audio. The recording helpers share mSpeex,
 * mSpxFile and mIsRecording, and playback reads the same test.spx file that recording appends to.
 * Most switches store their state in WwSetting or WwConfig values.
 */
package com.tencent.wework.setting.controller.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.location.Location;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.api.FutureCallback;
import com.tencent.mm.api.IAppBrandLauncher;
import com.tencent.mm.api.IdKey_78503230;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.pbc.comm.NetStatusUtil;
import com.tencent.proxy.ProxyNative;
import com.tencent.qqpinyin.voicerecoapi.TRSpeex;
import com.tencent.wework.audio.adapter.impl.AudioRecordAdapterBase;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.encript.AssetsFileEncrypt;
import com.tencent.wework.common.log.MLogConfiguration;
import com.tencent.wework.common.model.IPlayerListener;
import com.tencent.wework.common.model.IRecordListener;
import com.tencent.wework.common.model.SilkPlayerEngine;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.FormFile;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSecureActivityManager;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.UrlDrawable;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.JsWebFragment;
import com.tencent.wework.common.web.zipApp.ZipAppDebug;
import com.tencent.wework.function.location.LocationHelper;
import com.tencent.wework.function.location.RequestLocationSession;
import com.tencent.wework.function.location.RequestSysLocationSession;
import com.tencent.wework.hotload.DLLoadSdkReq;
import com.tencent.wework.hotload.IDLLoadGenericCallback;
import com.tencent.wework.hotload.TestSdk;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.launch.init.task.crash.WwUncaughtExceptionHandler;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.controller.LoginThirdPartAuthActivity;
import com.tencent.wework.login.controller.LoginThirdPartAuthStep2Activity;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.CloudMeetingMainActivity;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.setting.controller.IdentityRecognitionAgreementActivity;
import com.tencent.wework.setting.controller.IdentityRecognitionBundle;
import com.tencent.wework.setting.controller.IdentityRecognitionManager;
import com.tencent.wework.setting.controller.IdentityRecognitionRecordActivity;
import com.tencent.wework.setting.controller.IdentityRecognitionResultActivity;
import com.tencent.wework.setting.controller.UserRealNameCardIdCheckActivity;
import com.tencent.wework.setting.model.ClickDebugItem;
import com.tencent.wework.setting.model.DebugItem;
import com.tencent.wework.setting.model.DebugTable;
import com.tencent.wework.setting.model.FolderDebugItem;
import com.tencent.wework.setting.model.SwitchDebugItem;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.wework.timer.WwScheduledJobs;
import com.tencent.weworklocal.api.ILocalLauncher;
import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;
import com.tencent.weworklocal.common.utils.AccountUtil;
import com.tencent.weworklocal.config.AppBrandLaunchConfig;
import com.tencent.weworklocal.dlna.core.DlnaJumper;
import com.tencent.weworklocal.dlna.core.JumperParam;
import com.tencent.weworklocal.foundation.callback.IConversationListCallback;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.logic.Util;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.tencent.wwl.utils.ActivityResult;
import com.tencent.wwl.youtuocr.OcrResult;
import com.tencent.wwl.youtuocr.views.OcrCameraScanActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import moai.httpdns.HttpDns;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.DnsLog;
import unnamed.SubmitLogNotification;

/**
 * All menu content comes from the initViewData override. The fields and methods after it are the
 * shared items and helpers those menu entries call, plus the recording state used by the speex
 * items.
 */
public class DebugFlagSettingActivity2 extends DebugFlagActivity implements TopBarView.IOnButtonClickedListener {

    /**
     * Default log tag for the WwLog and Log calls in this class. A few calls use their own tags,
     * such as DLEngine for the dynamic SDK loads and HttpClientSslHelper inside the trust manager.
     */
    private static final String TAG = "DebugFlagSettingActivity2";

    /**
     * Host name that initHttpdns uses as the only key of its preset DNS map.
     */
    private static final String OSSLOG_HOST = "oss.mail.chatcorp.example";
    /**
     * Address stored as the single entry of the list paired with OSSLOG_HOST in the preset DNS
     * map.
     */
    private static final String OSSLOG_IP = "203.0.113.1";
    /**
     * Endpoint that coverageReport posts the coverage file to. The query sets UTF-8 for input and
     * output and carries a func parameter naming the server-side handler.
     */
    private static final String COVERAGE_REPORT_URL = "https://oss.mail.chatcorp.example/cgi-bin/log_upload?inputc=utf-8&outputc=utf-8&func=PerformanceLogSaveLocal";

    /**
     * Event name that the beta-only "reload H5 workbench with loading" item dispatches through
     * WwUtil.getEventCenter. It goes out with three zero ints and a null payload, and it is public
     * so other code can match the same string.
     */
    public static final String EDEBUG_SHOW_WORKBENCH_DATA_LOADING_VENT = "debug_show_workbench_data_loading_event";
    /**
     * Selects the menu tree each time initViewData runs. As a static boolean it starts false,
     * which gives the four-section tree. True gives the six-section tree, which adds identity
     * recognition and remote debugging.
     */
    public static boolean isBeta;
    /**
     * Asset file names that the "read certificate" item passes one by one to
     * getSslContextByCustomTrustManager. The helper opens each through the AssetManager, so each
     * must exist under assets or that call returns null.
     */
    public static final String KEY_CRT_CLIENT_PATH = "weixin.nqsky.com.cer";
    public static final String KEY_CRT_BANABA_PATH = "banana.crt";
    public static final String KEY_CRT_IP_PATH = "192.168.0.1.crt";

    /**
     * Last position chosen on the Gap connection switch, which starts or stops the push service.
     * It is static and not saved, so it resets to true whenever the class is loaded in a new
     * process.
     */
    private static boolean sGapConnetionConnected = true;

    static int lastOpenIdx = 0;

    /**
     * Runs when the parent activity asks for its item definitions. Each getItems below constructs
     * new item objects whenever it is called, so a switch's initial position is read from its
     * setting at that moment, not when initViewData runs. The exceptions are the shared instance
     * fields, which are built once per activity.
     */
    @Override
    protected void initViewData() {
        // Non-beta tree: common, offline apps, tools and debug sections, with fewer entries than
        // the beta tree.
        if (!isBeta) {
            sDebugItemDefine = new DebugItem[]{
                    new DebugTable("常用") {
                        @Override
                        public DebugItem[] getItems() {
                            return new DebugItem[]{
                                    new ClickDebugItem("调试信息") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Takes a snapshot of WeworkUtil.getDebugInfo at click
                                            // time and passes it into the intent that
                                            // WwDebugInfoActivity.createIntent builds.
                                            // startActivitySafely starts it without using the
                                            // item's activity.
                                            WwUtil.startActivitySafely(WwDebugInfoActivity.createIntent(WeworkUtil.getDebugInfo()));
                                        }
                                    },

                                    new ClickDebugItem("Docker环境切换") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Opens the Docker environment list, using the
                                            // activity passed to the item both to build the intent
                                            // and to start it.
                                            activity.startActivity(DebugDockerListActivity.obtainIntent(activity));
                                        }
                                    },

                                    new ClickDebugItem("覆盖率上传") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // coverageReport moves the upload onto a background
                                            // thread, so this click returns immediately and the
                                            // outcome appears later as a toast.
                                            coverageReport();
                                        }
                                    },

                                    new SwitchDebugItem("会话api禁止接收消息间隔10s", OpenApiEngine.isNoRecvApiMsgTimeInternalTimeShot()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // The switch reads and writes the same static in
                                            // OpenApiEngine, so its initial position always
                                            // mirrors the engine's current value.
                                            OpenApiEngine.setNoRecvApiMsgTimeInternalTimeShot(isCheck);
                                        }
                                    },

                                    new SwitchDebugItem("voip sdk测试网络", WwSetting.IS_VOIP_DEBUG_NETWORK.get()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // The VOIP test-network flag is stored first, and then
                                            // a process kill is scheduled on the main thread one
                                            // second later. The new value therefore takes effect
                                            // for any code that reads it at startup once the app
                                            // is launched again.
                                            WwSetting.IS_VOIP_DEBUG_NETWORK.set(isCheck);
                                            Threads.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Ends this app process outright. Nothing after the
                                                    // kill runs, and the activity stack is not finished
                                                    // normally.
                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                                }
                                            }, 1000);
                                        }
                                    }
                            };
                        }
                    },
                    zipAppDebugItem,
                    new DebugTable("工具") {
                        @Override
                        public DebugItem[] getItems() {
                            return new DebugItem[]{
                                    allowJsCalls,


                                    new SwitchDebugItem("显示通知栏上报", WwSetting.SHOW_SUBMIT_LOG_NOTIFICATION.get()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // The setting is stored before the notification is
                                            // touched. Enabling shows the notification only on
                                            // Android O (API 26) or newer; on older versions the
                                            // flag still changes but nothing is shown. Disabling
                                            // cancels the notification on every version.
                                            WwSetting.SHOW_SUBMIT_LOG_NOTIFICATION.set(isCheck);

                                            if (isCheck) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    SubmitLogNotification.getInstance().showNotification();
                                                }
                                            } else {
                                                SubmitLogNotification.getInstance().cancelNotification();
                                            }
                                        }
                                    },

                                    new ClickDebugItem("清除组织架构数据库") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Walks Application, profile manager, current profile
                                            // and service manager to reach the department service,
                                            // then asks it to simulate a database error. The true
                                            // argument is passed straight through.
                                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                                    .GetDepartmentService().SimulateDBError(true);
                                        }
                                    },
                                    new ClickDebugItem("清除组织架构版本号") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Same chain as the item above, but it calls
                                            // ClearDepartmentData(true), which the label describes
                                            // as clearing the organisation structure version
                                            // number.
                                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                                    .GetDepartmentService().ClearDepartmentData(true);
                                        }
                                    },

                                    new ClickDebugItem("清除INFO数据库") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Same department-service chain, calling
                                            // SimulateInfoDBErro(true) for the INFO database the
                                            // label names.
                                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                                    .GetDepartmentService().SimulateInfoDBErro(true);
                                        }
                                    },

                                    new ClickDebugItem("删除消息和组织架构数据库") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // deleteDBFiles removes the current profile's database
                                            // files and then terminates the app after two seconds,
                                            // so anything open on this screen is lost.
                                            deleteDBFiles();
                                        }
                                    },
                                    new SwitchDebugItem("打开卡顿监控", WwSetting.DROP_FRAME_MONITOR.get()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Only stores the frame-drop monitor flag. Whatever
                                            // reads DROP_FRAME_MONITOR decides when the change
                                            // applies.
                                            WwSetting.DROP_FRAME_MONITOR.set(isCheck);
                                        }
                                    },

                                    newCopyDataDebugItem(),

                                    newNativeCrashTest(),
                                    newClearLogTest(),
                            };
                        }
                    },
                    new DebugTable("调试") {
                        @Override
                        public DebugItem[] getItems() {
                            return new DebugItem[]{

                                    circleSetAudioSource,

                                    new ClickDebugItem("开始/停止录制speex文件") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // mIsRecording turns true only when the recorder's
                                            // onStart callback fires, and stopRecord clears it.
                                            // This branch therefore follows the recorder's
                                            // reported state, and the toast names the action
                                            // requested, not its result.
                                            if (mIsRecording) {
                                                stopRecord();
                                                ToastUtil.showToast("停止录音", Toast.LENGTH_SHORT);
                                            } else {
                                                startRecord();
                                                ToastUtil.showToast("开始录音", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    },

                                    new ClickDebugItem("播放speex文件") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // playSpeex decodes and plays test.spx synchronously,
                                            // so the click blocks until playback of the whole file
                                            // has been written to the audio track.
                                            playSpeex();
                                        }
                                    },



                                    new FolderDebugItem("小程序相关") {
                                        @Override
                                        public DebugItem[] getItems() {
                                            return new DebugItem[]{
                                                    new SwitchDebugItem("关闭主体验证",
                                                            AppBrandLaunchConfig.INSTANCE.getCloseCheckEnterpriseEntity()) {
                                                        @Override
                                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                                            // Writes the enterprise-entity check flag straight
                                                            // into the AppBrandLaunchConfig singleton, the same
                                                            // object the switch's initial state was read from.
                                                            AppBrandLaunchConfig.INSTANCE.setCloseCheckEnterpriseEntity(isCheck);
                                                        }
                                                    },

                                                    new ClickDebugItem("打开步数助手小程序") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            // Launches a mini program by its id with an index
                                                            // page path whose product_name parameter is left
                                                            // empty. The string the callback receives is shown
                                                            // as step information in a long toast.
                                                            WXSDKEngine.getSingleInstance().launchMiniProgram("MINI_PROGRAM_ID_PLACEHOLDER", "pages/index/index?product_name=", new WXSDKEngine.IWxLaunchAppCallBack() {
                                                                @Override
                                                                public void onLaunchAppResult(String stepInfo) {
                                                                    ToastUtil.showToast("步数信息：" + stepInfo, Toast.LENGTH_LONG);
                                                                }
                                                            });
                                                        }
                                                    },

                                                    new FolderDebugItem("测试小程序") {
                                                        @Override
                                                        public DebugItem[] getItems() {
                                                            // Rebuilt each time the folder is opened.
                                                            // getAppBrandDebugItems creates new list entries and
                                                            // new icon drawables on every call.
                                                            return getAppBrandDebugItems();
                                                        }
                                                    },



                                            };
                                        }
                                    },


                                    new SwitchDebugItem("停止拉取通讯录", WwSetting.STOP_SYNC_DEPARTMENT.get()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Stores the flag that stops contact-directory sync.
                                            // The switch reads the same WwSetting entry when the
                                            // menu is built.
                                            WwSetting.STOP_SYNC_DEPARTMENT.set(isCheck);
                                        }
                                    },

                                    new FolderDebugItem("webview相关") {
                                        @Override
                                        public DebugItem[] getItems() {
                                            return new DebugItem[]{
                                                    new ClickDebugItem("开启Webview调试") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            // The toast is posted to the main thread before the
                                                            // call. setWebContentsDebuggingEnabled is a static,
                                                            // process-wide WebView setting, so it stays on for
                                                            // the rest of this process.
                                                            ToastUtil.showLongToastAtMainThread("已开启调试开关");
                                                            WebView.setWebContentsDebuggingEnabled(true);
                                                        }
                                                    },

                                                    new SwitchDebugItem("下载所有webview资源", WwSetting.DOWNLOAD_ALL_WEB_RESOURCE.get()) {
                                                        @Override
                                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                                            // Stores the flag for downloading all web resources.
                                                            // Only the WwSetting entry changes here.
                                                            WwSetting.DOWNLOAD_ALL_WEB_RESOURCE.set(isCheck);
                                                        }
                                                    }
                                            };
                                        }
                                    },


                                    new SwitchDebugItem("启用logcat和详细日志", MLogConfiguration.getInstance().isLogcatEnabled()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Three logging layers are switched together: the flag
                                            // set through Util.SetAndroidLogIsOn, the logcat flag
                                            // in MLogConfiguration, and a level chosen from that
                                            // flag.
                                            Util.SetAndroidLogIsOn(isCheck);

                                            MLogConfiguration cfg = MLogConfiguration.getInstance();
                                            cfg.setLogcatEnable(isCheck);

                                            // Reads the flag back from cfg instead of using
                                            // isCheck, so the level matches what the configuration
                                            // actually holds after setLogcatEnable: VERBOSE when
                                            // logcat is on, INFO when off.
                                            if (cfg.isLogcatEnabled()) {
                                                cfg.setLevel(android.util.Log.VERBOSE);
                                                // Log.config receives different first two arguments
                                                // in the two branches. The third is true and the
                                                // fourth false in both.
                                                com.tencent.wework.common.utils.Log.config(true, true, true, false);
                                            } else {
                                                cfg.setLevel(android.util.Log.INFO);
                                                com.tencent.wework.common.utils.Log.config(false, false, true, false);
                                            }
                                        }
                                    },

                                    new SwitchDebugItem("切换帐号列表显示详细帐号信息", WwSetting.SWITCH_ACCOUNT.get()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Stores the flag that makes the account-switch list
                                            // show detailed account information.
                                            WwSetting.SWITCH_ACCOUNT.set(isCheck);
                                        }
                                    },
                                    new ClickDebugItem("下载 sdk1 测试") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Requests dynamic loading of the package named
                                            // test2_dx and instantiates
                                            // com.example.testsoandjar.MySdk with no constructor
                                            // arguments (empty Object and Class arrays). post()
                                            // submits the request, success and failure are logged
                                            // under DLEngine, and progress updates are ignored.
                                            new DLLoadSdkReq<>("test2_dx", new IDLLoadGenericCallback<TestSdk>() {
                                                @Override
                                                public void onSuccess(@NotNull TestSdk t) {
                                                    Log.i("DLEngine", "sdk2 ok " + t.getString());
                                                }

                                                @Override
                                                public void onProgress(float progress) {

                                                }

                                                @Override
                                                public void onFailed(int code, @NotNull String msg) {
                                                    Log.i("DLEngine", "onFailed: " + code + " " + msg);
                                                }
                                            }, "com.example.testsoandjar.MySdk", new Object[]{}, new Class[]{}).post();
                                        }
                                    },
                                    new ClickDebugItem("下载 sdk2 测试") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Same request as the item above, but for the package
                                            // test1_dx. Success is logged with the text "sdk1 ok"
                                            // followed by the loaded object's string.
                                            new DLLoadSdkReq<>("test1_dx", new IDLLoadGenericCallback<TestSdk>() {
                                                @Override
                                                public void onSuccess(@NotNull TestSdk t) {
                                                    Log.i("DLEngine", "sdk1 ok " + t.getString());
                                                }

                                                @Override
                                                public void onProgress(float progress) {

                                                }

                                                @Override
                                                public void onFailed(int code, @NotNull String msg) {
                                                    Log.i("DLEngine", "onFailed: " + code + " " + msg);
                                                }
                                            }, "com.example.testsoandjar.MySdk", new Object[]{}, new Class[]{}).post();
                                        }
                                    },
                            };
                        }
                    },
            };
        } else {
            // Beta tree: six sections (common, offline apps, tools, debug, identity recognition
            // and remote debugging), with many more entries than the other tree.
            sDebugItemDefine = new DebugItem[]{
                    new DebugTable("常用") {
                        @Override
                        public DebugItem[] getItems() {
                            return new DebugItem[]{
                                    new ClickDebugItem("调试信息") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            WwUtil.startActivitySafely(WwDebugInfoActivity.createIntent(WeworkUtil.getDebugInfo()));
                                        }
                                    },
                                    new ClickDebugItem("Docker环境切换") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            activity.startActivity(DebugDockerListActivity.obtainIntent(activity));
                                        }
                                    },
                                    new ClickDebugItem("权限开关") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Builds the system settings intent for the
                                            // draw-over-other-apps permission. The package: URI
                                            // limits it to this application's own entry.
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + WwUtil.APPLICATION_CONTEXT.getPackageName()));
                                            // Started for result from the activity that
                                            // WwActivityManager reports as on top, not from the
                                            // item's activity, using request code 1001.
                                            WwActivityManager.getInstance().getTopActivity().startActivityForResult(intent, 1001);
                                        }
                                    },
                                    new ClickDebugItem("查看应用日志") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // The intent uses the item's activity as its context,
                                            // but this enclosing activity instance starts it.
                                            Intent intent = new Intent(activity, SettingLogPickerActivity.class);
                                            DebugFlagSettingActivity2.this.startActivity(intent);
                                        }
                                    },
                                    new ClickDebugItem("覆盖率上传") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Same coverage upload as in the other tree; the file
                                            // path and upload URL are fixed by the helpers.
                                            coverageReport();
                                        }
                                    },

                                    new SwitchDebugItem("使用OpenSSL库", WwSetting.USE_OPEN_SSL.get()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Stores the OpenSSL flag. Only code that reads
                                            // USE_OPEN_SSL later sees the change.
                                            WwSetting.USE_OPEN_SSL.set(isCheck);
                                        }
                                    },
                                    new SwitchDebugItem("会话api禁止接收消息间隔10s", OpenApiEngine.isNoRecvApiMsgTimeInternalTimeShot()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            OpenApiEngine.setNoRecvApiMsgTimeInternalTimeShot(isCheck);
                                        }
                                    },
                                    new ClickDebugItem("触发卡顿") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            {
                                                try {
                                                    // Blocks whichever thread delivers the click for 5 *
                                                    // 1000 ms to cause the stall the label asks for. An
                                                    // interrupt ends the wait early, and its stack trace
                                                    // is only printed.
                                                    Thread.sleep(5 * 1000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    },
                                    new SwitchDebugItem("关闭微信功能", WwSetting.CLOSE_WECHAT.get()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Stores the CLOSE_WECHAT flag. The switch is rebuilt
                                            // from the same setting the next time the section's
                                            // items are created.
                                            WwSetting.CLOSE_WECHAT.set(isCheck);
                                        }
                                    },
                                    new SwitchDebugItem("voip sdk测试网络", WwSetting.IS_VOIP_DEBUG_NETWORK.get()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Same store-then-kill sequence as in the other tree.
                                            // The flag is saved, and one second later the main
                                            // thread kills the process.
                                            WwSetting.IS_VOIP_DEBUG_NETWORK.set(isCheck);
                                            Threads.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                                }
                                            }, 1000);
                                        }
                                    }

                            };
                        }
                    },
                    zipAppDebugItem,
                    new DebugTable("工具") {
                        @Override
                        public DebugItem[] getItems() {
                            return new DebugItem[]{
                                    testGetFilenameFromRequest,
                                    allowJsCalls,
                                    newCopyDataDebugItem(),
                                    newNativeCrashTest(),
                                    newClearLogTest(),

                                    new SwitchDebugItem("显示通知栏上报", WwSetting.SHOW_SUBMIT_LOG_NOTIFICATION.get()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Same notification logic as in the other tree. Show
                                            // only on API 26 or newer when enabled, cancel on any
                                            // version when disabled.
                                            WwSetting.SHOW_SUBMIT_LOG_NOTIFICATION.set(isCheck);

                                            if (isCheck) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    SubmitLogNotification.getInstance().showNotification();
                                                }
                                            } else {
                                                SubmitLogNotification.getInstance().cancelNotification();
                                            }
                                        }
                                    },

                                    new ClickDebugItem("清除组织架构数据库") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Asks the current profile's department service to
                                            // simulate a database error, with true passed through.
                                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                                    .GetDepartmentService().SimulateDBError(true);
                                        }
                                    },

                                    new ClickDebugItem("删除消息和组织架构数据库") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Deletes the profile database files and exits after a
                                            // two-second delay; see deleteDBFiles.
                                            deleteDBFiles();
                                        }
                                    },


                                    new SwitchDebugItem("停止拉取通讯录", WwSetting.STOP_SYNC_DEPARTMENT.get()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Stores the flag that stops contact-directory sync.
                                            // This is the same WwSetting entry the other tree
                                            // uses.
                                            WwSetting.STOP_SYNC_DEPARTMENT.set(isCheck);
                                        }
                                    },
                                    new ClickDebugItem("清除组织架构版本号") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Calls ClearDepartmentData(true) on the current
                                            // profile's department service.
                                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                                    .GetDepartmentService().ClearDepartmentData(true);
                                        }
                                    },

                                    new ClickDebugItem("清除INFO数据库") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Calls SimulateInfoDBErro(true) on the current
                                            // profile's department service.
                                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                                    .GetDepartmentService().SimulateInfoDBErro(true);
                                        }
                                    },
                                    new ClickDebugItem("连接oss log测试环境") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Each click runs every step of initHttpdns again,
                                            // including install with this activity.
                                            initHttpdns();
                                        }
                                    },
                                    new FolderDebugItem("获取assets文件加解密后文件") {
                                        @Override
                                        public DebugItem[] getItems() {
                                            return new DebugItem[]{
                                                    new SwitchDebugItem("使用加密后的assets文件", WwSetting.USE_ASSET_FILE_ENCRYPT.get()) {
                                                        @Override
                                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                                            // Stores whether encrypted asset files are used. The
                                                            // three click items below take their mode as an
                                                            // explicit argument and do not read this flag.
                                                            WwSetting.USE_ASSET_FILE_ENCRYPT.set(isCheck);
                                                        }
                                                    },
                                                    new ClickDebugItem("获取assets解密文件") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            // false asks for the decrypted copies of the asset
                                                            // files. The next item passes true for the encrypted
                                                            // ones, matching the two labels.
                                                            AssetsFileEncrypt.writeAsssetFileToSDcard(false);
                                                        }
                                                    },
                                                    new ClickDebugItem("获取assets加密文件") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            AssetsFileEncrypt.writeAsssetFileToSDcard(true);
                                                        }
                                                    },
                                                    new ClickDebugItem("将assets解密文件夹里的内容加密") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            // Takes no arguments. Per its label, it encrypts the
                                                            // contents of the folder of decrypted assets.
                                                            AssetsFileEncrypt.writeDecryptFileToSDcard();
                                                        }
                                                    },
                                            };
                                        }
                                    },

                                    new ClickDebugItem("读取证书") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Each call builds an SSLContext from one bundled
                                            // certificate and discards the result, so the click
                                            // only exercises loading and parsing. A missing or
                                            // unreadable asset is caught inside the helper, which
                                            // prints the exception and returns null.
                                            getSslContextByCustomTrustManager(WwUtil.APPLICATION_CONTEXT,
                                                    KEY_CRT_CLIENT_PATH);
                                            getSslContextByCustomTrustManager(WwUtil.APPLICATION_CONTEXT,
                                                    KEY_CRT_BANABA_PATH);
                                            getSslContextByCustomTrustManager(WwUtil.APPLICATION_CONTEXT,
                                                    KEY_CRT_IP_PATH);
                                        }
                                    },
                                    new ClickDebugItem("测试保存的录音") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Looks in the saf subdirectory of the app's root
                                            // storage path.
                                            File fileDir = new File(FileUtil.getRootSubDirPath("saf"));
                                            File[] files = fileDir.listFiles();
                                            // listFiles returns null when the path is missing or
                                            // is not a directory, and the check treats that the
                                            // same as an empty folder.
                                            if (files == null || files.length == 0) {
                                                ToastUtil.showToast("没有音频文件", Toast.LENGTH_SHORT);
                                            } else {
                                                // Plays only the first entry. File.listFiles
                                                // guarantees no order, so which file that is depends
                                                // on the file system. The true argument goes to
                                                // startPlay unchanged, and only onStart reacts, with
                                                // a toast.
                                                SilkPlayerEngine.getInstance().startPlay(files[0].getAbsolutePath(), true, new IPlayerListener() {
                                                    @Override
                                                    public void onStart() {
                                                        ToastUtil.showToast("开始播放", Toast.LENGTH_SHORT);
                                                    }

                                                    @Override
                                                    public void onStop() {

                                                    }

                                                    @Override
                                                    public void onError() {

                                                    }

                                                    @Override
                                                    public void onCompletion() {

                                                    }
                                                });
                                            }
                                        }
                                    },

                                    new ClickDebugItem("清除邮箱数据库") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Calls SimulateDBError with no argument on the mail
                                            // service of the current profile, unlike the
                                            // department calls, which take a flag.
                                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                                    .GetMailService().SimulateDBError();
                                        }
                                    },

                                    new ClickDebugItem("获取当前网络类型") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Logs the type returned by NetStatusUtil.getNetType
                                            // for the application context. Nothing is shown on
                                            // screen.
                                            WwLog.d(TAG, "获得当前网络类型", NetStatusUtil.getNetType(WwUtil.APPLICATION_CONTEXT));
                                        }
                                    },


                            };
                        }
                    },
                    new DebugTable("调试") {
                        @Override
                        public DebugItem[] getItems() {
                            return new DebugItem[]{
                                    new ClickDebugItem("云服务登录") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Starts the cloud-service login check from the item's
                                            // activity, with 1000 and null as the remaining
                                            // arguments.
                                            LoginSaasManager.getInstance().checkSaasLoginWithSence(activity, 1000, null);
                                        }
                                    },

                                    new ClickDebugItem("云服务外联消息") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Fetches conversations for the single key that
                                            // getExternalFolder builds.
                                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                                    .GetConversationService()
                                                    .GetConversationListByKey(getExternalFolder(), new IConversationListCallback() {
                                                @Override
                                                public void onResult(int errCode, Conversation[] devConList) {
                                                    // Continues only when errCode is 0 and at least one
                                                    // conversation came back. The first conversation is
                                                    // pinned with SetTop(true), and it is opened through
                                                    // ShowConversation only if SetTop's callback reports
                                                    // 0. Any other code ends silently.
                                                    if (errCode == 0 && devConList.length > 0) {
                                                        ConversationService.getService().SetTop(devConList[0], true, (i, conversation) -> {
                                                            if (i == 0) {
                                                                Application.getInstance().GetProfileManager().GetCurrentProfile()
                                                                        .getServiceManager().GetConversationService()
                                                                        .ShowConversation(devConList[0]);
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    },

                                    new ClickDebugItem("本地vid\u00a0到\u00a0saas\u00a0vid") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Passes 1 as the first argument where the reverse
                                            // item passes 2, and sends a single vid taken from the
                                            // imported AccountUtil.
                                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                                    .GetDepartmentService()
                                                    .ConvertCloudServiceIds(1, new long[]{AccountUtil.getVid()}, new IConvertCloudServiceIdsCallback() {
                                                @Override
                                                public void onResult(int errCode, long[] localVid, long[] saasIds) {
                                                    // One vid goes in, so the log line shows the error
                                                    // code and element 0 of the local and cloud id
                                                    // arrays for that entry.
                                                    WwLog.log(Log.INFO, TAG, errCode + ", " + localVid[0] + ", " + saasIds[0]);
                                                }
                                            });
                                        }
                                    },

                                    new ClickDebugItem("saas\u00a0vid\u00a0到\u00a0本地\u00a0vid") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Passes 2 as the first argument. Unlike the item
                                            // above, the vid comes from the fully qualified
                                            // AccountUtil in the common utils package, not the
                                            // imported one.
                                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                                    .GetDepartmentService()
                                                    .ConvertCloudServiceIds(2, new long[]{com.tencent.wework.common.utils.AccountUtil.getVid()}, new IConvertCloudServiceIdsCallback() {
                                                @Override
                                                public void onResult(int errCode, long[] localVid, long[] saasIds) {
                                                    WwLog.log(Log.INFO, TAG, errCode + ", " + localVid[0] + ", " + saasIds[0]);
                                                }
                                            });
                                        }
                                    },

                                    new ClickDebugItem("pb字段比较") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Calls ConvertPbUser on the logged-in user returned
                                            // by IAccount.get().getLoginUser(). Per the label,
                                            // this compares protobuf fields.
                                            IAccount.get().getLoginUser().ConvertPbUser();
                                        }
                                    },


                                    circleSetAudioSource,
                                    new ClickDebugItem("开始/停止录制speex文件") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Same toggle as in the other tree. mIsRecording is
                                            // set by the listener's onStart and cleared by
                                            // stopRecord.
                                            if (mIsRecording) {
                                                stopRecord();
                                                ToastUtil.showToast("停止录音", Toast.LENGTH_SHORT);
                                            } else {
                                                startRecord();
                                                ToastUtil.showToast("开始录音", Toast.LENGTH_SHORT);
                                            }
                                        }
                                    },

                                    new ClickDebugItem("播放speex文件") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            playSpeex();
                                        }
                                    },

                                    new ClickDebugItem("会议入口") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Opens the cloud meeting main screen through
                                            // startActivitySafely, using the intent
                                            // CloudMeetingMainActivity.obtainIntent builds.
                                            WwUtil.startActivitySafely(CloudMeetingMainActivity.obtainIntent(activity));
                                        }
                                    },

                                    new FolderDebugItem("JsApi相关") {
                                        @Override
                                        public DebugItem[] getItems() {
                                            return new DebugItem[]{
                                                    new ClickDebugItem("Dlna") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            // Opens the DLNA device search list from the item's
                                                            // activity, with a default JumperParam.
                                                            DlnaJumper.INSTANCE.startDMRSearchListActivity(activity, new JumperParam());
                                                        }
                                                    },
                                                    new ClickDebugItem("优图OCR") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            // ActivityResult.forResult starts the OCR camera
                                                            // screen and routes its result to the anonymous
                                                            // callback, so this activity needs no
                                                            // onActivityResult override for it.
                                                            ActivityResult.INSTANCE.forResult(activity,
                                                                    new Intent(activity, OcrCameraScanActivity.class),
                                                                    new ActivityResult.OnActivityResult() {
                                                                        @Override
                                                                        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                                                                            // Both codes are logged before data is checked.
                                                                            WwLog.d(TAG, "youtuOcr requestCode: " + requestCode + " resultCode: " + resultCode);
                                                                            if (data != null) {
                                                                                // Reads the Parcelable stored under the key
                                                                                // OcrResult and casts it. With no data or no such
                                                                                // extra, nothing more is logged.
                                                                                OcrResult result = (OcrResult) data.getParcelableExtra("OcrResult");
                                                                                if (result != null) {
                                                                                    WwLog.d(TAG, "youtuOcr OcrResult errorCode: " + result.getErrorCode()
                                                                                            + " errorMessage: " + result.getErrorMessage()
                                                                                            + " ocrResult: " + result.getOcrResult());
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    }

                                            };
                                        }
                                    },




                                    new FolderDebugItem("小程序相关") {
                                        @Override
                                        public DebugItem[] getItems() {
                                            return new DebugItem[]{
                                                    new SwitchDebugItem("关闭主体验证",
                                                            AppBrandLaunchConfig.INSTANCE.getCloseCheckEnterpriseEntity()) {
                                                        @Override
                                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                                            AppBrandLaunchConfig.INSTANCE.setCloseCheckEnterpriseEntity(isCheck);
                                                        }
                                                    },

                                                    new ClickDebugItem("打开步数助手小程序") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            // Same mini-program launch as in the other tree: the
                                                            // step information from the callback is shown in a
                                                            // long toast.
                                                            WXSDKEngine.getSingleInstance().launchMiniProgram("MINI_PROGRAM_ID_PLACEHOLDER", "pages/index/index?product_name=", new WXSDKEngine.IWxLaunchAppCallBack() {
                                                                @Override
                                                                public void onLaunchAppResult(String stepInfo) {
                                                                    ToastUtil.showToast("步数信息：" + stepInfo, Toast.LENGTH_LONG);
                                                                }
                                                            });
                                                        }
                                                    },

                                                    new FolderDebugItem("测试小程序") {
                                                        @Override
                                                        public DebugItem[] getItems() {
                                                            // Built fresh on each open by getAppBrandDebugItems.
                                                            return getAppBrandDebugItems();
                                                        }
                                                    },



                                            };
                                        }
                                    },

                                    new FolderDebugItem("webview相关") {
                                        @Override
                                        public DebugItem[] getItems() {
                                            return new DebugItem[]{
                                                    new ClickDebugItem("开启Webview调试") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            ToastUtil.showLongToastAtMainThread("已开启调试开关");
                                                            // Process-wide WebView setting: once enabled here,
                                                            // it stays on until the process ends.
                                                            WebView.setWebContentsDebuggingEnabled(true);
                                                        }
                                                    },

                                                    new SwitchDebugItem("下载所有webview资源", WwSetting.DOWNLOAD_ALL_WEB_RESOURCE.get()) {
                                                        @Override
                                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                                            WwSetting.DOWNLOAD_ALL_WEB_RESOURCE.set(isCheck);
                                                        }
                                                    }
                                            };
                                        }
                                    },

                                    new SwitchDebugItem("Gap长连接", sGapConnetionConnected) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // The static is updated first, so the next build of
                                            // this switch shows the chosen position. Then the
                                            // current profile's push service is started or stopped
                                            // to match it.
                                            sGapConnetionConnected = isCheck;

                                            if (isCheck) {
                                                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPushService().start();
                                            } else {
                                                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetPushService().stop();
                                            }
                                        }
                                    },


                                    new SwitchDebugItem("启用logcat和详细日志", MLogConfiguration.getInstance().isLogcatEnabled()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Same three-layer switch as in the other tree, except
                                            // that Log.config is not called here. Only the native
                                            // flag, the logcat flag and the MLog level change.
                                            Util.SetAndroidLogIsOn(isCheck);

                                            MLogConfiguration cfg = MLogConfiguration.getInstance();
                                            cfg.setLogcatEnable(isCheck);

                                            // Reads the flag back from the configuration: VERBOSE
                                            // when logcat is on, INFO otherwise.
                                            if (cfg.isLogcatEnabled()) {
                                                cfg.setLevel(android.util.Log.VERBOSE);
                                            } else {
                                                cfg.setLevel(android.util.Log.INFO);
                                            }
                                        }
                                    },

                                    new SwitchDebugItem("切换帐号列表显示详细帐号信息", WwSetting.SWITCH_ACCOUNT.get()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Stores the detailed-account-list flag, the same
                                            // WwSetting entry the other tree uses.
                                            WwSetting.SWITCH_ACCOUNT.set(isCheck);
                                        }
                                    },

                                    new SwitchDebugItem("关闭代理", WwConfig.IS_CLOSE_LOCAL_AGENT) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // The static flag follows the switch in both
                                            // directions, but ProxyNative.clear runs only when the
                                            // proxy is turned off. Turning it back on triggers
                                            // nothing here.
                                            WwConfig.IS_CLOSE_LOCAL_AGENT = isCheck;
                                            if (isCheck) {
                                                ProxyNative.getInstance().clear();
                                            }
                                        }
                                    },

                                    new SwitchDebugItem("所有页面禁止截屏", !WwConfig.IS_SECURE_ALLOW_SCREENSHOTS) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // The switch shows the inverse of
                                            // IS_SECURE_ALLOW_SCREENSHOTS (checked means
                                            // screenshots are blocked), so the value is negated
                                            // both when read and when written. updateSecureWindow
                                            // runs after the new value is in place.
                                            WwConfig.IS_SECURE_ALLOW_SCREENSHOTS = !isCheck;
                                            WwSecureActivityManager.updateSecureWindow();
                                        }
                                    },

                                    new FolderDebugItem("第三方加密") {
                                        @Override
                                        public DebugItem[] getItems() {
                                            return new DebugItem[]{
                                                    new SwitchDebugItem("打开第三方加密", WwConfig.IS_OPEN_THIRD_ENCRYPT) {
                                                        @Override
                                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                                            // The WwConfig flag and MessageEncryptUtil are
                                                            // updated together, but the switch's initial state
                                                            // is read only from the WwConfig side.
                                                            WwConfig.IS_OPEN_THIRD_ENCRYPT = isCheck;
                                                            MessageEncryptUtil.setEncryptLocalSwitch(isCheck);
                                                        }
                                                    },
                                                    new SwitchDebugItem("强制第三方加解密失败", WwConfig.IS_FORCE_THIRD_ENCRYPT_FALIED) {
                                                        @Override
                                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                                            // Same pairing for forced encryption failure: the
                                                            // config flag is written first, then
                                                            // MessageEncryptUtil is told the same value.
                                                            WwConfig.IS_FORCE_THIRD_ENCRYPT_FALIED = isCheck;
                                                            MessageEncryptUtil.setForceThirdEncryptFalied(isCheck);
                                                        }
                                                    },
                                                    new ClickDebugItem("打开第三方加密界面step1") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            // The step-one screen is built from
                                                            // AccountEngine.getVerifyInfo with false as the last
                                                            // argument. The intent uses the application context,
                                                            // and the item's activity starts it.
                                                            WwUtil.startActivitySafely(activity, LoginThirdPartAuthActivity.obtainIntent(WwUtil.APPLICATION_CONTEXT, AccountEngine.getVerifyInfo(), false));
                                                        }
                                                    },
                                                    new ClickDebugItem("打开第三方加密界面step2") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            // The step-two screen is opened with 1 and an empty
                                                            // string as its two arguments.
                                                            WwUtil.startActivitySafely(activity, LoginThirdPartAuthStep2Activity.obtainIntent(activity, 1, ""));
                                                        }
                                                    }
                                            };
                                        }
                                    },

                                    new SwitchDebugItem("测试模式", WwConfig.IS_TESTER_MODE) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Sets the tester-mode static in memory only; nothing
                                            // is written to WwSetting.
                                            WwConfig.IS_TESTER_MODE = isCheck;
                                        }
                                    },

                                    new ClickDebugItem("h5工作台重新加载数据，显示loading过程") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Broadcasts EDEBUG_SHOW_WORKBENCH_DATA_LOADING_VENT
                                            // with zero arguments and no object. The event center
                                            // decides who receives it.
                                            WwUtil.getEventCenter().dispatchEvent(EDEBUG_SHOW_WORKBENCH_DATA_LOADING_VENT, 0, 0, 0, null);
                                        }
                                    },

                                    new SwitchDebugItem("打开/关闭单位模式", WwSetting.UNIT_MODE_IN_PROFILE.get()) {
                                        @Override
                                        public void onSwitchChange(Activity activity, boolean isCheck) {
                                            // Stores whether unit mode is on in the profile.
                                            WwSetting.UNIT_MODE_IN_PROFILE.set(isCheck);
                                        }
                                    },

                                    new ClickDebugItem("下载测试 sdk1") {
                                        @Override
                                        public void onClick(Activity activity) {

                                            // Loads package test1_dx and builds MySdk with no
                                            // arguments. Its success is logged as sdk1 under
                                            // DLEngine.
                                            new DLLoadSdkReq<>("test1_dx", new IDLLoadGenericCallback<TestSdk>() {
                                                @Override
                                                public void onSuccess(@NotNull TestSdk t) {
                                                    Log.i("DLEngine", "sdk1 ok " + t.getString());
                                                }

                                                @Override
                                                public void onProgress(float progress) {

                                                }

                                                @Override
                                                public void onFailed(int code, @NotNull String msg) {
                                                    Log.i("DLEngine", "onFailed: " + code + " " + msg);
                                                }
                                            }, "com.example.testsoandjar.MySdk", new Object[]{}, new Class[]{}).post();

                                        }
                                    },

                                    new ClickDebugItem("下载测试 sdk2") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Loads package test2_dx and builds MySdk with no
                                            // arguments. Its success is logged as sdk2 under
                                            // DLEngine.
                                            new DLLoadSdkReq<>("test2_dx", new IDLLoadGenericCallback<TestSdk>() {
                                                @Override
                                                public void onSuccess(@NotNull TestSdk t) {
                                                    Log.i("DLEngine", "sdk2 ok " + t.getString());
                                                }

                                                @Override
                                                public void onProgress(float progress) {

                                                }

                                                @Override
                                                public void onFailed(int code, @NotNull String msg) {
                                                    Log.i("DLEngine", "onFailed: " + code + " " + msg);
                                                }
                                            }, "com.example.testsoandjar.MySdk", new Object[]{}, new Class[]{}).post();

                                        }
                                    },

                                    new ClickDebugItem("开启/关闭投诉入口") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            // Each click flips the static WwUtil.CHAT_COMPLAINT.
                                            // Nothing is saved and no toast shows the new state,
                                            // so two taps restore the original value.
                                            WwUtil.CHAT_COMPLAINT = !WwUtil.CHAT_COMPLAINT;
                                        }
                                    }
                            };
                        }
                    },
                    new DebugTable("身份识别") {
                        @Override
                        public DebugItem[] getItems() {
                            return new DebugItem[]{
                                    new FolderDebugItem("身份识别") {
                                        @Override
                                        public DebugItem[] getItems() {
                                            return new DebugItem[]{
                                                    new ClickDebugItem("人脸认证前置页面") {
                                                        @Override
                                                        public void onClick(Activity activity) {

                                                            // Any running recognition is stopped and the started
                                                            // flag cleared before a new bundle is installed, so
                                                            // the agreement screen begins from a reset manager.
                                                            IdentityRecognitionManager.getInstance().stopRecognition();
                                                            IdentityRecognitionManager.getInstance().setIsStartRecognize(false);
                                                            // Bundle with buzId 2, not standalone, confirm on
                                                            // finish and no step result. The video-recording
                                                            // item below uses the same values.
                                                            IdentityRecognitionBundle param = new IdentityRecognitionBundle();
                                                            param.buzId = 2;
                                                            param.standalone = false;
                                                            param.confirmFinish = true;
                                                            param.hasStepResult = false;
                                                            IdentityRecognitionManager.getInstance().setIdentityRecognitionBundle(param);

                                                            // The observer turns onFail into a toast of the
                                                            // manager's last error code and onDone into a
                                                            // success toast, and it ignores the two URL
                                                            // callbacks. The 3 passed as the toast duration goes
                                                            // straight to ToastUtil.
                                                            IdentityRecognitionManager.IFaceRecognitionObserver observer = new IdentityRecognitionManager.IFaceRecognitionObserver() {
                                                                @Override
                                                                public void onPrepareDone(String url) {
                                                                }

                                                                @Override
                                                                public void onPinCodeReady(String url) {
                                                                }

                                                                @Override
                                                                public void onFail() {
                                                                    ToastUtil.showToast(IdentityRecognitionManager.errorCodeToString(IdentityRecognitionManager.getInstance().getLastErrCode(), true), 3);
                                                                }

                                                                @Override
                                                                public void onDone() {
                                                                    ToastUtil.showToast("认证成功。", 3);
                                                                }
                                                            };
                                                            // The observer is added before the agreement screen
                                                            // starts, so it is in place when that flow reports
                                                            // its outcome.
                                                            IdentityRecognitionManager.getInstance().addBizObserver(observer);
                                                            activity.startActivity(new Intent(activity, IdentityRecognitionAgreementActivity.class));
                                                        }
                                                    },
                                                    new ClickDebugItem("身份识别") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            UserRealNameCardIdCheckActivity.Param param = new UserRealNameCardIdCheckActivity.Param();
                                                            // The parameter carries a fixed sample name. The
                                                            // check screen is started from this enclosing
                                                            // activity, not from the item's activity.
                                                            param.name = "张三";
                                                            UserRealNameCardIdCheckActivity.start(DebugFlagSettingActivity2.this, param);
                                                            // After 500 ms on the main thread this debug
                                                            // activity finishes, leaving the check screen on
                                                            // top.
                                                            Threads.runOnMainThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    DebugFlagSettingActivity2.this.finish();
                                                                }
                                                            }, 500);
                                                        }
                                                    },
                                                    new ClickDebugItem("录制视频") {
                                                        @Override
                                                        public void onClick(Activity activity) {

                                                            // Same reset, bundle and observer as the agreement
                                                            // item, but the recording screen is started
                                                            // directly, with RESULT_OK and 0.
                                                            IdentityRecognitionManager.getInstance().stopRecognition();
                                                            IdentityRecognitionManager.getInstance().setIsStartRecognize(false);
                                                            IdentityRecognitionBundle param = new IdentityRecognitionBundle();
                                                            param.buzId = 2;
                                                            param.standalone = false;
                                                            param.confirmFinish = true;
                                                            param.hasStepResult = false;
                                                            IdentityRecognitionManager.getInstance().setIdentityRecognitionBundle(param);

                                                            IdentityRecognitionManager.IFaceRecognitionObserver observer = new IdentityRecognitionManager.IFaceRecognitionObserver() {
                                                                @Override
                                                                public void onPrepareDone(String url) {
                                                                }

                                                                @Override
                                                                public void onPinCodeReady(String url) {
                                                                }

                                                                @Override
                                                                public void onFail() {
                                                                    ToastUtil.showToast(IdentityRecognitionManager.errorCodeToString(IdentityRecognitionManager.getInstance().getLastErrCode(), true), 3);
                                                                }

                                                                @Override
                                                                public void onDone() {
                                                                    ToastUtil.showToast("认证成功。", 3);
                                                                }
                                                            };
                                                            IdentityRecognitionManager.getInstance().addBizObserver(observer);
                                                            // Starts the recording screen from the item's
                                                            // activity with RESULT_OK and 0.
                                                            IdentityRecognitionRecordActivity.start(activity, Activity.RESULT_OK, 0);
                                                        }
                                                    },
                                                    new ClickDebugItem("识别结果") {
                                                        @Override
                                                        public void onClick(Activity activity) {
                                                            // Starts the result screen with RESULT_OK and an
                                                            // intent from obtainIntent(activity, 0).
                                                            IdentityRecognitionResultActivity.start(activity, Activity.RESULT_OK,
                                                                    IdentityRecognitionResultActivity.obtainIntent(activity, 0));

                                                        }
                                                    }
                                            };
                                        }
                                    }

                            };
                        }
                    },
                    new DebugTable("远程调试") {
                        @Override
                        public DebugItem[] getItems() {
                            return new DebugItem[]{
                                    new ClickDebugItem("远程调试") {
                                        @Override
                                        public void onClick(Activity activity) {
                                            try {
                                                // The remote debug activity is looked up by name at
                                                // runtime, so this compiles without a direct
                                                // reference to it. If the class is absent, the
                                                // ClassNotFoundException is printed and nothing
                                                // opens.
                                                Intent intent = new Intent(activity, Class.forName("com.tencent.weworklocal.foundation.RemoteDebugActivity"));
                                                WwUtil.startActivitySafely(intent);
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                            };
                        }
                    },
            };

        }

    }


    /**
     * Deletes the current profile's database files, shows a short toast saying the app will exit,
     * and 2000 ms later calls WwUncaughtExceptionHandler.killMyself on the main thread. The delay
     * keeps the toast visible before the process ends.
     */
    private void deleteDBFiles() {
        Application application = Application.getInstance();
        application.GetProfileManager().GetCurrentProfile().deleteDBFiles();
        ToastUtil.showToast("删除成功，即将退出App", Toast.LENGTH_SHORT);
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WwUncaughtExceptionHandler.killMyself();
            }
        }, 2000);
    }

    /**
     * Table-driven check of JsWebFragment.getFileNameFromRequest. Each TestItem supplies a URL, a
     * Content-Disposition value and the expected name. Every case is logged, info on pass and warn
     * on fail, and a toast gives the totals. The field is shared by reference and appears only in
     * the beta tree.
     */
    ClickDebugItem testGetFilenameFromRequest = new ClickDebugItem("测试从请求中获取文件名") {

        @Override
        public void onClick(Activity activity) {
            int total = 0;
            int pass = 0;
            // The cases cover a name in curly quotes after "inline;", a name followed by
            // "&xxx=something", a quoted name whose expected value keeps its percent escapes, an
            // unquoted name with Chinese characters, and an empty header where the name must come
            // from the URL path with the query dropped.
            for (final TestItem item : new TestItem[]{
                    new TestItem("https://news.example/cloudserv/notice/attach?noticeId=600765&sId=833017&userId=00000000&timestamp=1591106296&accessToken=ACCESS_TOKEN_PLACEHOLDER&secretkey=SECRET_KEY_PLACEHOLDER",

                            "inline;filename=“美黑人死亡事件发酵 抗议活动多地蔓延”国内外新闻标题比对.docx.pdf",
                            "“美黑人死亡事件发酵 抗议活动多地蔓延”国内外新闻标题比对.docx.pdf"),

                    new TestItem("http://203.0.113.10/vendor-pms-mobile/cbt/attachment/downloadFiles?ids=e035da3ba908415d99256a034fb22022&accessToken=ACCESS_TOKEN_PLACEHOLDER|contentDisposition",

                            "filename=“美黑人死亡事件发酵 抗议活动多地蔓延”国内外新闻标题比对.docx.pdf&xxx=something",
                            "“美黑人死亡事件发酵 抗议活动多地蔓延”国内外新闻标题比对.docx.pdf"),

                    new TestItem("https://oa.example/irc/cgi-bin/media/get?media_id=3Anzy42DiZYCFslXzkcwt2X7Zr66fOl49ygepQ8BijY8",
                            "attachment; filename=\"1000%E6%96%87%E5%AD%97.doc\"",
                            "1000%E6%96%87%E5%AD%97.doc"),

                    new TestItem("http://203.0.113.10/vendor-pms-mobile/cbt/attachment/downloadFiles?ids=e035da3ba908415d99256a034fb22022&accessToken=ACCESS_TOKEN_PLACEHOLDER|contentDisposition",
                            "attachment; filename=C40DB-F01研发专业开发计划-3.xls",
                            "C40DB-F01研发专业开发计划-3.xls"),

                    new TestItem("https://cdn.example/as/150130/new/app-normal-release_22911-7586_9_partner_sign.apk?r=1591062960658",
                            "",
                            "app-normal-release_22911-7586_9_partner_sign.apk")

            })
            {
                total++;
                final String genFilename = JsWebFragment.getFileNameFromRequest(item.url, item.contentDisposition);
                // Exact string equality, so any difference in quotes, spaces or escaping counts as
                // a failure.
                if (genFilename.equals(item.expect))
                {
                    pass++;
                    WwLog.i(TAG, "测试从请求中获取文件名 PASS ", item.url, item.contentDisposition, item.expect, "---->", genFilename);
                } else {
                    WwLog.w(TAG, "测试从请求中获取文件名 FAIL ", item.url, item.contentDisposition, item.expect, "---->", genFilename);
                }
            }


            // Example: if four of the five cases match, the toast reads "total: 5, pass: 4".
            ToastUtil.showToast(String.format("测试结果 total: %d, pass: %d", total, pass), Toast.LENGTH_SHORT);
        }
    };

    /**
     * Shared instance field placed in both trees. Its initial switch position is read from
     * ALLOW_JS_CALLS once, when this activity object is created, not on every menu build.
     */
    SwitchDebugItem allowJsCalls = new SwitchDebugItem("允许js调用",
            WwSetting.ALLOW_JS_CALLS.get()
    ) {
        @Override
        public void onSwitchChange(Activity activity, boolean isCheck) {
            WwSetting.ALLOW_JS_CALLS.set(isCheck);
        }
    };


    /**
     * Static helper that sets OPEN_INNER_ZIP_APP to true before opening the bundled gap/index.html
     * page from the assets in JsWebActivity. The flag is therefore already set when the web
     * activity starts.
     */
    public static void openZipapp(Activity activity)
    {
        WwSetting.OPEN_INNER_ZIP_APP.set(true);

        final JsWebFragment.Param param = new JsWebFragment.Param();
        param.urlString =  "file:///android_asset/gap/index.html";
        activity.startActivity(JsWebActivity.obtainIntent(activity, param));
    }

    /**
     * Instance field shared by both trees. Its folder asks ZipAppDebug for the current list each
     * time it is opened, so newly known offline apps appear without rebuilding this section.
     */
    DebugItem zipAppDebugItem = new DebugTable("离线应用") {
        @Override
        public DebugItem[] getItems() {
            return new DebugItem[] {
                    new FolderDebugItem("离线应用列表") {
                        @Override
                        public DebugItem[] getItems() {
                                // toArray with a zero-length array lets the list allocate a
                                // correctly sized ClickDebugItem array. Array covariance lets that
                                // array be returned as DebugItem[].
                                return ZipAppDebug.INSTANCE.getZipAppDebugItemList().toArray(new ClickDebugItem[0]);
                        }
                    }
            };
        }
    };

    /**
     * Cycles the forced recording audio source through the available sources and back to the
     * default. The chosen index is shared through the AudioRecordAdapterBase static and saved.
     */
    ClickDebugItem circleSetAudioSource = new ClickDebugItem("循环设置录音模式") {
        @Override
        public void onClick(Activity activity) {
            List<Integer> sources = AudioRecordAdapterBase.sAvaiableAudioSource;

            // A null or empty list returns before the index is touched. The toast asks for a
            // recording first, which the message gives as what fills this list.
            if (sources == null || sources.size() == 0) {
                ToastUtil.showToast("未初始化，请先点击1【开始/停止录制speex文件】进行一次录音", Toast.LENGTH_SHORT);
                return;
            }

            // The index steps through -1 (default), 0, 1 up to size-1, and then wraps to -1. With
            // three sources: -1 → 0 → 1 → 2 → -1.
            AudioRecordAdapterBase.sForceAudioSourceIndex++;
            if (AudioRecordAdapterBase.sForceAudioSourceIndex >= sources.size()) {
                AudioRecordAdapterBase.sForceAudioSourceIndex = -1;
            }

            if (AudioRecordAdapterBase.sForceAudioSourceIndex == -1) {
                ToastUtil.showToast("已设置为默认值", Toast.LENGTH_SHORT);
            } else {
                // Lists every source and brackets the chosen one. For example, sources [1, 6, 7]
                // with index 1 give "1, [6], 7".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < sources.size(); ++i) {
                    if (AudioRecordAdapterBase.sForceAudioSourceIndex == i) {
                        sb.append("[");
                    }
                    sb.append(sources.get(i));
                    if (AudioRecordAdapterBase.sForceAudioSourceIndex == i) {
                        sb.append("]");
                    }

                    if (i != sources.size() - 1) {
                        sb.append(", ");
                    }
                }

                ToastUtil.showToast("已设置 AudioSource 为 "
                        + sources.get(AudioRecordAdapterBase.sForceAudioSourceIndex)
                        + "\n" + sb.toString(), Toast.LENGTH_SHORT);
            }

            // Saved in both branches, -1 included, so the stored preference always matches the
            // static index.
            SharedPreferenceUtil.setForceAudioSourceIndex(AudioRecordAdapterBase.sForceAudioSourceIndex);
        }
    };

    /**
     * Factory for an item that calls WwScheduledJobs.clearLog directly on click instead of waiting
     * for its scheduled run.
     */
    private ClickDebugItem newClearLogTest() {
        return new ClickDebugItem("clearLog"){
            @Override
            public void onClick(Activity activity) {
                WwScheduledJobs.clearLog();
            }
        };
    }

    /**
     * Folder of items that crash the process on purpose. Three trigger native crashes through the
     * department service, three call the CrashReport tests (native, Java and ANR), and one throws
     * a Java NullPointerException.
     */
    private @NotNull FolderDebugItem newNativeCrashTest() {
        return new FolderDebugItem("crash test") {
            @Override
            public DebugItem[] getItems() {
                return new DebugItem[] {
                        new ClickDebugItem("native crash 1")  {
                            @Override
                            public void onClick(Activity activity) {
                                // CrashTest1, CrashTest2 and CrashTest3 are reached through the
                                // same profile and service chain used by the database items.
                                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                        .GetDepartmentService().CrashTest1();
                            }
                        },

                        new ClickDebugItem("native crash 2")  {
                            @Override
                            public void onClick(Activity activity) {
                                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                        .GetDepartmentService().CrashTest2();
                            }
                        },

                        new ClickDebugItem("native crash 3")  {
                            @Override
                            public void onClick(Activity activity) {
                                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                        .GetDepartmentService().CrashTest3();
                            }
                        },

                        new ClickDebugItem("CrashReport.testNativeCrash") {

                            @Override
                            public void onClick(Activity activity) {
                                CrashReport.testNativeCrash();
                            }
                        },

                        new ClickDebugItem("CrashReport.testJavaCrash") {

                            @Override
                            public void onClick(Activity activity) {
                                CrashReport.testJavaCrash();
                            }
                        },

                        new ClickDebugItem("CrashReport.testANRCrash") {

                            @Override
                            public void onClick(Activity activity) {
                                CrashReport.testANRCrash();
                            }
                        },
                        new ClickDebugItem("java NullPointer crash") {

                            @Override
                            public void onClick(Activity activity) {
                                Integer nullValue = null;
                                // Unboxing a null Integer throws NullPointerException on the
                                // thread handling the click. Nothing catches it, so it becomes an
                                // uncaught Java crash.
                                nullValue.intValue();
                            }
                        },
                };

            }
        };
    }


    /**
     * Factory for an item that copies every top-level entry of the app's private data directory
     * into WeworkLocalDebug and reports each entry's result in one long toast.
     */
    private @NotNull ClickDebugItem newCopyDataDebugItem() {
        return new ClickDebugItem("拷贝调试文件至sdcard") {


            public void copyData() {
                // FileUtil.getPath is given -1, the folder name and an empty string. The result is
                // used as the destination directory.
                String dstPath = FileUtil.getPath(-1, "WeworkLocalDebug", "");
                File dstDir = new File(dstPath);
                // File.delete only removes an empty directory or a file, so existing contents
                // stay, and cp writes over them.
                dstDir.delete();
                dstDir.mkdirs();


                StringBuilder sb = new StringBuilder("Copy to: ");
                sb.append("\n").append(dstDir).append("\n").append("\n");

                // getFilesDir's parent is the app's private data root, so entries beside files,
                // such as databases or shared preferences, are copied too.
                String appInnerRootPath = WwUtil.APPLICATION_CONTEXT.getFilesDir().getParentFile().getAbsolutePath();
                for(File file : new File(appInnerRootPath).listFiles()) {
                    // Runtime.exec runs cp directly, without a shell. Directories get -R so their
                    // whole subtree is copied.
                    String cmd = "cp ";
                    if(file.isDirectory()) {
                        cmd += "-R ";
                    }
                    cmd += file + " " + dstDir;

                    try {
                        Process process = Runtime.getRuntime().exec(cmd);
                        // waitFor blocks the click until cp finishes. The process is then
                        // destroyed, and the entry is marked success whatever cp's exit value was.
                        // Only an exception marks it failed.
                        process.waitFor();
                        process.destroy();
                        sb.append(file.getName()).append(" --- success").append("\n");
                    } catch (Exception e) {
                        WwLog.log(Log.WARN, TAG, "copy data failed", e);
                        sb.append(file.getName()).append(" --- failed!!").append("\n");
                    }
                }
                // One toast lists the destination and a success or failed line for every entry, in
                // listFiles order.
                Toast.makeText(WwUtil.APPLICATION_CONTEXT, sb.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onClick(Activity activity) {
                copyData();
            }
        };
    }

    /**
     * Turns a fixed list of test mini programs into click items, each with a 32dp icon loaded from
     * its URL. The whole list is rebuilt on each call.
     */
    private DebugItem[] getAppBrandDebugItems() {

        // Holds eight entries. The two WWBIZ_HONGBAO entries share one preinstall and differ only
        // in their title and enter path.
        ArrayList<AppBrandDebugItem> urls = new ArrayList<AppBrandDebugItem>();

        urls.add(new AppBrandDebugItem(AppBrandPreInstall.WXBIZ_TESTCASE_XYYL,
                "云视频会议示例", "", false));

        urls.add(new AppBrandDebugItem(AppBrandPreInstall.WWBIZ_TESTCASE_CORP_WX_WORK,
                "CorpWxWork", "http://img.example/mmbiz_png/CORP_WX_WORK_ICON/0?wx_fmt=png", false));

        urls.add(new AppBrandDebugItem(AppBrandPreInstall.WXBIZ_TESTCASE_JONYQIN,
                "alice的测试14号", "", false));

        urls.add(new AppBrandDebugItem(AppBrandPreInstall.WXBIZ_TESTCASE_WEIQI,
                "bob的测试号", "", false));

        urls.add(new AppBrandDebugItem(AppBrandPreInstall.WXBIZ_TESTCASE_DEMO,
                "微信小程序示例", "", false));

        urls.add(new AppBrandDebugItem(AppBrandPreInstall.WXBIZ_PAYBILL,
                WwUtil.getString(R.string.debug_appbrand_paybill), "", false));


        urls.add(new AppBrandDebugItem(AppBrandPreInstall.WWBIZ_HONGBAO,
                WwUtil.getString(R.string.debug_appbrand_welcomeHongbao_index), "", "pages/index/index.html?type=1", false));

        urls.add(new AppBrandDebugItem(AppBrandPreInstall.WWBIZ_HONGBAO,
                WwUtil.getString(R.string.debug_appbrand_welcomeHongbao_rank), "", "pages/rank/rank.html", false));

        ArrayList<ClickDebugItem> list = new ArrayList<>();
        // Pixel size for 32dp on this device, used as both width and height of each UrlDrawable.
        int px = WwUtil.dip2px(32.0f);

        // The loop variable is final so each anonymous item captures its own entry. Enhanced-for
        // gives every iteration a fresh variable.
        for(final AppBrandDebugItem appItem : urls) {
            // The title comes from the entry, null is passed as the second argument, and the icon
            // is a UrlDrawable that loads appItem.url.
            ClickDebugItem item = new ClickDebugItem(appItem.title, null, new UrlDrawable(appItem.url, px, px)) {
                @Override
                public void onClick(Activity activity) {
                    // The clean branch wipes the local copy through ILocalLauncher before
                    // launching from the preinstall description. Both branches use visit scene
                    // 1047 and the DEBUG from-scene.
                    if(appItem.cleanBeforeStart){
                        ILocalLauncher.get().clean(appItem.preInstall.username, appItem.preInstall.appid, appItem.preInstall.versionType, null);
                        IAppBrandLauncher.get().obtainPreInstall(appItem.preInstall).enterPath(appItem.path).visitScene(1047).fromScene(IdKey_78503230.FromScene.DEBUG).launch(activity);
                    }else {
                        WwLog.log(Log.WARN, TAG, "dev test 2");
                        // The other branch launches by username and appid with the preinstall's
                        // version type. Launch errors are shown in a debug toast and an error log,
                        // and onComplete does nothing.
                        IAppBrandLauncher.get().obtain(appItem.preInstall.username, appItem.preInstall.appid).version(appItem.preInstall.versionType).enterPath(appItem.path).visitScene(1047).fromScene(IdKey_78503230.FromScene.DEBUG).observeOn(new FutureCallback() {
                            @Override
                            public void onError(int code, String msg) {
                                ToastUtil.showDebugToast(code + " " + msg);
                                com.tencent.wework.common.utils.Log.e(TAG, code, msg);
                            }

                            @Override
                            public void onComplete() {

                            }
                        }).launch(activity);
                    }
                }
            };
            list.add(item);
        }

        // Passing a correctly sized array lets toArray fill it directly instead of allocating
        // another.
        return list.toArray(new DebugItem[list.size()]);
    }

    /**
     * Loads an X.509 certificate from the assets by name and builds a TLS SSLContext. Its trust
     * manager accepts a server chain only if every certificate is within its validity period and
     * verifies against that certificate's public key. Any exception during loading or setup is
     * printed and the method returns null, so callers must handle a null context.
     */
    public static SSLContext getSslContextByCustomTrustManager(Context context,
                                                               String fileName) {
        SSLContext sslContext = null;
        // Declared final so the anonymous trust manager can capture it. It is assigned once,
        // inside the inner try.
        final Certificate clientCA;
        CertificateFactory cf = null;
        try {
            AssetManager am = context.getResources().getAssets();
            cf = CertificateFactory.getInstance("X.509");
            // The inner finally closes the stream whether parsing succeeds or throws. A parse
            // failure still reaches the outer catch, which returns null.
            InputStream caInput = new BufferedInputStream(am.open(fileName));
            try {
                clientCA = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }
            String sslProtocol = "TLS";
            sslContext = SSLContext.getInstance(sslProtocol);
            // The context gets one custom X509TrustManager in place of the platform's default
            // trust store.
            final TrustManager[] tms = new TrustManager[]{new X509TrustManager() {
                // Only logs the authentication type and throws nothing.
                public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                        throws CertificateException {
                    Log.d("HttpClientSslHelper", "checkClientTrusted --> authType = " + arg1);
                }

                public void checkServerTrusted(X509Certificate[] arg0, String arg1)
                        throws CertificateException {
                    Log.d("HttpClientSslHelper", "checkServerTrusted --> authType = " + arg1);
                    // Each certificate in the chain, leaf included, must be currently valid
                    // (checkValidity throws a CertificateException subclass otherwise) and signed
                    // by the bundled key. For example, in a chain of leaf and intermediate, both
                    // need a signature from clientCA.
                    for (X509Certificate x509Certificate : arg0) {
                        x509Certificate.checkValidity();
                        try {
                            x509Certificate.verify(clientCA.getPublicKey());
                        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                            e.printStackTrace();
                            // A certificate not signed by the bundled CA must be rejected
                            throw new CertificateException(e);
                        }
                    }
                }

                // Returns no issuers. Acceptance depends only on the validity and signature checks
                // in checkServerTrusted.
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            // Null key managers and a null random source make init fall back to the installed
            // defaults, so only the trust managers are replaced.
            sslContext.init(null, tms, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when any step above failed, including a missing asset or an unknown algorithm.
        return sslContext;
    }

    // Routes the OSS log host through HttpDns with a preset IP
    private void initHttpdns() {

        // The first HttpDns.a call receives a callback object. Its onHook does something only when
        // httpdns is false, and onResolveDns is empty.
        HttpDns.a(new HttpDns.a() {
            public void onHook(boolean httpdns, Throwable throwable) {
                if (!httpdns) {
                    StringBuilder buffer = new StringBuilder(128);
                    // The loop follows getCause to the innermost throwable, so the log shows the
                    // root exception rather than its wrappers.
                    if (throwable != null) {
                        while (throwable.getCause() != null) throwable = throwable.getCause();
                        StackTraceElement[] traces = throwable.getStackTrace();
                        if (traces != null && traces.length > 0) {
                            // Semicolons in the exception text become "##" and frames are joined
                            // with "|". This keeps the logged value on one line of delimited
                            // fields.
                            buffer.append(throwable.toString().replace(";", "##"));
                            // Math.min caps the frames at ten. For example, a 25-frame trace logs
                            // only frames 0 through 9.
                            for (int i = 0; i < Math.min(traces.length, 10); ++i) {
                                buffer.append("|");
                                buffer.append(traces[i]);
                            }
                        }
                    }
                    // Logged on every failed hook. When throwable is null or has no frames, the
                    // buffer is empty and only the message appears.
                    WwLog.w(TAG, "httpdns hook failed", buffer.toString());
                }
            }

            public void onResolveDns(HttpDns.DnsType dnsType, InetAddress[] addresses) {
            }
        });

        // The second HttpDns.a call takes Log.VERBOSE and a DnsLog.Logger. The logger sends INFO
        // and above to WwLog, DEBUG to Log.d, and anything lower, such as VERBOSE, to Log.v.
        HttpDns.a(Log.VERBOSE, new DnsLog.Logger() {
            public void log(int priority, String tag, String msg, Throwable throwable) {
                if (priority >= Log.INFO) {
                    WwLog.log(priority, tag, msg, throwable);
                } else if (priority == Log.DEBUG) {
                    Log.d(tag, msg, throwable);
                } else {
                    Log.v(tag, msg, throwable);
                }
            }
        });

        // The map passed to HttpDns.g holds one key, OSSLOG_HOST, paired with a one-element list
        // containing OSSLOG_IP.
        ConcurrentHashMap<String, List<String>> presetDns = new ConcurrentHashMap<String, List<String>>();
        final List<String> presetDnsIP = new ArrayList<>();
        presetDnsIP.add(OSSLOG_IP);
        presetDns.put(OSSLOG_HOST, presetDnsIP);
        HttpDns.g(presetDns);

        // HttpDns.c receives an array with a single host name.
        HttpDns.c(new String[]{
                "mail.corp.example"
        });

        // HttpDns.b receives two wildcard host patterns, one for each corporate domain.
        HttpDns.b(new String[]{
                "*.chatcorp.example",
                "*.corp.example"
        });

        // install is called last, after every setting above has been passed in, with this activity
        // as its argument.
        HttpDns.install(this);
    }

    /**
     * Requests one location fix through RequestLocationSession with coordinate type 0, then
     * reports latitude, longitude, speed and accuracy in a log line and a toast. The toast text
     * separates three failures: a nonzero error code, an exception while reading the result
     * ("error 3") and an exception while starting the request ("error 2").
     */
    private void requestLocationBySDK() {
        try {
            RequestLocationSession session = RequestLocationSession.newInstance(new RequestLocationSession.Param());
            session.setCoordinateType(0);

            WwLog.i("DebugFlagSettingActivity2:location", "start request location...");
            session.requestSelfLocation(new RequestLocationSession.OnLocationCallback() {
                @Override
                public void onLocationResult(final TencentLocation location, int nErrCode, String errMsg) {
                    try {

                        // A nonzero code ends the callback before the location object is read.
                        if (nErrCode != 0) {
                            WwLog.w(TAG, "getLocation error  ");
                            ToastUtil.showToast("getLocation error .", Toast.LENGTH_SHORT);
                            return;
                        }
                        // A HashMap is used, so the order of the four values in the toast is not
                        // fixed.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("latitude", location.getLatitude());
                        map.put("longitude", location.getLongitude());
                        map.put("speed", location.getSpeed());
                        map.put("accuracy", location.getAccuracy());
                        WwLog.d(TAG, "getLocation succ :", map.toString());
                        ToastUtil.showToast("getLocation succ :" + map.toString(), Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        WwLog.w(TAG, "getLocation error 3: ", e);
                        ToastUtil.showToast("getLocation error 3 .", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onRequestLocationStatus(int state) {
                    // Every status change is shown in a toast with its raw value.
                    ToastUtil.showToast("getLocation status change  : " + state, Toast.LENGTH_SHORT);
                }
            });

        } catch (Exception e) {
            WwLog.w(TAG, "getLocation error 2: ", e);
            ToastUtil.showToast("getLocation error 2 .", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same report as requestLocationBySDK, but through the system location session for the given
     * provider, after a GPS availability check.
     */
    private void requestLocation(String provider) {
        {
            // checkGPSAvailable results -1 and 0 both stop here with a toast, and any other value
            // continues. The check runs whatever provider is passed.
            int retGpsSta = LocationHelper.checkGPSAvailable();
            switch (retGpsSta) {
                case -1:
                case 0:
                    ToastUtil.showToast("gps available is not available", Toast.LENGTH_SHORT);
                    return;
            }
        }
        try {
            RequestSysLocationSession session = RequestSysLocationSession.newInstance();
            session.setProvider(provider);
            session.requestSelfLocation(new RequestSysLocationSession.OnLocationCallback() {
                @Override
                public void onRequestLocationStatus(int state) {
                    // Only status 2 produces a message, shown as a timeout. Other statuses are
                    // ignored.
                    if (2 == state) {
                        ToastUtil.showToast("getLocation timeout .", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onLocationResult(Location location) {
                    // A null location ends the callback with a debug log and a toast.
                    if (null == location) {
                        WwLog.d(TAG, "getLocation fail , location is null");
                        ToastUtil.showToast("getLocation fail , location is null .", Toast.LENGTH_SHORT);
                        return;
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("latitude", location.getLatitude());
                    map.put("longitude", location.getLongitude());
                    map.put("speed", location.getSpeed());
                    map.put("accuracy", location.getAccuracy());
                    WwLog.d(TAG, "getLocation succ :", map.toString());
                    ToastUtil.showToast("getLocation succ :" + map.toString(), Toast.LENGTH_SHORT);
                }
            });
        } catch (Throwable t) {
            // Catches Throwable, so errors thrown while starting the session are logged and shown
            // nowhere else.
            WwLog.w(TAG, "requestLocationUpdates err: ", t);
        }

    }

    /**
     * Uploads weworklocal_cov.txt from the storage root as a multipart post to COVERAGE_REPORT_URL
     * on a background thread. The local file is deleted only after an HTTP 200 reply.
     */
    private void coverageReport() {
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                HttpUtil httpUtil = null;
                try {
                    httpUtil = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(COVERAGE_REPORT_URL);
                    // A null HttpUtil ends the run with a toast. The finally block still runs and
                    // passes that null to releaseHttpUtil.
                    if (null == httpUtil) {
                        ToastUtil.showToast("获取可用HTTP连接失败", Toast.LENGTH_LONG);
                        return;
                    }

                    // getCoverageFile returns null when the file is absent, which leads to the
                    // "coverage file not found" toast at the end.
                    File coverageFile = getCoverageFile();
                    if (coverageFile != null) {
                        String fname = generatePostCoverageFileName();
                        // The form fields carry the device's OS, model, id, the app version and
                        // the vid, alongside fixed values for client time, app id, auth type,
                        // platform and channel. The name field matches the FormFile field name
                        // UploadFile.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("name", "UploadFile");
                        params.put("filename", fname);
                        params.put("os", Application.getOs());
                        params.put("device", Application.getDevice());
                        params.put("deviceid", Application.getDeviceId());
                        params.put("clitime", "1");
                        params.put("appid", "APP_ID_PLACEHOLDER");
                        params.put("authtype", "1");
                        params.put("appversion", WwUtil.getVersionName());
                        params.put("platform", "1");
                        params.put("channelid", "10020");
                        params.put("vid", AccountHelper.getVid() + "");

                        // openConnection must run before post. FileUtil.readFile loads the whole
                        // file into memory, and it is sent as text/plain under the generated name.
                        httpUtil.openConnection();
                        httpUtil.post(params, new FormFile(fname, FileUtil.readFile(coverageFile), "UploadFile", "text/plain"));
                        int resposeCode = httpUtil.getResposeCode();

                        // Only exactly 200 counts as success. Any other code keeps the local file,
                        // so a later tap can send it again.
                        if (200 == resposeCode) {
                            // Deletes by path rather than through coverageFile. Both come from
                            // getCoverageFilePath, so they name the same file.
                            FileUtil.deleteFile(getCoverageFilePath());
                            ToastUtil.showToast("覆盖率文件上传成功", Toast.LENGTH_LONG);
                            WwLog.log(Log.INFO, TAG, "覆盖率文件上传成功," + coverageFile.getName() + ", " + fname);
                        } else {
                            ToastUtil.showToast("覆盖率文件上传失败", Toast.LENGTH_LONG);
                            WwLog.log(Log.INFO, TAG, "覆盖率文件上传失败," + resposeCode + ", " + coverageFile.getName());
                        }
                    } else {
                        ToastUtil.showToast("未找到覆盖率文件", Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    // Exceptions, including read or network failures, are only printed. No toast
                    // tells the user.
                    e.printStackTrace();
                } finally {
                    HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtil);
                }
            }
        });
    }


    /**
     * Builds a key list with exactly one key, type 7 and remote id 11002, which the cloud
     * external-message item passes to GetConversationListByKey.
     */
    private LocalJNI.ConversationKeyList getExternalFolder() {
        LocalJNI.ConversationKeyList list = new LocalJNI.ConversationKeyList();

        list.converationKeyList = new LocalJNI.ConversationKey[1];
        LocalJNI.ConversationKey key = new LocalJNI.ConversationKey();
        key.type = 7;
        key.remoteId = 11002;
        list.converationKeyList[0] = key;

        return list;
    }

    /**
     * Returns null when FileUtil.isFileExist reports no file at the path, and a File for it
     * otherwise.
     */
    private File getCoverageFile() {
        String filePath = getCoverageFilePath();
        File coverageFile = null;
        if (FileUtil.isFileExist(filePath)) {
            coverageFile = new File(filePath);
        }
        return coverageFile;
    }

    /**
     * No separator is added, so the result is exactly getRootDirPath's value followed by
     * weworklocal_cov.txt.
     */
    private String getCoverageFilePath() {
        return new StringBuilder(FileUtil.getRootDirPath())
                .append("weworklocal_cov.txt")
                .toString();
    }

    /**
     * Example: version name 2.1, code 7, vid 42 and currentTimeMillis 5000500 (5000 after the
     * division by 1000) give weworklocal_android_2.1.7_42_5000.txt.
     */
    private String generatePostCoverageFileName() {
        return "weworklocal_android_"
                + WwUtil.getVersionName()
                + "." + WwUtil.getVersionCode()
                + "_" + AccountHelper.getVid()
                + "_" + System.currentTimeMillis()/1000
                + ".txt";
    }

    /**
     * True from the recorder's onStart callback until stopRecord. The record item uses it to
     * choose between start and stop.
     */
    private boolean mIsRecording = false;
    /**
     * Listener handed to VoiceMsgEngine in startRecord. onStart marks recording, and onBuffer
     * encodes each raw buffer with speex and appends it to mSpxFile. The other callbacks do
     * nothing.
     */
    private IRecordListener mIRecordListenerImpl = new IRecordListener() {

        @Override
        public void onStart(int i) {
            mIsRecording = true;
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onElapseChanged(int i) {

        }

        @Override
        public void onAmpChanged(int i) {

        }

        @Override
        public void onBuffer(byte[] bytes) {
            // Logs the delivering thread's name and the buffer length, or "null".
            android.util.Log.i(TAG, "onBuffer " + (Thread.currentThread().getName()) + " " + (bytes == null ? "null" : bytes.length));
            byte[] out;
            try {
                // Any Throwable from encoding drops that one buffer after an error log. For
                // example, once stopRecord has set mSpeex to null, the call throws and the buffer
                // is skipped.
                out = mSpeex.speexEncode(bytes, 0, bytes.length);
                android.util.Log.i(TAG, "onBuffer after encode bytes.length=" + out.length);
            }catch (Throwable t) {
                WwLog.e(TAG,"onBuffer 3304", t);
                return;
            }
            try {
                // Append mode adds each encoded chunk after the previous ones. startRecord deletes
                // the file first, so each recording builds a new file.
                FileUtils.writeByteArrayToFile(mSpxFile, out,true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompletion() {

        }
    };

    /**
     * Encoder and decoder shared by recording and playback. It is created lazily in startRecord or
     * playSpeex and released and cleared in stopRecord.
     */
    private TRSpeex mSpeex = null;
    /**
     * Output file for the encoded frames. startRecord sets it and onBuffer appends to it.
     */
    private File mSpxFile = null;
    /**
     * Stops the engine before releasing the encoder, so buffers delivered up to that point still
     * find a live encoder. mIsRecording is cleared last.
     */
    public void stopRecord(){
        VoiceMsgEngine.getSingleInstance().stopRecord();
        if (mSpeex!=null){
            mSpeex.speexRelease();
            mSpeex = null;
        }
        mIsRecording = false;
    }
    /**
     * Runs only after microphone permission is granted. It initialises or reinitialises the speex
     * encoder, starts VoiceMsgEngine at 16000 Hz for at most 60000 ms with this listener and the
     * file name test, and then points mSpxFile at test.spx and deletes any old copy.
     */
    public void startRecord(){
        PermissionUtils.checkMicPermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean result) {
                WwLog.w("startRecordVoiceBufferInterface", "checkMicPermission", result);
                if (result) {
                    // A new encoder that throws during speexInit is released and cleared, and the
                    // method returns before recording starts. An existing encoder is simply
                    // initialised again.
                    if (mSpeex == null) {
                        mSpeex = new TRSpeex();
                        try {
                            int ret = mSpeex.speexInit();
                            WwLog.e("startRecordVoiceBufferInterface", "speex init err", ret);
                        }catch (Throwable t) {
                            mSpeex.speexRelease();
                            mSpeex = null;
                            return;
                        }
                    }else {
                        int ret = mSpeex.speexInit();
                        WwLog.e("startRecordVoiceBufferInterface", "speex init err", ret);
                    }
                    int maxDuration = 0;
                    // 16000 Hz is also the rate playSpeex uses for its AudioTrack, so the encoded
                    // file plays back at the recorded speed.
                    int sampleRate = 16000;

                    WwLog.i(TAG, "startRecordVoiceBufferInterface maxDuration", maxDuration, "sampleRate", sampleRate);

                    {
                        VoiceMsgEngine.ControlParam params = new VoiceMsgEngine.ControlParam();
                        params.maxRecordDuration = 60000;
                        params.listener = DebugFlagSettingActivity2.this.mIRecordListenerImpl;
                        params.fileName = "test";
                        params.voiceParam.sampleRate = sampleRate;
                        // Has the engine write its own recording to file too, separate from the
                        // speex file built in onBuffer.
                        params.needRecordToFile = true;
                        VoiceMsgEngine.getSingleInstance().startRecord(params);

                        {
                            // The .spx name is built from the same params.fileName, test, so this
                            // is the path that playSpeex opens as test.spx.
                            String filePath = VoiceMsgEngine.getVoiceMsgFilePath(params.fileName + ".spx");
                            mSpxFile = new File(filePath);
                            // Creates the parent directory first, because the appending write in
                            // onBuffer needs it to exist.
                            if (! mSpxFile.getParentFile().exists()){
                                mSpxFile.getParentFile().mkdirs();
                            }
                            WwLog.i(TAG, "startRecordVoiceBufferInterface",mSpxFile.getAbsolutePath());
                            // Removes any earlier recording so the appending writes start a new
                            // file.
                            mSpxFile.delete();
                        }
                    }
                }
            }
        });

    }
    /**
     * Reads all of test.spx into memory, decodes it in 60-byte slices with the shared TRSpeex, and
     * streams the PCM through a 16 kHz mono 16-bit AudioTrack. Everything runs on the calling
     * thread.
     */
    public void playSpeex(){
        // With no instance, one is created and both its encoder and decoder are initialised. An
        // existing instance left by startRecord is used as it is.
        if (mSpeex == null){
            mSpeex = new TRSpeex();
            mSpeex.speexInit();
            mSpeex.speexDecodeInit();
        }
        File speexFile = new File(VoiceMsgEngine.getVoiceMsgFilePath("test.spx"));
        File decodeFile = new File(VoiceMsgEngine.getVoiceMsgFilePath("test.spx.decode"));
        if (! decodeFile.getParentFile().exists()) decodeFile.getParentFile().mkdirs();
        if (decodeFile.exists()) decodeFile.delete();
        // Nothing else happens when test.spx is absent, and the AudioTrack is created only for an
        // existing file.
        if (speexFile.exists()) {
            final byte[] all = FileUtil.readFile(speexFile);
            WwLog.d(TAG, "playSpeexFile all data size", all.length);
            // getMinBufferSize gives the smallest streaming buffer for this rate, channel mask and
            // encoding, and that value becomes the track's buffer size.
            int bufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack mTrackPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
                    16000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STREAM);
            mTrackPlayer.play();
            try {
                // Example: a 250-byte file is decoded at offsets 0, 60, 120, 180 and 240, the
                // last slice being 10 bytes.
                for (int i=0; i < all.length; i+=60) {
                    // Each slice length is min(60, remaining bytes), so the last call never reads
                    // past the end of the array.
                    byte[] out = mSpeex.speexDecode(all, i, all.length - i > 60 ? 60 : all.length - i);
                    mTrackPlayer.write(out, 0, out.length);
                    WwLog.d(TAG, "playSpeexFile decode ok, size", out.length);
                }
            }catch (Throwable t) {
                // Only the loop is inside the try, so a decode or write error stops decoding but
                // still reaches stop and release below.
                t.printStackTrace();
            }

            mTrackPlayer.stop();
            // Releasing frees the native audio resources. The track is local, so no reference
            // outlives this call.
            mTrackPlayer.release();

            WwLog.d(TAG, "playSpeexFile decode finished, size", decodeFile.length());
        }
    }

    /**
     * One case for the file-name test: request URL, Content-Disposition value and expected file
     * name. The fields start as empty strings and the constructor replaces all three.
     */
    static class TestItem {
        public String url = "";
        public String contentDisposition = "";
        public String expect = "";

        public TestItem(String url, String contentDisposition, String expect) {
            this.url = url;
            this.contentDisposition = contentDisposition;
            this.expect = expect;
        }
    }
}
