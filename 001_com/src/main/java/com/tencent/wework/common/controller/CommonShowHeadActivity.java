/*
 * Shows a contact's avatar full screen from a URL and text passed in the launching intent, and
 * lets the user replace their own avatar through an album pick and upload. initData reads and
 * filters the extras, registers for corp-info change events and computes mAvatarEditable; bindView
 * and initView then look up views, wire tap and gesture handlers, and start a load through either
 * the view's own URL loader or the image loader manager. Only the loader path fills mBitmap, which
 * the save and share actions read. The more menu is gated by mAvatarEditable, which onTPFEvent
 * keeps current until onDestroy unregisters the listener.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WaterMaskProcesser;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNetworkUtils;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WaterMaskPhotoImageView;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.msg.utils.ShowImageHelper;
import com.tencent.wework.setting.controller.AvatarSelectAlbumActivity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.IModifyAvatarCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.DepartmentService;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own top bar button listener and as the gesture listener for the ShowImageHelper
 * wrapping the large head view, so taps, long taps and top bar clicks all route back into this
 * class.
 */
public class CommonShowHeadActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, ShowImageHelper.IImageHelperGestureListener {
    public static final String EXTRA_KEY_HEAD_TEXT = "extra_key_head_txt";
    public static final String EXTRA_KEY_HEAD_URL = "extra_key_head_url";
    public static final String EXTRA_KEY_SHOW_TOP_BAR = "extra_key_show_top_bar";
    private static final String TAG = "CommonShowHeadActivity";
    /**
     * Set only by setHeadBitmap on a successful loader load; stays null after a failed load or
     * when loadContactAvatarDefault draws the avatar, so goSaveImage and goShareWx then return
     * without doing anything.
     */
    private Bitmap mBitmap;
    private Context mContext = null;
    /**
     * Filled from the album result in onActivityResult and read once by modifyUserAvatar.
     */
    private Uri mEditImageUri;
    private String mHeadTxt = null;
    private String mHeadUrl = null;
    private WaterMaskPhotoImageView mHeadView = null;
    private ShowImageHelper mImageHelper;
    private ProgressBar mProgressBar = null;
    private DropdownMenu mDropdownMenu = null;
    private RelativeLayout mRootView = null;
    /**
     * Used by initView as both width and height of the small head view, making it a screen-wide
     * square.
     */
    private int mScreenWidth;
    private boolean mShowTopBar = false;
    private PhotoImageView mSmallHeadView = null;
    private TopBarView mTopBarView = null;
    /**
     * Starts true and is recomputed in initData and on every corp-info change event; onMoreClick
     * reads it to decide between the edit menu and an info dialog.
     */
    private boolean mAvatarEditable = true;
    /**
     * The Handler binds to the thread that constructs the activity, so showProgressThread runs
     * there.
     */
    Handler myProgressBarHandler = new Handler();
    /**
     * Posted with a 500 ms delay before each load and removed when the load ends, so a load
     * finishing within half a second never shows the progress bar.
     */
    Runnable showProgressThread = new Runnable() {
        @Override
        public void run() {
            CommonShowHeadActivity.this.mProgressBar.setVisibility(View.VISIBLE);
            CommonShowHeadActivity.this.setProgressBarVisibility(true);
            // Activity.setProgress takes values from 0 to 10000, so 3500 puts the window progress
            // at 35 percent.
            CommonShowHeadActivity.this.setProgress(3500);
        }
    };

    /**
     * Request codes for startActivityForResult; goEditAvatarByAlbum launches the album with
     * TO_EDIT_USER_AVATAR_ALBUM and onActivityResult checks for that code.
     */
    public static class RequsetCode {
        public static final int TO_EDIT_USER_AVATAR_ALBUM = 2;
        public static final int TO_EDIT_USER_AVATAR_CAMERA = 1;
        public static final int TO_EDIT_USER_AVATAR_CROP = 3;
    }

