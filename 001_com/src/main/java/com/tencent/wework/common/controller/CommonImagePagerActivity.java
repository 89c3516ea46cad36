/*
 * Shows a list of image paths in a swipeable pager, lets the user delete pages when editable, and
 * hands the remaining paths back through the activity result. Callers start it through one of the
 * static launchers, which reject an empty path array, reset an out-of-range start index and pack
 * the flags into the Intent. onCreate unpacks those flags, wraps each path as a MediaData and
 * feeds an AlbumViewPagerAdapter. A long press opens an action menu whose forward and edit entries
 * start child activities; their results return through onActivityResult, and mPath carries the
 * saved file between the two steps. Both finish and onDestroy call setResult, so the result is
 * written on either path.
 */
package com.tencent.wework.common.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.paintpad.PaintPadActivity;
import com.tencent.pb.paintpad.common.FileUtil;
import com.tencent.wework.common.model.ImageEncryptPack;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.QBarUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.login.model.ScanHelper;
import com.tencent.wework.msg.controller.AlbumViewPagerAdapter;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.views.AlbumViewPagerItemView;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.ImageViewZoomHelper;

/**
 * 通用图片浏览界面，支持单击显示/隐藏UI控件。
 * <p>
 * 通过{@link #obtainPostEditImagePaths(Intent)}获取编辑后的图片列表
 */
