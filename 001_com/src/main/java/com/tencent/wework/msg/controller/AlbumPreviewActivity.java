/*
 * Shows a swipeable full-screen preview of album media and returns the media the user chooses to
 * send as an activity result. initData picks the list to page through: the CustomAlbumEngine
 * singleton's selected array, its full preview array, or a one-entry list built from a single path
 * extra. Selection, original and read-burn toggles are written back to that shared engine, so the
 * album screen that launched this one sees the same state. Every send goes through
 * checkMediaSizeAndSend, which applies network and size checks, or through sendVideo for
 * compression. Both end in sendImage(List, Intent), which sets RESULT_OK and finishes. Marking an
 * image opens PaintPadActivity, and its output is returned the same way in onActivityResult.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.veltevio.wxwork.R;
import com.tencent.pb.paintpad.PaintPadActivity;
import com.tencent.qmui.util.QMUIDisplayHelper;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.intent.IntentCallback1;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.controller.LoginScannerActivity;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.model.CustomAlbumEngine.MediaData;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.utils.CompressVideoHepler;
import com.tencent.wework.msg.utils.ShowImageHelper;
import com.tencent.wework.msg.views.AlbumViewPagerItemView;
import com.tencent.wework.msg.views.ShowImageViewPager;
import com.tencent.wework.msg.views.SimpleCheckItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageViewZoomHelper;

/**
 * Implements the pager, top bar, zoom-gesture and pager-item listener interfaces, so page changes,
 * button presses and taps on the images all call back into this activity.
 */
