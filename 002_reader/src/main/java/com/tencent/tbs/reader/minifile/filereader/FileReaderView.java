/*
 * Hosts a file reader screen: a root container that slides between a screenshot layer and the
 * content layout, a top title bar, a bottom toolbar, and one content view picked by extension (a
 * reader core view, a music player or an unsupported-file tip). The expected call order is
 * construction, then initViews, which stores the context and builds the views, then an optional
 * setScreenShot; most other methods assume those views exist. The reader core reports back through
 * onCallBackAction with numeric action codes. This view answers by filling result bundles,
 * toggling bars, opening password dialogs or sending stats. DownloadManager is a shared singleton:
 * this view registers with it, hands it document intents and detaches from it in close.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.minifile.api.IFileCallback;
import com.tencent.tbs.reader.minifile.commonbasemodule.common.http.Apn;
import com.tencent.tbs.reader.minifile.filereader.music.MusicPlayerView;
import com.tencent.tbs.reader.minifile.miniqb.base.ConfigManager;
import com.tencent.tbs.reader.minifile.miniqb.base.FileReaderManager;
import com.tencent.tbs.reader.minifile.miniqb.base.MiniQbConfig;
import com.tencent.tbs.reader.minifile.miniqb.base.ui.menu.QbUpdateView;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.stat.StatManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.ConfirmDialog;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.DialogBuilder;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.OpenWithCallback;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.OpenWithDialog;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.SimpleDialog;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.FileUtils;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.ScreenUtils;
import com.tencent.tbs.reader.minifile.miniqb.download.business.DownloadDialogHelper;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadListener;
import com.tencent.tbs.reader.minifile.miniqb.download.business.core.DownloadManager;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.FileOpenHelper;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.MidPageSettings;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;
import com.tencent.tbs.reader.minifile.miniqb.boot.BootManager;
import com.tencent.tbs.reader.minifile.miniqb.boot.LaunchParams;
import com.tencent.tbs.reader.minifile.miniqb.debug.FileLogger;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.AnimationListener;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBSpaceView;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBTextView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the reader callback so the core can reach it through onCallBackAction and
 * getRootView; the root view it reports is rootContainer, not this frame itself.
 */
public class FileReaderView extends FrameLayout implements ITbsReaderCallback {

    TopTitleBar topBar;
    ReaderToolBar toolBar;
    LinearLayout contentLayout;
    FrameLayout contentFrame;
    /**
     * Set only in initViews and cleared in dismiss, so it is null before initViews runs; the
     * constructor works from its own parameter and from appContext instead.
     */
    Context context;
    /**
     * Host callback: it supplies screen sizes and needNotifySizeChange for configuration changes,
     * and it receives onClose when dismiss finishes.
     */
    IFileCallback fileCallback;
    // 下载监听器
    DownloadListener downloadListener;
    /**
     * Created lazily by openFile and reused while non-null; resetViews destroys and nulls it so
     * the next openFile builds a fresh one.
     */
    private ReaderCoreView readerCore;
    /**
     * 48dp converted to pixels in initViews, and zero before that. It is reported to the core as
     * the title height and used as the top margin for content placed under the bar.
     */
    private int barHeight;
    // Music播放控制器
    private MusicPlayerView musicPlayer = null;

    /**
     * Lower-case list; isPlainTextExt lowers its input before comparing against it.
     */
    private static final String[] plainTextExts = new String[]{"ini", "log", "bat", "php", "js", "lrc"};

    /**
     * Guards hideFunctionWindow so rootContainer.back runs only while this is false.
     */
    private boolean barsHidden = false;
    private boolean barAnimating = false;

    /**
     * Bundle key under which getDocumentIntent stores the feature id.
     */
    private String featureIdKey = "REQ_FEATURE_ID";
    /**
     * Holds the screenshot layer (id 100), the content layout (id 101) and popup pages (104, 106).
     * forward and back switch between them, and an animation that ends on id 100 closes the
     * reader.
     */
    private FunctionWindowContainer rootContainer = null;
    private FileReaderMenu menu = null;

    /**
     * These flags choose how openFile computes the content height sent to the core. Top offset
     * subtracts the bar and the status bar, full height subtracts nothing, and with both false
     * only the status bar is subtracted. useTopOffset also shifts the core view down by barHeight.
     */
    private boolean useTopOffset = false;
    private boolean useFullHeight = false;
    Bitmap screenShot = null;

    /**
     * Last scroll position the core reported through action 5046; resetViews sets it back to
     * barHeight.
     */
    private int currentScrollY = barHeight;
    /**
     * The core's answer to command 58 during action 12. While it is false, actions 5001 and 5002
     * show and hide the bars.
     */
    private boolean canUseScrollFullScreen = false;

    /**
     * The page that showBottomPopup or showSidePopup last pushed on rootContainer; removePopupView
     * pops it and clears this reference.
     */
    private View popupView = null;
    /**
     * Answers which extensions have a feature, supplies the core's callback and receives type
     * reports for actions 19 and 5025.
     */
    private FileReaderManager fileModule = null;

    /**
     * Created once by initDownloadBar, then swapped with toolBar inside contentFrame while a
     * download runs and swapped back when it succeeds.
     */
    private QBLinearLayout popupBar = null; // 显示下载qb进度的底部栏
    private QBTextView downloadProgressText = null; // 下载进度文本
    /**
     * Launch configuration wrapped from LaunchParams. It supplies path, extension, colors, flags
     * and menu data, and navigateToFile updates it.
     */
    private FileReaderConfig fileParams;
    /**
     * Accumulates filePath, the core's open and runtime error codes and the package name;
     * reportFileStat sends the whole map.
     */
    private HashMap<String, String> statParams;
    // 主线程Handler
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last bundle passed to the core, kept so that action 5012 with argument 0 can reopen the file
     * with the same settings.
     */
    Bundle openBundle = null;
    /**
     * Held so showCustomDialog does not open a second dialog while one is showing; dismiss drops
     * the reference.
     */
    ConfirmDialog loadingDialog = null;
    PasswordDialog.Callback passwordCallback = null;
    /**
     * Reused while non-null. Confirm and cancel both null it, so the next password request builds
     * a new dialog.
     */
    PasswordDialog passwordDialog = null;
    // 调试浮层
    private View debugView;
    /**
     * Application context taken in the constructor. isSupportedFile reads it, so it stays usable
     * after dismiss clears context.
     */
    Context appContext;

    /**
     * Registers this view with DownloadManager and sets the engine first, then seeds statParams
     * with the file path and builds the menu from fileParams. No child views are made here;
     * initViews must follow.
     */
    public FileReaderView(Context context, LaunchParams params,
            FileReaderManager manager, View debugView) {
        super(context);
        this.debugView = debugView;
        // 在构造器中初始化appcontext
        appContext = context.getApplicationContext();

        DownloadManager.getInstance().setReaderView(this);
        ReaderManager.getInstance().setEngine(ConfigManager.getInstance().getEngine());
        fileParams = new FileReaderConfig(params);
        statParams = new HashMap<String, String>();
        statParams.put("filePath", fileParams.getFilePath());
        this.fileModule = manager;
        LogUtils.logInfo("FileReaderView", "FileReaderView() context: " + context
                + ",version:" + ConfigManager.getInstance().getVersion());
        // Records an open for this extension; the chooser dialog in openThirdParty records the
        // matching exit when it launches a handler.
        FileTypeReporter.getInstance().reportOpen(params.getFileExt());
        menu = new FileReaderMenu(context);
        // Menu entries come from launch data, and the menu uses the same color and style values as
        // the top bar.
        fileParams.parseMenuData(menu);
        menu.setBackgroundColor(fileParams.getTopBarColor());
        menu.setStyle(fileParams.getStyle());
        LogUtils.logInfo("miniqb", "isOpenfromWxFloatWindow:" + isOpenFromWxFloatWindow()
                + ",mThirdFlag=" + fileParams.getThirdFlag());
        // Bit 2 of the third-party flag, as tested in isOpenFromWxFloatWindow.
        if (isOpenFromWxFloatWindow()) {
            reportWxBehavior("BCYU0005_");
        }
    }

    public void setIFileCallback(IFileCallback fileCallBack) {
        LogUtils.logInfo("FileReaderView", "FileReaderView(),setIFileClose");
        this.fileCallback = fileCallBack;
    }

    /**
     * Called at the end of dismiss; it does nothing when no callback was set.
     */
    public void notifyFileClose() {
        if (null != fileCallback) {
            fileCallback.onClose();
        }
    }

    public int getTopBarBgColor() {
        return fileParams.getTopBarColor();
    }

    public int getBarStyle() {
        return fileParams.getStyle();
    }