public class CommonImagePagerActivity extends SuperActivity implements
        ViewPager.OnPageChangeListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "CommonImagePagerActivity";

    private ViewPager mViewPager = null;
    private TopBarView mTopBarView = null;
    private TextView mPageDisplay = null;
    private AlbumViewPagerAdapter mAdapter = null;

    // 是否要回写数据到Intent，根据#mEditable和Intent中的标记来判断
    private boolean mRequestSetResult = false;

    // 是否全屏显示照片，默认否，若是，则不显示顶部状态栏（手机电池、信息、信号等）
    private boolean mRequestFullscreen = false;

    // 是否单击返回
    private boolean mSingleTapPopOut = false;

    // 支持编辑，如删除等地方
    private boolean mEditable = false;

    // 图片列表
    private ArrayList<CustomAlbumEngine.MediaData> mImageList = new ArrayList<CustomAlbumEngine.MediaData>();
    /**
     * Zero-based index of the page on screen, kept in step by onPageSelected and by the delete
     * flow; updateView shows it one-based.
     */
    private int mCurrentSelectedIndex = 0;

    /**
     * Read from the Intent in onCreate; it is returned by shouldShowWaterMask and passed on to the
     * paint pad in doEdit.
     */
    private boolean mOpenWaterMask = false;

    /**
     * ImageView单击监听器，用于显示/隐藏控件组
     */
    private ImageViewZoomHelper.OnSingleTapListener mOnSingleTapListener = new ImageViewZoomHelper.OnSingleTapListener() {

        // Taps are either a close gesture or a toggle for the top bar and page counter, depending
        // on the flag read from EXTRA_SINGLE_TAP_POP_OUT.
        @Override
        public void onViewTap(View view, float x, float y) {
            // When single-tap-to-close is on, the tap never reaches the top bar toggle below.
            if(mSingleTapPopOut){
                finish();
                return ;
            }
            // The top bar's visibility is the only state checked, so mPageDisplay is shown or
            // hidden together with it and never on its own.
            if (mTopBarView.getVisibility() == View.VISIBLE) {
                ViewUtil.showTopBar(CommonImagePagerActivity.this, false, mTopBarView, mPageDisplay);
            } else {
                ViewUtil.showTopBar(CommonImagePagerActivity.this, true, mTopBarView, mPageDisplay);
            }
        }
    };

    /**
     * 交互参数
     */
    public interface CommonImagePagerExtra {
        // 初始显示第几项
        String EXTRA_KEY_INIT_INDEX = "extra_key_init_index";

        // 图片列表
        String EXTRA_KEY_IMAGE_URLS = "extra_key_image_urls";

        // 是否编辑，编辑状态下可开启编辑功能，如删除等
        String EXTRA_KEY_EDITABLE = "extra_key_editable";

        // 是否全屏显示，不显示顶部状态栏
        String EXTRA_KEY_FULLSCREEN = "extra_key_fullscreen";
        String EXTRA_SINGLE_TAP_POP_OUT = "extra_key_single_tap_pop_out";//单击退出

        // 其他数据，携带原样返回
        String EXTRA_KEY_SAVED_DATA = "extra_key_saved_data";
        // 打开的时候是否打开水印
        String EXTRA_KEY_OPEN_WATER_MASK = "extra_key_open_water_mask";

        /**
         * 是否需要返回{ Activity#setResult }
         */
        String EXTRA_KEY_SET_RESULT = "extra_key_set_result";

        /**
         * Read in onCreate with a default of 3 and passed to setOffscreenPageLimit; none of the
         * launchers in this class set it, so their callers always get 3.
         */
        String EXTRA_KEY_OFF_SCREEN_PAGE_LIMIT = "extra_key_off_screen_page_limit";
    }

    /**
     * The edit request code is used both when doEdit starts the paint pad and when
     * onActivityResult matches its answer.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_EDIT_IMAGE = 256;
    }

    /**
     * obtain sent imagePaths from intent if
     * input extra contains image paths array, and editable, this may return edited Image paths
     */
    public static String[] obtainPostEditImagePaths(Intent intent){
        // Stays null unless the extra is found, so a null result means the caller got no list
        // back.
        String[] imageURLs = null;
        // A null intent throws NullPointerException inside the try; the empty catch swallows it,
        // so the method returns null instead of crashing.
        try {
            imageURLs = intent.getStringArrayExtra(CommonImagePagerExtra.EXTRA_KEY_IMAGE_URLS);
        }catch (Exception e){
        }
        return imageURLs;
    }

    /**
     * Delegates with openWaterMask set to false, so this form never turns the watermark on.
     */
    public static boolean startCommonImagePagerActivity(Activity activity, int requestCode,
            String[] imageURLs, int initIndex, boolean editable, boolean fullScreen, boolean singleTapPopOut) {
        return startCommonImagePagerActivity(activity, requestCode, imageURLs, initIndex, editable, fullScreen, singleTapPopOut,false);
    }

    public static boolean startCommonImagePagerActivity(Activity activity, int requestCode,
            String[] imageURLs, int initIndex, boolean editable, boolean fullScreen, boolean singleTapPopOut,
            boolean openWaterMask) {
        // Null or zero-length input returns false before any Intent is built, so the pager never
        // opens with an empty list.
        if (imageURLs == null || imageURLs.length < 1) {
            WwLog.w(TAG, "startCommonImagePagerActivity null");
            return false;
        }

        // A bad start index falls back to the first page rather than failing; for example
        // initIndex 5 with three URLs becomes 0.
        if (initIndex < 0 || initIndex >= imageURLs.length) {
            initIndex = 0;
        }

        try {
            Intent intent = new Intent();
            intent.setClass(activity, CommonImagePagerActivity.class);

            intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_IMAGE_URLS, imageURLs);
            intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_INIT_INDEX, initIndex);
            intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_EDITABLE, editable);
            intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_FULLSCREEN, fullScreen);
            intent.putExtra(CommonImagePagerExtra.EXTRA_SINGLE_TAP_POP_OUT, singleTapPopOut);
            intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_OPEN_WATER_MASK, openWaterMask);

            // Only editable launches ask for the result to be written back, because only they can
            // change the list through delete.
            if (editable) {
                intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_SET_RESULT, true);
            }

            // Any exception from building or starting the Intent is caught below and reported as
            // false, so callers only need to check the boolean.
            activity.startActivityForResult(intent, requestCode);

        } catch (Exception e) {
            WwLog.w(TAG, "startCommonImagePagerActivity err: ", e);
            return false;
        }
        return true;
    }

    public static boolean startCommonImagePagerActivity(Activity activity, int requestCode,
            String[] imageURLs, int initIndex, boolean editable, Bundle savedData) {
        // The watermark default comes from EnterpriseManagerEngine.isImageWatermarkEnabled()
        // instead of being passed in by the caller.
        return startCommonImagePagerActivity(activity, requestCode, imageURLs, initIndex, editable, savedData, EnterpriseManagerEngine.isImageWatermarkEnabled());
    }

    public static boolean startCommonImagePagerActivity(Activity activity, int requestCode,
            String[] imageURLs, int initIndex, boolean editable, Bundle savedData, boolean openWaterMask) {
        // Same empty-array and index checks as the other launchers; this form sets neither the
        // fullscreen flag nor the single-tap flag, so both keep their false defaults in onCreate.
        if (imageURLs == null || imageURLs.length < 1) {
            WwLog.w(TAG, "startCommonImagePagerActivity null");
            return false;
        }

        if (initIndex < 0 || initIndex >= imageURLs.length) {
            initIndex = 0;
        }

        try {
            Intent intent = new Intent();
            intent.setClass(activity, CommonImagePagerActivity.class);

            intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_IMAGE_URLS, imageURLs);
            intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_INIT_INDEX, initIndex);
            intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_EDITABLE, editable);

            // Here a result is requested whenever savedData is given, whatever editable is;
            // setResult later copies the bundle back unchanged under the same key.
            if (savedData != null) {
                intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_SET_RESULT, true);
                intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_SAVED_DATA, savedData);
            }
            intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_OPEN_WATER_MASK, openWaterMask);

            activity.startActivityForResult(intent, requestCode);

        } catch (Exception e) {
            WwLog.w(TAG, "startCommonImagePagerActivity err: ", e);
            return false;
        }
        return true;
    }

    /**
     * This form also attaches the encrypt packs and ties long press to editable; it logs through
     * Log rather than WwLog.
     */
    public static boolean startCommonImagePagerActivity(Activity activity, int requestCode,
            String[] imageURLs, ImageEncryptPack[] imageEncryptPacks, int initIndex,
            boolean editable, boolean fullScreen, boolean singleTapPopOut) {
        if (imageURLs == null || imageURLs.length < 1) {
            Log.w(TAG, "startCommonImagePagerActivity null");
            return false;
        }

        if (initIndex < 0 || initIndex >= imageURLs.length) {
            initIndex = 0;
        }

        try {
            Intent intent = new Intent();
            intent.setClass(activity, CommonImagePagerActivity.class);

            intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_IMAGE_URLS, imageURLs);
            // Stored under a literal key that this class never reads back.
            intent.putExtra("extra_key_image_encrypt_pack", imageEncryptPacks);
            intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_INIT_INDEX, initIndex);
            intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_EDITABLE, editable);
            intent.putExtra(
                    CommonImagePagerExtra.EXTRA_KEY_FULLSCREEN, fullScreen);
            intent.putExtra(
                    CommonImagePagerExtra.EXTRA_SINGLE_TAP_POP_OUT, singleTapPopOut);

            // 编辑状态下，禁用长按(设置是否开启长按功能)
            intent.putExtra(
                    "extra_key_allow_long_press",
                    !editable);

            // As in the boolean launcher, a result is requested only when editing is allowed.
            if (editable) {
                intent.putExtra(CommonImagePagerExtra.EXTRA_KEY_SET_RESULT, true);
            }

            activity.startActivityForResult(intent, requestCode);

        } catch (Exception e) {
            Log.w(TAG, "startCommonImagePagerActivity err: ", e);
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Each flag falls back to its field's current value, which is false for all four at this
        // point.
        mRequestSetResult = intent.getBooleanExtra(
                CommonImagePagerExtra.EXTRA_KEY_SET_RESULT, mRequestSetResult);
        mEditable = intent.getBooleanExtra(
                CommonImagePagerExtra.EXTRA_KEY_EDITABLE, mEditable);
        mRequestFullscreen = intent.getBooleanExtra(
                CommonImagePagerExtra.EXTRA_KEY_FULLSCREEN, mRequestFullscreen);
        mSingleTapPopOut = intent.getBooleanExtra(
                CommonImagePagerExtra.EXTRA_SINGLE_TAP_POP_OUT, mSingleTapPopOut);

        // The index is used as given; only the static launchers clamp it, so an Intent built
        // elsewhere must hold a valid index.
        mCurrentSelectedIndex = intent.getIntExtra(
                CommonImagePagerExtra.EXTRA_KEY_INIT_INDEX, 0);
        int offScreenPageLimit = intent.getIntExtra(
                CommonImagePagerExtra.EXTRA_KEY_OFF_SCREEN_PAGE_LIMIT, 3);
        mOpenWaterMask = intent.getBooleanExtra(
                CommonImagePagerExtra.EXTRA_KEY_OPEN_WATER_MASK,
                false);

        // 读取显示的图片列表
        String[] imageURLs = intent.getStringArrayExtra(CommonImagePagerExtra.EXTRA_KEY_IMAGE_URLS);
        // Each path becomes one MediaData, so list positions match the order of the URL array and
        // match the pager positions.
        for (String url : imageURLs) {
            mImageList.add(toMediaData(url));
        }

        // The layout must be set before initUI, because initUI looks up the pager, top bar and
        // counter by id.
        setContentView(R.layout.activity_attendance_image_look);
        initUI();

        // The adapter holds the same mImageList that the delete flow edits, which is why the
        // delete flow builds a new adapter afterwards.
        mAdapter = new AlbumViewPagerAdapter(this, mImageList);
        mAdapter.setLoadingEnabled(true);
        // 缓存前后页面，加快图片显示的速度
        mViewPager.setOffscreenPageLimit(offScreenPageLimit);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // setCurrentItem comes after setAdapter because the pager can only move to a page its
        // adapter supplies.
        mViewPager.setCurrentItem(mCurrentSelectedIndex);

        mAdapter.setZoomHelperType(AlbumViewPagerItemView.ZoomHelperType.IMAGE_VIEW_ZOOM_HELPER);
        mAdapter.setOnCreateImageViewZoomHelperCallback(new AlbumViewPagerItemView.IOnCreateImageViewZoomHelperCallback() {
            // The screen width is read once, when the callback object is created, and reused for
            // every page's ImageView.
            private final int screenW = WwUtil.getScreenWidth();

            @Override
            public void onCreate(ImageViewZoomHelper imageViewZoomHelper, ImageView imageView) {
                // Each zoom helper that is created gets the shared tap listener and a long-press
                // handler; a null helper is skipped.
                if (null != imageViewZoomHelper) {
                    // 添加单击监听器
                    imageViewZoomHelper.setOnSingleTapListener(mOnSingleTapListener);

                    // 添加长按显示对话框
                    imageViewZoomHelper.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onImageLongPress(v);
                            // Returning true marks the long press as handled.
                            return true;
                        }
                    });

                    if (null != imageView) {
                        imageView.setMaxWidth(screenW);
                    }
                }
            }
        });

        // Draws the counter for the starting page, since onPageSelected is not relied on to fire
        // for setCurrentItem in onCreate.
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the slide-up entry animation each time the activity resumes.
        overridePendingTransition(R.anim.activity_pop_up, R.anim.persistent);

        // The status bar is hidden again on every resume, not just once, so it is hidden again
        // when returning from another screen.
        if (mRequestFullscreen) {
            ViewUtil.setSystemStatusBarVisible(this, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onResume animation so the screen slides down when it goes away.
        overridePendingTransition(R.anim.persistent, R.anim.activity_pop_down);
    }

    private void initUI() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mPageDisplay = (TextView) findViewById(R.id.page_display);

        // Depends on mRequestFullscreen and mEditable, so onCreate reads them from the Intent
        // before calling initUI.
        initTopBarView();
    }

    private void initTopBarView() {
        // Fullscreen launches start with the top bar and counter hidden; a tap can still show them
        // through mOnSingleTapListener.
        if (mRequestFullscreen) {
            ViewUtil.showTopBar(this, false, mTopBarView, mPageDisplay);
        } else {
            ViewUtil.showTopBar(this, true, mTopBarView, mPageDisplay);
        }

        // add buttons
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.svg_topbar_icon_back, 0);
        // The delete button exists only in editable mode, so the RIGHT_BUTTON1 branch of
        // onTopBarViewButtonClicked cannot fire otherwise.
        if (mEditable) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0,
                    R.string.delete);
        }

        mTopBarView.setOnButtonClickedListener(this);
        // Outside fullscreen the top bar is pushed down by the status bar height; the value comes
        // from ViewUtil.getSystemStatusBarHeight, which is given 25dp converted to pixels.
        if (!mRequestFullscreen) {
            ViewGroup.MarginLayoutParams pl = (ViewGroup.MarginLayoutParams) mTopBarView
                    .getLayoutParams();

            // 放置在状态栏的下方
            pl.topMargin = ViewUtil.getSystemStatusBarHeight(WwUtil.dip2px(25f));
        }
    }

    /**
     * 更新图片浏览信息，并更新UI显示
     */
    private void updateView() {
        // For example, index 0 in a list of five shows "1/5".
        mPageDisplay.setText((mCurrentSelectedIndex + 1) + "/"
                + mImageList.size());
    }

    /**
     * ViewPager切换事件
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * ViewPager切换事件，更新位置，并更新相关界面
     */
    @Override
    public void onPageSelected(int position) {
        // The pager reports the page it settled on; storing it here is what the delete and
        // long-press actions later read as the current page.
        WwLog.i(TAG, "onPageSelected: " + position);

        mCurrentSelectedIndex = position;
        updateView();
    }

    /**
     * 顶部栏按钮事件（返回、删除）
     */
    @Override
    public void onTopBarViewButtonClicked(android.view.View child, int id) {
        switch (id) {
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                // The deletion runs only after the user confirms in the dialog; Cancel leaves the
                // list untouched.
                WwLog.i(TAG, "remove index: " + mCurrentSelectedIndex);
                final Runnable postDelete = new Runnable() {
                    @Override
                    public void run() {
                        // mCurrentSelectedIndex still holds the page on screen, so removing at it
                        // drops exactly the shown image.
                        mImageList.remove(mCurrentSelectedIndex);
                        // Deleting the last image closes the pager; finish then writes an empty
                        // path array as the result when a result was requested.
                        if (mImageList.size() == 0) {
                            finish();
                        } else {
                            // A fresh adapter replaces the old one so the pager rebuilds all pages
                            // from the shortened list.
                            mAdapter = new AlbumViewPagerAdapter(CommonImagePagerActivity.this,
                                    mImageList);
                            mViewPager.setAdapter(mAdapter);
                            // The index steps back one unless already at 0. For example, deleting
                            // page 2 of three leaves index 1 and shows "2/2"; deleting page 0
                            // keeps 0 and shows the image that was second.
                            if (mCurrentSelectedIndex != 0) {
                                mCurrentSelectedIndex--;
                            }
                            mViewPager.setCurrentItem(mCurrentSelectedIndex, false);
                            updateView();
                        }
                    }
                };
                // The dialog cannot be dismissed by touching outside it, so only its buttons
                // decide the outcome.
                DialogUtil.showCommonDialogNoCancelOutside(
                        this,
                        null,
                        WwUtil.getString(R.string.common_image_pager_delete_pic_tip),
                        WwUtil.getString(R.string.common_ok),
                        WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button runs postDelete; every other button
                                // value falls through to default and does nothing.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        postDelete.run();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                break;
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Also called from finish, so when the activity closes through finish the result is built
        // twice from the same list.
        setResult();
        super.onDestroy();
    }

    @Override
    public void finish() {
        setResult();
        super.finish();
    }

    /**
     * activity 回写数据到 Intent
     */
    private void setResult() {
        // Nothing is written unless a launcher or the Intent asked for it, so the caller gets the
        // default result otherwise.
        if (mRequestSetResult) {
            Intent data = new Intent();
            // The array is sized from the current list, so after deletions it holds only the
            // remaining paths, in pager order.
            String[] result = new String[mImageList.size()];
            int i = 0;
            for (CustomAlbumEngine.MediaData item : mImageList) {
                result[i++] = item.mImagePath;
            }
            data.putExtra(CommonImagePagerExtra.EXTRA_KEY_IMAGE_URLS, result);

            // 传递其他数据
            Intent intent = getIntent();
            // The caller's saved bundle is copied back under the same key;
            // obtainPostEditImagePaths reads the path array from this same data Intent.
            if (null != intent && intent.hasExtra(CommonImagePagerExtra.EXTRA_KEY_SAVED_DATA)) {
                data.putExtra(CommonImagePagerExtra.EXTRA_KEY_SAVED_DATA, intent.getBundleExtra(CommonImagePagerExtra.EXTRA_KEY_SAVED_DATA));
            }

            setResult(RESULT_OK, data);
        }
    }

    private static CustomAlbumEngine.MediaData toMediaData(String path) {
        CustomAlbumEngine.MediaData data = new CustomAlbumEngine.MediaData();
        data.mImagePath = path;
        // The type code is fixed for every path passed in through the Intent.
        data.type = 3;

        return data;
    }

    /**
     * Climbs the parent chain until it reaches an AlbumViewPagerItemView, so a long press on a
     * child view such as the ImageView still finds its page; it returns null if the root is
     * reached first.
     */
    private AlbumViewPagerItemView getImageView(View view) {
        if (view instanceof AlbumViewPagerItemView) {
            return (AlbumViewPagerItemView) view;
        }

        if (view.getParent() instanceof View) {
            return getImageView((View) view.getParent());
        }
        return null;
    }

    /***
     * 保存图片到图库
     */
    private void goSaveImage(final View view) {
        // Save works only on a page whose bitmap has finished downloading; otherwise it returns
        // quietly without showing progress.
        final AlbumViewPagerItemView itemView = getImageView(view);
        if (itemView == null) {
            return;
        }

        final Bitmap b = itemView.getDownloadedBitmap();
        if (b == null) {
            return;
        }

        showProgress("");
        // File writing runs on a background thread, which is why the toasts use the no-UI-thread
        // variant.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                String path = FileUtil.saveToSdcard(CommonImagePagerActivity.this, b);
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.showToastForNoUIThread(WwUtil.getString(com.tencent.R.string.fail_save_to_album),
                            Toast.LENGTH_LONG);
                } else {
                    // An empty path means the save failed; on success the file is passed to
                    // FileUtil.scanPhoto before the success toast.
                    FileUtil.scanPhoto(CommonImagePagerActivity.this, path);
                    ToastUtil.showToastForNoUIThread(
                            WwUtil.getString(R.string.image_save_to_album),
                            Toast.LENGTH_LONG);
                }
                // Progress is dismissed on both the success and the failure branch.
                dismissProgress();
            }
        });
    }

    private void handleCollect(final View view) {
        AlbumViewPagerItemView itemView = getImageView(view);
        if (itemView == null) {
            return;
        }

        final Bitmap b = itemView.getDownloadedBitmap();
        if (b == null) {
            return;
        }
        showProgress("");

        // Width and height are read here on the calling thread and captured for the upload
        // callback, which records them in the file message.
        final int width = b.getWidth();
        final int height = b.getHeight();
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The bitmap is first written to a file, because the upload takes a path rather
                // than a bitmap.
                final String path = FileUtil.saveToSdcard(CommonImagePagerActivity.this, b);
                if (TextUtils.isEmpty(path)) {
                    // A failed save ends silently, with only the progress dismissed.
                    dismissProgress();
                    return;
                }

                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload starts from the main thread with a random UUID as its access
                        // key and the current account vid.
                        FileUpAndDownLoadEngine.getSingleInstance().startCdnFileUpload(UUID.randomUUID().toString(), FileUpAndDownLoadEngine.getFileTypeByContentType(14), path, String.valueOf(AccountHelper.getVid()), new FileUpAndDownLoadEngine.IFileUploadCallBack() {
                            @Override
                            public void onUploadCompleted(String accessKey, int errorCode, String fileId, byte[] aesKey, String md5) {
                                dismissProgress();
                                // A nonzero error code shows the failure toast and builds no
                                // favorite.
                                if (errorCode != 0) {
                                    ToastUtil.showImageToast(WwUtil.getString(R.string.mail_transfer_attachment_failed), com.tencent.R.drawable.icon_fail);
                                } else {
                                    MessageItem messageItem = new MessageItem<>();
                                    messageItem.setSenderId(AccountHelper.getLoginUserId());
                                    // Send time is stored in whole seconds, e.g. 1,700,000,123,456
                                    // ms becomes 1,700,000,123.
                                    messageItem.setSendTime((int) (System.currentTimeMillis() / 1000L));
                                    messageItem.setContentType(14);
                                    WwRichmessage.FileMessage fileMessage = new WwRichmessage.FileMessage();
                                    // If reading the file name or size throws, the error is
                                    // swallowed and those fields keep whatever values FileMessage
                                    // starts with; the upload results below are still set.
                                    try {
                                        fileMessage.url = path.getBytes();
                                        fileMessage.fileName = com.tencent.wework.common.utils.FileUtil.getFileName(path).getBytes();
                                        long mContentLength = com.tencent.wework.common.utils.FileUtil.getFileSize(path);
                                        WwLog.i(TAG, "FileMsgSizeAssigned", "onUploadCompleted size", mContentLength);
                                        fileMessage.size = mContentLength;
                                    } catch (Throwable th) {
                                    }
                                    fileMessage.aesKey = aesKey;
                                    fileMessage.fileId = fileId.getBytes();
                                    fileMessage.md5 = md5.getBytes();
                                    fileMessage.width = width;
                                    fileMessage.height = height;

                                    messageItem.setFileContent(fileMessage);
                                    // Only after every field is filled in is the message handed to
                                    // the favorites engine and the success toast shown.
                                    CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(messageItem, CommonImagePagerActivity.this);
                                    ToastUtil.showToast(R.string.favorite_suc, 3);
                                }
                            }

                            @Override
                            public void onProgressChanged(String accessKey, int nowSize, int totalSize) {
                            }
                        });
                    }
                });
            }
        });

    }

    private void onShareImageToWx(View view) {
        // Like the other actions, this needs the page view and its downloaded bitmap, and returns
        // early without either.
        AlbumViewPagerItemView itemView = getImageView(view);
        if (itemView == null) {
            return;
        }
        Bitmap bitmap = itemView.getDownloadedBitmap();

        if (bitmap == null) {
            return;
        }
    }

    /**
     * Both QR fields are filled by the async scan callback in onImageLongPress and read by
     * handleQrRecognized and isWaxQrCodeProbably.
     */
    private String mQrContentType;
    private String mQrContent;

    private void handleQrRecognized() {
        ScanHelper qrResultHandler = new ScanHelper(this);
        // Passes the scanned content from the latest scan to ScanHelper; the menu entry that calls
        // this is only added after a scan reports non-empty content.
        qrResultHandler.handleQrRecognized(mQrContent);
    }

    /**
     * 类型为 wx_code 且内容不是 http 链接时，视为小程序码
     */
    private boolean isWaxQrCodeProbably(){
        // The type check ignores case, so "WX_CODE" and "wx_code" both pass.
        String contentType = mQrContentType;
        if (contentType == null || !contentType.toLowerCase().equals("wx_code")) {
            return false;
        }
        // Blank or whitespace-only content is rejected before the prefix test.
        if(TextUtil.isNullOrEmptyWithTrim(mQrContent))
        {
            return false;
        }
        boolean isHttpLink;
        try {
            isHttpLink = mQrContent.toLowerCase().startsWith("http");
        }
        catch (Exception e) {
            return false;
        }
        return !isHttpLink;
    }

    /**
     * Holds the file saved for forwarding between the selector launch and its result; it is
     * cleared at each long press.
     */
    private String mPath = null;

    private void onImageLongPress(final View view) {
        // Launchers that do not set this extra leave long press on, because the default is true.
        if (!getIntent().getBooleanExtra("extra_key_allow_long_press", true)) {
            return;
        }
        ToastUtil.showDebugToast("on long press", Toast.LENGTH_LONG);

        // Clearing mPath first means a result from the selector that arrives without a new save is
        // ignored by onActivityResult.
        mPath = null;
        final AlbumViewPagerItemView itemView = getImageView(view);
        if (itemView == null) {
            return;
        }

        // With no downloaded bitmap, no menu appears at all.
        final Bitmap b = itemView.getDownloadedBitmap();
        if (b == null) {
            return;
        }

        // 转发、收藏、编辑固定存在
        final List<DialogListData> dataList = new ArrayList<DialogListData>(2);
        dataList.add(new DialogListData(WwUtil.getString(R.string.file_preview_forward),
                1));
        dataList.add(new DialogListData(WwUtil.getString(R.string.make_favorite),
                4));
        // The save and share entries depend on enterprise policy; share also needs WeChat to be
        // installed, so the menu has between three and five entries before any QR entry.
        if(EnterpriseManagerEngine.isSecureAllowSave()){
            dataList.add(new DialogListData(WwUtil.getString(R.string.message_image_show_dialog_save),
                    2));
        }
        dataList.add(new DialogListData(WwUtil.getString(R.string.album_preview_paint),
                16));
        if(EnterpriseManagerEngine.isSecureAllowShareToWx()
                && WXSDKEngine.getSingleInstance().isWXInstalled()) {
            dataList.add(new DialogListData(WwUtil.getString(R.string.common_share_to_wx),
                    7));
        }

        final CustomListDialog dialog = DialogUtil.showListDialog(this, null, dataList,
                new CustomListDialog.IListDialogItemClickLisener() {
                    @Override
                    public void onListItemClick(DialogListData data) {
                        // Each id matches the number given with its DialogListData above; id 6
                        // only exists once the QR scan adds it.
                        switch (data.mItemId) {
                            case 6:
                                handleQrRecognized();
                                break;
                            case 2:
                                // 保存图片到本地
                                goSaveImage(view);
                                break;
                            case 4:
                                // 收藏
                                handleCollect(view);
                                break;
                            case 1:
                                // Forwarding first saves the bitmap off the main thread and keeps
                                // the path in mPath, then opens the contact selector with request
                                // code 257, which onActivityResult matches.
                                showProgress("");
                                Threads.runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        String path = FileUtil.saveToSdcard(CommonImagePagerActivity.this, b);
                                        if (!TextUtils.isEmpty(path)) {
                                            mPath = path;
                                            Threads.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String summary = WwUtil.getString(R.string.conversation_summary_image);
                                                    SelectFactory.openSelectForMsgForwardSurpportMulti(CommonImagePagerActivity.this, 257, 1, 0L, 1L, null, "", summary, null);
                                                }
                                            });
                                        }
                                        // Progress is dismissed whether or not the save succeeded;
                                        // if it failed, the selector is never opened.
                                        dismissProgress();
                                    }
                                });
                                break;
                            case 7:
                                onShareImageToWx(view);
                                break; // 分享图片到微信
                            // Editing saves the bitmap and opens the paint pad; see doEdit.
                            case 16:
                                doEdit(b);
                                break;
                            default:
                                break;
                        }
                    }
                });

        try{
            // The scan runs after the dialog is shown, so the QR entry can appear in an open menu
            // once the result arrives.
            QBarUtil.asyncScanQrImage(b, new QBarUtil.IQrCallback() {

                @Override
                public void onQrResult(String qrCodeScanResultJsonStr, String qrCodeContent) {
                    // Both values are stored before the content is checked, so the fields reflect
                    // the latest scan even when nothing was found.
                    CommonImagePagerActivity.this.mQrContentType = StringUtil.toString(qrCodeScanResultJsonStr);
                    CommonImagePagerActivity.this.mQrContent = StringUtil.toString(qrCodeContent);
                    // 如果查询到结果，那么在菜单中插入二维码扫描识别结果的按钮
                    if(!StringUtil.isNullOrEmpty(qrCodeContent))
                    {
                        boolean isWaxQrCodeProbably = CommonImagePagerActivity.this.isWaxQrCodeProbably();
                        if (isWaxQrCodeProbably) {
                            // Records a statistics event only for codes that isWaxQrCodeProbably
                            // accepts.
                            SS.addCommonRecordByVid(79503255, "miniprogram_code_scan_appear_from_picpress_meg", 1);
                        }
                        DialogListData qrDataItem = new DialogListData(WwUtil.getString(
                                isWaxQrCodeProbably ?
                                        R.string.message_image_show_dialog_qr_scan_wxcode :
                                        R.string.message_image_show_dialog_qr_scan
                        ), 6);
                        // The contains check keeps a repeated callback from adding a second QR
                        // entry to the same list.
                        if(!dataList.contains(qrDataItem))
                        {
                            dataList.add(qrDataItem);
                            dialog.updateListData(dataList);
                        }
                    }
                }
            });
        }
        catch (Throwable e) {
            // Any throwable from starting the scan is only logged, so the menu stays usable
            // without the QR entry.
            Log.w(TAG, "QBarUtil asyncScan", e.getMessage());
        }

        // Showing the dialog can bring the status bar back, so fullscreen mode hides it again.
        if (mRequestFullscreen) {
            ViewUtil.setSystemStatusBarVisible(this, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WwLog.d(TAG, "onActivityResult", requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 257 is the selector opened by the forward action; a null result or an
            // empty mPath means nothing is sent.
            case 257:
                if (data != null) {
                    if (TextUtils.isEmpty(mPath)) {
                        return;
                    }
                    int forwardOpType = SelectFactory.getForwardOpTypeFromIntent(data);
                    // Operation types other than -1 and 0 take the multi path; the rest take the
                    // single path.
                    if(forwardOpType != -1 && forwardOpType != 0){
                        doSendMsgWithMultiConvOrUser(data);
                    } else  {
                        doSendMsgWithSigleConvOrUser(data);
                    }
                }
                break;
            case RequestCode.REQUEST_CODE_EDIT_IMAGE:
                // Only a successful edit closes the pager; a cancelled edit returns to the pager.
                if(resultCode == RESULT_OK){
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void doSendMsgWithMultiConvOrUser(Intent data) {
        boolean result = false;
        // The send extra info is built from the same result Intent and shared by every group send
        // below.
        ContactItem[] contactItems = SelectFactory.getSelectedResultFromIntent(data);
        final MessageManager.SendExtraInfo sendExtraInfo = MessageManager.generateSendExtraInfo(data);
        if(contactItems == null){
            return;
        }
        // Contacts of type 1 are forwarded one user at a time, and type 3 contacts are sent by
        // item id; other types and type 1 entries without a user are skipped.
        for (ContactItem contactItem : contactItems) {
            switch (contactItem.mType) {
                case 1:
                    if(contactItem.getUser() == null){
                        break;
                    }
                    // The call comes before "|| result", so every send runs even after one has
                    // succeeded; result ends true if any succeeded.
                    result = MessageManager.forwardImageMessageByLocalPath(this, new User[]{contactItem.getUser()}, mPath, null) || result;
                    break;
                case 3:
                    result = MessageManager.getInstance().sendImageMessage(contactItem.getItemId(), mPath, sendExtraInfo) || result;
                    break;
            }
        }
        // One toast covers the whole batch, shown only if at least one send reported success.
        if(result){
            ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_SHORT);
        }
    }

    private void doSendMsgWithSigleConvOrUser(Intent data){
        boolean result = false;
        ContactItem[] contactItems = SelectFactory.getSelectedResultFromIntent(data);
        final MessageManager.SendExtraInfo sendExtraInfo = MessageManager.generateSendExtraInfo(data);
        if(contactItems == null){
            return;
        }
        int forwardOpType = SelectFactory.getForwardOpTypeFromIntent(data);
        List<User> userList = new ArrayList<>();
        // Users are collected for later, but the first type 3 contact sends at once and returns,
        // so any contacts after it are not processed and collected users are not sent to.
        for (ContactItem contactItem : contactItems) {
            switch (contactItem.mType) {
                case 1:
                    userList.add(contactItem.mUser);
                    break;
                case 3:
                    MessageManager.getInstance().sendImageMessage(contactItem.getItemId(), mPath, sendExtraInfo);
                    // This toast is shown without checking the return value of sendImageMessage.
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_SHORT);
                    return;
            }
        }
        if(!WwUtil.isEmpty(userList)) {
            // For these operation types each user gets a separate forward call and any success
            // counts; otherwise all users go in a single call.
            if (forwardOpType != 0 && forwardOpType != -1) {
                // 逐个发送
                boolean sendResult = false;
                for (User user : userList) {
                    User[] targetUsers1 = new User[]{user};
                    sendResult = MessageManager.forwardImageMessageByLocalPath(this, targetUsers1, mPath, null) || sendResult;
                }
                result = sendResult;
            } else {
                User[] targetUsers = userList.toArray(new User[userList.size()]);
                result = MessageManager.forwardImageMessageByLocalPath(this, targetUsers, mPath, null);
            }
        }
        if(result){
            ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_SHORT);
        }
    }

    private void doEdit(final Bitmap b){
        // Nothing shows progress here, and if the save fails no editor opens and no message
        // appears.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String path = FileUtil.saveToSdcard(CommonImagePagerActivity.this, b);
                if(!TextUtils.isEmpty(path)){
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The saved file path is wrapped in a Uri and passed to
                            // PaintPadActivity.obtainIntent together with the send label and the
                            // watermark flag.
                            Uri uri = Uri.parse(path);
                            Intent intent = PaintPadActivity.obtainIntent(CommonImagePagerActivity.this, uri, WwUtil.getString(R.string.common_send), mOpenWaterMask);
                            intent.putExtra("key_persistent_mode", true);
                            intent.putExtra("extra_require_menu_when_send", true);
                            // A RESULT_OK from this request makes onActivityResult finish the
                            // pager too.
                            startActivityForResult(intent, RequestCode.REQUEST_CODE_EDIT_IMAGE);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected boolean shouldShowWaterMask(){
        return mOpenWaterMask;
    }
}