public class AlbumPreviewActivity extends SuperActivity
        implements ViewPager.OnPageChangeListener,
               TopBarView.IOnButtonClickedListener,
               ShowImageHelper.IImageHelperGestureListener,
               AlbumViewPagerItemView.IOnPagerItemClickListener {
    public static final String TAG = "AlbumPreviewActivity";
    /**
     * Backs the pager adapter. After initData it is never null: an absent engine list is replaced
     * by an empty list.
     */
    private List<MediaData> mImageDataInfo;

    /**
     * When there is no single-image extra, true makes the pager show the engine's selected items,
     * and false makes it show the engine's full preview array.
     */
    private boolean isPreview;
    private boolean isShowSelect = true;
    /**
     * Page shown first. ViewPager.setCurrentItem clamps it into the adapter's range.
     */
    private int mSelectPosition;

    /**
     * Upper bound in bytes for a video send, or for the total of the selected videos. It defaults
     * to MAX_ViDEO_SIZE (104857600 bytes) unless the caller passes EXTRA_KEY_FILE_LIMIT_SIZE.
     */
    private long mMaxVideoSizeLimit = MAX_ViDEO_SIZE;

    private RelativeLayout mRootView = null;
    private TopBarView mTopBarView = null;
    private ShowImageViewPager mViewPager = null;
    private Dialog mProgress = null;
    private RelativeLayout mBottomView = null;
    private CheckBox mCheckSelect = null;
    private TextView mMarkText = null;
    private View mBottomDivider = null;
    private SimpleCheckItemView mCheckOriginBox;
    private SimpleCheckItemView mCheckFireBox;

    /**
     * Set only from EXTRA_KEY_SINGLE_IMAGE. When it is non-null, the pager shows this one path and
     * mSetSelectRunnable uses it for its engine entry.
     */
    private String mImagePath = null;
    /**
     * Updated in onPageSelected, so updateViewPager can restore the same page after it rebuilds
     * the adapter.
     */
    private int mCurrentPosition = 0;
    /**
     * Fixed in initData from the list size. It is the denominator of the top bar index text.
     */
    private int mTotalNum = 0;

    /**
     * Gates the max-selection toast in setSelectAction. Both the origin checkbox click and each
     * page change set it back to true.
     */
    private boolean isClickFromSelect = true;
    /**
     * Prefix of the send button label. It falls back to album_send_current_text when the extra is
     * missing or empty.
     */
    private String mSelectText = null;

    private AlbumViewPagerAdapter mPagerAdapter = null;
    private CustomAlbumEngine mAlbumEngine = null;

    private Context mContext = null;
    /**
     * File of the page on screen, set by setBottomCheckBox: the image path for type 3 items and
     * the video path otherwise. The send-current, mark and camera-cleanup steps all read it.
     */
    private String mCurrentPath = null;
    /**
     * Mirrors whether the top bar and bottom bar are visible. Both tap handlers flip it after
     * calling showToolBar with its negation.
     */
    private boolean mShowToolbar = true;

    /**
     * Passed straight to mediaCheckToSend. Any nonzero value also hides the original-image
     * checkbox on image pages.
     */
    private int mCompressMode = 0;
    private double mCompressRate = 0.75;

    private boolean mHasBottomBar = true;
    private boolean mIsOrignalImage = false;

    /**
     * When true, a send is refused with the no-network dialog if NetworkUtil reports no
     * connection.
     */
    private boolean mCheckNetwork = false;
    /**
     * Scan mode: checkMediaSizeAndSend skips the network, size and Wi-Fi checks and calls
     * sendImage directly.
     */
    private boolean mIsForScan = false;

    private boolean mIsVideoCompress = true;
    private boolean mHasMark = true;
    /**
     * Shows the read-burn checkbox. initData can only set it when WwConfig.IS_SUPPORT_READ_BURN is
     * true.
     */
    private boolean mHasReadBurn = false;
    /**
     * Enables a 10 MiB (10485760 byte) cap when selecting or sending an image.
     */
    private boolean mIsNewReadBurn = false;
    private String mNoNetWorkTips = null;
    private boolean mIsFromCamera = false;
    private boolean mIsShowBottomView = true;
    private String mOutSizeLimitTips = "";
    /**
     * Optional callback recovered from the intent through PendingMethod. When a send is refused
     * for size, it receives the offending byte count.
     */
    private IntentCallback1 mOutSizeCallBack;
    private int mFromType = 1;

    /**
     * Recomputed by every setSendText call: SEND_SELECT while the engine has any selection,
     * SEND_CURRENT otherwise. Both send paths switch on it.
     */
    private int mSendMode = SendMode.SEND_CURRENT;


    /**
     * Intent extra keys read in initData. The static start helper writes a subset of them.
     */
    public static class PreviewExtraKey {
        public static final String EXTRA_KEY_PREVIEW_IMAGES = "extra_key_preview_images";
        public static final String EXTRA_KEY_SELECT_POSITION = "extra_key_select_position";
        public static final String EXTRA_KEY_SHOW_SELECT = "extra_key_show_select";
        public static final String EXTRA_KEY_SELECT_TEXT = "extra_key_select_text";
        public static final String EXTRA_KEY_SINGLE_IMAGE = "extra_key_single_image";
        public static final String EXTRA_KEY_COMPRESSE_MODE = "extra_key_compresse_mode";
        public static final String EXTRA_KEY_COMPRESSE_RATE = "extra_key_compresse_rate";
        public static final String EXTRA_KEY_PREVIEW_HAS_BOTTOM_BAR = "extra_key_has_bottom_bar";
        public static final String EXTRA_KEY_PREVIEW_ORIGINAL_IMAGE = "extra_key_is_original_image";
        public static final String EXTRA_KEY_CHECK_NETWORK = "extra_key_check_network";
        public static final String EXTRA_KEY_USE_FOR_SCAN = "extra_key_use_for_scan";
        public static final String EXTRA_KEY_VIDEO_NEED_COMPRESS = "extra_key_video_need_compress";
        public static final String EXTRA_KEY_HAS_MARK = "extra_key_has_mark";
        public static final String EXTRA_KEY_HAS_READ_BURN = "extra_key_has_read_burn";
        public static final String EXTRA_KEY_IS_NEW_READ_BURN = "extra_key_is_new_read_burn";
        public static final String EXTRA_KEY_FILE_LIMIT_SIZE = "extra_key_file_limit_size";

        public static final String EXTRA_KEY_NO_NETWORK_TIPS = "extra_key_no_network_tips";
        public static final String EXTRA_KEY_IS_FROM_CAMERA = "EXTRA_KEY_IS_FROM_CAMERA";
        public static final String EXTRA_KEY_IS_SHOW_BOTTOM_VIEW = "extra_key_is_show_bottom_view";
        /**
         * initData recovers the pending callback from this key with
         * PendingMethod.obtainPendingCallback, so the caller must register its callback under the
         * same string.
         */
        public static final String EXTRA_KEY_OUT_SIZE_CALL_BACK = "scan_busicard_from_type";
        public static final String EXTRA_KEY_FILE_LIMIT_SIZE_TIPS = "extra_key_file_limit_size_tips";
        public static final String EXTRA_KEY_FROM_SCENCE = "extra_key_from_scence";
        /**
         * Caller-supplied bundle that sendImage(List, Intent) copies unchanged into the result
         * intent, letting the caller restore its own context.
         */
        public static final String EXTRA_KEY_SAVED_DATA = "extra_key_saved_data";
    }

    /**
     * Event topic dispatched through the shared event center by showVideoPlayBtn, paired with the
     * two EventCode values.
     */
    public static class EventTopic {
        public static final String TOPIC_SHOW_PLAY_BTN = "topic_show_play_btn";
    }

    public static class EventCode {
        public static final int EVENT_CODE_SHOW_VIDEO_PLAY_BUTTON = 256;
        public static final int EVENT_CODE_HIDE_VIDEO_PLAY_BUTTON = 257;
    }

    /**
     * SEND_SELECT sends the engine's whole selection. SEND_CURRENT sends only the page on screen.
     */
    public static class SendMode {
        public static final int SEND_CURRENT = 1;
        public static final int SEND_SELECT = 2;
    }

    /**
     * Request code used by goMark and matched in onActivityResult.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_FOR_PAINT_SELECT_IMAGE = 257;
    }

    /**
     * Reads every launch option from the intent, falling back to the field defaults, then fixes
     * the media list and mTotalNum. The view setup methods read these fields later.
     */
    @Override
    public void initData(Context context, AttributeSet attr) {
        super.initData(context, attr);

        mContext = context;

        Intent intent = getIntent();

        mAlbumEngine = CustomAlbumEngine.getInstance();
        // With no intent, every option keeps its field initializer and the list comes from the
        // engine.
        if (getIntent() != null) {
            mImagePath = intent.getStringExtra(PreviewExtraKey.EXTRA_KEY_SINGLE_IMAGE);
            isPreview = intent.getBooleanExtra(PreviewExtraKey.EXTRA_KEY_PREVIEW_IMAGES, false);
            mSelectPosition = intent.getIntExtra(PreviewExtraKey.EXTRA_KEY_SELECT_POSITION, 0);
            isShowSelect = intent.getBooleanExtra(PreviewExtraKey.EXTRA_KEY_SHOW_SELECT, true);
            mSelectText = getIntent().getStringExtra(PreviewExtraKey.EXTRA_KEY_SELECT_TEXT);
            mCompressMode = getIntent().getIntExtra(PreviewExtraKey.EXTRA_KEY_COMPRESSE_MODE, 0);
            mCompressRate = getIntent().getDoubleExtra(PreviewExtraKey.EXTRA_KEY_COMPRESSE_RATE, 0.75);

            mHasBottomBar = getIntent().getBooleanExtra(PreviewExtraKey.EXTRA_KEY_PREVIEW_HAS_BOTTOM_BAR, mHasBottomBar);
            mIsOrignalImage = getIntent().getBooleanExtra(PreviewExtraKey.EXTRA_KEY_PREVIEW_ORIGINAL_IMAGE, mIsOrignalImage);
            mCheckNetwork = getIntent().getBooleanExtra(PreviewExtraKey.EXTRA_KEY_CHECK_NETWORK, mCheckNetwork);
            mIsForScan = getIntent().getBooleanExtra(PreviewExtraKey.EXTRA_KEY_USE_FOR_SCAN, false);
            mIsVideoCompress = getIntent().getBooleanExtra(PreviewExtraKey.EXTRA_KEY_VIDEO_NEED_COMPRESS, true);
            mHasMark = getIntent().getBooleanExtra(PreviewExtraKey.EXTRA_KEY_HAS_MARK, true);
            mNoNetWorkTips = getIntent().getStringExtra(PreviewExtraKey.EXTRA_KEY_NO_NETWORK_TIPS);
            // Read-burn is honoured only when the config flag is on. Otherwise this evaluates to
            // the flag itself, which is false.
            mHasReadBurn = WwConfig.IS_SUPPORT_READ_BURN ? getIntent().getBooleanExtra(PreviewExtraKey.EXTRA_KEY_HAS_READ_BURN, false)
                            : WwConfig.IS_SUPPORT_READ_BURN;
            mIsNewReadBurn = getIntent().getBooleanExtra(PreviewExtraKey.EXTRA_KEY_IS_NEW_READ_BURN, false);
            mIsFromCamera = getIntent().getBooleanExtra(PreviewExtraKey.EXTRA_KEY_IS_FROM_CAMERA, mIsFromCamera);
            mIsShowBottomView = getIntent().getBooleanExtra(PreviewExtraKey.EXTRA_KEY_IS_SHOW_BOTTOM_VIEW, true);
            mMaxVideoSizeLimit = getIntent().getLongExtra(PreviewExtraKey.EXTRA_KEY_FILE_LIMIT_SIZE, MAX_ViDEO_SIZE);
            mOutSizeLimitTips = getIntent().getStringExtra(PreviewExtraKey.EXTRA_KEY_FILE_LIMIT_SIZE_TIPS);
            // The callback is looked up only when the key is present, so mOutSizeCallBack stays
            // null otherwise and the size checks skip it.
            if (getIntent().hasExtra(PreviewExtraKey.EXTRA_KEY_OUT_SIZE_CALL_BACK)) {
                mOutSizeCallBack = (IntentCallback1) PendingMethod.obtainPendingCallback(getIntent(), PreviewExtraKey.EXTRA_KEY_OUT_SIZE_CALL_BACK);
            }
            mFromType = getIntent().getIntExtra(PreviewExtraKey.EXTRA_KEY_FROM_SCENCE, mFromType);

        }

        if (StringUtil.isNullOrEmpty(mSelectText)) {
            mSelectText = WwUtil.getString(R.string.album_send_current_text);
        }

        // Source of the pages. For example, isPreview true with no single path shows
        // getSelectArray(), while a single path always shows a one-item list.
        if (mImagePath == null) {
            if (isPreview) {
                mImageDataInfo = mAlbumEngine.getSelectArray();
            } else {
                mImageDataInfo = mAlbumEngine.getAllPreviewArray();
            }
        } else {
            // The synthetic entry has type 3, so it takes the image branch everywhere. Its image
            // id is left at the field default.
            MediaData mediaData = new MediaData();
            mediaData.mImagePath = mImagePath;
            mediaData.type = 3;
            mImageDataInfo = new ArrayList<MediaData>();
            mImageDataInfo.add(mediaData);

            // At this point in initData, mViewPager is still null because bindView has not yet
            // been called.
            checkHasSelectedImages();
        }

        // The engine getters may return null, and an empty list keeps size(), the adapter and the
        // index text usable.
        if (mImageDataInfo == null) {
            mImageDataInfo = new ArrayList<MediaData>();
        }
        mTotalNum = mImageDataInfo.size();
    }

    /**
     * Launches a one-image preview for a result. The select checkbox is hidden, compress mode 0
     * keeps the original checkbox visible, and bundle is echoed back under EXTRA_KEY_SAVED_DATA.
     * Pair it with parseResultIntentForSinglePreview.
     */
    public static void startForSinglePreview(Activity activity, String imagePath, Bundle bundle, int requestCode, String selectText) {

        MediaData mediaData = new MediaData();
        mediaData.mImagePath = imagePath;

        Intent intent = new Intent(activity, AlbumPreviewActivity.class);
        intent.putExtra(AlbumPreviewActivity.PreviewExtraKey.EXTRA_KEY_SINGLE_IMAGE, imagePath);
        intent.putExtra(AlbumPreviewActivity.PreviewExtraKey.EXTRA_KEY_PREVIEW_IMAGES, false);
        intent.putExtra(AlbumPreviewActivity.PreviewExtraKey.EXTRA_KEY_SHOW_SELECT, false);
        intent.putExtra(AlbumPreviewActivity.PreviewExtraKey.EXTRA_KEY_COMPRESSE_MODE, 0);
        intent.putExtra(AlbumPreviewActivity.PreviewExtraKey.EXTRA_KEY_SELECT_TEXT, selectText);
        intent.putExtra(PreviewExtraKey.EXTRA_KEY_SAVED_DATA, bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startForSinglePreview, with the default send label album_send_current_text.
     */
    public static void startForSinglePreviewAndSend(Activity activity, String imagePath, Bundle bundle, int requestCode) {
        startForSinglePreview(activity, imagePath, bundle, requestCode, WwUtil.getString(R.string.album_send_current_text));
    }

    /**
     * Reverses sendImage(List, Intent): it reads the list stored under
     * "album_extra_key_extra_data" and returns WwUtil.getFirstOne of it. A null intent returns
     * null. A failed read is logged and leaves the list null.
     */
    public static MediaSendData parseResultIntentForSinglePreview(Intent intent) {
        if (intent == null) {
            return null;
        }
        List<MediaSendData> mediaDataList = null;
        try {
            mediaDataList = (List<MediaSendData>) intent
                    .getSerializableExtra("album_extra_key_extra_data");
        } catch (Exception e) {
            WwLog.w(TAG, "startForSinglePreviewAndSend", e);
        }
        return WwUtil.getFirstOne(mediaDataList);
    }

    /**
     * Adds mImagePath to the engine as a selected, to-send type 3 item under the id found for that
     * path. It marks the id as selected and records its insert time, then refreshes the send label
     * so the mode becomes SEND_SELECT.
     */
    private Runnable mSetSelectRunnable = new Runnable() {

        @Override
        public void run() {
            CustomAlbumEngine albumEngine = CustomAlbumEngine.getInstance();
            int id = CustomAlbumEngine.getImageIdFromPath(AlbumPreviewActivity.this, mImagePath);
            MediaData mediaData = new MediaData();
            mediaData.isToSend = true;
            mediaData.mImageId = id;
            mediaData.mImagePath = mImagePath;
            mediaData.type = 3;
            mAlbumEngine.markSelected(id);
            mAlbumEngine.getSelectPhotoMap().put(id, mediaData);

            mAlbumEngine.markInsertTime(id);
            mAlbumEngine.getAllPhotoMap().append(id, mediaData);

            setSendText();
        }
    };

    /**
     * Posts mSetSelectRunnable 500 ms later, but only when the engine already holds a selection
     * and the pager exists. An exception thrown while posting is logged, not rethrown.
     */
    private void checkHasSelectedImages() {
        if (mAlbumEngine.getSelectCount() > 0 && mViewPager != null) {
            try {
                mViewPager.postDelayed(mSetSelectRunnable, 500);
            } catch (Exception e) {
                WwLog.e(TAG, e);
            }
        }
    }

    /**
     * The content view is set here and null is returned; bindView then finds the views by id in
     * the inflated layout.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.album_preview_activity_layout);
        return null;
    }

    /**
     * Looks up every view field used later. All of them must exist in
     * album_preview_activity_layout, or later calls fail with a NullPointerException.
     */
    @Override
    public void bindView() {
        mRootView = (RelativeLayout) findViewById(R.id.album_preview_root);
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViewPager = (ShowImageViewPager) findViewById(R.id.view_pager);
        mBottomView = (RelativeLayout) findViewById(R.id.bottom_frame_view);
        mCheckOriginBox = (SimpleCheckItemView) findViewById(R.id.check_origin_box);
        mCheckFireBox = (SimpleCheckItemView) findViewById(R.id.check_fire_box);
        mMarkText = (TextView) findViewById(R.id.check_select_text);
        mBottomDivider = findViewById(R.id.bottom_item_divider);
        mCheckSelect = (CheckBox) findViewById(R.id.check_select);
    }

    /**
     * Order matters: showToolBar syncs the flag and the chrome first, and initViewPager creates
     * mPagerAdapter before initBottomView reads the current item through it.
     */
    @Override
    public void initView() {
        showToolBar(true);
        mShowToolbar = true;
        initTopBarView();
        initViewPager();
        initBottomView();
    }

    private void initTopBarView() {
        ((ViewGroup.MarginLayoutParams) mTopBarView.getLayoutParams()).topMargin = ViewUtil.getSystemStatusBarHeight(WwUtil.dip2px(25.0F));

        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // Runs before initViewPager, so the index is computed from the pager's item before
        // mSelectPosition is applied.
        setTopBarIndexText();
        setSendText();
        mTopBarView.setOnButtonClickedListener(this);
        // Keeps the bar drawn above the pager in the shared RelativeLayout.
        mTopBarView.bringToFront();
    }

    /**
     * Attached to every zoom helper the adapter creates, so a tap on a zoomable image toggles the
     * chrome just as onSingleTap does.
     */
    private ImageViewZoomHelper.OnViewTapListener mOnSingleTapListener =
            new ImageViewZoomHelper.OnViewTapListener() {

        @Override
        public void onViewTap(View view, float x, float y) {
            showToolBar(!mShowToolbar);
            // XOR with true flips the flag, matching the negated value just passed to showToolBar.
            mShowToolbar ^= true;
        }
    };

    /**
     * Builds the adapter over mImageDataInfo and wires its click, gesture and zoom-helper
     * callbacks. It then registers this activity for page changes and opens mSelectPosition.
     */
    private void initViewPager() {
        mPagerAdapter = new AlbumViewPagerAdapter(AlbumPreviewActivity.this, mImageDataInfo);
        mPagerAdapter.setOnPagerItemClickListener(this);
        mPagerAdapter.setOnImageHeplerGestureListener(this);
        mPagerAdapter.setOnCreateImageViewZoomHelperCallback(
                new AlbumViewPagerItemView.IOnCreateImageViewZoomHelperCallback() {

                    @Override
                    public void onCreate(ImageViewZoomHelper imageViewZoomHelper,
                            ImageView imageView) {
                        if (imageViewZoomHelper != null) {
                            imageViewZoomHelper.setOnViewTapListener(mOnSingleTapListener);
                        }
                    }
                });
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(mSelectPosition);
        mViewPager.setPageMargin(WwUtil.getDimen(R.dimen.show_image_view_pager_margin));
    }

    /**
     * Rebuilds the adapter from the current list and returns to mCurrentPosition. The page
     * listener and page margin set in initViewPager stay on the same pager, so they are not set
     * again.
     */
    private void updateViewPager() {
        mPagerAdapter = new AlbumViewPagerAdapter(AlbumPreviewActivity.this, mImageDataInfo);
        mPagerAdapter.setOnPagerItemClickListener(this);
        mPagerAdapter.setOnImageHeplerGestureListener(this);
        mPagerAdapter.setOnCreateImageViewZoomHelperCallback(
                new AlbumViewPagerItemView.IOnCreateImageViewZoomHelperCallback() {

                    @Override
                    public void onCreate(ImageViewZoomHelper imageViewZoomHelper,
                            ImageView imageView) {
                        if (imageViewZoomHelper != null) {
                            imageViewZoomHelper.setOnViewTapListener(mOnSingleTapListener);
                        }
                    }
                });
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    private boolean hasBottomBar() {
        return mHasBottomBar;
    }

    /**
     * bottom view
     */
    private void initBottomView() {
        mBottomDivider.setVisibility(isShowSelect ? View.VISIBLE : View.GONE);
        mCheckSelect.setVisibility(isShowSelect ? View.VISIBLE : View.GONE);

        setupBottomView();
        setSendText();
        setMarkEntry();

        mCheckOriginBox.setText(WwUtil.getString(R.string.album_preview_origin_no_size));
        mCheckOriginBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not toggle the box by itself, so it is toggled here before
                // isChecked() is read.
                mCheckOriginBox.toggle();
                isClickFromSelect = true;
                int currentItem = mViewPager.getCurrentItem();
                MediaData data = mPagerAdapter.getItemAtPosition(currentItem);
                if (data == null) {
                    return;
                }
                data.isOrigin = mCheckOriginBox.isChecked();
                // The entry is inserted when it is missing, so the get(...).isOrigin write below
                // cannot return null for this id.
                if (mAlbumEngine.getAllPhotoMap().get(data.mImageId) == null) {
                    mAlbumEngine.getAllPhotoMap().put(data.mImageId, data);
                }
                if (mCheckOriginBox.isChecked()) {
                    // Records the choice per id and also as the engine's global origin flag.
                    // setBottomCheckBox reads the global flag on every page.
                    mAlbumEngine.markOrigin(data.mImageId);
                    mAlbumEngine.setOrigin(true);
                } else {
                    mAlbumEngine.markNonOrigin(data.mImageId);
                    mAlbumEngine.setOrigin(false);
                }
                mAlbumEngine.getAllPhotoMap().get(data.mImageId).isOrigin = mCheckOriginBox.isChecked();
            }
        });
        if (mHasReadBurn) {
            mCheckFireBox.setVisibility(View.VISIBLE);
            mCheckFireBox.setText(WwUtil.getString(R.string.album_fire_after_read));
            mCheckFireBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The read-burn flag is global on the engine, not per item, and
                    // setBottomCheckBox restores it on each page.
                    mCheckFireBox.toggle();
                    mAlbumEngine.setFire(mCheckFireBox.isChecked());
                }
            });
        }
        mCheckSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already changed state when this runs, so setSelectAction treats
                // isChecked() as the new value the user asked for.
                setSelectAction();
            }
        });

        mMarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMark();
            }
        });

        // Syncs paths, checkbox states and visibility to the first page.
        setBottomCheckBox();

        // hasBottomBar and mIsShowBottomView must both be true for the bar to appear.
        showBottomView(hasBottomBar());

        // performClick is used instead of setChecked so the listener also records the origin
        // choice in the engine. It must run after the listener is set.
        if (mIsOrignalImage) {
            mCheckOriginBox.performClick();
        }

        // Runs last because setBottomCheckBox may have just made the origin and mark controls
        // visible.
        refreshGifViewControls();
    }

    /**
     * Raises the bottom bar by the navigation bar height and keeps it above the pager.
     */
    private void setupBottomView() {
        mBottomView.bringToFront();
        ((ViewGroup.MarginLayoutParams) mBottomView.getLayoutParams()).bottomMargin = WwUtil.getRealNavigationBarHeight(this);
        mBottomView.requestLayout();
    }

    /**
     * Hides the origin, mark and divider controls when MessageManager says the page can be sent as
     * a GIF emoji. It never shows them again; setBottomCheckBox restores them on the next page
     * change. Any error, such as an empty list, is only logged.
     */
    private void refreshGifViewControls() {
        try {
            MediaData mediaData = mPagerAdapter.getItemAtPosition(mViewPager.getCurrentItem());
            if (MessageManager.isCanGifPicEmojiSend(mediaData.mImagePath)) {
                mCheckOriginBox.setVisibility(View.GONE);
                mMarkText.setVisibility(View.GONE);
                mBottomDivider.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "refreshGifViewControls", e.getMessage());
        }
    }

    /**
     * Shows a progress dialog and builds the list for the current mode. The engine's
     * mediaCheckToSend compresses or checks the list with mCompressMode and mCompressRate, and its
     * callback finishes this screen with the result.
     */
    private void sendImage() {
        if (isFinishing()) {
            return;
        }

        // A failed show() is logged and the send continues without the dialog.
        mProgress = DialogUtil.showCommonProgressDialog(mContext);
        try {
            mProgress.show();
        } catch (Exception e) {
            WwLog.w(TAG, "sendImage err", e);
        }

        List<MediaData> sendDataList = new ArrayList<>();

        switch (mSendMode) {
            case SendMode.SEND_SELECT:
                sendDataList = mAlbumEngine.getSelectArray();
                break;
            // An index past the list end counts as type 3. A page of another type adds nothing
            // here, so the engine receives an empty list.
            case SendMode.SEND_CURRENT:
                int currentItem = mViewPager.getCurrentItem();
                int type = mImageDataInfo.size() > currentItem
                        ? mImageDataInfo.get(currentItem).type : 3;
                if (type == 3) {
                    MediaData data = new MediaData();
                    data.mImagePath = mCurrentPath;
                    data.isOrigin = mCheckOriginBox.isChecked();
                    data.type = 3;
                    sendDataList.add(data);
                }
                break;
            default:
                break;
        }
        CustomAlbumEngine.getInstance().mediaCheckToSend(
                sendDataList, new CustomAlbumEngine.IOnImageCompressCallback() {
                    @Override
                    public void onCallback(int status, List<MediaSendData> pathList) {
                        // The dialog is dismissed only while it is still showing on a live
                        // activity, since the callback may arrive after the activity has started
                        // finishing.
                        if (mProgress != null && mProgress.isShowing() && !isFinishing()) {
                            try {
                                mProgress.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                WwLog.e(TAG, "sendImage mediaCheckToSend callback dismiss err", e.getMessage());
                            }
                        }
                        Intent intent = new Intent();
                        sendImage(pathList, intent);
                    }
                }, mCompressMode, mCompressRate);
    }

    /**
     * Terminal step for every send: it stores pathList under "album_extra_key_extra_data", echoes
     * the saved bundle, sets RESULT_OK and finishes. The paint result also passes its own intent
     * here, so the paint pad extras travel with it.
     */
    private void sendImage(List<MediaSendData> pathList, Intent intent) {

        // A camera shot that should not stay in DCIM is deleted 3000 ms later on the main thread,
        // by which time the result has been handed back.
        if (mIsFromCamera && !EnterpriseManagerEngine.isImageAutoSaveToDCIM()) {
            ThreadUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {

                    FileUtil.deleteFile(mCurrentPath);
                }
            }, 3000);
        }

        intent.putExtra("album_extra_key_extra_data", (Serializable) pathList);
        if (getIntent() != null) {
            intent.putExtra(PreviewExtraKey.EXTRA_KEY_SAVED_DATA,
                    getIntent().getBundleExtra(PreviewExtraKey.EXTRA_KEY_SAVED_DATA));
        }
        setResult(RESULT_OK, intent);
        finish();

        WwLog.d(TAG, "sendImage pathList: ", pathList);
    }

    /**
     * Probes for the paint-pad entry class with Class.forName. The mark label is set only when the
     * class loads; otherwise the layout's text stays and the failure is logged.
     */
    private void setMarkEntry() {
        try {
            Class.forName(WwConfig.SDK_PAINTPAD_ENTRY);
            mMarkText.setText(R.string.album_preview_paint);
            WwLog.w(TAG, "markView succ");
        } catch (Throwable e) {
            WwLog.w(TAG, "markView fail: ", e);
        }
    }

    /**
     * Opens the paint pad for mCurrentPath when its helper accepts the file type; otherwise it
     * shows a toast. The path string is parsed directly as a Uri. The result returns to
     * onActivityResult under REQUEST_CODE_FOR_PAINT_SELECT_IMAGE.
     */
    private void goMark() {
        try {
            String imagePath = mCurrentPath;
            if (!com.tencent.pb.paintpad.common.FileUtil.checkSupportOfImage(imagePath)) {
                Toast.makeText(this,
                        getString(R.string.sdk_paintpad_error_load_image_gif_file),
                        Toast.LENGTH_SHORT).show();
                WwLog.w(TAG, "markView path not support: ", imagePath);
                return;
            }
            Uri imageUri = Uri.parse(imagePath);
            WwLog.d(TAG, "markView uri: ", imageUri);
            Intent intent = PaintPadActivity.obtainIntent(this, imageUri, mSelectText);
            intent.putExtra("key_persistent_mode", true);
            startActivityForResult(intent, RequestCode.REQUEST_CODE_FOR_PAINT_SELECT_IMAGE);
        } catch (Throwable e) {
            WwLog.w(TAG, "markView onClick: ", e);
        }
    }

    /**
     * Shows or hides the top bar and the status bar together. The bottom bar is included only when
     * hasBottomBar() is true, and showBottomView applies its own extra gate.
     */
    private void showToolBar(boolean isShow) {
        mTopBarView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        showBottomView(hasBottomBar() ? isShow : false);

        QMUIDisplayHelper.showStatusBar(this, isShow);
    }

    /**
     * Example: with mHasBottomBar true but EXTRA_KEY_IS_SHOW_BOTTOM_VIEW false, the bar stays
     * hidden whatever isShow is.
     */
    private void showBottomView(boolean isShow) {
        isShow = isShow && mIsShowBottomView;
        ViewUtil.setViewVisibility(mBottomView, isShow);
    }

    /**
     * Broadcasts show or hide on TOPIC_SHOW_PLAY_BTN with codes 256 or 257 and zero arguments.
     */
    private void showVideoPlayBtn(boolean isShow) {
        if (isShow) {
            WwUtil.getEventCenter().dispatchEvent(EventTopic.TOPIC_SHOW_PLAY_BTN,
                    EventCode.EVENT_CODE_SHOW_VIDEO_PLAY_BUTTON, 0, 0, null);
        } else {
            WwUtil.getEventCenter().dispatchEvent(EventTopic.TOPIC_SHOW_PLAY_BTN,
                    EventCode.EVENT_CODE_HIDE_VIDEO_PLAY_BUTTON, 0, 0, null);
        }
    }

    /**
     * Applies the select checkbox's new state to the current item. Example: with a max of 9 and 9
     * already selected, checking a tenth item shows the limit toast, unchecks the box again and
     * changes nothing.
     */
    private void setSelectAction() {
        if (CustomAlbumEngine.getInstance().getSelectImageNum() == mAlbumEngine.getMaxSelectNum()
                && mCheckSelect.isChecked()) {
            if (isClickFromSelect) {
                ToastUtil.showToast(String.format(
                        WwUtil.getString(R.string.album_send_limit_text),
                        mAlbumEngine.getMaxSelectNum()),
                        Toast.LENGTH_LONG);
            }
            mCheckSelect.toggle();
            return;
        }
        int currentItem = mViewPager.getCurrentItem();
        MediaData currentMediaData = mPagerAdapter.getItemAtPosition(currentItem);
        if (currentMediaData == null) {
            return;
        }

        // Read-burn items over 10485760 bytes are refused, and the box is reverted so the UI
        // matches the engine.
        if (mIsNewReadBurn && currentMediaData.mSize > 10 * 1024 * 1024) {
            ToastUtil.showLongToastAtMainThread(R.string.album_read_burn_limit_text);
            mCheckSelect.toggle();
            return;
        }

        // Selection writes the id's selected mark, its insert time and the select-map entry
        // together. Deselection undoes all three and also clears the id's origin mark.
        if (mCheckSelect.isChecked()) {
            mAlbumEngine.markSelected(currentMediaData.mImageId);
            mAlbumEngine.markInsertTime(currentMediaData.mImageId);
            mAlbumEngine.getSelectPhotoMap().put(currentMediaData.mImageId, currentMediaData);
        } else {
            mAlbumEngine.markUnSelected(currentMediaData.mImageId);
            mAlbumEngine.cancelMarkInsertTime(currentMediaData.mImageId);
            mAlbumEngine.getSelectPhotoMap().remove(Integer.valueOf(currentMediaData.mImageId));
            mAlbumEngine.markNonOrigin(currentMediaData.mImageId);
            mAlbumEngine.getAllPhotoMap().get(currentMediaData.mImageId).isOrigin = mCheckOriginBox.isChecked();
        }
        // Runs after either branch so the engine can rebuild the order of its select map.
        mAlbumEngine.refreshSelectPhotoMapOrder();

        // isToSend is written both to the engine's map and to the adapter's item, because
        // setBottomCheckBox reads the adapter item on later page changes.
        mAlbumEngine.getAllPhotoMap().get(currentMediaData.mImageId).isToSend = mCheckSelect.isChecked();
        mPagerAdapter.getItemAtPosition(currentItem).isToSend = mCheckSelect.isChecked();
        setSendText();

        WwLog.w(TAG, "select " + mAlbumEngine.getSelectCount());
    }

    /**
     * Also switches mSendMode. Example: with 3 selected of 9, the label is mSelectText followed by
     * album_select_count formatted with 3 and 9, and the mode is SEND_SELECT. With 0 selected it
     * is mSelectText alone in SEND_CURRENT.
     */
    private void setSendText() {
        int selectCount = mAlbumEngine.getSelectCount();
        String sendText;
        if (selectCount > 0) {
            mSendMode = SendMode.SEND_SELECT;
            sendText = mSelectText.concat(String.format(WwUtil.getString(R.string.album_select_count),
                    selectCount, mAlbumEngine.getMaxSelectNum()));
        } else {
            mSendMode = SendMode.SEND_CURRENT;
            sendText = mSelectText;
        }
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, sendText);
        if (WwUtil.USE_WHITE_UI) {
            mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON3).setTextColor(Color.WHITE);
        }
    }

    /**
     * No result is set, so the caller receives the platform default, RESULT_CANCELED.
     */
    private void doBackClicked() {
        finish();
    }

    /**
     * Shows a one-based position. For example, page index 0 of 5 formats album_preview_index with
     * 1 and 5.
     */
    private void setTopBarIndexText() {
        String indexText = String.format(WwUtil.getString(R.string.album_preview_index),
                mViewPager.getCurrentItem() + 1, mTotalNum);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, indexText);
    }

    /**
     * Syncs bottom controls and mCurrentPath with the page on screen. Origin and read-burn states
     * come from the engine's global flags; the select state comes from the item's isToSend.
     * Non-image items hide every control and expose only their video path.
     */
    private void setBottomCheckBox() {
        int currentItem = mViewPager.getCurrentItem();
        isClickFromSelect = true;
        MediaData data = mPagerAdapter.getItemAtPosition(currentItem);
        if (data == null) {
            return;
        }
        if (data.type == 3) {
            mMarkText.setVisibility(mHasMark ? View.VISIBLE : View.GONE);
            // Compressed sends have no original option, so the origin box is shown only for mode
            // 0.
            if (mCompressMode != 0) {
                mCheckOriginBox.setVisibility(View.GONE);
            } else {
                mCheckOriginBox.setVisibility(View.VISIBLE);
            }
            mBottomDivider.setVisibility(isShowSelect ? View.VISIBLE : View.GONE);
            boolean isToSend = data.isToSend;
            boolean isOrigin = mAlbumEngine.isOrigin();
            mCurrentPath = data.mImagePath;
            mCheckOriginBox.setChecked(isOrigin);
            mCheckSelect.setVisibility(isShowSelect ? View.VISIBLE : View.GONE);
            mCheckSelect.setChecked(isToSend);
            mCheckFireBox.setChecked(mAlbumEngine.isFire());
            if (mHasReadBurn) {
                mCheckFireBox.setVisibility(View.VISIBLE);
            }
        } else {
            mMarkText.setVisibility(View.GONE);
            mCheckOriginBox.setVisibility(View.GONE);
            mCheckFireBox.setVisibility(View.GONE);
            mBottomDivider.setVisibility(View.GONE);
            mCurrentPath = data.mVideoPath;
            boolean isToSend = data.isToSend;
            mCheckSelect.setChecked(isToSend);
            mCheckSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the file size of the current page's file: the image path for type 3 and the video
     * path otherwise. An index past the list end uses the empty string as the path.
     */
    private String calculateImageSize() {
        int currentItem = mViewPager.getCurrentItem();
        int type = mImageDataInfo.size() > currentItem
                ? mImageDataInfo.get(currentItem).type : 3;
        String imagePath = type == 3
                ? (mImageDataInfo.size() > currentItem ? mImageDataInfo.get(currentItem).mImagePath : "")
                : (mImageDataInfo.size() > currentItem ? mImageDataInfo.get(currentItem).mVideoPath : "");
        double size = FileUtil.getFileSize(imagePath);

        return FileUtil.formatFileSize(size);
    }

    /**
     * Sums the image-path file sizes across the engine's selection. A null selection or a zero
     * total returns "" instead of a formatted zero.
     */
    private String calculateTotalSelectImageSize() {
        List<MediaData> selectMediaList = CustomAlbumEngine.getInstance().getSelectArray();
        if (selectMediaList == null) {
            return "";
        }
        double totalSize = 0;
        for (MediaData mediaData : selectMediaList) {
            totalSize += FileUtil.getFileSize(mediaData.mImagePath);
        }
        if (totalSize != 0) {
            return FileUtil.formatFileSize(totalSize);
        } else {
            return "";
        }
    }

    /**
     * 100 * 1024 * 1024 = 104857600 bytes. It stays within int range before widening to long.
     */
    private static final long MAX_ViDEO_SIZE = 100 * 1024 * 1024;//100M
    /**
     * 5 * 1024 * 1024 = 5242880 bytes. On a non-Wi-Fi connection, videos above this ask for
     * confirmation first.
     */
    private static final long WARNING_SIZE = 5 * 1024 * 1024;//5M

    /**
     * Final checks for one video, in order: the network requirement, then the size limit, then
     * Wi-Fi. Example: an 8 MiB file on mobile data asks first, while a 3 MiB file sends at once.
     * The else branch also sends when there is no connection and mCheckNetwork is false.
     */
    private void checkVideoSizeAndSend(final String videoPath, final String imagePath) {
        // Closes the compression progress dialog, if it is still open, before any dialog below can
        // appear.
        dismissProgress();

        final long videoSize = FileUtil.getFileSize(videoPath);

        if (mCheckNetwork && !NetworkUtil.isNetworkConnected()) {
            if (StringUtil.isNullOrEmpty(mNoNetWorkTips)) {
                mNoNetWorkTips = WwUtil.getString(R.string.album_send_no_network);
            }
            DialogUtil.showCommonDialog(mContext, null, mNoNetWorkTips,
                    WwUtil.getString(R.string.common_ok), null);
            return;
        }
        if (videoSize > mMaxVideoSizeLimit) {
            String tips = !StringUtil.isNullOrEmpty(mOutSizeLimitTips)
                    ? mOutSizeLimitTips : WwUtil.getString(R.string.album_send_video_over_size);
            BaseDialogUtil.showCommonDialog(mContext, null, tips, WwUtil.getString(R.string.common_sure), null);

            if (mOutSizeCallBack != null) {
                mOutSizeCallBack.onResult(videoSize);
            }
            return;
        }

        if (NetworkUtil.checkWifi()) {
            sendCompressVideo(videoPath, imagePath);
            return;
        }

        if (videoSize > WARNING_SIZE && NetworkUtil.isNetworkConnected()) {
            DialogUtil.showCommonDialog(mContext, null, WwUtil.getString(R.string.albun_send_video_mobile_wording),
                    WwUtil.getString(R.string.common_send), WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == Dialog.BUTTON_POSITIVE) {
                                sendCompressVideo(videoPath, imagePath);
                            }
                        }
                    });
        } else {
            sendCompressVideo(videoPath, imagePath);
        }
    }

    private void goPlayVideo() {
        if (!EnterpriseManagerEngine.isSecureAllowToOtherAgent()) {
            DialogUtil.showCommonDialog(mContext, WwUtil.getString(R.string.common_tips),
                    WwUtil.getString(R.string.secure_allow_open_file_tips),
                    WwUtil.getString(R.string.common_ok), null);
            return;
        }
        int currentItem = mViewPager.getCurrentItem();
        int type = mImageDataInfo.size() > currentItem
                ? mImageDataInfo.get(currentItem).type : 3;
        if (type == 2) {
            String videoPath = mImageDataInfo.size() > currentItem ? mImageDataInfo.get(currentItem).mVideoPath : "";
            String format = "*";
            if (videoPath.toLowerCase().endsWith(".mp4")) {
                format = "mp4";
            } else if (videoPath.toLowerCase().endsWith(".3gp")) {
                format = "3gp";
            } else if (videoPath.toLowerCase().endsWith(".mov")) {
                format = "mov";
            } else if (videoPath.toLowerCase().endsWith(".wmv")) {
                format = "wmv";
            }
            Intent intent;
            File file = new File(videoPath);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(WwUtil.APPLICATION_CONTEXT, WwUtil.PACKAGE_NAME + ".fileprovider", file);
            } else {
                uri = Uri.parse("file://" + file.getPath());
            }
            WwLog.w(TAG, file.getPath(), uri, format);

            try {
                // The fake-background flag is set before the external player starts.
                AppStatusUtil.setFakeBackground(true);
                intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "video/" + format);
                startActivity(intent);
            } catch (Exception e) {
                WwLog.e(TAG, "goPlayVideo", e);
            }
        }
    }

    /**
     * Sends one video, compressing it first when CompressVideoHepler requires it and
     * mIsVideoCompress allows it. An existing compressed file is reused through the result dialog.
     * An existing but empty one falls back to the original. Otherwise a VideoCompressTask runs
     * while a progress dialog shows and the play button is hidden.
     */
    private void sendVideo(MediaData data) {
        String imagePath = CommonAlbumHelper.getVideoThumbnailForAlbumPath(data.mImageId, data.mVideoPath);
        if (CompressVideoHepler.needCompress(data) && mIsVideoCompress) {
            String compressVideoPath = CustomAlbumEngine.getCompressVideoPath(data.mVideoPath);
            if (FileUtil.isFileExist(compressVideoPath) && FileUtil.getFileSize(compressVideoPath) <= 0) {
                compressVideoPath = data.mVideoPath;
            }
            if (FileUtil.isFileExist(compressVideoPath)) {
                showVideoCompressResultDialog(compressVideoPath, imagePath);
            } else {
                new VideoCompressTask().execute(
                        data.mVideoPath,
                        compressVideoPath,
                        imagePath);
                // The progress and play-button state set here are undone in
                // VideoCompressTask.onPostExecute.
                showProgress(WwUtil.getString(R.string.album_video_compressing));
                showVideoPlayBtn(false);
            }
        } else {
            checkVideoSizeAndSend(data.mVideoPath, imagePath);
        }
    }

    /**
     * Wraps the chosen video and its thumbnail as a single type 2 item and lets the engine prepare
     * it. Unlike sendImage(), no progress dialog is shown, and the callback goes straight to the
     * finishing step.
     */
    private void sendCompressVideo(String videoPath, String imagePath) {
        MediaData mediaData = new MediaData();
        mediaData.mImagePath = imagePath;
        mediaData.mVideoPath = videoPath;
        mediaData.type = 2;
        List<MediaData> mediaDataList = new ArrayList<MediaData>();
        mediaDataList.add(mediaData);
        CustomAlbumEngine.getInstance().mediaCheckToSend(
                mediaDataList, new CustomAlbumEngine.IOnImageCompressCallback() {
                    @Override
                    public void onCallback(int status, List<MediaSendData> pathList) {
                        Intent intent = new Intent();
                        sendImage(pathList, intent);
                    }
                }, mCompressMode, mCompressRate);
    }

    /**
     * Params are, in order, the source video, the compression target and the thumbnail path; fewer
     * than three return null. The fields set in the background are read in onPostExecute, which
     * runs after doInBackground returns.
     */
    class VideoCompressTask extends AsyncTask<String, Void, String> {
        private String mVideoPath;
        private String mImagePath;

        @Override
        protected String doInBackground(String... params) {
            if (params != null && params.length >= 3) {
                String srcPath = params[0];
                String dstPath = params[1];
                String imagePath = params[2];

                String path = null;
                // A compression failure is logged and leaves path null, so the size check below
                // decides which file is used.
                try {
                    CompressVideoHepler.compressing2(srcPath, dstPath);
                    path = dstPath;
                } catch (Throwable e) {
                    WwLog.d(TAG, "VideoCompressTask error:", e.getMessage());
                }
                // A non-positive size at path makes the task fall back to the uncompressed source.
                if (FileUtil.getFileSize(path) <= 0) {
                    path = srcPath;
                }
                mVideoPath = path;
                mImagePath = imagePath;

                return path;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Reverses the progress dialog and play-button hiding from sendVideo before the dialog
            // below opens.
            dismissProgress();
            showVideoPlayBtn(true);
            showVideoCompressResultDialog(mVideoPath, mImagePath);
        }
    }

    /**
     * Shows the size of the file about to be sent, formatted by FileUtil. OK runs
     * checkVideoSizeAndSend; a missing file shows nothing.
     */
    private void showVideoCompressResultDialog(final String videoPath, final String imagePath) {
        if (!FileUtil.isFileExist(videoPath)) {
            return;
        }
        long videoSize = FileUtil.getFileSize(videoPath);
        String prompt = String.format(WwUtil.getString(R.string.album_video_compress_result), FileUtil.formatFileSize(videoSize));
        DialogUtil.showCommonDialog(mContext,
                WwUtil.getString(R.string.prompt), prompt, WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == Dialog.BUTTON_POSITIVE) {
                            checkVideoSizeAndSend(videoPath, imagePath);
                        }
                    }
                });
    }

    /**
     * Swaps the first list entry whose image path equals oldPath to newPath, then stops. Empty
     * paths or a null list leave everything unchanged.
     */
    private void replaceImageAfterMark(String oldPath, String newPath) {
        if (StringUtil.isNullOrEmpty(oldPath) || StringUtil.isNullOrEmpty(newPath) || mImageDataInfo == null) {
            return;
        }
        for (MediaData mediaData : mImageDataInfo) {
            if (mediaData.mImagePath != null && mediaData.mImagePath.equals(oldPath)) {
                mediaData.mImagePath = newPath;
                break;
            }
        }
    }

    /**
     * The left back button finishes without a result. The right send button starts
     * checkMediaSizeAndSend.
     */
    @Override
    public void onTopBarViewButtonClicked(View v, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON3:
                checkMediaSizeAndSend();
                break;
            default:
                break;
        }
    }

    /**
     * Main send entry point. It gathers items for the current mode, sends a current video through
     * sendVideo, then applies the read-burn, network, video-size and Wi-Fi checks before calling
     * sendImage(). Example: selected videos of 60 MiB and 50 MiB total 110 MiB, above the 100 MiB
     * default, so the tips dialog shows and the callback gets that total.
     */
    private void checkMediaSizeAndSend() {
        WwLog.w(TAG, "checkMediaSizeAndSend");
        List<MediaData> sendDataList = new ArrayList<>(1);
        switch (mSendMode) {
            case SendMode.SEND_SELECT:
                sendDataList = mAlbumEngine.getSelectArray();
                break;
            case SendMode.SEND_CURRENT:
                int currentItem = mViewPager.getCurrentItem();
                int type = mImageDataInfo.size() > currentItem
                        ? mImageDataInfo.get(currentItem).type : 3;
                if (type == 3) {
                    MediaData data = new MediaData();
                    data.mImagePath = mCurrentPath;
                    data.isOrigin = mCheckOriginBox.isChecked();
                    data.type = 3;
                    sendDataList.add(data);
                } else {
                    sendVideo(mImageDataInfo.get(currentItem));
                    return;
                }
                if (mIsNewReadBurn) {
                    // Checks the actual file length, not the item's mSize, against the 10485760
                    // byte read-burn cap.
                    File file = new File(mCurrentPath);
                    if (file.length() > 10 * 1024 * 1024) {
                        ToastUtil.showLongToastAtMainThread(R.string.album_read_burn_limit_text);
                        return;
                    }
                }
                break;
            default:
                break;
        }
        // Scan mode sends immediately and bypasses every check below.
        if (mIsForScan) {
            sendImage();
            return;
        }

        // The default tips are filled even when mCheckNetwork is false, so the text is ready for
        // the dialog below.
        if (StringUtil.isNullOrEmpty(mNoNetWorkTips)) {
            mNoNetWorkTips = WwUtil.getString(R.string.album_send_no_network);
        }
        //预览后发送需要弹窗提示
        if (mCheckNetwork && !NetworkUtil.isNetworkConnected()) {
            DialogUtil.showCommonDialog(mContext, null, mNoNetWorkTips,
                    WwUtil.getString(R.string.common_ok), null);
            return;
        }
        //只统计视频大小
        long videoTotalSize = 0;
        for (MediaData mediaData : sendDataList) {
            if (mediaData.type == 2) {
                videoTotalSize += mediaData.mSize;
            }
        }

        if (videoTotalSize > mMaxVideoSizeLimit) {
            String tips = !StringUtil.isNullOrEmpty(mOutSizeLimitTips)
                    ? mOutSizeLimitTips : WwUtil.getString(R.string.album_send_video_over_size);
            BaseDialogUtil.showCommonDialog(mContext, null,
                    tips, WwUtil.getString(R.string.common_sure),
                    null);

            if (mOutSizeCallBack != null) {
                mOutSizeCallBack.onResult(videoTotalSize);
            }
            return;
        }

        //非Wifi弹窗提示
        if (NetworkUtil.checkWifi()) {
            sendImage();
            return;
        }


        boolean needDialog = false;
        for (MediaData mediaData : sendDataList) {
            if (mediaData.type == 2
                && mediaData.mSize > WARNING_SIZE) {
                needDialog = true;
                break;
            }
        }
        if (needDialog) {
            DialogUtil.showCommonDialog(mContext, null, WwUtil.getString(R.string.albun_send_video_mobile_wording),
                    WwUtil.getString(R.string.common_send), WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == Dialog.BUTTON_POSITIVE) {
                                sendImage();
                            }
                        }
                    });
        } else {
            sendImage();
        }
    }

    /**
     * Handles only a successful paint-pad result. The marked image path becomes both paths of a
     * single type 3 MediaSendData, returned through sendImage with the paint intent. A missing
     * path is logged and ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        WwLog.d(TAG, "On Activity Result requestCode: ", requestCode, " resultCode: ", resultCode);
        if (requestCode == RequestCode.REQUEST_CODE_FOR_PAINT_SELECT_IMAGE
                && resultCode == Activity.RESULT_OK) {
            try {
                List<MediaSendData> pathList = new ArrayList<>();
                if (intent == null || TextUtils.isEmpty(intent.getStringExtra("KEY_RESULT_IMAGE_PATH"))) {
                    WwLog.w(TAG, "REQUEST_CODE_FOR_PAINT_SELECT_IMAGE data is null");
                    return;
                }
                pathList.add(new MediaSendData(3, intent.getStringExtra("KEY_RESULT_IMAGE_PATH"),
                        intent.getStringExtra("KEY_RESULT_IMAGE_PATH")));
                sendImage(pathList, intent);
                //send暗点
                StatisticsUtil.addCommonRecordByVid(78502182, "pic_mark", 1);
            } catch (Throwable e) {
                WwLog.w(TAG, "REQUEST_CODE_FOR_PAINT_SELECT_IMAGE ", e);
            }
        }
    }

    /**
     * Required by ViewPager.OnPageChangeListener; scroll progress is not needed here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Reads the pager's current item rather than the position argument. It refreshes the index
     * first, then the bottom controls, then the GIF hiding, which must follow setBottomCheckBox
     * because that method re-shows the controls.
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = mViewPager.getCurrentItem();
        ToastUtil.showDebugToast("position " + mCurrentPosition, 1);
        setTopBarIndexText();
        setBottomCheckBox();
        refreshGifViewControls();
    }

    /**
     * Required by the pager-item listener; taps are handled through onSingleTap and the zoom tap
     * listener instead.
     */
    @Override
    public void onAlbumImageClick(View view) {

    }

    /**
     * The play button opens the external player through goPlayVideo.
     */
    @Override
    public void onAlbumPlayButtonClick(View view) {
        ToastUtil.showDebugToast("play", 1);
        goPlayVideo();
    }

    /**
     * Same toggle as mOnSingleTapListener, for taps the gesture helper reports.
     */
    @Override
    public void onSingleTap(View view) {
        showToolBar(!mShowToolbar);
        mShowToolbar ^= true;
    }

    /**
     * Double and long taps on an image have no action in this screen.
     */
    @Override
    public void onDoubleTap(View view) {

    }

    @Override
    public void onLongTap(View view) {

    }

    /**
     * The pager stays disabled until a later call reports that scrolling has ended.
     */
    @Override
    public void onScrollTap(View view, boolean isScrolling) {
        WwLog.d(TAG, "onScrollTap", isScrolling);
        //处理图片点开大图后作缩放或拖动操作容易同时触发viewPager左右切换的问题
        mViewPager.setEnabled(!isScrolling);
    }

    /**
     * True only when the launching intent carries the login extra set to true. A null intent gives
     * false.
     */
    @Override
    public boolean isLoginActivity() {
        Intent intent = getIntent();
        boolean isFromLogin = intent != null && intent.getBooleanExtra(LoginScannerActivity.ExtraKey.FROM_LOGIN, false);
        return isFromLogin;
    }
}