    /**
     * Item ids given to DropdownMenu.ItemData in initDropdownMenu; the menu listener switches on
     * these ids rather than on list positions.
     */
    public static class ShowMoreItem {
        public static final int TO_SAVE_LOCAL = 257;
        public static final int TO_SELECT_ALBUM = 256;
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        this.mContext = context;
        this.mScreenWidth = WwUtil.getScreenWidth();
        if (getIntent() != null) {
            this.mHeadUrl = getIntent().getStringExtra(EXTRA_KEY_HEAD_URL);
            this.mHeadTxt = getIntent().getStringExtra(EXTRA_KEY_HEAD_TEXT);
            this.mShowTopBar = getIntent().getBooleanExtra(EXTRA_KEY_SHOW_TOP_BAR, false);
            // Only http, https and content URLs are accepted
            if (this.mHeadUrl != null && !this.mHeadUrl.startsWith("http://") && !this.mHeadUrl.startsWith("https://") && !this.mHeadUrl.startsWith("content://")) {
                this.mHeadUrl = "";
            }
        }
        // Paired with the unregister in onDestroy, which must use the same topic string.
        WwUtil.getEventCenter().registerEventListener(this, new String[] { "even_corp_info_changed" });
        // Editable unless the current profile's corp info lists 9 in nonEditableId; onTPFEvent
        // repeats this exact check, so both places must change together.
        this.mAvatarEditable = !WwUtil.contain(Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().nonEditableId, 9);
        super.initData(context, attributeSet);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // The layout is installed directly with setContentView, so no inflated view is returned to
        // the caller.
        setContentView(com.veltevio.wxwork.R.layout.show_head_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        // initView and the listeners dereference these views without null checks, so every id must
        // exist in show_head_activity_layout.
        this.mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mHeadView = (WaterMaskPhotoImageView) findViewById(com.veltevio.wxwork.R.id.show_image_view);
        this.mSmallHeadView = (PhotoImageView) findViewById(com.veltevio.wxwork.R.id.show_image_small_view);
        this.mRootView = (RelativeLayout) findViewById(com.veltevio.wxwork.R.id.show_image_root_view);
        this.mProgressBar = (ProgressBar) findViewById(com.veltevio.wxwork.R.id.show_image_progress_bar);
    }