    /**
     * A fresh listener is built each time the menu is shown. Each click first dismisses the menu,
     * then routes by the clicked view's id. Ids 32 and 64 go back through onCallBackAction as
     * action 5049 with action_type 0 or 1, and only type 1 can lead to the xls dialog. Unknown ids
     * become an intent from fileParams that is either broadcast or started, depending on a launch
     * flag; failures are only logged.
     */
    OnClickListener createMenuListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
                LogUtils.logInfo("FileReaderView", "createMenuListener:id=" + v.getId());
                switch (v.getId()) {
                    case 16:
                        DownloadManager.getInstance().startQbDownload();
                        break;
                    case 32:
                        Bundle bundle = new Bundle();
                        bundle.putInt("action_type", 0);
                        onCallBackAction(5049, bundle, null);
                        break;
                    case 64:
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("action_type", 1);
                        onCallBackAction(5049, bundle1, null);
                        break;
                    case 131072:
                        openThirdParty();
                        break;
                    // This id is accepted and does nothing beyond closing the menu.
                    case 262144:
                        break;
                    case 524288:
                        showSidePopup();
                        break;
                    case 1048576:
                        showBottomPopup();
                        break;
                    case 2097152:
                        showDownloadQbDialog();
                        break;
                    case 16777216:
                        openExternalApp();
                        break;
                    default:
                        try {
                            Intent i = fileParams.createMenuClickIntent(v.getId());
                            if (fileParams.isBroadcastEnabled()) {
                                context.sendBroadcast(i);
                            } else {
                                context.startActivity(i);
                            }
                        } catch (Exception e) {
                            LogUtils.logInfo("FileReaderView", "menu: " + v.getId()
                                    + "handled with error!!!");
                        }
                }
            }
        };
    }

    /**
     * Builds a send intent for the current file and starts it. The stat key depends on whether the
     * host package name contains the checked package id. Any failure, including having no activity
     * to receive the intent, is only printed.
     */
    private void openExternalApp() {
        try {
            Intent i = FileOpenHelper.buildSendIntent(context, getFilePath(), getFileExt());
            String packName = context.getApplicationContext().getApplicationInfo().packageName;
            if (packName.contains("com.tencent.mm")) {
                StatManager.getInstance().reportAction("AHNG882");
            } else {
                StatManager.getInstance().reportAction("AHNG883");
            }
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes one of two paths. If ReaderSettings remembers a package for this extension, a view
     * intent aimed at that package starts and the method returns. Otherwise, or if that start
     * throws, the remembered entry is removed, the document intent in DownloadManager is cleared
     * and a chooser dialog lists the handlers.
     */
    private void openThirdParty() {
        LogUtils.logInfo("fileReaderKey", "key=AHNG704");
        StatManager.getInstance().reportAction("BMSY1107");
        StatManager.getInstance().reportAction("AHNG704");
        final String fileExt = getFileExt();
        LogUtils.logInfo("MINIQBfile", "openThirdParty");
        // Holds the package name remembered for this extension, or null when none is stored.
        String uuid = ReaderSettings.getInstance().getString(fileExt);
        LogUtils.logInfo("FileReaderView", "extension: " + fileExt + "=== packageName: " + uuid);

        // 1、如果之前有默认handler，则直接使用
        if (uuid != null) {
            try {
                Intent docInt = FileOpenHelper.buildViewIntent(context, getFilePath(), fileExt);
                docInt.setPackage(uuid);
                docInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(docInt);
                return;
            } catch (Exception e) {
                // 找不到包名则清理remember
                ReaderSettings.getInstance().removeKey(fileExt);
            }
        }
        // 清除之前设置的文档intent
        DownloadManager.getInstance().setDocumentIntent((Intent) null);
        // 显示选择打开方式的dialog
        final Intent docInt = FileOpenHelper.buildViewIntent(context, getFilePath(), fileExt);
        // When buildViewIntent gives null, no chooser is shown and no stat is sent.
        if (docInt != null) {
            String packName = context.getApplicationContext().getApplicationInfo().packageName;
            // The sdk id extra is 1 when the host package name contains the checked id, and 3
            // otherwise.
            if (packName.contains("com.tencent.mm")) {
                docInt.putExtra("key_reader_sdk_id", 1);
            } else {
                docInt.putExtra("key_reader_sdk_id", 3);
            }
            OpenWithDialog downloadDlg = new OpenWithDialog(context, new OpenWithCallback() {
                // These live per dialog. startDownload sets them, and onDialogDismiss uses
                // pendingListener to unregister the listener from DownloadManager.
                boolean downloadStarted = false;
                DownloadListener pendingListener = null;

                @Override
                public void onSendingIntent(Intent intent, ResolveInfo info, boolean remember) {
                    try {
                        FileTypeReporter.getInstance().reportExit(getFileExt());
                        // When the resolved activity has a class name, the intent is pinned to
                        // that exact activity; otherwise it is pinned only to the package.
                        ActivityInfo activityInfo = info.activityInfo;
                        // 设置classname或者packagename
                        if (activityInfo.name != null) {
                            intent.setClassName(activityInfo.packageName, activityInfo.name);
                        } else {
                            intent.setPackage(activityInfo.packageName);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        LogUtils.logInfo("FileReaderView", "onSendingIntent11:"
                                + activityInfo.packageName);
                        // The choice is remembered only after startActivity returns; if it throws,
                        // nothing is stored.
                        if (remember) {
                            ReaderSettings.getInstance().putString2(fileExt,
                                    activityInfo.packageName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logError("FileReaderView", e);
                        LogUtils.logInfo("FileReaderView", "onSendingIntent:" + e.getMessage());
                    }
                }

                @Override
                public void onDialogDismiss() {
                    if (pendingListener != null) {
                        DownloadManager.getInstance().removeListener(pendingListener);
                    }
                }

                @Override
                public boolean canDownload() {
                    return true;
                }

                @Override
                public File getApkFile() {
                    return null;
                }

                @Override
                public boolean isDownloadStarted() {
                    return downloadStarted;
                }

                @Override
                public boolean isInstallReady() {
                    return false;
                }

                @Override
                public void onDownloadExposed() {
                    StatManager.getInstance().reportAction("BMSY1110");
                    StatManager.getInstance().reportAction(
                            FileTypeReporter.getInstance().buildKey("BMLLD43_", getFileExt()));
                }

                @Override
                public void startDownload(String url, DownloadListener downloadListener) {
                    LogUtils.logInfo("FileReaderView", "startDownload:");

                    downloadStarted = true;
                    pendingListener = downloadListener;
                    LogUtils.logInfo("fileReaderKey", "key=AHNG1011");
                    StatManager.getInstance().reportAction("AHNG1011");
                    Bundle bundle = DownloadManager.getQbBarBundle("11266");
                    DownloadManager.getInstance().addListener(downloadListener);
                    DownloadManager.getInstance().startDownload(context, "AHNG707", "AHNG719", null, bundle);
                    StatManager.getInstance().reportAction(
                            FileTypeReporter.getInstance().buildKey("BMLLD11_", getFileExt()));
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                }

                @Override
                public void onCloseReader() {
                    close();
                    StatManager.getInstance().reportAction(
                            FileTypeReporter.getInstance().buildKey("BMLLD44_", getFileExt()));
                }
            }, docInt);
            downloadDlg.show();
            // Which stat is sent depends on whether the package is already downloaded; the check
            // runs after the dialog is shown.
            if (!DownloadManager.getInstance().isQbDownloaded()) {
                LogUtils.logInfo("fileReaderKey", "key=AHNG706");
                StatManager.getInstance().reportAction("AHNG706");
            } else {
                LogUtils.logInfo("fileReaderKey", "key=AHNG718");
                StatManager.getInstance().reportAction("AHNG718");
            }
        }
    }

    @Override
    public FrameLayout getRootView() {
        return rootContainer;
    }

    /**
     * A value of -1 for either side means "use this view's current size", and only then is the
     * pair re-sorted by display rotation: short side as width at 0 or 180, long side as width at
     * 90 or 270. For example, (-1,-1) on a 1080x1920 view at rotation 90 sends 1920x1080. Explicit
     * sizes pass through unchanged, and the sorting is skipped when context is not an Activity.
     */
    public void notifyConfigSizeChanged(int width, int height) {
        int screenWidth = width;
        int screenHeight = height;
        if (width == -1) {
            screenWidth = getWidth();
        }
        if (height == -1) {
            screenHeight = getHeight();
        }
        if (width == -1 || height == -1) {
            int maxSize = Math.max(screenWidth, screenHeight);
            int minSize = Math.min(screenWidth, screenHeight);
            if (context instanceof Activity) {
                int rotationVal = ((Activity) context).getWindowManager().getDefaultDisplay()
                        .getRotation();
                String rotation = "onConfigurationChanged：rotation=" + rotationVal;
                // 竖屏时宽取短边，横屏时宽取长边
                if (rotationVal != Surface.ROTATION_270 && rotationVal != Surface.ROTATION_90) {
                    screenHeight = maxSize;
                    screenWidth = minSize;
                } else {
                    screenHeight = minSize;
                    screenWidth = maxSize;
                }
            }
        }
        LogUtils.logInfo("FileReaderView", "onConfigurationChanged:onConfigSizeChanged"
                + ",w=" + screenWidth + ",h:" + screenHeight);
        if (readerCore != null) {
            readerCore.notifySizeChanged(screenWidth, screenHeight);
        }
    }

    // 文件名
    public static String getFileNameFromPath(String path) {
        return FileUtils.getFileName(path);
    }

    /**
     * Must run once before setScreenShot, onBackPressed and the bar and popup methods, because it
     * stores the context and creates contentLayout, contentFrame, topBar, rootContainer and
     * toolBar. Its last step hides both bars without animation.
     */
    public void initViews(Context cx) {
        this.context = cx;
        // 组织contents
        contentLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams lpFrames = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(lpFrames);
        // Computed before the top bar and the music layout use it.
        barHeight = QbHelper.dpToPx(48f);
        // contentFrame holds the top bar, the core or music view, the toolbar and overlays, and it
        // handles configuration changes and draw notifications itself.
        contentFrame = new FrameLayout(getContext()) {
            @Override
            protected void onConfigurationChanged(Configuration newConfig) {
                LogUtils.logInfo("FileReaderView", "onConfigurationChanged");
                // The landscape case falls into default, so every orientation takes the same path.
                switch (newConfig.orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                    default:
                        // 优先使用外层回调传入的宽高
                        int screenWidth = getWidth();
                        // Callback sizes win when they are positive; the pair is then sorted by
                        // rotation as in notifyConfigSizeChanged. The core is told only when a
                        // callback exists and asks for it through needNotifySizeChange.
                        if (fileCallback != null && fileCallback.getScreenWidth() > 0) {
                            screenWidth = fileCallback.getScreenWidth();
                        }
                        int screenHeight = getHeight();
                        if (fileCallback != null && fileCallback.getScreenHeight() > 0) {
                            screenHeight = fileCallback.getScreenHeight();
                        }
                        int maxSize = Math.max(screenWidth, screenHeight);
                        int minSize = Math.min(screenWidth, screenHeight);
                        if (context instanceof Activity) {
                            int rotationVal = ((Activity) context).getWindowManager()
                                    .getDefaultDisplay().getRotation();
                            String rotation = "onConfigurationChanged：rotation=" + rotationVal;
                            if (rotationVal != Surface.ROTATION_270
                                    && rotationVal != Surface.ROTATION_90) {
                                screenHeight = maxSize;
                                screenWidth = minSize;
                            } else {
                                screenHeight = minSize;
                                screenWidth = maxSize;
                            }
                        }
                        String sizeTxt = "onConfigurationChanged" + ",screenWidth: " + screenWidth
                                + " screenHeight: " + screenHeight;
                        if (readerCore != null && fileCallback != null
                                && fileCallback.needNotifySizeChange()) {
                            readerCore.notifySizeChanged(screenWidth, screenHeight);
                        }
                        // 配置变化时关闭“更多”菜单
                        if (menu != null && menu.isShowing()) {
                            menu.dismiss();
                        }
                        break;
                }
                super.onConfigurationChanged(newConfig);
            }

            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                // Fires on every draw of contentFrame, not only the first; BootManager receives
                // each call.
                BootManager.getInstance().notifyFirstDraw();
            }
        };

        FrameLayout.LayoutParams lpTopBarContainer = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentFrame.setLayoutParams(lpTopBarContainer);
        contentLayout.addView(contentFrame);

        // The left button calls hideFunctionWindow, which steps rootContainer back. If that lands
        // on the screenshot layer, onAnimationEnd closes the reader.
        topBar = new TopBar(getContext(), barHeight);
        topBar.setTopBarBgColor(getTopBarBgColor());
        topBar.setStyle(getBarStyle());
        topBar.setHideRightMenu(fileParams.isRightButtonHidden());
        topBar.initViews(barHeight);
        topBar.setLeftBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.logInfo("fileReaderKey", "key=AHNG75");
                StatManager.getInstance().reportAction("AHNG75");
                hideFunctionWindow();
            }
        });

        // An empty title from launch data falls back to the file name taken from the path.
        String preTitle = fileParams.getTopBarTitle();
        if (TextUtils.isEmpty(preTitle)) {
            preTitle = getFileNameFromPath(getFilePath());
        }
        topBar.setTitle(preTitle);
        // Shows the menu and anchors it under the bar's right edge: left = bar width - menu width
        // - 8dp, for example 1080 - 600 - 24 = 456 at 3x density, and top = bar height. Any
        // exception here is swallowed.
        topBar.setMenuClickListener(true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LogUtils.logInfo("fileReaderKey", "key=AHNG703");
                    StatManager.getInstance().reportAction("AHNG703");
                    OnClickListener listener = createMenuListener();
                    menu.show(listener);
                    int topFrom = topBar.getRealHeight();
                    int leftMargin = topBar.getRealWidth() - menu.getWidth2() - QbHelper.dpToPx(8f);
                    menu.showAt(leftMargin, topFrom);
                    if (isThirdPartyEntry()) {
                        // 点击菜单时“点击面板的数量”pv
                        reportWxBehavior("BCYU0001_");
                    }
                } catch (Exception e) {
                }
            }
        });

        // A hidden top bar is still built and configured, only not attached; action 5045 then
        // reports no title height.
        if (!fileParams.isTopBarHidden()) {
            contentFrame.addView(topBar);
        }

        // rootContainer wraps contentLayout as id 101 with gestures off; initLayout runs after the
        // content layout has been added.
        rootContainer = new FunctionWindowContainer(cx);
        rootContainer.setFunctionWindowNeedGesture(false);
        contentLayout.setId(101);
        rootContainer.addView(contentLayout);
        rootContainer.initLayout();
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rootContainer.setLayoutParams(rootParams);
        rootContainer.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(int msgId) {
            }

            @Override
            public void onAnimationCancel() {
            }

            @Override
            public void onAnimationEnd(int eventId, boolean success) {
                // 100 is also the value used when there is no current view, so an empty container
                // closes the reader too.
                int prevFrameId = 100;
                if (rootContainer.getCurrentView() != null) {
                    prevFrameId = rootContainer.getCurrentView().getId();
                }
                LogUtils.logInfo("FileReaderView", "onAnimationEnd： " + eventId + " id: "
                        + prevFrameId);
                // 回到截图页时关闭
                if (prevFrameId == 100) {
                    close();
                    LogUtils.logInfo("fileReaderKey", "key=AHNG705");
                    StatManager.getInstance().reportAction("AHNG705");
                }
            }

            @Override
            public void onDrag(float mLastX, int offset) {
            }
        });

        // Content is picked in order: the unsupported tip, the music player for mp3, and otherwise
        // the core. Only the core path records a recent file and goes through openFile; the other
        // two send stats at once, while the core path sends them later through action 19.
        if (!checkFileSupported(cx, getFileExt())) {
            // 文档不支持
            showUnsupportedFileTip();
            reportFileStat();
        }
        // 音乐播放
        else if (isMusicFile(cx, getFileExt())) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The music view sits below the bar's height.
            lp.topMargin = barHeight;
            if (musicPlayer == null) {
                musicPlayer = new MusicPlayerView(context, getFilePath(), this);
            }
            contentFrame.addView(musicPlayer.getView(), lp);
            reportFileStat();
        } else {
            if (menu.isRecentFileEnabled()) {
                RecentFileManager.getInstance().addRecentFile(getFilePath());
            }
            openFile(cx, getFilePath());
        }
        addView(rootContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        initToolbar();
        setBarsVisible(false, false);
    }

    /**
     * True only for mp3 in any letter case, and only when the config enables music; an empty
     * extension gives false.
     */
    public static boolean isMusicFile(Context ctx, String extString) {
        if (MiniQbConfig.getInstance(ctx).isMusicEnabled()) {
            if (!TextUtils.isEmpty(extString)) {
                return extString.toLowerCase().equals("mp3");
            }
        }
        return false;
    }

    /**
     * Supported when fileModule reports a feature for the extension or it is a music file. An
     * unsupported file sends a stat key with the extension appended, for example AHNG711_xyz.
     */
    public boolean checkFileSupported(Context context, String ext) {
        boolean isSupportExt = false;
        if (fileModule.queryFeature(ext) || isMusicFile(context, ext)) {
            isSupportExt = true;
        }
        LogUtils.logInfo("FileReaderView", "isSupportExt: " + isSupportExt + ", filePath: "
                + getFilePath() + ", getFileExt: " + getFileExt());
        if (!isSupportExt) {
            StatManager.getInstance().reportAction("AHNG711_" + getFileExt());
        }
        return isSupportExt;
    }

    /**
     * Case-insensitive lookup in MimeTypeTable.SUPPORTED_EXTS; null or empty gives false. The
     * context parameter is not read.
     */
    public static boolean isExtSupported(Context context, String ext) {
        if (!TextUtils.isEmpty(ext)) {
            for (String supportExt : MimeTypeTable.SUPPORTED_EXTS) {
                if (supportExt.equalsIgnoreCase(ext)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openFile(Context context, String itemUrl) {
        // The core opens itemUrl, the file that fileParams names: the reader's first file, or the
        // recent file that navigateToFile moved on to.
        LogUtils.logInfo("FileReaderView", "handleOpenFile: " + itemUrl);
        // Keys the core reads: path, extension, temp directory, the local plugin flag, and the
        // content height chosen below.
        Bundle bundle = new Bundle();
        bundle.putString("filePath", itemUrl);
        bundle.putBoolean("menu_show", false);
        bundle.putString("fileExt", getFileExt());
        bundle.putString("tempPath", FileUtils.getTempPath(context));
        if (ConfigManager.getInstance().isDebugMode()) {
            bundle.putBoolean("file_reader_local_plugin", FileReaderConfig.isConfigured());
            bundle.putString("file_reader_local_plugin_path", "/tencent/reader/");
        }
        bundle.putBoolean("file_reader_local_plugin", fileParams.isLocalPlugin());
        // Worked example with a 2340px display, an 80px status bar and a 144px bar: top offset
        // gives 2340-144-80=2116, full height gives 2340, and the default gives 2340-80=2260. If
        // the display lookup fails, the height key is left unset.
        if (useTopOffset) {
            // 减去statusHeight和titleHeight
            try {
                WindowManager wmp = (WindowManager) context.getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                final int screenHeight = wmp.getDefaultDisplay().getHeight();
                int noStatusHeight = screenHeight - barHeight - ScreenUtils.getStatusBarHeight();
                LogUtils.logInfo("FileReaderView",
                        "screenHeight:" + screenHeight + " contentHeight: " + noStatusHeight
                                + "statusBarHeight: " + ScreenUtils.getStatusBarHeight());
                bundle.putInt("set_content_view_height", noStatusHeight);
            } catch (Throwable e) {
            }
        } else if (useFullHeight) {
            // 不减statusheight和titleHeight
            try {
                WindowManager wmp = (WindowManager) context.getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                final int screenHeight = wmp.getDefaultDisplay().getHeight();
                LogUtils.logInfo("FileReaderView",
                        "screenHeight:" + screenHeight + " contentHeight: " + screenHeight
                                + "statusBarHeight: " + ScreenUtils.getStatusBarHeight());
                bundle.putInt("set_content_view_height", screenHeight);
            } catch (Throwable e) {
            }
        } else {
            // 仅减statusHeight
            try {
                WindowManager wmp = (WindowManager) context.getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                final int screenHeight = wmp.getDefaultDisplay().getHeight();
                int noStatusHeight = screenHeight - ScreenUtils.getStatusBarHeight();
                LogUtils.logInfo("FileReaderView",
                        "screenHeight:" + screenHeight + " contentHeight: " + noStatusHeight
                                + "statusBarHeight: " + ScreenUtils.getStatusBarHeight());
                bundle.putInt("set_content_view_height", noStatusHeight);
            } catch (Throwable e) {
            }
        }
        openBundle = bundle;
        // The core is created only when absent; resetViews clears it before navigateToFile opens
        // another file.
        if (readerCore == null) {
            readerCore = new ReaderCoreView(context, fileModule.queryCallback(this));
        }

        if (readerCore != null) {
            // The core's return code is stored in statParams and goes out with the next
            // reportFileStat.
            int retCode = readerCore.openFile(bundle, null);
            statParams.put("readercore_open_err", String.valueOf(retCode));
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The same flag that subtracted barHeight from the height pushes the view below the bar.
        if (useTopOffset) {
            lp.topMargin = barHeight;
        }
        readerCore.setBackgroundColor(fileParams.getBgContentColor());
        contentFrame.addView(readerCore, lp);

    }

    private View checkEncryptView() {
        View encryptView = null;
        if (MiniQbConfig.getInstance(context).isEncryptEnabled()) {
            if (NightModeManager.getInstance().isNightMode()) {
                // 目前不返回加密视图
            }
        }
        return encryptView;
    }

    /**
     * Adds a view with id 100 at index 0, under the content layout, with the bitmap as its
     * background, or transparent when the bitmap is null. onAnimationEnd tests that id, so going
     * back to this layer closes the reader. It needs initViews first for rootContainer and
     * context; failures are printed.
     */
    public void setScreenShot(Bitmap bitmap) {
        try {
            View view = new View(context);
            view.setId(100);
            if (bitmap != null) {
                screenShot = bitmap;
                view.setBackgroundDrawable(new BitmapDrawable(screenShot));
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            rootContainer.addView(view, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Releases the recent-files page (id 104) before removal, steps the container back without
     * animation and clears the reference. It does nothing when no popup is set.
     */
    public void removePopupView() {
        if (popupView != null) {
            int id = popupView.getId();
            if (id == 104) {
                ((RecentFilesPage) popupView).release();
            }
            rootContainer.back(false);
            rootContainer.removeView(popupView);
            popupView = null;
        }
    }

    // .ext
    String getFileExt() {
        // Every extension check in this class reads this value.
        return fileParams.getFileName();
    }

    // /path/filename.ext
    String getFilePath() {
        return fileParams.getFilePath();
    }

    /**
     * Shown only when DownloadManager supplies a bar bundle; otherwise contentFrame gets no
     * content view. The message names the extension in upper case, for example xyz as XYZ, or uses
     * a generic line when the extension is empty. The document intent is set before
     * handleDownload, and the view then resumes listening and refreshes its progress.
     */
    public void showUnsupportedFileTip() {
        // Not supported file type!
        Bundle qbbar = DownloadManager.getQbBarBundle("");
        if (qbbar != null) {
            String title = ResourceManager.getString("reader_wx_upgrate_to_qb");
            String ext = getFileExt();
            StatManager.getInstance().reportAction("AHNG71_" + ext);
            StatManager.getInstance().reportAction("AHNG72");
            String msg = !TextUtils.isEmpty(ext)
                    ? ResourceManager.formatString("reader_upgrade_unsupport_file_type", ext.toUpperCase())
                    : ResourceManager.getString("reader_unsupport_file_type");
            String[] des = new String[]{
                    msg, ResourceManager.getString("reader_wx_recent_desc")
            };
            Drawable watermark = ResourceManager.getDrawable("reader_filesystem_watermark_default");
            QbUpdateView pppv = new QbUpdateView(context);
            // 设置日志统计
            pppv.setStatKeys("BMSY1116", "BMSY1117");
            pppv.bindData(title, null, des, watermark, QbHelper.dpToPx(32f), QbHelper.dpToPx(16f),
                    QbHelper.dpToPx(4f), QbHelper.dpToPx(28f), QbHelper.dpToPx(76f),
                    Color.WHITE, QbHelper.dpToPx(264f), false, false, null, null);
            DownloadManager.getInstance().setDocumentIntent(getDocumentIntent(-1, null, true));

            pppv.handleDownload(qbbar, "AHNG73", "AHNG74", "AHNG84", null, "AHNG1012");

            pppv.resumeDownloadListening();
            pppv.refreshProgress();
            contentFrame.addView(pppv);
        }

    }

    //提示升级到特定版本Qb弹窗
    public void showDownloadQbDialog() {
        // The dialog form of the update view, wired in the same order as the tip: document intent
        // set, download hooked up, then shown. Nothing happens without a bar bundle.
        Bundle qbbar = DownloadManager.getQbBarBundle("11258");
        if (qbbar != null) {
            StatManager.getInstance().reportAction(
                    FileTypeReporter.getInstance().buildKey("BMLLD10_", getFileExt()));
            String title = ResourceManager.getString("reader_wx_upgrate_to_qb");
            String content = ResourceManager.getString("reader_upgrade_content_title");
            String[] des = new String[]{
                    ResourceManager.getString("reader_upgrade_qb_des")
            };
            Drawable watermark = ResourceManager.getDrawable("filereader_downloadqb_banner");
            QbUpdateView pppv = new QbUpdateView(context);
            // 设置日志统计
            pppv.setStatKeys("BMSY1116",
                    FileTypeReporter.getInstance().buildKey("BMLLD41_", getFileExt()));
            pppv.bindData(title, content, des, watermark, QbHelper.dpToPx(32f), QbHelper.dpToPx(28f),
                    QbHelper.dpToPx(4f), QbHelper.dpToPx(32f), QbHelper.dpToPx(76f),
                    Color.WHITE, QbHelper.dpToPx(264f), false, true, null, null);
            DownloadManager.getInstance().setDocumentIntent(getDocumentIntent(-1, null, true));

            pppv.handleDownload(qbbar, "AHNG87", FileTypeReporter.getInstance()
                    .buildKey("BMLLD42_", getFileExt()), "AHNG86", null, "AHNG1015");
            pppv.showDialog();
            StatManager.getInstance().reportAction("AHNG85");
        }
    }

    public void showCustomDialog(String title, String content, String btnContent,
            Drawable drawable, Bundle bodyData) {
        // Opens a new dialog only when none is held or the held one is hidden, so repeated calls
        // while one is showing are ignored.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DownloadDialogHelper.getInstance().showDialog(getContext(), title,
                    content, btnContent, drawable, bodyData);
        }
    }

    /**
     * Pushes a recent-files page as id 104 and moves forward without animation; popupView points
     * to it for back handling and removal.
     */
    public void showBottomPopup() {
        StatManager.getInstance().reportAction("AHNG76");
        // 添加最近文件界面
        popupView = new RecentFilesPage(context, this);
        popupView.setId(104);
        rootContainer.addView(popupView);
        rootContainer.forward(false);
    }

    /**
     * Same as showBottomPopup, but with a feedback page as id 106.
     */
    public void showSidePopup() {
        StatManager.getInstance().reportAction("AHNG81");
        popupView = new FeedbackPage(context, this);
        popupView.setId(106);
        rootContainer.addView(popupView);
        rootContainer.forward(false);
    }

    public void onPause() {
    }

    /**
     * Steps back only while barsHidden is false, and sets it to true first, so later calls return
     * early.
     */
    public void hideFunctionWindow() {
        if (barsHidden)
            return;
        barsHidden = true;
        rootContainer.back(false);
    }

    /**
     * Tears down in this order: core, music player, bars, menu, root container. It then
     * unregisters the toolbar download listener, clears context and tells the host through
     * onClose. DownloadManager keeps its reference to this view; close clears that. Afterwards,
     * methods guarded on context return early.
     */
    public void dismiss() {
        loadingDialog = null;
        LogUtils.logInfo("FileReaderView", "FileReaderView::dismiss");
        FileLogger.log("FileReaderView", "FileReaderView::dismiss");
        if (readerCore != null) {
            readerCore.destroy();
        }
        // 销毁播放器
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (topBar != null)
            topBar.destroy();
        if (toolBar != null)
            toolBar.destroy();
        if (menu != null)
            menu.destroy();
        if (rootContainer != null)
            rootContainer.destroy();
        Context cx = getContext();
        rootContainer = null;
        LogUtils.logInfo("FileReaderView", "cx: " + cx);

        if (downloadListener != null) {
            DownloadManager.getInstance().removeListener(downloadListener);
            downloadListener = null;
        }
        debugView = null;
        context = null;
        notifyFileClose();
    }

    // 关闭canvas
    public void close() {
        LogUtils.logInfo("FileReaderView", "FileReaderView::close");
        dismiss();
        DownloadManager.getInstance().setReaderView((FileReaderView) null);
        DownloadManager.getInstance().reset();
        LogUtils.logInfo("FileReaderView", "FileReaderView::close end");
    }

    /**
     * Uses appContext, so it still works after context is cleared.
     */
    boolean isSupportedFile(String ext) {
        return QbHelper.canOpenWithQb(appContext, ext);
    }

    /**
     * Needs toolBar, since it first records the extension on it. QbHelper support wins over every
     * extension check and gives 1. ppt, pptx and pdf keep the initial 8; doc and docx give 2;
     * epub, and txt when the config allows, give 64; anything else gives 0. For example, pdf
     * without QbHelper support returns 8.
     */
    int getToolbarType() {
        int toolBarType = 8;
        String ext = getFileExt();
        toolBar.setExtType(ext);
        if (isSupportedFile(ext)) {
            toolBarType = 1;
        } else if (ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")) {
            // ppt保持默认类型
        } else if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx")) {
            toolBarType = 2;
        } else if (ext.equalsIgnoreCase("pdf")) {
            // pdf保持默认类型
        } else if (ext.equalsIgnoreCase("txt") && MiniQbConfig.getDefault().isTxtImageEnabled()) {
            // 小文本图片打开入口
            toolBarType = 64;
        } else if (ext.equalsIgnoreCase("epub")) {
            toolBarType = 64;
        } else {
            toolBarType = 0;
        }
        return toolBarType;
    }

    /**
     * Case-insensitive because the input is lowered first; null or empty gives false.
     */
    public static boolean isPlainTextExt(String ext) {
        if (!TextUtils.isEmpty(ext)) {
            String lowerCase = ext.toLowerCase();
            for (String plainExt : plainTextExts) {
                if (lowerCase.equals(plainExt)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Debug mode always allows the bar. Otherwise a host-enabled module decides by menu flag
     * 268435456, and without that only the toolbar-hidden launch flag can refuse.
     */
    boolean isBottomBarAllowed() {
        boolean showBar = true;
        if (ConfigManager.getInstance().isDebugMode()) {
            return showBar;
        }
        if (fileModule.queryHostEnabled()) {
            showBar = menu.hasFlag(268435456);
        } else {
            if (fileParams.isToolBarHidden()) {
                // 隐藏底部栏
                showBar = false;
            }
        }
        return showBar;
    }

    /**
     * Always makes a new toolBar, but fills and attaches it only when the config and
     * isBottomBarAllowed both agree; otherwise it stays detached, which still lets the debug
     * buttons read its height. navigateToFile calls this again after resetViews drops the old
     * toolbar.
     */
    private void initToolbar() {
        FeatureConfig.reset();
        toolBar = new ReaderToolBar(getContext());
        if (MiniQbConfig.getInstance(context).isToolbarEnabled() && isBottomBarAllowed()) {

            // -1 from DownloadManager means no override, so the type comes from getToolbarType.
            int barType = DownloadManager.getInstance().getToolbarFlag(getFileExt());
            if (-1 != barType) {
                toolBar.setToolBarFlag(barType);
            } else {
                barType = getToolbarType();
                toolBar.setToolBarFlag(barType);
            }
            toolBar.setListener(new ReaderToolBar.ToolBarListener() {

                @Override
                public void onShow(int barId) {
                    LogUtils.logInfo("FileReaderView", "onBtnShow:" + barId);
                    boolean hasQb = QbHelper.isQbAvailable();
                    boolean hasDownload = DownloadManager.getInstance().isQbDownloaded();
                    ReportEvent.DownloadStatus status = ReportEvent.DownloadStatus.NO_DOWNLOAD;
                    if (hasQb) {
                        status = ReportEvent.DownloadStatus.INSTALLED;
                    } else if (hasDownload) {
                        status = ReportEvent.DownloadStatus.DOWNLOADED;
                    }
                    LogUtils.logInfo(
                            "FileReaderView",
                            "onBtnShow: hasInstalledQb=" + hasQb + ",hasDownloaded="
                                    + hasDownload);
                    String key = ReportEvent.resolveCode(barId, getFileExt(),
                            ReportEvent.ActionType.EXPOSURE, status);
                    StatManager.getInstance().reportAction(key);
                    LogUtils.logInfo("FileReaderView", "onBtnShow: statKey=" + key);
                    ReportEvent.DownloadStatus statusDefault = ReportEvent.DownloadStatus.DEFAULT;
                    String default_key = ReportEvent.resolveCode(barId, getFileExt(),
                            ReportEvent.ActionType.EXPOSURE, statusDefault);
                    LogUtils.logInfo("FileReaderView", "onBtnShow: default statKey="
                            + default_key);
                    StatManager.getInstance().reportAction(default_key);
                }

                @Override
                public void onLayoutDone(int barId) {

                    DownloadManager.getInstance().handleBarAction(barId);
                }

                @Override
                public void onClick(final int barId, final String msg) {
                    LogUtils.logInfo("FileReaderView", "onToolbarBtnClick:" + barId);
                    boolean hasQb = QbHelper.isQbAvailable();
                    boolean hasDownload = DownloadManager.getInstance().isQbDownloaded();
                    ReportEvent.DownloadStatus status = ReportEvent.DownloadStatus.NO_DOWNLOAD;
                    if (hasQb) {
                        status = ReportEvent.DownloadStatus.INSTALLED;
                    } else if (hasDownload) {
                        status = ReportEvent.DownloadStatus.DOWNLOADED;
                    }
                    LogUtils.logInfo(
                            "FileReaderView",
                            "onToolbarBtnClick: hasInstalledQb=" + hasQb + ",hasDownloaded="
                                    + hasDownload);
                    String key = ReportEvent.resolveCode(barId, getFileExt(),
                            ReportEvent.ActionType.CLICK, status);
                    StatManager.getInstance().reportAction(key);
                    LogUtils.logInfo("FileReaderView", "onToolbarBtnClick: click statKey=" + key);
                    String default_key = ReportEvent.resolveCode(barId, getFileExt(),
                            ReportEvent.ActionType.CLICK, ReportEvent.DownloadStatus.DEFAULT);
                    StatManager.getInstance().reportAction(default_key);
                    final String downloadkey = ReportEvent.resolveCode(barId, getFileExt(),
                            ReportEvent.ActionType.DOWNLOAD, ReportEvent.DownloadStatus.START);
                    final String downloadKey2 = ReportEvent.resolveCode(barId, getFileExt(),
                            ReportEvent.ActionType.DOWNLOAD, ReportEvent.DownloadStatus.SUCCESS);
                    // 下载完成进入installed状态
                    final String intallKey = ReportEvent.resolveCode(barId, getFileExt(),
                            ReportEvent.ActionType.INSTALL, ReportEvent.DownloadStatus.SUCCESS);
                    LogUtils.logInfo("FileReaderView", "onToolbarBtnClick: downloadStart statKey="
                            + downloadkey + ",downloadSuccess statKey=" + downloadKey2);
                    LogUtils.logInfo("FileReaderView",
                            "onToolbarBtnClick: installedStatKey statKey=" + intallKey);
                    Bundle qbbar = DownloadManager.createBarBundle(ReportCodes.getCode(barId, getFileExt()),
                            downloadkey, downloadKey2, intallKey);
                    DownloadManager.getInstance().setDocumentIntent(
                            getDocumentIntent(ReportEvent.mapFlag(barId), null, true));
                    registerDownloadListener(downloadkey, downloadKey2);
                    qbbar.putInt("bar_click_id", barId);
                    qbbar.putString("bar_click_text", msg);
                    qbbar.putString("fileExt", getFileExt());

                    int res = DownloadManager.getInstance().handleToolbarClick(context, null, qbbar);

                    // Creates popupBar on first use, so the swap below has a view to add.
                    initDownloadBar();
                    // 未安装qb且结果不是-9时，用下载进度栏替换底部栏
                    if (!hasQb && res != -9) {
                        if (toolBar.getParent() == contentFrame) {
                            contentFrame.removeView(toolBar);
                        }
                        contentFrame.addView(popupBar);
                    }
                }

            });
            View addView = null;
            // The extra view is requested only when the launch flag asks for it.
            if (fileParams.isAddViewToToolbar()) {
                addView = DownloadManager.getInstance().createToolbarExtraView(getContext());
            }
            toolBar.rebuild(addView);
            LayoutParams lpToolbar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    toolBar.getBarHeight());
            lpToolbar.gravity = Gravity.BOTTOM;
            toolBar.setLayoutParams(lpToolbar);
            // 创建toolbar的时候就启动qb的查询;
            int ext = HashUtil.getExtId(getFileExt());
            final Bundle appInfoBundle = new Bundle();
            appInfoBundle.putString("filePath", getFilePath());
            appInfoBundle.putString("fileExtId", String.valueOf(ext));
            appInfoBundle.putString("fileExt", getFileExt());
            DownloadManager.getInstance().setDocumentIntent(getDocumentIntent(-1, null, true));
            if (-1 == DownloadManager.getInstance().showQbEntry(getContext(), appInfoBundle, contentFrame)) {
                contentFrame.addView(toolBar);
            }
        }

        // Debug-only buttons stacked above the bottom edge at margins of 200, 350, 450 and 550px.
        // debugEnv is 1 when the config file exists under the host's package folder.
        if (ConfigManager.getInstance().isDebugMode() && debugView != null) {
            String pkgName = context.getPackageName();
            int debugVersion = ConfigManager.getInstance().getInt("versionCode", 0);
            int debugEnv = 0; // 0:online, 1:debugEnv
            try {
                File file = new File("/sdcard/tencent/tbs/" + pkgName + "//default/debug.conf");
                if (file.exists()) {
                    debugEnv = 1;
                }
            } catch (Exception e) {
            }
            addBottomButton(String.format("open DebugView:%d:tbsone_debugEvn:%d", debugVersion,
                    debugEnv), 200, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (debugView.getParent() == null) {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.TOP;
                        lp.topMargin = 300;
                        contentFrame.addView(debugView, lp);
                    }
                }
            });

            addBottomButton("open beaconUpload:", 350, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ConfigManager.getInstance().openBeaconUpload();
                }
            });

            addBottomButton("clean local fileSdk", 450, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    fileParams.clearInstallDirectory();
                }
            });

            // Marks the local plugin as configured, which openFile reads in debug mode, and then
            // closes the reader.
            addBottomButton("open local filePlugin:" + pkgName, 550, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    FileReaderConfig.markConfigured();
                    close();
                }
            });
        }
    }

    /**
     * Needs toolBar for its height; the margins are raw pixels, not dp.
     */
    void addBottomButton(String text, int bottomMargin, OnClickListener listener) {
        QBTextView dbgButton = new QBTextView(getContext());
        dbgButton.setTextSize(ResourceManager.getDimen("common_fontsize_t2"));
        dbgButton.setTextColorIds("dialog_title_red_text", "reader_titlebar_title_half_alpha");
        dbgButton.setText(text);
        LayoutParams lpDbgBtn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                toolBar.getBarHeight());
        lpDbgBtn.gravity = Gravity.BOTTOM;
        lpDbgBtn.bottomMargin = bottomMargin;
        lpDbgBtn.leftMargin = 40;
        contentFrame.addView(dbgButton, lpDbgBtn);
        dbgButton.setOnClickListener(listener);
    }

    /**
     * Registers at most one listener per view, so later calls with other keys are ignored until
     * dismiss removes it. The first key is reported on start and the second on success. Progress
     * rewrites the popup bar text with the percent, for example 42.
     */
    void registerDownloadListener(final String centaCode, final String intallKey) {
        if (downloadListener == null) {
            DownloadListener listener = new DownloadListener() {

                @Override
                public void onDownloadStart(boolean hassd) {
                    LogUtils.logInfo("MINIQBfile", "FileDownload:onDownloadStart:");
                    StatManager.getInstance().reportAction(centaCode);
                }

                @Override
                public void onDownloadProgress(boolean isNewDownload, int percent) {
                    LogUtils.logInfo("MINIQBfile", "FileDownload:onDownloadProgress:" + percent);
                    if (downloadProgressText != null) {
                        downloadProgressText.setText(ResourceManager.getFormattedString(
                                "reader_downloading_qqbrowser", new Object[]{percent}));
                    }
                }

                public void onDownloadPause(boolean isNewDownload, int percent) {
                }

                public void onDownloadResume(boolean isNewDownload, int percent) {
                }

                @Override
                public void onDownloadSucess(boolean isNewDownload, String filePath, Bundle later) {
                    LogUtils.logInfo("MINIQBfile", "FileDownload:onDownloadSucess:");
                    StatManager.getInstance().reportAction(intallKey);
                    if (popupBar != null && popupBar.getParent() == contentFrame) {
                        contentFrame.removeView(popupBar);
                        if (toolBar != null && toolBar.getParent() == null) {
                            toolBar.reset();
                            contentFrame.addView(toolBar);
                        }
                    }
                }

                @Override
                public void onDownloadFailed(boolean isNewDownload, Bundle later) {
                    // 下载失败
                    LogUtils.logInfo("MINIQBfile", "FileDownload:onDownloadFailed:");
                }

            };
            DownloadManager.getInstance().addListener(listener);
            downloadListener = listener;
        }
    }

    /**
     * 底部显示下载Qb时的进度条；
     */
    void initDownloadBar() {
        // Built once and needs toolBar for its height. Two weighted spacers around the text center
        // it horizontally, and onDraw adds a 2px line along the top edge.
        if (popupBar == null) {
            popupBar = new QBLinearLayout(context) {
                // 画一条线;
                Paint paint = new Paint();
                int lineColor = ResourceManager.getColor("theme_reader_popup_item_line_normal");

                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);
                    paint.setColor(lineColor);
                    paint.setStrokeWidth(2);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(0, 0, this.getWidth(), 0, paint);
                }
            };
            popupBar.setBackgroundColor(Color.WHITE);
            LayoutParams lpPopBar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    toolBar.getBarHeight());
            lpPopBar.gravity = Gravity.BOTTOM;
            popupBar.setLayoutParams(lpPopBar);
            // 设置下载中文本
            downloadProgressText = new QBTextView(context);
            downloadProgressText.setGravity(Gravity.CENTER);
            downloadProgressText.setTextColor(ResourceManager.getColor("reader_titlebar_title"));
            downloadProgressText.setTextSize(ResourceManager.getDimen("common_fontsize_t2"));
            downloadProgressText.setText(ResourceManager.getFormattedString(
                    "reader_downloading_qqbrowser", new Object[]{0}));
            LayoutParams lpDownloadTxt = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            lpDownloadTxt.gravity = Gravity.CENTER;
            downloadProgressText.setLayoutParams(lpDownloadTxt);

            LinearLayout.LayoutParams lpWeight = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lpWeight.weight = 1.0f;
            popupBar.addView(new QBSpaceView(context), lpWeight);
            popupBar.addView(downloadProgressText);
            popupBar.addView(new QBSpaceView(context), lpWeight);
        }
    }

    /**
     * Adds the package name, or an empty string when there is none, while context is still set. It
     * then sends the whole map, including any error codes gathered so far.
     */
    void reportFileStat() {
        if (context != null) {
            String pn = context.getPackageName();
            if (!TextUtils.isEmpty(pn)) {
                statParams.put("packagename", pn);
            } else {
                statParams.put("packagename", "");
            }
        }
        StatManager.getInstance().reportEvent("file_sdk_stat", statParams);
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
        boolean remoteSwitch = false;
        LogUtils.logInfo("FileReaderView", "onCallBackAction actionType:" + actionType + " args"
                + args + " result" + result);
        switch (actionType) {
            case 12: {
                // Asks the core whether scroll-driven full screen is possible, passing the toolbar
                // height when the bottom bar is allowed. The answer read from input decides
                // whether 5001 and 5002 drive the bars. The two switch values are only logged.
                Bundle bundle = new Bundle();
                bundle.putBoolean("extra_scroll_query_support", true);
                if (isBottomBarAllowed()) {
                    bundle.putInt("extra_bottom_height", toolBar.getBarHeight());
                }
                Bundle input = new Bundle();
                readerCore.doCommand(58, bundle, input);
                canUseScrollFullScreen = input.getBoolean("extra_supported", false);
                LogUtils.logInfo("FileReaderView", "mCanUseScrollFullScreenMode:"
                        + canUseScrollFullScreen);
                boolean proxySwitch = MidPageSettings.getQbWifiControlStatus(context);
                try {
                    remoteSwitch = MiniQbConfig.getInstance(context).isRemoteSwitchOn();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Apn.isNetworkAvailable();
                LogUtils.logInfo("FileReaderView", "onCallBackAction actionType:"
                        + ",remoteSwich=" + remoteSwitch + ",wifiSwitch=" + proxySwitch);
            }
                break;
            case 19: {
                // Bundle args carry a menu flag that is only logged. Integer args are the core's
                // error code, stored for the stat sent right after.
                if (args instanceof Bundle) {
                    boolean menuShow = ((Bundle) args).getBoolean("more_menu");
                    LogUtils.logInfo("FileReaderView", "onCallBackAction menu=" + menuShow);
                }
                if (args instanceof Integer) {
                    statParams.put("readercore_err", String.valueOf(args));
                }
                reportFileStat();

                fileModule.reportType(actionType.intValue(), args);
            }
                break;
            case 222: {
                fileParams.handleDebugEvent(context, args);
            }
                break;
            case 3022: {
                LogUtils.logInfo("MINIQBfile", "NOTIFY_QUERY_ENCRYPT_SUPPORT: ");
                // Always answers that encryption is supported when a result bundle is given.
                if (result != null && result instanceof Bundle) {
                    ((Bundle) result).putBoolean("encrypt_support", true);
                }
            }
                break;
            case 3023: {
                LogUtils.logInfo("MINIQBfile", "NOTIFY_REQUEST_ENCRYPT_INPUT_PWD: ");
                showPasswordDialog();
            }
                break;
            case 3024: {
                LogUtils.logInfo("MINIQBfile",
                        "NOTIFY_RESPONSE_ENCRYPT_PASSWORD_VERIFY: ");
                // 密码校验失败
                if (args instanceof Bundle && !((Bundle) args).getBoolean("validpass", false)) {
                    LogUtils.logInfo("MINIQBfile",
                            "NOTIFY_RESPONSE_ENCRYPT_PASSWORD_VERIFY: err");
                    showErrorDialog(ResourceManager.getString("reader_encrpyted_error_txt"),
                            ResourceManager.getString("reader_encrpyted_failed_retry"));
                }
            }
                break;
            case 5000: {
                (result instanceof Bundle ? (Bundle) result : new Bundle())
                        .putBoolean("is_bar_animating", barAnimating);
            }
                break;
            case 5001: {
                // The bars are shown and hidden here only when the core cannot handle full screen
                // through scrolling itself.
                if (isScrollFullScreenUnsupported()) {
                    setBarsVisible(true, true);
                }
            }
                break;
            case 5002: {
                if (isScrollFullScreenUnsupported()) {
                    setBarsVisible(false, true);
                }
            }
                break;
            case 5009: {
                Bundle bundle = new Bundle();
                bundle.putInt(featureIdKey, 4012);
                String text = (String) args;
            }
                break;
            case 5010: {
                Bundle bundle = new Bundle();
                bundle.putInt(featureIdKey, 4013);
                String text = (String) args;
            }
                break;
            case 5012: {
                // Argument 0 reopens the file with the last bundle; other values do nothing. args
                // must be an Integer.
                if (((Integer) args).intValue() == 0) {
                    readerCore.openFile(openBundle, checkEncryptView());
                }
            }
                break;
            case 5025: {
                // In debug mode with a local plugin configured, this adds a reset button at 120px,
                // then forwards the report.
                if (ConfigManager.getInstance().isDebugMode() && FileReaderConfig.isConfigured()) {
                    addBottomButton("fail to load localPlugin:click to reset", 120, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            FileReaderConfig.resetLocalPlugin();
                        }
                    });
                }
                fileModule.reportType(actionType.intValue(), args);
            }
                break;
            case 5042: {
                LogUtils.logInfo("FileReaderView", args.toString());
                ((Bundle) args).getInt("curIdx");
                ((Bundle) args).getBoolean("isSearchFinished");
                ((Bundle) args).getInt("total");
            }
                break;
            case 5045: {
                // 顶部栏未隐藏时返回标题栏高度
                if (result instanceof Bundle && !fileParams.isTopBarHidden()) {
                    ((Bundle) result).putInt("TitleHeight", barHeight);
                }
            }
                break;
            case 5046: {
                // 内核返回当前的scroll值
                if (args instanceof Integer) {
                    // The top bar gets the value too, and the field keeps it.
                    if (topBar != null) {
                        topBar.updateScrollY((Integer) args);
                    }
                    currentScrollY = (Integer) args;
                    LogUtils.logInfo("FileReaderView", "mCurrScrollY: " + currentScrollY);
                }
            }
                break;
            case 5047: {
                // Unlike 5045, this reports barHeight whether or not the top bar is shown.
                if (result instanceof Bundle) {
                    ((Bundle) result).putInt("VisbleTitleHeigh", barHeight);
                }
            }
                break;
            case 5049: {
                if (args instanceof Bundle) {
                    final int infoType = ((Bundle) args).getInt("action_type", -1);
                    LogUtils.logInfo("FileReaderView", "NOTIFY_Common_Info type: " + infoType);

                    // Posted through mainHandler, so the dialog work runs on the main looper. Only
                    // type 1 with click actions enabled shows the xls dialog.
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!fileParams.isClickActionDisabled() && infoType == 1) {
                                showXlsUpgradeDialog("AHNG92",
                                        getResourceText("FILEREADER_XLS_DOUBLE_CLICK"));
                            }
                        }
                    });

                }
            }
                break;
            case 5050: {
                if (args instanceof Boolean) {
                    boolean booleanValue = (Boolean) args;
                    // true hides the toolbar and false shows it, animated.
                    if (toolBar != null) {
                        toolBar.setShow(!booleanValue, true);
                    }
                }
            }
                break;
            case 6000: {
                if (args instanceof Bundle) {
                    Bundle bundle = (Bundle) args;
                    bundle.getInt("find_curIdx");
                    bundle.getInt("find_total");
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Returns early without context, without menu flag 4194304, or when QbHelper reports the
     * package available. On the first time the stored setting allows, it starts a download and
     * clears that setting. It then sets the document intent and offers showQbEntry; only when that
     * returns -1 does the custom dialog appear.
     */
    private void showXlsUpgradeDialog(String clickKey, String des) {
        if (context == null || !menu.hasFlag(4194304)) {
            return;
        }
        boolean hasQbInstalled = QbHelper.isQbAvailable();
        if (hasQbInstalled) {
            return;
        }
        if (hasQbInstalled) {
            return;
        }
        // 首次点击时触发下载
        if (MidPageSettings.getXlsFirstTimeOpen(context)) {
            DownloadManager.getInstance().startQbDownload();
            MidPageSettings.setXlsFirstTimeOpen(context, false);
        }
        StatManager.getInstance().reportAction(clickKey);
        StatManager.getInstance().reportAction("AHNG93");
        StatManager.getInstance().reportAction("BMSY1121");
        String title = ResourceManager.getString("reader_upgrade_xls_edit_title");
        String btnText = ResourceManager.getString("reader_update_qb_arc_title_default");
        Bundle bundle = DownloadManager.createBarBundle("11261", "BMSY1123", "BMSY1124",
                "BMSY1127");
        bundle.putString("param_key_click", "BMSY1122");
        DownloadManager.getInstance().setDocumentIntent(getDocumentIntent(ReportEvent.mapFlag(1), null, true));

        if (-1 == DownloadManager.getInstance().showQbEntry(context, bundle, null)) {
            showCustomDialog(title, null, btnText, null, bundle);
        }

    }

    private boolean isScrollFullScreenUnsupported() {
        return !canUseScrollFullScreen;
    }

    /**
     * Hiding first raises both bars above their sibling views. topBar is used without a null
     * check, so initViews must have run.
     */
    private void setBarsVisible(boolean visible, boolean withAnimation) {
        if (!visible) {
            if (toolBar != null) {
                toolBar.bringToFront();
            }
            topBar.bringToFront();
        }

        if (toolBar != null) {
            toolBar.setShow(visible, withAnimation);
        }
        topBar.setShow(visible, withAnimation);
    }

    public int getBarHeight() {
        return barHeight;
    }

    // 处理返回按键
    public void onBackPressed() {

        LogUtils.logInfo("FileReaderView", "midpage::onBackPressed");
        // Nothing happens without a current view or when that view has id 103. Feedback page 106
        // is popped, content layout 101 hides the function window, and any other page is popped
        // when popupView is set.
        if (rootContainer != null
                && rootContainer.getCurrentView() != null
                && rootContainer.getCurrentView().getId() != 103) {
            if (rootContainer.getCurrentView().getId() == 106) {
                // 关闭反馈页
                removePopupView();
            } else if (rootContainer.getCurrentView().getId() == 101) {
                // 内容页时隐藏功能窗口
                hideFunctionWindow();
            } else if (popupView != null) {
                // 关闭弹出页
                removePopupView();
            }
        }
    }

    /**
     * Third-party entries send no extra bundle. Otherwise the launch bundle gets the feature id
     * unless barId is -1, return mode 1 when QbHelper reports the package available, and outline
     * data copied from later. extString holds the path, and fullQuery is passed straight to the
     * intent builder.
     */
    public Intent getDocumentIntent(int barId, Bundle later, boolean fullQuery) {

        LogUtils.logInfo("FileReaderView", "getDocumentIntent: " + getFilePath());
        String extString = getFilePath();
        String ext = getFileExt();

        Bundle bundle = null;
        if (!isThirdPartyEntry()) {
            bundle = fileParams.toBundle(context);
        }
        if (null != bundle) {
            if (barId != -1) {
                bundle.putInt(featureIdKey, barId);
            }
            if (QbHelper.isQbAvailable()) {
                bundle.putInt("READER_REQ_RETURN_MODE", 1);
            }
            if (later != null && bundle != null) {
                bundle.putParcelableArrayList("outlinedata",
                        later.getParcelableArrayList("outlinedata"));
            }
        }
        return FileOpenHelper.buildDocumentIntent(context, extString, ext, bundle, fullQuery);
    }

    public void navigateToFile(String path) {
        LogUtils.logInfo("FileReaderView", "navigateToFile: ==>>" + path);
        // The same path is a no-op. Order matters: views are reset and the title set, then
        // fileParams is updated before initToolbar and openFile, since both read the path and
        // extension from it. The bars end hidden, as after initViews.
        if (!getFilePath().equals(path)) {
            resetViews();
            String name = getFileNameFromPath(path);
            if (TextUtils.isEmpty(name)) {
                // An empty name falls back to a fixed label.
                name = "文件";
            }
            topBar.setTitle(name);
            fileParams.setFile(path, com.tencent.common.utils.FileUtils.getFileExt(path));
            initToolbar();
            openFile(context, path);
            setBarsVisible(false, false);
        }

    }

    /**
     * Detaches the toolbar, core and music player and nulls them. It also resets the scroll state
     * and the full-screen answer and drops the popup reference; topBar and rootContainer stay.
     */
    void resetViews() {
        if (toolBar != null) {
            contentFrame.removeView(toolBar);
            toolBar = null;
        }

        if (readerCore != null) {
            readerCore.destroy();
            contentFrame.removeView(readerCore);
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            contentFrame.removeView(musicPlayer.getView());
            musicPlayer = null;
        }
        readerCore = null;
        currentScrollY = barHeight;
        canUseScrollFullScreen = false;
        popupView = null;
    }

    public Context getActivityContext() {
        return context;
    }

    /**
     * A new callback is made on each call, but an existing dialog keeps the one it was built with.
     * Confirm with a non-empty password sends it to the core as command 20016 and reads validpass
     * from the result. A missing key only logs; false shows the error dialog, whose confirm comes
     * back here. Cancel dismisses the whole reader. Without context, nothing is shown.
     */
    protected void showPasswordDialog() {
        passwordCallback = new PasswordDialog.Callback() {
            // 确认
            @Override
            public void onConfirm() {
                LogUtils.logInfo("MINIQBfile", "commandHandler:1");
                if (passwordDialog != null) {
                    String pwd = passwordDialog.getPassword();
                    LogUtils.logInfo("MINIQBfile", "commandHandler: password received");
                    if (pwd != null && !TextUtils.isEmpty(pwd)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pwd", pwd);
                        Bundle result = new Bundle();

                        readerCore.doCommand(20016, bundle, result);
                        passwordDialog = null;
                        if (!result.containsKey("validpass")) {
                            LogUtils.logInfo("MINIQBfile", "commandHandler:check");
                        } else {
                            boolean validate = result.getBoolean("validpass", false);// 密码是否通过检测
                            if (!validate) {
                                LogUtils.logInfo("MINIQBfile", "commandHandler:check err");
                                showErrorDialog(ResourceManager.getString("reader_encrpyted_error_txt"),
                                        ResourceManager.getString("reader_encrpyted_failed_retry"));
                            }
                        }
                    }
                }

            }

            // 取消
            @Override
            public void onCancel() {
                LogUtils.logInfo("MINIQBfile", "commandHandlerCancel:1");
                if (passwordDialog != null) {
                    FileReaderView.this.dismiss();// 关闭阅读器
                    passwordDialog = null;
                }
            }
        };
        if (context != null) {
            if (passwordDialog == null) {
                passwordDialog = new PasswordDialog(context, passwordCallback);
            }
            passwordDialog.show();
        }

    }

    /**
     * Used for wrong passwords from both the dialog's confirm and action 3024.
     */
    void showErrorDialog(String title, String msg) {
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.setMessage(msg, Gravity.CENTER_HORIZONTAL);
        final SimpleDialog simpleDialog = dialogBuilder.create(getContext());
        simpleDialog.setButtonClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm retries by reopening the password dialog. Cancel only closes.
                if (v.getId() == SimpleDialog.ID_CONFIRM) {
                    simpleDialog.dismiss();
                    showPasswordDialog();
                } else if (v.getId() == SimpleDialog.ID_CANCEL) {
                    simpleDialog.dismiss();
                }
            }
        });
        simpleDialog.setTitleText(title, true);
        simpleDialog.show();
    }

    /**
     * Expects a JSON array of objects with id and isShow. The first parse error ends the loop, so
     * earlier items stay applied and later ones are skipped.
     */
    public void setMenuVisibility(String menuJson) {
        try {
            JSONArray jsonArray = new JSONArray(menuJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                setMenuItemShow(item.getInt("id"), item.getBoolean("isShow"));
            }
        } catch (Exception e) {

        }
    }

    // menu的id和JSONObject的id对应
    void setMenuItemShow(int key, boolean isShow) throws Exception {
        // Changes only the first item with a matching id; no match, or no items, leaves the menu
        // untouched.
        if (menu.getMenuItems() != null) {
            JSONArray jsonArray = menu.getMenuItems();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                int id = item.getInt("id");
                if (key == id) {
                    item.put("isShow", isShow);
                    return;
                }
            }

        }
    }

    /**
     * Only for third-party entries. The key gets a suffix from the toolbar's extension, or from the
     * file's before the toolbar is built.
     */
    public void reportWxBehavior(final String key) {
        // 第三方入口用户行为上报
        if (isThirdPartyEntry()) {
            // The suffix comes from HashUtil for the toolbar's extension once toolBar exists, and
            // from the file's extension before that.
            String hash = HashUtil.getExtName(toolBar != null ? toolBar.getExtType() : getFileExt());
            String finalKey = key + hash;
            StatManager.getInstance().reportAction(finalKey);
            LogUtils.logInfo("miniqb", "userBehaviorWxFW:" + finalKey);
        }
    }

    boolean isThirdPartyEntry() {
        // Bit 1 of the third-party flag. For example, flag 3 sets both this and
        // isOpenFromWxFloatWindow, while flag 2 sets only the latter.
        return (fileParams.getThirdFlag() & 1) == 1;
    }

    boolean isOpenFromWxFloatWindow() {
        return (fileParams.getThirdFlag() & 2) == 2;
    }

    public static String getResourceText(String protocol) {
        return "";
    }

    public void forwardCallback(Integer actionType, Object args, Object result) {
        // Passes the action straight to DownloadManager; this view's own onCallBackAction is not
        // involved.
        DownloadManager.getInstance().onCallBackAction(actionType, args, result);

    }

}
