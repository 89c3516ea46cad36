package com.tencent.wework.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.WebViewMenuBuilder;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WwWebView;
import com.tencent.wework.common.views.floatwindow.FloatIconLayout;
import com.tencent.wework.common.views.floatwindow.FloatPetalViewInfo;
import com.tencent.wework.common.views.floatwindow.FloatWindowUtils;
import com.tencent.wework.common.views.floatwindow.ScaleRoundRectView;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.msg.model.OpenApiReportUtil;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.model.pb.GraySwtichKeys;
import com.tencent.wwl.jsfunext.api.ExtUIFragmentLifecycleCallback;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("ALL")
public class JsWebFragment extends SuperFragment implements View.OnLongClickListener, DownloadListener, TopBarView.IOnButtonClickedListener {

    private static FloatWindowUtils mFloatWindowUtils = FloatWindowUtils.getInstance();
    private static final int SCALE_CIRCLE_RADIUS;

    static {
        SCALE_CIRCLE_RADIUS = WwUtil.getDimen(com.veltevio.wxwork.R.dimen.dp54);
    }


    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consuming every touch keeps input from reaching the page under the fullscreen video.
            return true;
        }
    }


    protected Activity mActivity;
    private View customView;
    private FrameLayout fullscreenContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private int oldRequestOrientation;

    protected Context mContext;

    private long mMessageId;

    private FrameLayout mParent;
    private ScaleRoundRectView mScaleRoundRectView;

    // 记录网页选择文件的回调函数
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;




    // 多窗口相关 begin
    private MultiWindows.WindowExtra multiWindowExtra = null;
    // 多窗口相关 end


    protected TopBarView mTopBar = null;

    private WebViewMenuBuilder mMenuBuilder = null;
    private DropdownMenu mDropdownMenu = null;

    WwWebView mWebView = null;

    protected JsApiHandler mJsApiHandler = null;

    private String mTitle = null;
    private Bitmap mPageReceivedIcon = null;

    public boolean mOpenWaterMask;
    private final CopyOnWriteArrayList<ExtUIFragmentLifecycleCallback> mLifecycleCallbacks =
            new CopyOnWriteArrayList<>();

    private long mOpenId = 0L;
    private boolean mHideFloat;

    private FloatIconLayout mFloatIconLayout = FloatIconLayout.getInstance();


    String mFloatSavedUrl = null;
    String mLastLookUrl = null;

    private Bitmap mExtraBitmap = null;
    private String mExtraTitle = null;
    private boolean mIsLocalH5Login; // 本地H5登录判断

    /**
     * top bar 向上滑出并隐藏
     */
    protected void hideTopBarWithAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(400);
        mTopBar.startAnimation(animation);
        // Visibility changes at once. The 400 ms slide plays over it.
        mTopBar.setVisibility(View.GONE);
    }

    /**
     * top bar 从上方滑入并显示
     */
    protected void showTopBarWithAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400);
        mTopBar.startAnimation(animation);
        mTopBar.setVisibility(View.VISIBLE);
    }

    private void updateWaterMask(boolean visible) {
        try {
            // The flag is set before the activity refreshes, so the refresh reads the new value.
            // Failures are ignored.
            this.mOpenWaterMask = visible;
            if (getActivity() instanceof SuperActivity) {
                ((SuperActivity) getActivity()).updateWaterMask();
            }
        }catch (Exception e){
        }
    }

    private boolean needTransferWebInnerForward(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String shortHost = WwUtil.getShortHost();

        // Case is ignored. The URL must have a host, because a null host fails here.
        return !host.equalsIgnoreCase(shortHost);
    }

    private String getWebInnerForwardUrl(String origin, String needRedirectUrl) {
        String result = needRedirectUrl;
        // 当origin url的host为指定host时，判断是否使用origin
            Uri originUrl = Uri.parse(origin);
            // The forward URL is swapped for origin only when origin's host is
            // office-portal.example and the forward path contains origin's path. For example,
            // origin path "/a" and forward path "/x/a/b" give origin.
            if (originUrl != null && originUrl.getHost() != null && originUrl.getHost().equals("office-portal.example")) {
                // 转发url的path包含origin的path时，使用origin
                Uri forwardUrl = Uri.parse(needRedirectUrl);
                if (forwardUrl != null && forwardUrl.getPath() != null && forwardUrl.getPath().contains(originUrl.getPath())) {
                    result = origin;
                }
            } else {
                result = needRedirectUrl;
            }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WwLog.log(Log.INFO, "JsWebFragment", "JsWebActivity.onConfigurationChanged" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 隐藏更多菜单
            if (mDropdownMenu != null && mDropdownMenu.isShowing()) {
                // In landscape an open menu is dismissed and shown again after 100 ms, anchored to
                // the menu button. The null checks cover views cleared during the delay.
                mDropdownMenu.dismiss();
                if (mTopBar != null) {
                    // 延迟 100 毫秒后重新显示菜单
                    mTopBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mTopBar != null) {
                                TextView buttonMenu = mTopBar.getButton(32);
                                if (buttonMenu != null && mDropdownMenu != null) {
                                    mDropdownMenu.show(buttonMenu);
                                }
                            }
                        }
                    }, 100);

                }
            }
        }
    }

    /**
     * 处理截屏事件，触发截屏监听。
     */
    public void dealScreenShootEvent() {
        // The event is sent only to pages allowed to receive onUserCaptureScreen.
        if (mJsApiHandler != null && mJsApiHandler.getJsBridgeApi().getJsPermissionWrapper().canJsCall("onUserCaptureScreen")) {
            // 触发JS API
            mJsApiHandler.sendJsEvent("onUserCaptureScreen", new HashMap<>(1));
        }
    }

    /**
     * 从相机选取照片
     */
    private void addPhotoFromCamera() {
        PermissionUtils.checkCameraAndStoragePermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean hasPermission) {
                // Request code 1105 tells the photo result apart from the video result, 1111.
                BaseWeworkUtil.addPhotoFromCamera(getActivity(), TakePhotoUtil.create(), new Bundle(), 1105, WeworkUtil.checkVoip(true));
            }
        });
    }

    /**
     * 从相机选取视频
     */
    private void addVideoFromCamera() {
        PermissionUtils.checkCameraAndStoragePermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean hasPermission) {
                BaseWeworkUtil.addVideoFromCamera(getActivity(), TakePhotoUtil.create(), new Bundle(), 1111, WeworkUtil.checkVoip(true));
            }
        });
    }

    /**
     * 显示文件选择对话框，取消时回调null
     *
     * @param listData 列表数据
     */
    private void showFileChooserDialog(CustomDialogItemData listData) {
        DialogUtil.showCommonListDialog(getContext(), WwUtil.getString(com.veltevio.wxwork.R.string.js_file_choose_title), listData)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling gives null to any pending file callback and drops it. The
                        // page is answered once and not left waiting.
                        if (mUploadMessages != null) {
                            mUploadMessages.onReceiveValue(null);
                            mUploadMessages = null;
                        }
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });
    }

    public void setFloatWindow(boolean setFloat) {
        mFloatWindowUtils.setHasFloatWindow(setFloat);
    }

    public void setFloatSavedUrl(String floatUrl) {
        mFloatSavedUrl = floatUrl;
    }

    /**
     * 更新保存的url
     */
    private void updateSavedUrl() {
        // 当前url 和保存的url 不相等时，更新保存的url
        if (mLastLookUrl == null || mFloatSavedUrl == null) {
            return;
        }
        // Returning right after remove() means the for-each never advances past the change to the
        // list. The matched entry gets a new key and title and is re-added at the end of the list.
        if (isFragmentSave() && !mLastLookUrl.equals(mFloatSavedUrl)) {
            List<FloatPetalViewInfo> list = mFloatWindowUtils.getFloatPetalViewList();
            for (FloatPetalViewInfo floatPetalViewInfo : list) {
                if (mFloatSavedUrl.equals(floatPetalViewInfo.getUrl())) {
                    list.remove(floatPetalViewInfo);
                    // 给lastLookUrl追加时间戳
                    mLastLookUrl = mLastLookUrl + "_wxcurrentmillis" + System.currentTimeMillis();
                    floatPetalViewInfo.setUrl(mLastLookUrl);
                    String appTitle;
                    // Title rule, shared with the scale-animation callback. With no open id and no
                    // message id, use mTitle. With a message id, use mExtraTitle unless it is
                    // empty. With an open id, use the top-bar title. An empty result falls back to
                    // the URL.
                    if (mOpenId == 0) {
                        if (mMessageId == 0) {
                            appTitle = mTitle;
                        } else {
                            appTitle = (TextUtils.isEmpty(mExtraTitle)) ? mTitle : mExtraTitle;
                        }
                    } else {
                        appTitle = getTopBarWebTitle(mTitle);
                    }
                    floatPetalViewInfo.setTitle(TextUtils.isEmpty(appTitle) ? mLastLookUrl : appTitle);
                    list.add(floatPetalViewInfo);
                    mFloatWindowUtils.saveFloatPetalList(mContext, list);
                    mFloatSavedUrl = mLastLookUrl;
                    // The fragment is registered again under the new key, so a lookup by
                    // mFloatSavedUrl finds this instance.
                    JsWebFragmentManager.getInstance().saveWebFragment(mFloatSavedUrl, new SoftReference<>(this));
                    return;
                }
            }
        }
    }


    /**
     * 侧滑返回时更新当前保存的url
     */
    public void onSwipeBackUpdateUrl() {
        if (isFragmentSave() && mFloatSavedUrl != null && !mFloatSavedUrl.equals(mLastLookUrl)) {
            updateSavedUrl();
        }
    }

    /**
     * 更新悬浮窗菜单
     */
    final void updateFloatWindowMenu() {
        // The float entry and its menu exist only with the gray switch on and outside local H5
        // login.
        if (GraySwtichKeys.getGetInfoFromFloatingWindowVal() && !mIsLocalH5Login) { // 只有开关打开的时候才创建对应的浮窗入口和菜单
            // 是否隐藏悬浮窗
            mMenuBuilder.setHideFloat(!FloatWindowUtils.isPortraitSpace() || mHideFloat);
            mMenuBuilder.setOpenFloatWindow(mFloatSavedUrl != null);
            // The menu is rebuilt, so it reflects the current float state.
            mDropdownMenu = mMenuBuilder.build();
        }
    }

    /**
     * mExtraBitmap is written from a background thread. It becomes null if the data can't be
     * decoded, and it keeps its previous value on an IOException.
     */
    public void getExtraBitmap(final String url) {
        // 异步加载图片，不能阻塞UI线程
        Threads.runInBackground(() -> {
            URL pictureUrl;
            InputStream in = null;
            try {
                pictureUrl = new URL(url);
                URLConnection connection = pictureUrl.openConnection();
                connection.connect();
                in = connection.getInputStream();
                mExtraBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void stopVideoWhenVoip() {
        if (mFloatIconLayout.isVoiceVideoShowing()) {
            // This pauses every video element on the page while the voice or video float is
            // showing.
            mWebView.loadUrl("javascript: " + "videos=document.querySelectorAll('video');\n" +
                    "for(i=0;i<videos.length;i++){\n" +
                    "    videos[i].pause();\n" +
                    "}");
        }
    }

    /**
     * 执行缩放到悬浮小圆点的动画，并在结束后保存悬浮窗数据
     */
    void startRoundRectAnimation(int topBarColor) {
        // 判断mFloatSavedUrl不为null确保只有固定标识该fragment创建一个悬浮小圆点
        if (mFloatSavedUrl != null) {
            // The petal entry is added to the icon data before the portrait and animation checks.
            // The data is therefore updated even when no animation runs.
            FloatPetalViewInfo floatPetalViewInfoAtPos = mFloatWindowUtils.getFloatPetalViewInfoByUrl(mFloatSavedUrl);
            // 悬浮窗数据列表不包含将要使用的FloatPetalViewInfo时，将其加入列表
            if (floatPetalViewInfoAtPos != null && !mFloatIconLayout.getCurrentData().contains(floatPetalViewInfoAtPos)) {
                mFloatIconLayout.getCurrentData().add(floatPetalViewInfoAtPos);
            }
            mFloatIconLayout.setForceUpdate(true);
            mFloatWindowUtils.setItemView(mFloatIconLayout.getCurrentData());
        }

        // Without portrait space the page closes at once and skips the animation.
        if (!FloatWindowUtils.isPortraitSpace()) {
            finish();
            return;
        }

        // Only one scale animation runs at a time. A second call while one is running only updates
        // the data above.
        if (!FloatWindowUtils.sIsScaleAnimEnd) {
            return; // 上一个动画没执行完
        }

        // This snapshot is what the shrinking card shows. mParent must be set by DecorView and
        // laid out first, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(mParent.getWidth(), mParent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);  //造一个画布
        mParent.draw(canvas); //画到这个画布上

        boolean isPairiedRight = mFloatWindowUtils.isIconLayoutInRight();
        // The target is a square of side SCALE_CIRCLE_RADIUS at the screen edge where the icons
        // sit, with its top at the icon layout's Y. With a width of 1080 and a side of 162 on the
        // right, X runs from 918 to 1080. On the left it runs from 0 to 162.
        int horizontallySwitchStart = isPairiedRight ? FloatWindowUtils.SCREEN_WIDTH - SCALE_CIRCLE_RADIUS : 0;
        int horizontallySwitchEnd = isPairiedRight ? FloatWindowUtils.SCREEN_WIDTH : SCALE_CIRCLE_RADIUS;
        int verticallySwitchStart = mFloatWindowUtils.getIconLayoutPosY();
        int verticallySwitchEnd = verticallySwitchStart + SCALE_CIRCLE_RADIUS;
        // The end corner radius is half the side, so the square finishes as a circle.
        int radiusEnd = SCALE_CIRCLE_RADIUS / 2;
        int right = FloatWindowUtils.SCREEN_WIDTH;

        int top = 0;
        // The start rectangle covers the screen height plus the status bar.
        int bottom = FloatWindowUtils.SCREEN_HEIGHT + WwUtil.getStatusBarHeight();
        mScaleRoundRectView = new ScaleRoundRectView(mContext);
        mParent.addView(mScaleRoundRectView);
        mScaleRoundRectView.createAnimationParam(topBarColor, right, horizontallySwitchStart, horizontallySwitchEnd, top,
                bottom, verticallySwitchStart, verticallySwitchEnd, 20, radiusEnd);
        mScaleRoundRectView.startAnimation(bitmap);

        mRootView.setVisibility(View.GONE);  // 动画期间隐藏根布局
        //设置回调，缩放矩形卡片完全结束后执行
        mScaleRoundRectView.setScaleCircleListener(() -> {
            // Only a fragment not yet saved creates a new float icon. A saved one just closes. The
            // cast assumes the host is a SuperActivity.
            if (!isFragmentSave()) { //这个不是已有窗口的，是新打开的
                String reportUid = ((SuperActivity) getActivity()).mReportUid;
                String appTitle;
                if (mOpenId == 0) {
                    if (mMessageId == 0) {
                        appTitle = mTitle;
                    } else {
                        appTitle = (TextUtils.isEmpty(mExtraTitle)) ? mTitle : mExtraTitle;
                    }
                } else {
                    appTitle = getTopBarWebTitle(mTitle);
                }
                OpenApiReportUtil.ReportData reportData = OpenApiReportUtil.getInstance().getReportDataByUid(reportUid);
                int enterPath = -1;
                // enterPath stays -1 unless the page was opened with an open id.
                if (mOpenId > 0) {
                    enterPath = reportData.mEnterPath;
                }
                mFloatWindowUtils.stepShowFloatIconLayout(JsWebFragment.this, mFloatWindowUtils
                                .makeFloatPetalInfo(mFloatSavedUrl, TextUtils.isEmpty(appTitle) ? mLastLookUrl : appTitle,
                                        mPageReceivedIcon, System.currentTimeMillis(), mOpenId,
                                        enterPath),
                        JsWebFragment.this.getActivity().getWindow());

                setFragmentSave(true);
            }
            FloatWindowUtils.sHasSwiped = false;
            // Alpha 0 hides the page before finish(). The delayed restore makes the fragment
            // visible again if it is shown later.
            mParent.setAlpha(0);
            finish();
            SettingEngine.getInstance().setRememberTopbarColor(SettingEngine.getInstance().getWw230TabNavbarColor(getActivity(), false, ""));

            new Handler().postDelayed(() -> {
                mRootView.setVisibility(View.VISIBLE);
                mParent.setAlpha(1);
            }, 1000); // 1秒之后恢复View显示
        });
    }

    public void DecorView(View rootView) {
        mParent = (FrameLayout) rootView;
    }

    @Override // 由所在的activity发起startActivityForResult，并在intent中带上请求码
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getActivity() != null) {
            // The request code is also put in the intent, and the host activity starts the intent.
            // The result therefore arrives at the activity, which can route it by that extra.
            intent.putExtra("activity_request_code",
                    requestCode);
            getActivity().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    private boolean handleFinishByMultiWindows() {
        if (multiWindowExtra != null && mActivity != null) {
            // mOpenId, as a string, is the window key. A true return means MultiWindows closed the
            // window.
            MultiWindows.INSTANCE.closeWindow(String.valueOf(mOpenId), (FragmentActivity) mActivity);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Copy-on-write iteration walks a snapshot. Callbacks may register or unregister while the
        // event is sent, without changing the current pass.
        for (ExtUIFragmentLifecycleCallback callback : mLifecycleCallbacks) {
            callback.onStart();
        }
    }


    public void addView(View view, RelativeLayout.LayoutParams params) {
        if (mWebView == null) {
            return;
        }
        // Views are added to the web view's parent, so they share its container. These calls do
        // nothing before the web view exists.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        parent.addView(view, params);
    }

    public void removeView(View view) {
        if (mWebView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        parent.removeView(view);
    }

    public void registerFragmentLifecycleCallbacks(ExtUIFragmentLifecycleCallback callback) {
        mLifecycleCallbacks.add(callback);
    }

    public void unregisterFragmentLifecycleCallbacks(ExtUIFragmentLifecycleCallback callback) {
        synchronized (mLifecycleCallbacks) {
            // Only the first entry that is the same instance is removed. A callback added twice
            // needs two unregister calls.
            for (int i = 0, size = mLifecycleCallbacks.size(); i < size; ++i) {
                if (mLifecycleCallbacks.get(i) == callback) {
                    mLifecycleCallbacks.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * 视频显示成全屏
     */
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Only one fullscreen view exists at a time. A second request is refused at once through
        // its own callback.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        WwLog.i("JsWebFragment.FullScreen", "show custom view for full screen");
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(mActivity);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        QMUIDisplayHelper.showStatusBar(mActivity, false, false);
        customViewCallback = callback;

        if (mActivity instanceof SuperActivity) {
            SuperActivity activity = (SuperActivity) mActivity;
            // The watermark is hidden only when it was turned on.
            if (mOpenWaterMask) {
                //全屏的时候,需要隐藏水印
                activity.removeWaterMask();
                activity.updateWaterMask();
            }
        }

        // Phones switch to landscape (0). Pads keep their current requested orientation, so no
        // change is made.
        changeOrientationForFullScreenVedio(getOrientationForFullScreenVedio());
    }

    /**
     * 隐藏视频全屏
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        WwLog.i("JsWebFragment.FullScreen", "hide custom view from full screen");

        QMUIDisplayHelper.showStatusBar(mActivity, true);

        FrameLayout flFullScreen = (FrameLayout) mActivity.getWindow().getDecorView();
        // The container is removed and the fields are cleared before the page is told the view is
        // hidden. By the time the callback runs, showCustomView would accept a new view.
        flFullScreen.removeView(fullscreenContainer);
        mRootView.setFitsSystemWindows(true);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();

        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }

        recoverOrientationFromFullScreenVedio();
    }

    private void changeOrientationForFullScreenVedio(int newOrientation) {
        if (mActivity == null) {
            return;
        }

        // The current orientation is stored so recoverOrientationFromFullScreenVedio can restore
        // it.
        oldRequestOrientation = mActivity.getRequestedOrientation();
        if (newOrientation != oldRequestOrientation) {
            mActivity.setRequestedOrientation(newOrientation);
            WwLog.i("JsWebFragment.FullScreen", "set request orientation for full screen: ", newOrientation);
        }
    }

    private void recoverOrientationFromFullScreenVedio() {
        if (mActivity == null) {
            return;
        }

        if (mActivity.getRequestedOrientation() != oldRequestOrientation) {
            mActivity.setRequestedOrientation(oldRequestOrientation);
            WwLog.i("JsWebFragment.FullScreen", "recover request orientation from full screen: ", oldRequestOrientation);
        }

        // The value is reset after restoring, so a later recover without a change restores only to
        // unspecified.
        oldRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * @return 视频全屏时要设定的屏幕方向
     */
    private int getOrientationForFullScreenVedio() {
        if (mActivity == null) {
            // This is SCREEN_ORIENTATION_UNSPECIFIED. The value is never used, because
            // changeOrientationForFullScreenVedio returns early without an activity.
            return -1;
        }

        if (!WwUtil.isPad()) {
            return 0;
        }

        return mActivity.getRequestedOrientation();
    }
}
