/*
 * Downloads an app upgrade package and drives its install prompt, choosing between a CDN URL and a
 * local-server URL. downloadapk probes both URLs on background threads with a one-second timeout.
 * The results come back as main-thread Handler messages, and testCdnEnd and testLocalEnd pick the
 * source: they prefer the CDN and fall back to the local FTN download only after the CDN probe
 * fails. Progress from either path updates the attached DownloadAppDialog while it is showing, or
 * an ongoing notification when no dialog is attached and the download was user-started. On success
 * the APK name plus its MD5 is stored in preferences, and hasDownloaded and deleteDownloadApp
 * later match files in the download directory against that stored string.
 */
package com.tencent.wework.launch.wxapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.veltevio.wxwork.R;
import com.tencent.mm.plugin.appbrand.widget.spans.SimpleRoundRectBackgroundSpan;
import com.tencent.pb.common.network.NetworkUtil;
import com.tencent.wework.common.network.HttpDownloadHelper;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DownloadAppDialog;
import com.tencent.wework.launch.UpgradeManager;
import com.tencent.wework.receiver.DownloadContrlReceiver;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.foundation.callback.IFtnProgressCallback;
import com.tencent.weworklocal.foundation.callback.IUpgradeCallback;
import com.tencent.weworklocal.foundation.callback.IWWFileDownloadCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Upgrade;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class DownloadAppUtils {

    private static final String TAG = "DownloadAppUtils";

    /**
     * Channel id that is registered from Android O on and set on the builder; the name below is
     * the channel's label.
     */
    private static final String DOWNLOAD_NOTIFY_ID = "download_apk_id";
    private static final String DOWNLOAD_NOTIFY_CHANEL_NAME = "auto_download_apk";
    /**
     * Action put on the cancel broadcast Intent that is aimed at DownloadContrlReceiver.
     */
    private static final String DOWNLOAD_NOTIFY_CONTRL_ACTION = "com.tencent.wework.control";

    /**
     * One fixed notification id, so each updateDownloadNotify call replaces the previous
     * notification and stopDownload can remove it.
     */
    public static final int NOTIFICATION_ID = 16;
    /**
     * Task id that HttpDownloadHelper receives both for download and for stop, so the two calls
     * must use the same value.
     */
    public static final int DOWNLOAD_APP_ID = 256;

    /**
     * When false the update is forced: after the install starts, the upgrade dialog is shown
     * again. The value is also passed to UpgradeManager.showUpgradeDialog.
     */
    public static boolean canCancelable = false;
    /**
     * True for a user-started download, which installs at once and shows notifications. False for
     * a background download, which only prompts when the app is in the foreground.
     */
    public static boolean isUserDownload = true;

    /**
     * APK file name inside DOWNLOAD_APK_FILE_DIR. It must be set before any download, because
     * every path builds new File(DOWNLOAD_APK_FILE_DIR, appName), and it also tags the preference
     * string that hasDownloaded checks.
     */
    public static String appName = null;
    /**
     * Version name and URL replayed into showUpgradeDialog when the upgrade dialog is shown again
     * after a download.
     */
    public static String sLastVersionName = null;
    public static String sLastUpgradeUrl = null;

    /**
     * Download directory under internal storage; deleteDownloadApp and hasDownloaded scan every
     * file in it.
     */
    public static final File DOWNLOAD_APK_FILE_DIR = new File(FileUtil.getInternalDir(), "wx_download");

    /**
     * Completion threshold for the CDN listener, whose progress arrives as a fraction from 0 to 1.
     */
    private final float DOWNLOAD_APP_OVER = 1.0f;

    /**
     * Percent value passed to updateDownloadNotify to switch the notification to its install form.
     */
    private final int DOWNLOAD_PROCESS_OVER = 100;
    /**
     * Message codes for the two URL probes; they also serve as keys in mThreadRunningFlag.
     */
    private static final int MSG_TEST_CDN_END = 0;
    private static final int MSG_TEST_LOCAL_END = 1;


    private final long SIZE_ONE_M = 1024 * 1024;
    /**
     * Fallback total used for local progress when the given size is not positive.
     */
    private final long SIZE_300_M = 300 * SIZE_ONE_M;
    private final int DOWNLOAD_CALL_INTERVAL = 500;
    private final int ONE_HUNDERED_PERCENT = 100;
    /**
     * Milliseconds used as the probe's connect and read timeouts, and as the delay before the
     * fallback false result is delivered.
     */
    private final int TEST_URL_TIMEOUT = 1000;


    public DownloadAppDialog mDownloadAppDialog = null;
    /**
     * Application context captured when the class loads, used for notifications and APK parsing.
     */
    private static Context sContext = WwUtil.APPLICATION_CONTEXT;

    private static DownloadAppUtils mInstance = null;
    /**
     * Set as arg1 only on the message posted by a finished probe thread, so the handler can tell
     * it apart from the timeout message and clear the running flag.
     */
    private static final int ARG_THREAD_COMPLETED = 1;

    /**
     * Inputs saved by downloadapk so that testCdnEnd and testLocalEnd can start the chosen
     * download later on the main thread.
     */
    private String mUrlCdn;
    private String mUrlLocal;
    private String mFileId;
    private long mFileSize;
    /**
     * File id of the last local download, read by stopDownload to stop the FTN transfer.
     */
    private String downLoadFileId;

    /**
     * Total size in megabytes shown as the denominator in the CDN dialog text. It is set from
     * fileSize for local downloads and from the server length callback for CDN downloads.
     */
    private float fileTotalSize = 0;

    /**
     * Overall state; DOWNLOADING makes a second downloadapk call return at once.
     */
    public DownloadState mDownloadState = DownloadState.DOWNLOAD_BEFORE;
    /**
     * Per-source probe state. BEFORE means the probe result is still awaited, DOWNLOADING means
     * the URL answered, ERROR means it failed or was empty, and CANCEL comes from
     * setDownloadState. Results are acted on only while the state is BEFORE.
     */
    public DownloadState mStateCdn = DownloadState.DOWNLOAD_BEFORE;
    public DownloadState mStateLocal = DownloadState.DOWNLOAD_BEFORE;

    /**
     * Marks a probe thread as running for each message code, so a repeated downloadapk does not
     * start a second probe for the same source. Only the thread's own completion message clears
     * it, not the timeout.
     */
    private final SparseBooleanArray mThreadRunningFlag = new SparseBooleanArray();

    public enum DownloadState {
        DOWNLOAD_BEFORE,
        DOWNLOADING,
        DOWNLOAD_CANCEL,
        DOWNLOAD_ERROR,
        DOWNLOAD_SUCCESS
    }

    /**
     * Runs on the main looper, so probe results and the state changes they cause are all processed
     * on the main thread, in order.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The completion message clears the running flag; the timeout message carries arg1 0
            // and leaves the flag set.
            if (msg.arg1 == ARG_THREAD_COMPLETED) {
                WwLog.d(TAG, "test connect thread completed msg", msg.what);
                mThreadRunningFlag.put(msg.what, false);
            }
            switch (msg.what) {
                case MSG_TEST_CDN_END:
                    testCdnEnd((Boolean) msg.obj);
                    break;
                case MSG_TEST_LOCAL_END:
                    testLocalEnd((Boolean) msg.obj);
                    break;
            }
        }
    };

    /**
     * Cancelling also moves both probe states out of BEFORE, so any probe result or timeout still
     * in flight is ignored by testCdnEnd and testLocalEnd.
     */
    public void setDownloadState(DownloadState state) {
        mDownloadState = state;
        if (state == DownloadState.DOWNLOAD_CANCEL) {
            mStateCdn = DownloadState.DOWNLOAD_CANCEL;
            mStateLocal = DownloadState.DOWNLOAD_CANCEL;
        }
    }

    public DownloadState getDownloadState() {
        return mDownloadState;
    }

    public DownloadAppDialog getDownloadAppDialog() {
        return this.mDownloadAppDialog;
    }

    /**
     * Dismisses a different dialog that is still showing before replacing it. The argument must be
     * non-null, because a key listener is installed on it right away.
     */
    public void setDownloadAppDialog(DownloadAppDialog downloadAppDialog) {
        WwLog.i(TAG, "setDownloadAppDialog");
        if (this.mDownloadAppDialog != downloadAppDialog) {
            dismissDownloadDialog();
        }
        this.mDownloadAppDialog = downloadAppDialog;
        this.mDownloadAppDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press (repeat count 0) counts, and only when
                // DownloadAppDialog.canCancelable, the dialog's own flag, is set. Returning false
                // lets the dialog still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        && DownloadAppDialog.canCancelable) {
                    dismissDownloadDialog();
                    // 点击返回 不取消下载，后台继续下，完成后准备安装
                }
                return false;
            }
        });
    }

    /**
     * Posts or replaces the ongoing progress notification. Below 100 it adds a cancel action that
     * broadcasts DOWNLOAD_NOTIFY_CONTRL_ACTION. At 100 or more it instead opens the package
     * installer for the APK and cancels itself when tapped.
     */
    private void updateDownloadNotify(int progress, Context context) {
        NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(WwUtil.getString(R.string.goverment_wx, WwUtil.getString(R.string.app_name_launcher), (Integer) progress))
                .setSmallIcon(R.drawable.download_app)
                .setOngoing(true)
                .setProgress(100, progress, false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(appName));

        Intent stopIntent = new Intent(context, DownloadContrlReceiver.class);
        stopIntent.setAction(DOWNLOAD_NOTIFY_CONTRL_ACTION);
        PendingIntent stopBroadcast = PendingIntent.getBroadcast(context, 0, stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification channels exist from Android O on; creating a channel with an existing id
        // does not add a second one, so this can run on every update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(DOWNLOAD_NOTIFY_ID,
                    DOWNLOAD_NOTIFY_CHANEL_NAME, NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(channel);
            builder.setChannelId(DOWNLOAD_NOTIFY_ID);
        }

        if (progress >= 100) {
            builder.setContentTitle(WwUtil.getString(R.string.download_over, progress));
            File apkFile = new File(DOWNLOAD_APK_FILE_DIR, appName);

            WwLog.d(TAG, "apkfile path = " + apkFile.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // From Android N a file URI cannot be handed to another app, so the APK is exposed
            // through this app's FileProvider with read permission granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".external.fileprovider", apkFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier install PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
        }else{
            builder.addAction(R.drawable.download_app, WwUtil.getString(R.string.download_notification_cancel), stopBroadcast);
        }

        nm.notify(NOTIFICATION_ID, builder.build());
    }


    /**
     * Public, though getInstance hands out a shared instance; a separately created one keeps its
     * own dialog, states and Handler.
     */
    public DownloadAppUtils() {
    }

    /**
     * Lazily creates the shared instance under the class lock, so concurrent first calls still get
     * one object.
     */
    public static DownloadAppUtils getInstance() {
        synchronized (DownloadAppUtils.class) {
            if (mInstance == null) {
                mInstance = new DownloadAppUtils();
            }
        }
        return mInstance;
    }

    /**
     * Returns true on a connected Wi-Fi network, and on a connected mobile network only when the
     * download setting equals 2. Any other network type, or no connection, gives false.
     */
    public boolean decideByNetwork(Context context) {
        NetworkInfo networkInfo = NetworkUtil.getNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int nSettingType = SettingEngine.getDoadloadAppbyType();
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE: {
                    if (nSettingType == 2) {
                        return true;
                    } else {
                        return false;
                    }
                }
                case ConnectivityManager.TYPE_WIFI: {
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
        return false;
    }

    // url 连接测试，连接超时默认断开
    private boolean testUrlWithTimeOut(String urlString, int timeout) {
        // Succeeds as soon as a connection opens within the timeout. No HTTP status is read, so an
        // error response still counts as reachable. Any exception, including a malformed URL or a
        // timeout, gives false.
        URLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.connect();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Disconnect releases the HTTP connection whether the attempt succeeded or threw.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /**
     * Probes url off the main thread and reports to the Handler under the code what. Two messages
     * race: the thread's real result, and a false posted after TEST_URL_TIMEOUT ms. Whichever is
     * handled first decides, because the end handlers ignore anything once the source state has
     * left BEFORE.
     */
    private void testDownLoadUrlEnable(int what, String url) {
        if (mThreadRunningFlag.get(what)) {
            WwLog.d(TAG, "test connect thread is not completed msg", what, "url", url);
            return;
        }
        mThreadRunningFlag.put(what, true);
        Threads.runInBackground(() -> {
            final boolean state = testUrlWithTimeOut(url, TEST_URL_TIMEOUT);
            // Removes the pending timeout message when the probe finishes first, so an answer that
            // beats the one-second fallback is the one that counts.
            mHandler.removeMessages(what);
            Message message = mHandler.obtainMessage(what, state);
            message.arg1 = ARG_THREAD_COMPLETED;
            message.sendToTarget();
        });
        // Fallback result: if no answer is handled within TEST_URL_TIMEOUT ms, this false is
        // handled instead and the source is treated as unreachable.
        Message message = mHandler.obtainMessage(what, false);
        mHandler.sendMessageDelayed(message, TEST_URL_TIMEOUT);
    }

    /**
     * Decides the CDN path. A reachable CDN always wins and starts the HTTP download. An
     * unreachable CDN switches to the local download if the local probe already succeeded, shows
     * the error if local already failed, and otherwise leaves the choice to testLocalEnd.
     */
    private void testCdnEnd(boolean result) {
        if (mStateCdn != DownloadState.DOWNLOAD_BEFORE) {
            WwLog.d(TAG, "testCdnEnd is end");
            return;
        }
        WwLog.d(TAG, "testCdnEnd result", result, "mStateLocal", mStateLocal);
        if (!result) {
            mStateCdn = DownloadState.DOWNLOAD_ERROR;
            if (mStateLocal == DownloadState.DOWNLOADING) {
                downloadApkByLocal(mUrlLocal, mFileId, mFileSize);
            } else {
                showDownloadErrorDialog(mStateLocal == DownloadState.DOWNLOAD_ERROR);
            }
        } else {
            mStateCdn = DownloadState.DOWNLOADING;
            downloadApkByCdn(mUrlCdn);
        }
    }

    /**
     * Records the local probe. On success it starts the local download only when the CDN has
     * already failed; while the CDN probe is pending it just marks local as ready for testCdnEnd.
     * On failure it shows the error only when the CDN failed too. Example: local answers at 300 ms
     * and the CDN times out at 1000 ms, so testCdnEnd starts the local download.
     */
    private void testLocalEnd(boolean result) {
        if (mStateLocal != DownloadState.DOWNLOAD_BEFORE) {
            WwLog.d(TAG, "testLocalEnd is end");
            return;
        }
        WwLog.d(TAG, "testLocalEnd result", result, "mStateCdn", mStateCdn);
        if (!result) {
            mStateLocal = DownloadState.DOWNLOAD_ERROR;
            showDownloadErrorDialog(mStateCdn == DownloadState.DOWNLOAD_ERROR);
        } else {
            mStateLocal = DownloadState.DOWNLOADING;
            if (mStateCdn == DownloadState.DOWNLOAD_ERROR) {
                downloadApkByLocal(mUrlLocal, mFileId, mFileSize);
            }
        }
    }

    /**
     * Shows the error view only when the caller passes true, meaning both sources have failed, and
     * only if a dialog is attached. Without a dialog the overall state is left unchanged.
     */
    private void showDownloadErrorDialog(boolean show) {
        if (mDownloadAppDialog != null && show) {
            setDownloadState(DownloadState.DOWNLOAD_ERROR);
            mDownloadAppDialog.showErrorContent(-1);
            mDownloadAppDialog.findViewById(R.id.download_dialog_bottom_frame).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point for a download, ignored while one is running. It resets both source states and
     * starts a probe for each non-empty URL; an empty URL marks that source ERROR at once. If both
     * URLs are empty the error shows immediately; otherwise the probe handlers choose the source.
     */
    public void downloadapk(String urlCdn, String urlLocal, String fileId, long fileSize) {
        if (mDownloadState == DownloadState.DOWNLOADING) {
            return;
        }
        mUrlCdn = urlCdn;
        mFileId = fileId;
        mFileSize = fileSize;
        mStateLocal = DownloadState.DOWNLOAD_BEFORE;
        mStateCdn = DownloadState.DOWNLOAD_BEFORE;
        if (!TextUtils.isEmpty(urlCdn)) {
            // 优先使用cdn下载
            WwLog.d(TAG, "downloadapk test cdn start url", urlCdn);
            testDownLoadUrlEnable(MSG_TEST_CDN_END, urlCdn);
        } else {
            WwLog.d(TAG, "downloadapk cdn url is empty");
            mStateCdn = DownloadState.DOWNLOAD_ERROR;
        }
        if (!TextUtils.isEmpty(urlLocal)) {
            // The local URL is passed through WwUtil.getValidUrl, and that result is both probed
            // and saved for a later downloadApkByLocal call.
            mUrlLocal = WwUtil.getValidUrl(urlLocal);
            WwLog.d(TAG, "downloadapk test local start url", mUrlLocal);
            testDownLoadUrlEnable(MSG_TEST_LOCAL_END, mUrlLocal);
        } else {
            WwLog.d(TAG, "downloadapk local url is empty");
            mStateLocal = DownloadState.DOWNLOAD_ERROR;
            // 只在两个网络都无效才会有alert, 不然直接采用其中的一个进行后台下载
            showDownloadErrorDialog(mStateCdn == DownloadState.DOWNLOAD_ERROR);
        }
    }

    // 获取可更新信息
    public void attemptGetUpgradeInfo(IUpgradeCallback callback) {
        WwLog.i(TAG, "attemptGetUpgradeInfo");
        // Sends the upgrade-info request on the main thread with the server version, full version
        // name, corp id and vid; the answer goes to callback.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().
                        getUpgradeInfo(WwUtil.getServerVersion(),
                                WwUtil.getFullVersionName(),
                                WwUtil.sCorpid,
                                WwUtil.sVid,
                                callback);
            }
        });
    }


    /**
     * Builds a callback that starts the local download once upgrade info arrives. If the response
     * is non-null with a non-zero upgradetype, it uses the response's size, and the response's
     * file id when fileId is empty. Otherwise it downloads with size 0, so progress falls back to
     * the 300 MB estimate.
     */
    private IUpgradeCallback getUpgradeCallback(String localUpgradeUrl, String fileId) {
        return new IUpgradeCallback() {
            @Override
            public void onUpgrade(@Nullable @org.jetbrains.annotations.Nullable Upgrade.UpGradeInfoRsp upGradeInfoRsp) {
                if (upGradeInfoRsp != null && upGradeInfoRsp.upgradetype != 0) {
                    WwLog.i(TAG, "downloadapk getUpgradeInfo file size", upGradeInfoRsp.localUpgradeSize);
                    DownloadAppUtils.this.downloadApkByLocal(localUpgradeUrl,
                            TextUtils.isEmpty(fileId) ? StringUtil.utf8String(upGradeInfoRsp.localUpgradeFileid) : fileId,
                            upGradeInfoRsp.localUpgradeSize);
                } else {
                    WwLog.i(TAG, "downloadapk getUpgradeInfo file size zero");
                    DownloadAppUtils.this.downloadApkByLocal(localUpgradeUrl, fileId, 0);
                }
            }
        };
    }

    /**
     * Progress for the local download: percent is curpos divided by the known size, or by 300 MB
     * when the size is not positive. Example: fileSize 52428800 and curpos 26214400 show 25.00 of
     * 50.00 MB and 50 percent; with size 0 the same curpos gives 8 percent.
     */
    private IFtnProgressCallback getLocalDownloadApkProgressCallback(long fileSize) {
        return new IFtnProgressCallback() {
            final long safeFileSize = fileSize > 0 ? fileSize : SIZE_300_M;
            final float totalMBSize = safeFileSize * 1f / SIZE_ONE_M;
            final DecimalFormat decimalFormat = new DecimalFormat("0.00");

            @Override
            public void onProgress(String fileid, int curpos, int total) {
                float downloadSize = 1f * curpos / SIZE_ONE_M;

                int progress = Math.round(curpos * 100f / safeFileSize);

                // From 100 percent on, the dialog text switches to the finished string.
                if (mDownloadAppDialog != null && mDownloadAppDialog.isShowing()) {
                    String size = WwUtil.getString(R.string.download_app_size_percent,
                            decimalFormat.format(downloadSize),
                            decimalFormat.format(totalMBSize));

                    int resId = progress >= ONE_HUNDERED_PERCENT ? R.string.download_over : R.string.download_app_progress_percent;
                    String percent = WwUtil.getString(resId, progress);
                    mDownloadAppDialog.updateProgress(size, progress, percent);
                }

                // The notification is used only when no dialog is attached, the download is
                // running and it was user-started; once the state leaves DOWNLOADING, progress
                // stops updating it.
                if (mDownloadAppDialog == null &&
                        getDownloadState() == DownloadState.DOWNLOADING && isUserDownload) {
                    updateDownloadNotify(progress, sContext);
                }
            }
        };
    }

    /**
     * Completion handler for the local download. A non-zero code shows the error view when a
     * dialog exists. Zero records the APK name and MD5, then installs at once for a user download;
     * a background download only prompts with the upgrade dialog when the app is in the
     * foreground.
     */
    private IWWFileDownloadCallback getLocalDownloadApkCallback(File apkfile) {
        return new IWWFileDownloadCallback() {
            @Override
            public void onResult(int nResultCode, byte[] content) {
                WwLog.d(TAG, "downloadApkByLocal onResult", nResultCode);
                if (nResultCode != 0) {
                    if (mDownloadAppDialog != null) {
                        setDownloadState(DownloadState.DOWNLOAD_ERROR);
                        mDownloadAppDialog.showErrorContent(-1);
                        mDownloadAppDialog.findViewById(R.id.download_dialog_bottom_frame).setVisibility(View.VISIBLE);
                    }
                    WwLog.d(TAG, "downloadApkByLocal mDownloadAppDialog is null? ", mDownloadAppDialog != null);
                } else {
                    setDownloadState(DownloadState.DOWNLOAD_SUCCESS);
                    // The stored name plus MD5 is what hasDownloaded and deleteDownloadApp match
                    // files against, so it must be written after the file is complete.
                    SharedPreferenceUtil.setDownloadAppName(appName + MD5Util.getMD5(new File(DOWNLOAD_APK_FILE_DIR, appName)));
                    if (isUserDownload) {
                        WwUtil.installApk(apkfile.getAbsolutePath());
                        dismissDownloadDialog();
                        if (!canCancelable) {
                            // 强制更新显示安装对话框
                            UpgradeManager.showUpgradeDialog(canCancelable,
                                    DownloadAppDialog.sLastTitle,
                                    DownloadAppDialog.sLastMessage,
                                    sLastVersionName,
                                    sLastUpgradeUrl,
                                    "",
                                    "",
                                    0,
                                    0);
                        }
                        // Turns the notification into its tap-to-install form.
                        updateDownloadNotify(DOWNLOAD_PROCESS_OVER, sContext);
                    } else {
                        // 后台下载完成，如果在应用内，需提醒安装更新安装更新升级
                        if (AppStatusUtil.isAppOnForeground()) {
                            UpgradeManager.showUpgradeDialog(canCancelable,
                                    DownloadAppDialog.sLastTitle,
                                    DownloadAppDialog.sLastMessage,
                                    sLastVersionName,
                                    sLastUpgradeUrl,
                                    "",
                                    "",
                                    0,
                                    0);
                        }
                    }
                }
            }
        };
    }

    /**
     * Starts the FTN download of fileId to the APK path. It marks the state DOWNLOADING first and
     * deletes any previous APK whose MD5 was stored. The file id is kept for stopDownload, and the
     * engine call itself runs on the main thread.
     */
    public void downloadApkByLocal(String localUpgradeUrl, String fileId, long fileSize) {
        WwLog.d(TAG, "downloadApkByLocal start", localUpgradeUrl, "fileId", fileId, "fileSize", fileSize);
        setDownloadState(DownloadState.DOWNLOADING);
        deleteDownloadApp();
        downLoadFileId = fileId;

        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Total in megabytes; for example, 52428800 bytes gives 50.0.
                fileTotalSize = fileSize * 1.0f / SIZE_ONE_M;
                File apkFile = new File(DOWNLOAD_APK_FILE_DIR, appName);
                FileUpAndDownLoadEngine.getSingleInstance().WWFileDownloadFileToPath(
                        fileId,
                        fileSize,
                        localUpgradeUrl,
                        apkFile.getPath(),
                        getLocalDownloadApkCallback(apkFile),
                        getLocalDownloadApkProgressCallback(fileSize));
            }
        });
    }

    /**
     * Starts the HTTP download from url into the APK path, with fileTotalSize filled in from the
     * length the server reports. The listener's progress is a fraction. State 4 stops the task and
     * marks an error, and reaching 1.0 runs the same success handling as the local path.
     */
    public void downloadApkByCdn(final String url) {
        WwLog.d(TAG, "downloadApkByCdn start url", url);
        HttpDownloadHelper.hasAndroidUa = true;
        setDownloadState(DownloadState.DOWNLOADING);
        deleteDownloadApp();
        HttpDownloadHelper.setFileLengthCallback(new HttpDownloadHelper.FileLengthCallback() {
            @Override
            public void onFileLengthCallback(int fileLength) {
                fileTotalSize = fileLength * 1.0f / SIZE_ONE_M;
            }
        });
        final File file = new File(DOWNLOAD_APK_FILE_DIR, appName);
        HttpDownloadHelper.download(DOWNLOAD_APP_ID, url, file, DOWNLOAD_CALL_INTERVAL, new HttpDownloadHelper.OnDownloadListener() {
            long downloadSize = 0;
            int intProgress = 0;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");

            @Override
            public void onDownloadProgress(int downLoadAppId, int state, float progress) {
                // 4 表示下载失败
                if (4 == state) {
                    if (mDownloadAppDialog != null) {
                        mDownloadAppDialog.showErrorContent(Math.round(progress * 100));
                        mDownloadAppDialog.findViewById(R.id.download_dialog_bottom_frame).setVisibility(View.VISIBLE);
                    }
                    HttpDownloadHelper.stop(DOWNLOAD_APP_ID);
                    setDownloadState(DownloadState.DOWNLOAD_ERROR);
                    return;
                }

                // Downloaded bytes come from the file on disk, not from the listener, so the size
                // text shows what has been written so far. Example: progress 0.456 becomes 46
                // percent.
                downloadSize = FileUtil.getFileSize(file.getAbsolutePath());
                intProgress = Math.round(progress * 100);

                if (mDownloadAppDialog != null && mDownloadAppDialog.isShowing()) {
                    String size = WwUtil.getString(R.string.download_app_size_percent,
                            decimalFormat.format(downloadSize * 1.0f / SIZE_ONE_M),
                            decimalFormat.format(fileTotalSize));

                    String percent = WwUtil.getString(progress >= DOWNLOAD_APP_OVER ? R.string.download_over : R.string.download_app_progress_percent, intProgress);
                    mDownloadAppDialog.updateProgress(size, intProgress, percent);
                }
                // Completion is detected when the fraction reaches 1.0. The state then becomes
                // SUCCESS, so the notification block below no longer posts progress.
                if (progress >= DOWNLOAD_APP_OVER) {
                    setDownloadState(DownloadState.DOWNLOAD_SUCCESS);
                    SharedPreferenceUtil.setDownloadAppName(appName + MD5Util.getMD5(new File(DOWNLOAD_APK_FILE_DIR, appName)));
                    if (isUserDownload) {
                        WwUtil.installApk(file.getAbsolutePath());
                        dismissDownloadDialog();
                        if (!canCancelable) {
                            // 强制更新显示安装对话框
                            UpgradeManager.showUpgradeDialog(canCancelable,
                                    DownloadAppDialog.sLastTitle,
                                    DownloadAppDialog.sLastMessage,
                                    sLastVersionName,
                                    sLastUpgradeUrl,
                                    "",
                                    "",
                                    0,
                                    0);
                        }
                        updateDownloadNotify(DOWNLOAD_PROCESS_OVER, sContext);
                    } else {
                        // 后台下载完成，如果在应用内，需提醒安装更新安装更新升级
                        if (AppStatusUtil.isAppOnForeground()) {
                            UpgradeManager.showUpgradeDialog(canCancelable,
                                    DownloadAppDialog.sLastTitle,
                                    DownloadAppDialog.sLastMessage,
                                    sLastVersionName,
                                    sLastUpgradeUrl,
                                    "",
                                    "",
                                    0,
                                    0);
                        }
                    }
                }
                if (mDownloadAppDialog == null &&
                        getDownloadState() == DownloadState.DOWNLOADING && isUserDownload) {
                    updateDownloadNotify(intProgress, sContext);
                }
            }
        });
    }

    /**
     * Cancels both transfer paths: the HTTP task, and the FTN transfer when a local file id was
     * recorded. Setting CANCEL also voids any pending probe result, and the notification and
     * dialog are removed.
     */
    public void stopDownload() {
        HttpDownloadHelper.stop(DOWNLOAD_APP_ID);
        setDownloadState(DownloadState.DOWNLOAD_CANCEL);
        NotificationManager nm = (NotificationManager)
                sContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
        dismissDownloadDialog();
        if (!TextUtils.isEmpty(downLoadFileId)) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().FtnStopDownloadFile(downLoadFileId);
        }
    }

    /**
     * True when some file in the download directory parses as an APK and both its MD5 and the
     * current appName appear in the stored string. A missing directory gives false.
     */
    public boolean hasDownloaded() {
        boolean ret = false;
        File[] files = DOWNLOAD_APK_FILE_DIR.listFiles();
        if (files != null) {
            String downloadAppName = SharedPreferenceUtil.getDownloadAppName();
            for (File f : files) {
                if (isApkFile(f.getAbsolutePath()) && downloadAppName.contains(MD5Util.getMD5(f)) && downloadAppName.contains(appName)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public void deleteDownloadApp() {
        File[] files = DOWNLOAD_APK_FILE_DIR.listFiles();
        if (files != null) {
            for (File f : files) {
                // Deletes every parsed APK whose MD5 is in the stored string, without checking
                // appName; the preference is read again for each file.
                if (isApkFile(f.getAbsolutePath()) && SharedPreferenceUtil.getDownloadAppName().contains(MD5Util.getMD5(f))) {
                    f.delete();
                }
            }
        }
    }

    /**
     * True only when the package manager can parse path as an archive with a non-empty package
     * name; files it cannot parse, and any exception, give false.
     */
    public static Boolean isApkFile(String path) {
        try {
            String packageName = "";
            PackageInfo pm = sContext.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (pm != null) {
                ApplicationInfo applicationInfo = pm.applicationInfo;
                packageName = applicationInfo.packageName;
            }
            return !TextUtils.isEmpty(packageName);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Clears the reference only when the dialog was showing. An attached but hidden dialog stays
     * referenced, so progress callbacks neither update it nor post a notification.
     */
    public void dismissDownloadDialog() {
        WwLog.i(TAG, "dismissDownloadDialog");
        if (mDownloadAppDialog != null && mDownloadAppDialog.isShowing()) {
            WwLog.i(TAG, "dismissDownloadDialog showing");
            mDownloadAppDialog.dismiss();
            mDownloadAppDialog = null;
        }
    }

    /**
     * Appends the downloaded label to title and draws only the label with a rounded background
     * span, from index title.length() to the end. Example: a 4-character title and a 3-character
     * label give a span from 4 to 7.
     */
    public static SpannableString getDownloadedTitle(final String title) {
        String appDownloaded = WwUtil.getString(R.string.app_downloaded);
        SpannableString spanString = new SpannableString(title + appDownloaded);
        SimpleRoundRectBackgroundSpan colorSpan = new SimpleRoundRectBackgroundSpan(appDownloaded,
                10,
                10,
                30,
                WwUtil.getColor(R.color.app_downloaded__remind_text_color),
                WwUtil.getColor(R.color.app_downloaded__remind_background_color),
                5);
        spanString.setSpan(colorSpan, title.length(), (title + appDownloaded).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
}