    @Override
    public void initView() {
        initTopBarView();
        // Created once here; its items and click listener are rebuilt by initDropdownMenu on each
        // more click.
        this.mDropdownMenu = new DropdownMenu(this, WwUtil.getDimen(com.veltevio.wxwork.R.dimen.contact_list_dropdown_view_width));
        // ShowImageHelper drives zoom and gestures on mHeadView and reports taps back through the
        // listener set further down.
        this.mImageHelper = new ShowImageHelper(this.mHeadView);
        this.mSmallHeadView.setText(this.mHeadTxt);
        this.mSmallHeadView.setContact(this.mHeadUrl);
        this.mHeadView.setText(this.mHeadTxt);
        // The layout params object is changed in place to make the small head view a square as
        // wide as the screen.
        ViewGroup.LayoutParams layoutParams = this.mSmallHeadView.getLayoutParams();
        layoutParams.height = this.mScreenWidth;
        layoutParams.width = this.mScreenWidth;
        // A tap on the background or on the large head closes the screen, matching onSingleTap.
        this.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonShowHeadActivity.this.finish();
            }
        });
        this.mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonShowHeadActivity.this.finish();
            }
        });
        this.mHeadView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Save is offered only when secure save is allowed and avatar watermarking is off;
                // otherwise nothing appears.
                if (EnterpriseManagerEngine.isSecureAllowSave() && !EnterpriseManagerEngine.isUserAvatarWatermarkEnabled()) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(WwUtil.getString(com.veltevio.wxwork.R.string.message_image_show_dialog_save));
                    DialogUtil.showCommonListDialog(CommonShowHeadActivity.this.mContext, null, arrayList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The dialog has a single entry, so index 0 is save; without a loaded
                            // bitmap the tap does nothing.
                            if (which == 0 && CommonShowHeadActivity.this.mBitmap != null) {
                                TakePhotoUtil.saveImageToCamera(CommonShowHeadActivity.this.mBitmap);
                                ToastUtil.showToast(com.veltevio.wxwork.R.string.image_save_to_album, Toast.LENGTH_LONG);
                            }
                        }
                    });
                    // Returns false on both branches, so the long click is never reported as
                    // consumed.
                    return false;
                }
                return false;
            }
        });
        this.mImageHelper.setImageHelperGestureListener(this);
        // A null or empty URL shows the default drawable and returns early, which also skips the
        // status bar colour change below. With a URL, non-blank head text chooses the view's own
        // loader, otherwise the image loader manager, which is the only path that fills mBitmap.
        if (this.mHeadUrl == null || this.mHeadUrl.length() < 1) {
            this.mHeadView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.mHeadView.setContact(this.mHeadUrl, com.veltevio.wxwork.R.drawable.contact_avatar_default, true);
            return;
        } else if (!TextUtil.isNullOrEmptyWithTrim(this.mHeadTxt)) {
            loadContactAvatarDefault();
        } else {
            loadContactAvatar();
        }
        // Runs after initTopBarView, so for a non-empty URL this colour replaces the one
        // showToolBar set.
        if (WwUtil.USE_WHITE_UI) {
            adjustSystemStatusBar(null, Integer.valueOf(WwUtil.getColor(com.tencent.R.color.white)));
        } else {
            adjustSystemStatusBar(null, Integer.valueOf(WwUtil.getColor(com.veltevio.wxwork.R.color.top_bar_bacground_color)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WwUtil.getEventCenter().unregisterEventListener(new String[] { "even_corp_info_changed" }, this);
    }

    @Override
    public void onTPFEvent(String topic, int msgCode, int arg1, int arg2, Object obj) {
        // Only refreshes the flag and logs old and new values; nothing on screen updates, so the
        // new value first takes effect at the next more click.
        if ("even_corp_info_changed".equals(topic)) {
            boolean wasEditable = this.mAvatarEditable;
            this.mAvatarEditable = !WwUtil.contain(Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo().nonEditableId, 9);
            WwLog.log(4, TAG, "onCorpInfoChanged, update avatar editable state, new: " + this.mAvatarEditable + ", old: " + wasEditable);
        }
    }

    private void loadContactAvatarDefault() {
        // The default avatar drawable is passed to setContact together with the URL and head text
        // set in initView.
        this.mHeadView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.mHeadView.setContact(this.mHeadUrl, com.veltevio.wxwork.R.drawable.contact_avatar_default, true);
        // While loading, the square small head view is shown and the large one hidden, with the
        // progress bar posted after 500 ms; at the end, success or failure alike, the pending post
        // is cancelled, progress hidden and the views swapped back.
        this.mHeadView.setOnUrlLoadListener(new PhotoImageView.IOnUrlLoadListener() {
            @Override
            public void onUrlLoadEnd(boolean isSuc, int err) {
                CommonShowHeadActivity.this.myProgressBarHandler.removeCallbacks(CommonShowHeadActivity.this.showProgressThread);
                CommonShowHeadActivity.this.setProgressBarVisibility(false);
                CommonShowHeadActivity.this.mProgressBar.setVisibility(View.GONE);
                CommonShowHeadActivity.this.mSmallHeadView.setVisibility(View.GONE);
                CommonShowHeadActivity.this.mHeadView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUrlLoadStart() {
                CommonShowHeadActivity.this.mSmallHeadView.setVisibility(View.VISIBLE);
                CommonShowHeadActivity.this.mHeadView.setVisibility(View.GONE);
                CommonShowHeadActivity.this.myProgressBarHandler.postDelayed(CommonShowHeadActivity.this.showProgressThread, 500);
            }
        });
    }

    private void loadContactAvatar() {
        // Posted before the request so that onComplete can cancel it whichever way the load ends.
        this.myProgressBarHandler.postDelayed(this.showProgressThread, 500);
        WwImgLoaderManager.getInstance().loadImage(this, this.mHeadUrl, -1, true, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
                onComplete();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Wraps the bitmap with application resources; setHeadBitmap stores it in mBitmap
                // and hands it to the image helper.
                CommonShowHeadActivity.this.setHeadBitmap(new BitmapDrawable(WwUtil.APPLICATION_CONTEXT.getResources(), bitmap));
                // The watermark is applied after the drawable is in place, and only on this
                // success path.
                CommonShowHeadActivity.this.initHeadWaterView();
                onComplete();
                return false;
            }

            // Shared by failure and success so the progress bar is always cleared and the large
            // head view always made visible.
            private void onComplete() {
                CommonShowHeadActivity.this.myProgressBarHandler.removeCallbacks(CommonShowHeadActivity.this.showProgressThread);
                CommonShowHeadActivity.this.mProgressBar.setVisibility(View.GONE);
                CommonShowHeadActivity.this.setProgressBarVisibility(false);
                CommonShowHeadActivity.this.mHeadView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setHeadBitmap(BitmapDrawable bitmapDrawable) {
        // A null drawable changes nothing.
        if (bitmapDrawable == null) {
            return;
        }
        Bitmap bitmap = bitmapDrawable.getBitmap();
        // A drawable without a bitmap keeps the previous mBitmap but still replaces what the
        // helper shows.
        if (bitmap != null) {
            this.mBitmap = bitmap;
        }
        // The drawable is refreshed before fitInScreen so the fit is computed for the new image.
        this.mImageHelper.refreshDrawalbe(bitmapDrawable);
        this.mImageHelper.fitInScreen();
    }

    /**
     * Scroll taps are ignored; single taps close the screen like the click listeners.
     */
    @Override
    public void onScrollTap(View view, boolean ableScrollAround) {
    }

    @Override
    public void onSingleTap(View view) {
        finish();
    }

    @Override
    public void onLongTap(View view) {
        // Example: with watermarking off and both save and share allowed, the list is save then
        // share, isSaveFirst is true, index 0 saves and index 1 shares. With neither allowed, or
        // with an empty URL, no dialog is shown.
        boolean saveFirst = true;
        boolean watermarkEnabled = EnterpriseManagerEngine.isUserAvatarWatermarkEnabled();
        // Watermarking forces both options off, so an enabled watermark never shows a dialog.
        boolean isAllowSave = !watermarkEnabled ? EnterpriseManagerEngine.isSecureAllowSave() : false;
        boolean isAllowShareToWx = !watermarkEnabled ? EnterpriseManagerEngine.isSecureAllowShareToWx() : false;
        // The URL check does not trim, so a URL of spaces still passes.
        if ((isAllowSave || isAllowShareToWx) && !StringUtil.isNullOrEmptyWithoutTrim(this.mHeadUrl)) {
            ArrayList<String> arrayList = new ArrayList<>();
            if (isAllowSave) {
                arrayList.add(WwUtil.getString(com.veltevio.wxwork.R.string.message_image_show_dialog_save));
            }
            if (isAllowShareToWx) {
                arrayList.add(WwUtil.getString(com.veltevio.wxwork.R.string.common_share_to_wx));
            }
            if (!isAllowSave) {
                saveFirst = false;
            }
            // isSaveFirst records whether "save" sits at index 0. When only sharing is allowed, the
            // list is just ["share"], so index 0 must go to share rather than save.
            final boolean isSaveFirst = saveFirst;
            DialogUtil.showCommonListDialog(this.mContext, null, arrayList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    switch (which) {
                        case 0:
                            if (isSaveFirst) {
                                CommonShowHeadActivity.this.goSaveImage();
                                return;
                            } else {
                                CommonShowHeadActivity.this.goShareWx();
                                return;
                            }
                        case 1:
                            CommonShowHeadActivity.this.goShareWx();
                            return;
                        default:
                            return;
                    }
                }
            });
        }
    }

    @Override
    public void onDoubleTap(View view) {
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonID) {
        // The back button closes the screen and the right button opens the more menu; all other
        // buttons are ignored.
        switch (buttonID) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                return;
            case TopBarView.ButtonID.LEFT_BUTTON2:
            case TopBarView.ButtonID.LEFT_BUTTON3:
            case TopBarView.ButtonID.RIGHT_BUTTON2:
            default:
                return;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                onMoreClick(view);
                return;
        }
    }

    private void goSaveImage() {
        // Needs a bitmap from the loader path; the toast follows the save call without checking
        // any outcome.
        if (this.mBitmap == null) {
            return;
        }
        TakePhotoUtil.saveImageToCamera(this.mBitmap);
        ToastUtil.showToast(com.veltevio.wxwork.R.string.image_save_to_album, Toast.LENGTH_LONG);
    }

    private void goShareWx() {
        if (this.mBitmap == null) {
            return;
        }
        // The send result is only logged; nothing is shown to the user.
        boolean sendImageToWX = WXSDKEngine.getSingleInstance().sendImageToWX(this.mBitmap, null, null, false);
        WwLog.d(TAG, "onShareImageToWx", Boolean.valueOf(sendImageToWX));
    }

    /**
     * The album menu entry reaches the avatar edit flow through this method.
     */
    private void goEdit() {
        onModifyHeadAvatar();
    }

    private void onModifyHeadAvatar() {
        // The bind prompt appears only when all four hold: the Wx app is installed, the account is
        // not bound, the current head URL is null or empty, and Wx login is supported. In any
        // other case the album opens directly.
        if (WXSDKEngine.getSingleInstance().isWXInstalled() && !EnterpriseService.getInstance().isBindWeixin() && StringUtil.isNullOrEmpty(this.mHeadUrl) && WwUtil.isSupportWxLogin()) {
            DialogUtil.showCommonDialog(this.mContext, WwUtil.getString(com.veltevio.wxwork.R.string.setting_mine_avatar_bind_wx), null, WwUtil.getString(com.veltevio.wxwork.R.string.bind_wx), WwUtil.getString(com.veltevio.wxwork.R.string.common_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    switch (which) {
                        // Cancelling the bind prompt still continues to the album, so declining to
                        // bind does not abort the edit.
                        case DialogInterface.BUTTON_NEGATIVE:
                            CommonShowHeadActivity.this.goEditAvatarByAlbum();
                            return;
                        case DialogInterface.BUTTON_POSITIVE:
                            CommonShowHeadActivity.this.onBindWX();
                            return;
                        default:
                            return;
                    }
                }
            });
        } else {
            goEditAvatarByAlbum();
        }
    }

    private void onBindWX() {
        EnterpriseService.getInstance().localDoBindWeixin(this.mContext, new ICommonLoginCallback() {
            @Override
            public void onLogin(int errorCode, int fileStatus, int senderVid, String errorMessage) {
                // Error code 0 means success; otherwise the server's message is shown when
                // present, falling back to a generic failure text.
                if (errorCode == 0) {
                    ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.bind_success);
                } else if (StringUtil.isNullOrEmpty(errorMessage)) {
                    ToastUtil.showLongToastAtMainThread(com.veltevio.wxwork.R.string.bind_fail);
                } else {
                    ToastUtil.showLongToastAtMainThread(errorMessage);
                }
            }
        });
    }

    private void goEditAvatarByAlbum() {
        // RequsetCode.TO_EDIT_USER_AVATAR_ALBUM is the only code onActivityResult handles.
        startActivityForResult(new Intent(this, AvatarSelectAlbumActivity.class), RequsetCode.TO_EDIT_USER_AVATAR_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RequsetCode.TO_EDIT_USER_AVATAR_ALBUM) {
            ToastUtil.showDebugToast("album back", Toast.LENGTH_LONG);
            // A cancelled pick leaves mEditImageUri unchanged and uploads nothing.
            if (resultCode == RESULT_OK) {
                // The album activity returns the chosen image under this extra key.
                this.mEditImageUri = (Uri) intent.getParcelableExtra("extra_key_album_select_uri");
                modifyUserAvatar();
            }
        }
        // Every request code still reaches the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void modifyUserAvatar() {
        // Without a network the upload is skipped before mEditImageUri is read, and the user is
        // told.
        if (!WwNetworkUtils.isNetworkConnected()) {
            ToastUtil.showToast(com.veltevio.wxwork.R.string.toast_no_network, 2);
            WwLog.log(5, TAG, "modifyUserAvatar network disconnect!");
            return;
        }
        DepartmentService departmentService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService();
        String path = this.mEditImageUri.getPath();
        WwLog.log(4, TAG, "modifyUserAvatar, path: " + path);
        // A URI without a path stops here quietly, with only the log line above.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The temporary jpeg is cleaned on every result. On success the new URL replaces mHeadUrl
        // and the avatar reloads by the same text-based choice as initView; an empty returned URL
        // stops before reloading, and the event is dispatched only after a reload has started.
        departmentService.ModifyUserAvatar(path, new IModifyAvatarCallback() {
            @Override
            public void onResult(int errorCode, String avatarUrl) {
                WwLog.log(4, CommonShowHeadActivity.TAG, "ModifyUserAvatar onResult, errorCode: " + errorCode + ", avatarUrl: " + avatarUrl);
                TakePhotoUtil.cleanSdcardTempJpegFile();
                if (errorCode == 0) {
                    CommonShowHeadActivity.this.mHeadUrl = avatarUrl;
                    if (CommonShowHeadActivity.this.mHeadUrl == null || CommonShowHeadActivity.this.mHeadUrl.length() < 1) {
                        return;
                    }
                    if (!TextUtil.isNullOrEmptyWithTrim(CommonShowHeadActivity.this.mHeadTxt)) {
                        CommonShowHeadActivity.this.loadContactAvatarDefault();
                    } else {
                        CommonShowHeadActivity.this.loadContactAvatar();
                    }
                    // Other listeners on this topic receive the new avatar URL as the event
                    // object.
                    WwUtil.getEventCenter().dispatchEvent("event_topic_user_abstract_cache_updata", 109, 0, 0, CommonShowHeadActivity.this.mHeadUrl);
                }
            }
        });
    }

    private void showToolBar(boolean show) {
        // Shown means a visible bar with the top bar colour; hidden means a gone bar with a black
        // status bar.
        int visibility = View.VISIBLE;
        TopBarView topBarView = this.mTopBarView;
        if (!show) {
            // The status bar colour follows whether the top bar shows.
            visibility = View.GONE;
        }
        topBarView.setVisibility(visibility);
        if (show) {
            adjustSystemStatusBar(null, Integer.valueOf(WwUtil.getColor(com.veltevio.wxwork.R.color.top_bar_bacground_color)));
        } else {
            adjustSystemStatusBar(null, Integer.valueOf(WwUtil.getColor(com.tencent.R.color.black)));
        }
    }

    /**
     * Back icon on left button 1, the avatar title on left button 2 and the more icon on right
     * button 1; bringToFront keeps the bar drawn above the image views.
     */
    private void initTopBarView() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, 0);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(com.veltevio.wxwork.R.string.setting_head_portarit));
        this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, com.veltevio.wxwork.R.drawable.top_bar_btn_more, 0);
        this.mTopBarView.setOnButtonClickedListener(this);
        this.mTopBarView.bringToFront();
        showToolBar(this.mShowTopBar);
    }

    private void initHeadWaterView() {
        // Requires a non-empty URL and watermarking turned on; called only after the loader has
        // delivered a bitmap.
        if (this.mHeadUrl != null && this.mHeadUrl.length() >= 1 && EnterpriseManagerEngine.isUserAvatarWatermarkEnabled()) {
            this.mHeadView.setWaterMaskSeq(WaterMaskProcesser.getTextWaterMarkSeq());
        }
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    private void onMoreClick(View view) {
        // When editing is blocked, an info dialog is shown and the menu never opens.
        if (!this.mAvatarEditable) {
            DialogUtil.showCommonDialog(this.mContext, WwUtil.getString(com.veltevio.wxwork.R.string.setting_avatar_unable_to_edit), null, WwUtil.getString(com.veltevio.wxwork.R.string.common_ok), null);
            return;
        }
        // The menu is rebuilt on every open so the save entry follows the current policy.
        initDropdownMenu();
        this.mDropdownMenu.show(view);
    }

    private void initDropdownMenu() {
        this.mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 256 equals ShowMoreItem.TO_SELECT_ALBUM, so both cases match the ids added
                // below.
                switch ((int) id) {
                    case 256:
                        CommonShowHeadActivity.this.goEdit();
                        return;
                    case ShowMoreItem.TO_SAVE_LOCAL:
                        CommonShowHeadActivity.this.goSaveImage();
                        return;
                    default:
                        return;
                }
            }
        });
        List<DropdownMenu.ItemData> arrayList = new ArrayList<>();
        arrayList.add(new DropdownMenu.ItemData(com.veltevio.wxwork.R.drawable.drop_down_list_select_album, WwUtil.getString(com.veltevio.wxwork.R.string.common_pick_photo), 256));
        // The album entry is always listed, while the save entry needs secure save to be allowed
        // and avatar watermarking to be off.
        // Positions therefore shift, which is why the listener switches on ids.
        if (EnterpriseManagerEngine.isSecureAllowSave() && !EnterpriseManagerEngine.isUserAvatarWatermarkEnabled()) {
            arrayList.add(new DropdownMenu.ItemData(com.veltevio.wxwork.R.drawable.drop_down_list_save_local, WwUtil.getString(com.veltevio.wxwork.R.string.common_save_picture), ShowMoreItem.TO_SAVE_LOCAL));
        }
        // Replaces the whole item list, so nothing accumulates across repeated opens.
        this.mDropdownMenu.setData(arrayList);
    }
}
