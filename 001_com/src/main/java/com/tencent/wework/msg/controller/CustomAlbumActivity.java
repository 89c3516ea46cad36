/*
 * Implements a media picker screen. The static selectMediaForResult and obtainSelectMediaIntent
 * helpers pack options into intent extras, initData reads them back into fields and into the
 * CustomAlbumEngine singleton, and the grid, bucket list and bottom bar are drawn from that
 * engine's selection state. A tap on a grid cell opens the camera, file scan, the OCR preview or
 * AlbumPreviewActivity, and their results return through onActivityResult. The top-bar send button
 * runs network and size checks, has the engine prepare the selection, and returns the list through
 * setResult and, when one was passed, a pending callback. mSetResult stops the cancel report made
 * by both finish and onDestroy from following a result that was already set.
 */
package com.tencent.wework.msg.controller;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.pb.paintpad.PaintPadActivity;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.AlbumBucketListPresent;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.intent.IntentCallback1;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.launch.CustomAlbumLauncher;
import com.tencent.wework.common.model.AlbumBucket;
import com.tencent.wework.common.utils.AppStatusUtil;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.SafeContentResolver;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.filescan.util.FileScanUtil;
import com.tencent.wework.login.controller.LoginScannerActivity;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.msg.views.CustomAlbumGridItemView;
import com.tencent.wework.msg.views.SimpleCheckItemView;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.wwl.utils.ActivityResult;
import com.tencent.wwl.youtuocr.OcrParam;
import com.tencent.wwl.youtuocr.OcrUtil;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * Implements four listener interfaces, so handler messages, bucket-list picks, top-bar buttons and
 * grid-cell taps all arrive on this activity. Selection state is read from and written to
 * CustomAlbumEngine.getInstance() rather than kept in fields here.
 */
public class CustomAlbumActivity extends SuperActivity implements Handler.Callback, AlbumBucketListPresent.IOnBucketItemSelectedListener,
		TopBarView.IOnButtonClickedListener, CustomAlbumGridItemView.IOnAlbumItemViewClickListener {

	public  static final String TAG = "CustomAlbumActivity";
	/**
	 * 100*1024*1024 = 104857600 bytes.
	 */
	public static final long DEFAULT_MAX_ViDEO_SIZE = 100*1024*1024;
	private static final long MAX_ViDEO_SIZE = 100*1024*1024;
	/**
	 * Byte limit on the summed size of type 2 items at send time, and on a single file when
	 * mIsSizeCheckClick is set. initData replaces it with the "extra_key_file_limit_size" extra
	 * when that extra is present.
	 */
	private long mMaxVideoSizeLimit = MAX_ViDEO_SIZE ; //默认100M
    /**
     * 5*1024*1024 = 5242880 bytes. Off Wi-Fi, any type 2 item larger than this brings up a
     * confirmation dialog before sending.
     */
    private static final long WARNING_SIZE = 5*1024*1024;

	/**
	 * Fallback for EXTRA_KEY_SET_SELECT_MAX in initData. Later checks read the engine's max select
	 * count, not this constant.
	 */
	public static final int MAX_SELECT_COUNT = 9;
	/**
	 * Shown by onSendMediaData and dismissed in sendMediaAndFinish once the engine calls back.
	 */
	private Dialog mProgress = null;
	private CustomAlbumEngine mCustomAlbumEngine=null;
	private AlbumItemViewAdapter mAlbumItemViewAdapter=null;
	private Context mContext;
	@BindView(R.id.album_bucket_list_view)
	 SuperListView mAlbumBucketList;
	 private AlbumBucketListPresent mAlbumBucketListPresent=null;
	@BindView(R.id.album_grid_view)
	GridView mAlbumGridView;
	/**
	 * Created in initData with this activity as its Handler.Callback. Only MSG_CODE_HIDE_DELAY is
	 * handled.
	 */
	private Handler mHandler=null;

	@BindView(com.tencent.qmui.R.id.top_bar_view) TopBarView mTopBarView;
	/**
	 * TYPE_SHOW_ALL for the combined view and TYPE_SHOW_BUCKET after a single bucket is picked. It
	 * decides whether grid positions include the leading camera and file-scan cells.
	 */
	private int mShowType=AlbumShowType.TYPE_SHOW_ALL; //default
	/**
	 * Uri handed to the camera as EXTRA_OUTPUT. It is deleted through SafeContentResolver if the
	 * capture is cancelled.
	 */
	private Uri mExposedImageUri=null;
	private String mEditImageName=null;

	@BindView(R.id.shadow_frame_view)
	View mShadowFrameView;

	@BindView(R.id.preview_text)
	 TextView mPreviewText;

	@BindView(R.id.img_video_text)
	TextView mImgAndVideoText;
	@BindView(R.id.img_video_icon)
	 ImageView mImgAndVideoIcon;
	/**
	 * Open state of the bucket list, so a tap on the title toggles it.
	 */
	private boolean isShowAlbumBucket=false;
	/**
	 * Null until a bucket is picked. While it is null, initAlbumGridView keeps the engine's
	 * current bucket.
	 */
	private AlbumBucket mBucket=null;
	private boolean isHasVideo = true;//default is true

	@BindView(R.id.check_origin_box)
	 SimpleCheckItemView mCheckOriginBox;

	@BindView(R.id.check_fire_box)
	 SimpleCheckItemView mCheckFireBox;
	/**
	 * Rebuilt from the launch intent. It receives the selected paths from sendMediaAndFinish, or
	 * onCancel from setResultCanceled if no result was set first.
	 */
	private CustomAlbumLauncher.IOnSelectImageCallback mPendingCallback = null;

	private String mSelectText = null;//default
	private boolean mForceCompressed = false; //default is false
	private int mCompressMode = 0;//0:not compressed which default is,1:compressed
	/**
	 * Handed to the engine's mediaCheckToSend and to the preview screens. It stays 0.75 unless
	 * EXTRA_KEY_COMPRESSE_RATE overrides it.
	 */
	private double mCompressRate = 0.75;
	private boolean mPreviewHasBoottomBar = true; //default is true
	private boolean mIsPreviewOriginalImage = false; //default is false
	private boolean mIsPreviewCheckNetwork = false;
	private boolean mHasCamera = true; //default is true
	private boolean mHasFileScan = false;
	private boolean mIsPreviewForExpression = false; //default is false
	private boolean mIsInConversation = false; //default is fasle
	private boolean mIsForScan = false; //default is false
	private boolean mIsVideoNeedCompress = true; //defautl is true;
	private boolean mHasMark = true; //default is true;
	private boolean mHasReadBurn = false; //default is false;
	private boolean mOnlyVideo = false; //default is false;
	/**
	 * Static, so the value outlives a single instance of this activity. goTakePhoto also stores it
	 * in the engine, and sendCameraPhotoSync reads that copy back when this field is null.
	 */
	private static Uri mEditImageUri = null;
	/**
	 * Launch scene read from EXTRA_KEY_FROM_SCENCE. Only TYPE_ATTENDANCE changes behaviour, by
	 * adding a statistics record after a preview send.
	 */
	private int mType = FromSence.TYPE_DEFAULT;
	private String mNoNetworkTips = null;
	private boolean mIsFromLogin = false;
	private boolean mIsReadBurn = false;
	private boolean mIsShowBottomView = true; //是否显示底部的原图和发送
	private boolean mIsFromYoutuOcr = false;
	private OcrParam mYoutuOcrParam = null;
	/**
	 * When null or empty, the standard over-size string is shown instead.
	 */
	private String mOutSizeLimitTips = "";
	/**
	 * Given the offending byte count whenever a size-limit check fails.
	 */
	private IntentCallback1 mOutSizeCallBack;
	private boolean mIsSizeCheckClick = false; //文件选择时同步检测大小
    @Override
    public void initData(Context context, AttributeSet attrs)
	{
		// The engine is a singleton, so the max count, save path and sort order written below stay
		// on the shared instance until releaseData runs in onDestroy.
		super.initData(context, attrs);
		mContext=context;
		mCustomAlbumEngine= CustomAlbumEngine.getInstance();
		mAlbumItemViewAdapter = new AlbumItemViewAdapter(mContext);
		mAlbumItemViewAdapter.setAlbumItemViewClickListener(this);
		mShowType=AlbumShowType.TYPE_SHOW_ALL;
		mHandler = new Handler(this);
		if (null != getIntent())
		{
			int maxSelectNum = getIntent().getIntExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX,MAX_SELECT_COUNT);
			mCustomAlbumEngine.setMaxSelectNum(maxSelectNum);
			isHasVideo = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO,true);
			mSelectText = getIntent().getStringExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT);
			String savePath = getIntent().getStringExtra(AlbumExtraKey.EXTRA_KEY_SAVE_PATH);
			mCustomAlbumEngine.setCustomSavePath(savePath);
			mCompressMode = getIntent().getIntExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, 0);
			mCompressRate = getIntent().getDoubleExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_RATE, 0.75);
			boolean isInsertSort = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_INSERT_SORT,true);
			mCustomAlbumEngine.setSortByInsertTime(isInsertSort);
			// Where a field's current value is passed as the default, a missing extra keeps the
			// field's initializer value.
			mIsPreviewOriginalImage = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_PREVIEW_IS_ORIGINAL_IMAGE, mIsPreviewOriginalImage);
			mPreviewHasBoottomBar = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_PREVIEW_HAS_BOTTOM_BAR,true);
			mIsPreviewCheckNetwork = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_CHECK_NETWORK, mIsPreviewCheckNetwork);
			mHasCamera = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_HAS_CAMERA, mHasCamera);
			// File scan is offered only when it is enabled globally and the caller also asked for
			// it.
			mHasFileScan = FileScanUtil.isUseFileScan() && getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_HAS_FILESCAN, mHasFileScan);
			// Without an explicit extra, the expression preview is used exactly when the preview
			// has no bottom bar.
			mIsPreviewForExpression = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_IS_PREVIEW_FOR_EXPRESSION, !mPreviewHasBoottomBar);
			if (getIntent().hasExtra(AlbumExtraKey.EXTRA_KEY_PENDING_CALLBACK))
			{
				// Rebuilt from the extra that IntentFactory.build wrote in the first
				// selectMediaForResult overload.
				mPendingCallback = (CustomAlbumLauncher.IOnSelectImageCallback) PendingMethod.obtainPendingCallback(getIntent(), AlbumExtraKey.EXTRA_KEY_PENDING_CALLBACK);

			}
			mIsInConversation = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_IN_CONVERSATION, false);
			mIsForScan = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_USE_FOR_SCAN, false);
			mIsVideoNeedCompress = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_VIDEO_NEED_COMPRESS,true);
			mHasMark = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_HAS_MARK,true);
			mType = getIntent().getIntExtra(AlbumExtraKey.EXTRA_KEY_FROM_SCENCE,mType);
			mNoNetworkTips = getIntent().getStringExtra(AlbumExtraKey.EXTRA_KEY_NO_NETWORK_TIPS);
			// When WwConfig.IS_SUPPORT_READ_BURN is false, the extra is ignored and mHasReadBurn
			// becomes false.
			mHasReadBurn = WwConfig.IS_SUPPORT_READ_BURN ? getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_HAS_READ_BURN,false) : WwConfig.IS_SUPPORT_READ_BURN;
			mOnlyVideo = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_ONLY_VIDEO, false);
			mIsFromLogin = getIntent().getBooleanExtra(LoginScannerActivity.ExtraKey.FROM_LOGIN,false);
			mIsReadBurn = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_IS_READ_BURN, false);
			mIsShowBottomView = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_IS_SHOW_BOTTOM_VIEW,true);
			mIsFromYoutuOcr = getIntent().getBooleanExtra(AlbumExtraKey.EXTRA_KEY_IS_FROM_YOUTU_OCR,false);
			// These keys are raw strings, not AlbumExtraKey constants. The same strings are sent
			// on to AlbumPreviewActivity in initBottomView and onAlbumPhotoClick.
			mMaxVideoSizeLimit = getIntent().getLongExtra("extra_key_file_limit_size", MAX_ViDEO_SIZE);
			mOutSizeLimitTips = getIntent().getStringExtra("extra_key_file_limit_size_tips");
			if(getIntent().hasExtra("extra_key_file_limit_size_report_callback"))
			{
				mOutSizeCallBack = (IntentCallback1) PendingMethod.obtainPendingCallback(getIntent(), "extra_key_file_limit_size_report_callback");
			}
			mIsSizeCheckClick = getIntent().getBooleanExtra("extra_key_file_size_click_check", mIsSizeCheckClick);
			if (mIsFromYoutuOcr) {
				// mYoutuOcrParam is filled only here, so startOcrImagePreview depends on
				// mIsFromYoutuOcr having been set.
				mYoutuOcrParam = getIntent().getParcelableExtra("OcrParam");
			}
		}
		// Covers both a missing extra and an empty string.
		if (StringUtil.isNullOrEmpty(mSelectText)) {
			mSelectText = WwUtil.getString(R.string.album_send_current_text);
		}
    }

	/**
	 * Unlike the other overloads, this one uses startActivity, so no result code comes back and
	 * the selection reaches the caller only through the callback wrapped by IntentFactory.build. A
	 * null selectText becomes the common OK string.
	 */
	public static void selectMediaForResult(Activity activity, int maxCount, boolean compressMode, boolean hasCamera, boolean needAlbum,
											boolean needCompress, String selectText, CustomAlbumLauncher.IOnSelectImageCallback callback)
	{
		Intent intent = new Intent(activity, CustomAlbumActivity.class);

		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX, maxCount);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, compressMode ? 1 : 0);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_CAMERA, hasCamera);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, needAlbum);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_VIDEO_NEED_COMPRESS, needCompress);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT, selectText == null ? WwUtil.getString(R.string.common_ok) : selectText);
		if(callback != null)
		{
			intent.putExtra(AlbumExtraKey.EXTRA_KEY_PENDING_CALLBACK, IntentFactory.build(callback));
		}
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_INSERT_SORT, true);

		activity.startActivity(intent);
	}

	/**
	 * Builds the extras with the static getIntent helper, then sets the target class from the
	 * fragment's activity. The result is requested through the fragment with the caller's
	 * requestCode.
	 */
	public static void selectMediaForResult(SuperFragment fragment, int requestCode, int maxCount, boolean needAlbum,boolean isHasCamera,boolean isPreviewHasBottomBar,boolean isPreviewOriginImage, boolean isPreviewCheckNetwork) {
		Intent intent = getIntent(maxCount,needAlbum, isHasCamera, isPreviewHasBottomBar, isPreviewOriginImage, isPreviewCheckNetwork);

		intent.setClass(fragment.getActivity(), CustomAlbumActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Shares its name with Activity.getIntent() but takes parameters. The intent it returns has no
	 * component, so callers must set the class themselves.
	 */
	private static Intent getIntent(int maxCount, boolean needAlbum, boolean isHasCamera, boolean isPreviewHasBottomBar, boolean isPreviewOriginImage, boolean isPreviewCheckNetwork) {
		Intent intent = new Intent();
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX, maxCount);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, needAlbum);

		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT, WwUtil.getString(R.string.attendance_add_image_label));
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_PREVIEW_HAS_BOTTOM_BAR, isPreviewHasBottomBar);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_PREVIEW_IS_ORIGINAL_IMAGE, isPreviewOriginImage);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_CHECK_NETWORK, isPreviewCheckNetwork);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_CAMERA, isHasCamera);
		return intent;
	}

	/**
	 * Always uses compress mode 1 and insertion sort. The bundle travels as EXTRA_KEY_SAVED_DATA
	 * and is copied back into the result intent on both send and cancel.
	 */
	public static void selectMediaForResult(Activity activity, int requestCode,int maxCount, boolean needAlbum,boolean isHasCamera,boolean isHasMark, Bundle bundle)
	{
		Intent intent=new Intent(activity,CustomAlbumActivity.class);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX,maxCount);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, needAlbum);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SAVED_DATA, bundle);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, 1);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_INSERT_SORT, true);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_CAMERA,isHasCamera);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_MARK,isHasMark);

		activity.startActivityForResult(intent,requestCode);
	}

	/**
	 * Same as the overload above, with the camera cell always on.
	 */
	public static void selectMediaForResult(Activity activity, int requestCode,int maxCount, boolean needAlbum, boolean isHasMark, Bundle bundle)
	{
		selectMediaForResult(activity,requestCode,maxCount,needAlbum,true, isHasMark, bundle);
	}

	/**
	 * Images only (EXTRA_KEY_HAS_VIDEO false), with a caller-chosen compress mode and rate.
	 */
	public static void selectMediaForResult(Activity activity, int requestCode,int maxCount,
											int compressMode,double compressRate, boolean isHasCamera, boolean isHasMark)
	{
		Intent intent=new Intent(activity,CustomAlbumActivity.class);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX,maxCount);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, compressMode);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_RATE,compressRate);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_CAMERA,isHasCamera);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT,WwUtil.getString(R.string.common_ok));
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, false);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_INSERT_SORT, true);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_MARK,isHasMark);
		activity.startActivityForResult(intent,requestCode);
	}

	/**
	 * Images only. isReadBurn becomes mIsReadBurn, which caps each newly selected file at 10 MiB
	 * in onAlbumSelectIconClick.
	 */
	public static void selectMediaForResult(Activity activity, int requestCode,int maxCount,
											int compressMode, boolean isHasCamera, boolean isHasMark, boolean isReadBurn)
	{
		Intent intent=new Intent(activity,CustomAlbumActivity.class);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX,maxCount);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, compressMode);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_CAMERA, isHasCamera);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT, WwUtil.getString(R.string.common_ok));
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, false);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_INSERT_SORT, true);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_MARK, isHasMark);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_IS_READ_BURN, isReadBurn);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Single selection, video only. EXTRA_KEY_ONLY_VIDEO makes the camera cell start
	 * CustomCameraActivity and also request RECORD_AUDIO.
	 */
	public static void selectVideoForResult(Activity activity, int requestCode, boolean isHasCamera)
	{
		Intent intent=new Intent(activity,CustomAlbumActivity.class);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX,1);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, 1);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_CAMERA, isHasCamera);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT, WwUtil.getString(R.string.common_ok));
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, true);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_INSERT_SORT, true);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_MARK, false);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_ONLY_VIDEO, true);
		activity.startActivityForResult(intent, requestCode);
	}

    public static void selectMediaForResult(Activity activity, int requestCode,String selectText,String customSavePath,int maxCount,boolean isHasVideo,int compressMode)
    {
        Intent intent=obtainSelectMediaIntent(activity,selectText,customSavePath,maxCount,isHasVideo,compressMode);
        activity.startActivityForResult(intent,requestCode);
    }


    /**
     * Every option not set here keeps initData's default. customSavePath is handed to the engine,
     * whose hasCustomSavePath decides whether copyToCustomSavePath copies the results.
     */
    public static Intent obtainSelectMediaIntent(Activity activity, String selectText, String customSavePath, int maxCount, boolean isHasVideo, int compressMode)
    {
        Intent intent = new Intent(activity, CustomAlbumActivity.class);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SET_SELECT_MAX, maxCount);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_VIDEO, isHasVideo);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT, selectText);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_SAVE_PATH, customSavePath);
        intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, compressMode);

        return intent;
    }

	/**
	 * Reads the list that sendMediaAndFinish stores under "album_extra_key_extra_data". A null
	 * intent gives an empty list, and type 2 entries are dropped because isHasVideo is passed as
	 * false.
	 */
	public static List<String> obtainSelectedImagePathList(Intent data)
	{
		if (null == data)
		{
			return new ArrayList<>();
		}

		return obtainSelectedImagePathList((List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data"), false);
	}

	public static String[] obtainSelectedImagePathArray(List<MediaSendData> dataList, boolean isHasVideo)
	{
		List<String> sendPathList = obtainSelectedImagePathList(dataList, isHasVideo);

		return sendPathList.toArray(new String[sendPathList.size()]);
	}

	/**
	 * Keeps type 3 entries always and type 2 entries only when isHasVideo is true. Any other type,
	 * and any path whose file no longer exists, is skipped, and a null list yields an empty one.
	 * Example: types [3, 2, 3] with the second type 3 file deleted and isHasVideo false give one
	 * path.
	 */
	public static List<String> obtainSelectedImagePathList(List<MediaSendData> dataList, boolean isHasVideo)
	{
		List<String> sendPathList = new ArrayList<>();

		if(dataList != null)
		{
			for (MediaSendData sendData : dataList) {

				String sendPath = sendData.getContentPath();

				if ((sendData.getType() == 3)) {

					if(FileUtil.isFileExist(sendPath)) {

						sendPathList.add(sendPath);

					}
				}else  if (isHasVideo && sendData.getType() == 2)
				{
					if(FileUtil.isFileExist(sendPath)) {
						sendPathList.add(sendPath);
					}
				}
			}
		}

		return sendPathList;
	}

    private void initBottomView()
	{


		setPreviewText();//default is no way send

		// Preview opens the whole current selection. Taps do nothing while the selection is empty.
		mPreviewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(mCustomAlbumEngine.getSelectCount()>0)
				{
					Intent intent=new Intent(mContext,AlbumPreviewActivity.class);
					intent.putExtra("extra_key_preview_images",true);
					intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT,mSelectText);
					intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, mCompressMode);
					intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_MARK,mHasMark);
					intent.putExtra(AlbumExtraKey.EXTRA_KEY_CHECK_NETWORK,mIsPreviewCheckNetwork);
					intent.putExtra(AlbumExtraKey.EXTRA_KEY_NO_NETWORK_TIPS,mNoNetworkTips);
					intent.putExtra("extra_key_file_limit_size", mMaxVideoSizeLimit);
					intent.putExtra("extra_key_file_limit_size_tips", mOutSizeLimitTips);

					if(mOutSizeCallBack != null){
						intent.putExtra("scan_busicard_from_type", IntentFactory.build(mOutSizeCallBack));
					}

					startActivityForResult(intent, RequestCode.REQUEST_CODE_FOR_PREVIEW_SELECT_IMAGE);
				}
			}
		});

		// Video-only mode picks its title first; otherwise isHasVideo chooses between the
		// image-and-video and image-only titles.
		String title = null;
		if (mOnlyVideo)
		{
			title = WwUtil.getString(R.string.album_bucket_video);
		}else
		{
			title = isHasVideo ? WwUtil.getString(R.string.album_title) : WwUtil.getString(R.string.album_bucket_image);
		}
		try {
			// If the shortening call throws UnsupportedEncodingException, the full title is kept.
			title = GroupSettingEngine.getEllopticalName(title,14);
		}catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		mImgAndVideoText.setText(title);
		mImgAndVideoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlbumBucket(!isShowAlbumBucket);
			}
		});
		mImgAndVideoIcon.setImageResource(R.drawable.bucket_list_up);

		mCheckOriginBox.setText(WwUtil.getString(R.string.album_preview_origin_no_size));
		mCheckOriginBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckOriginBox.toggle();
				// The checkbox state is stored in the engine, and updateCheckBox later restores
				// the box from isOrigin().
				mCustomAlbumEngine.setOrigin(mCheckOriginBox.isChecked());

			}
		});

		if (mOnlyVideo)
		{
			mCheckOriginBox.setVisibility(View.GONE);
			mImgAndVideoIcon.setVisibility(View.GONE);
			mImgAndVideoText.setOnClickListener(null);
		}
		// This runs after the video-only branch, so the origin box's final visibility depends only
		// on mCompressMode: visible for 0, hidden otherwise.
		mCheckOriginBox.setVisibility(mCompressMode == 0 ? View.VISIBLE : View.GONE);
		if(mHasReadBurn) {// 阅后即焚
			mCheckFireBox.setVisibility(View.VISIBLE);
			mCheckFireBox.setText(WwUtil.getString(R.string.album_fire_after_read));
			mCheckFireBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCheckFireBox.toggle();
					mCustomAlbumEngine.setFire(mCheckFireBox.isChecked());
				}
			});
		}

    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Returns null because the layout is installed directly with setContentView.
        setContentView(R.layout.custom_album_activity_layout);
        return null;
    }

	@Override
	public void bindView() {
		// Binds the @BindView fields, which initView and everything after it dereference.
		ButterKnife.bind(this);
	}



	@Override
    public void initView() {

		// Top bar, bucket list and bottom bar are set up before the storage permission check; the
		// grid and its data wait for the grant.
		initTopBarView();

		initAlbumBucketListView();


        //bottomview
        initBottomView();

		// If the permission is refused, only a toast is shown and the grid never gets its adapter.
		PermissionUtils.checkStoragePermission(new PermissionUtils.IPermissionCallback() {

			@Override
			public void call(boolean granted)
			{
				if(granted)
				{
					initAlbumGridView();

					updateView();
				}else
				{
					{
						ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.read_file_permission_tips), Toast.LENGTH_LONG);
					}

				}
			}
		});

    }

	/**
	 * Full refresh of grid, send text, preview button and checkboxes from the engine's current
	 * state.
	 */
	private void updateView()
	{
		updateAlbumData();

		setTopBarSendText();

		setPreviewText();

		updateCheckBox();
	}

	private void updateCheckBox()
	{
		mCheckOriginBox.setChecked(mCustomAlbumEngine.isOrigin());
		mCheckFireBox.setChecked(mCustomAlbumEngine.isFire());
	}

	private void initTopBarView()
	{
		// LEFT_BUTTON2 carries the title text, and RIGHT_BUTTON3 is the send button that
		// setTopBarSendText fills in.
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);

		if (mOnlyVideo)
		{
			mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.album_bucket_video);
		}else
		{
			mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, isHasVideo ? R.string.album_title : R.string.album_bucket_image);
		}
		setTopBarSendText();
		mTopBarView.setOnButtonClickedListener(this);
	}

	private void initAlbumGridView()
    {
		Configuration configuration = getResources().getConfiguration(); //获取设置的配置信息
		if (null != mAlbumGridView && null != configuration)
		{
			int ori = configuration.orientation; //获取屏幕方向
			// Landscape gets 4 columns and portrait 3; any other orientation value leaves the
			// column count unchanged.
			if(ori == Configuration.ORIENTATION_LANDSCAPE)
			{
				mAlbumGridView.setNumColumns(4);
			}else if( ori == Configuration.ORIENTATION_PORTRAIT)
			{
				mAlbumGridView.setNumColumns(3);
			}
		}

		//first create
		mAlbumGridView.setAdapter(mAlbumItemViewAdapter);
		updateAlbumData();

		CustomAlbumEngine engine = mCustomAlbumEngine;
		AlbumBucket bucket = mBucket;
		// On first creation mBucket is null, so the engine keeps its current bucket.
		engine.setCurrentBucket(bucket==null ? engine.getCurrentBucket() : bucket);
    }

	/**
	 * Set once a result has been chosen (send, expression or file scan) or a cancel has been
	 * reported. setResultCanceled checks it, so a later finish or onDestroy does not add a cancel
	 * on top.
	 */
	private boolean mSetResult = false;

	/**
	 * Opens the preview for this single image without select controls. Its result returns as
	 * REQUEST_CODE_FOR_PREVIEW_PHOTO and is sent with isFromCamera true.
	 */
	private void onCameraResult(String path)
	{
		CustomAlbumEngine.MediaData mediaData = new CustomAlbumEngine.MediaData();
		mediaData.mImagePath = path;

		//go to preview activity
		Intent intent=new Intent(mContext,AlbumPreviewActivity.class);
		intent.putExtra("extra_key_single_image",path);
		intent.putExtra("extra_key_preview_images",false);
		intent.putExtra("extra_key_show_select",false);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE, mCompressMode);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_RATE,mCompressRate);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT, mSelectText);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_MARK, mHasMark);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_NO_NETWORK_TIPS, mNoNetworkTips);
		intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_READ_BURN,mHasReadBurn);
		intent.putExtra("EXTRA_KEY_IS_FROM_CAMERA", true);
		intent.putExtra("extra_key_file_limit_size", mMaxVideoSizeLimit);
		startActivityForResult(intent, RequestCode.REQUEST_CODE_FOR_PREVIEW_PHOTO);
	}

	private void initAlbumBucketListView()
	{
		mAlbumBucketListPresent=new AlbumBucketListPresent(mContext,mAlbumBucketList,isHasVideo,mOnlyVideo);
		mAlbumBucketListPresent.setBucketItemSelectedListener(this);
		mShadowFrameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlbumBucket(false);
			}
		});
	}


	/**
	 * Showing removes any pending hide message first; otherwise a hide queued by a recent close
	 * would set the shadow GONE 400 ms later while the list is open. Hiding fades alpha from 0.8
	 * to 0 over 200 ms and takes the view out of layout only at 400 ms, after the fade has ended.
	 */
	private void showAlbumBucket(boolean isShowAlbumBucket)
	{
		if(isShowAlbumBucket)
		{
			mHandler.removeMessages(MsgCode.MSG_CODE_HIDE_DELAY);
			mShadowFrameView.setVisibility(View.VISIBLE);
			ObjectAnimator oa=ObjectAnimator.ofFloat(mShadowFrameView,"alpha",0,0.8f);
			oa.setDuration(200);
			oa.start();
		}
		else
		{
			mHandler.removeMessages(MsgCode.MSG_CODE_HIDE_DELAY);
			mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_HIDE_DELAY, 400);
			ObjectAnimator oa=ObjectAnimator.ofFloat(mShadowFrameView,"alpha",0.8f, 0);
			oa.setDuration(200);
			oa.start();

		}
		mAlbumBucketListPresent.showBucketListView(isShowAlbumBucket);
		// The parameter shadows the field, hence this.isShowAlbumBucket.
		this.isShowAlbumBucket=isShowAlbumBucket;
		mImgAndVideoIcon.setImageResource(this.isShowAlbumBucket?R.drawable.bucket_list_down:R.drawable.bucket_list_up);

	}

	/**
	 * Skipped on single-select screens (max ≤ 1). Otherwise the button is enabled only while at
	 * least one item is selected.
	 */
	private void setPreviewText()
	{
		if (mCustomAlbumEngine.getMaxSelectNum() <= 1)
		{
			return;
		}
		if (mCustomAlbumEngine.getSelectCount() > 0)
		{
			mPreviewText.setText(R.string.album_preview_none_text);
			mPreviewText.setEnabled(true);
		}else
		{
			mPreviewText.setText(R.string.album_preview_none_text);
			mPreviewText.setEnabled(false);
		}
	}

	/**
	 * Example: with mSelectText "Send" and 3 selected, the label is "Send" followed by
	 * album_select_count formatted with 3. With 0 selected, the plain text is shown and the button
	 * is disabled. The whole method is skipped for single-select.
	 */
	private void setTopBarSendText()
	{
		if (mCustomAlbumEngine.getMaxSelectNum() <= 1)
		{
			return;
		}

		int selectedCount = mCustomAlbumEngine.getSelectCount();
		mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON3, selectedCount == 0 ? false : true);
		String text = selectedCount > 0 ? mSelectText.concat(String.format(WwUtil.getString(R.string.album_select_count), selectedCount)) : mSelectText;
		mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON3, 0, text);

		if (WwUtil.USE_WHITE_UI)
		{
			mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON3).setTextColor(Color.WHITE);
		}

	}

	/**
	 * State for the camera transition: goTakePhoto sets ENABLED, the take-photo result sets
	 * PENDING, and onResume plays the slide-out while the state is not DISABLED, turning PENDING
	 * into DISABLED after one use.
	 */
	enum EmOverridePendingTransitionState {
		ENABLED,
        PENDING,
        DISABLED

    }

    /**
     * Names the output file from the current time down to the second plus ".jpg", so two captures
     * in the same second reuse one name.
     */
    private void goTakePhoto()
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		String date = df.format(new Date(System.currentTimeMillis()));
		mEditImageName = date;
		mEditImageName += ".jpg";

		File dirFile = null;
		// The capture goes to the public DCIM folder when the enterprise setting asks for
		// auto-save, otherwise to the app's "temp" subdirectory.
		if(EnterpriseManagerEngine.isImageAutoSaveToDCIM())
		{
			dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		}else {
			dirFile = new File(FileUtil.getRootSubDirPath("temp"));
		}

		File file = new File(dirFile, mEditImageName);
		if (!file.getParentFile().exists()) {
			// If the folder cannot be created, the method returns quietly and no camera is
			// launched.
			if (!file.getParentFile().mkdirs()) {
				return;
			}
		}

		mEditImageUri = Uri.fromFile(file);
		// Also stored in the engine, so sendCameraPhotoSync can recover the path when
		// mEditImageUri is null at the time the result arrives.
		mCustomAlbumEngine.setEditImageUri(mEditImageUri);

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera receives the exposed uri from TakePhotoUtil, while mEditImageUri keeps the
		// plain file uri whose path is sent later.
		mExposedImageUri = TakePhotoUtil.getExposedUrl(file);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mExposedImageUri);
		startActivityForResult(takePictureIntent, RequestCode.REQUEST_CODE_FOR_TAKE_PHOTO);

		//override
		overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.persistent);

		overrideTakePhotoTransition = EmOverridePendingTransitionState.ENABLED;
	}

	/**
	 * Uses REQUEST_CODE_FOR_PREVIEW_PHOTO, so a recorded video's result goes through the same
	 * branch as the camera photo preview and is sent with isFromCamera true.
	 */
	private void goTakeVideo()
	{
		CustomCameraActivity.Param param=new CustomCameraActivity.Param();
		param.isFromJsapi = true;
		startActivityForResult(CustomCameraActivity.obtainIntent(this,param), RequestCode.REQUEST_CODE_FOR_PREVIEW_PHOTO);
	}

	/**
	 * DISABLED by default, so ordinary resumes use the normal transition.
	 */
	EmOverridePendingTransitionState  overrideTakePhotoTransition = EmOverridePendingTransitionState.DISABLED;
	@Override
	public void onResume() {
		super.onResume();

		//override
		if (EmOverridePendingTransitionState.DISABLED != overrideTakePhotoTransition) {
			// While the state is ENABLED, every resume plays the slide-out. PENDING lets exactly
			// one more resume play it.
			if (EmOverridePendingTransitionState.PENDING == overrideTakePhotoTransition) {
				overrideTakePhotoTransition = EmOverridePendingTransitionState.DISABLED;
			}
			overridePendingTransition(R.anim.persistent,R.anim.common_slide_bottom_out);
		}
	}
	/**
	 * The media-scanner broadcast asks the system to index the new file before the engine refresh
	 * and the preview.
	 */
	public void sendCameraPhotoSync()
	{

		if(mEditImageUri == null) {
			mEditImageUri = mCustomAlbumEngine.getEditImageUri();
			if(mEditImageUri == null) {
				WwLog.w(TAG, "sendCameraPhotoSync mEditImageUri is null");
				return;
			}
		}

		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(mEditImageUri);
		sendBroadcast(intent);
		String sendPath =mEditImageUri.getPath();
		WwLog.d(TAG, "camare onActivityResult sendPath: ", sendPath);

		// Lets the engine pick up the newly added picture before the preview opens.
		mCustomAlbumEngine.refreshLastNewAddPicture(sendPath);

		onCameraResult(sendPath);
	}

	/**
	 * Order of checks: network (only when mIsPreviewCheckNetwork is set), then the total size of
	 * type 2 items against mMaxVideoSizeLimit, then Wi-Fi. Example: two type 2 items of 60 MiB
	 * each total 125829120 bytes, above the 104857600 default, so the dialog shows, the callback
	 * gets 125829120, and nothing is sent.
	 */
	private void checkMediaSizeAndSend()
	{
		WwLog.w(TAG, "checkMediaSizeAndSend");
		long totalSize = 0;
		List<CustomAlbumEngine.MediaData> selectList = mCustomAlbumEngine.getSelectArray();
		// Fills in the default no-network text once; the field is also passed to previews opened
		// later.
		if(StringUtil.isNullOrEmpty(mNoNetworkTips))
		{
			mNoNetworkTips = WwUtil.getString(R.string.album_send_no_network);
		}
		if(mIsPreviewCheckNetwork && !NetworkUtil.isNetworkConnected())
		{
			DialogUtil.showCommonDialog(mContext,null, mNoNetworkTips, WwUtil.getString(R.string.common_ok),null);
			return;
		}
		for(CustomAlbumEngine.MediaData data: selectList)
		{
			if(data.type == 2)
				totalSize += data.mSize;
		}
		if(totalSize > mMaxVideoSizeLimit)
		{
			BaseDialogUtil.showCommonDialog(mContext, null, (!StringUtil.isNullOrEmpty(mOutSizeLimitTips)) ? mOutSizeLimitTips : WwUtil.getString(R.string.album_send_video_over_size),
					WwUtil.getString(R.string.common_ok), null);
			if(mOutSizeCallBack != null){
				mOutSizeCallBack.onResult(totalSize);
			}
			return;
		}
		// On Wi-Fi, anything within the limit is sent without asking.
		if(NetworkUtil.checkWifi())
		{
			onSendMediaData();
			return;
		}
		// off wifi, only large videos need a confirmation
		boolean isNeedAlert = false;
		for(CustomAlbumEngine.MediaData data: selectList)
		{
			if(data.type == 2 && data.mSize > WARNING_SIZE)
			{
				isNeedAlert =  true;
				break;
			}
		}
		// Only the positive button sends. Cancelling leaves the selection as it was and the screen
		// open.
		if(isNeedAlert)
		{
			DialogUtil.showCommonDialog(mContext, null, WwUtil.getString(R.string.albun_send_video_mobile_wording),
					WwUtil.getString(R.string.common_send), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
						case DialogInterface.BUTTON_POSITIVE:
							onSendMediaData();
							break;
					}
				}
			});
		}
		else
		{
			onSendMediaData();
		}
	}

	private void doBackClicked()
	{
		finish();
	}
	/**
	 * Stores the possibly relocated list as the result and returns any saved bundle. It sets
	 * mSetResult before finish so the cancel path stays silent, and gives the callback a path
	 * array filtered by isHasVideo.
	 */
	private void sendMediaAndFinish(List<MediaSendData> dataList, boolean isFromCamera)
	{
		//this code is only hack for custom save path
		List<MediaSendData> defaultPathList = copyToCustomSavePath(dataList);

		Intent resultIntent = new Intent();
		resultIntent.putExtra(AlbumExtraKey.EXTRA_KEY_IS_FROM_CAMERA, isFromCamera);

		resultIntent.putExtra("album_extra_key_extra_data", (Serializable) defaultPathList);

		//回传原始的bundle
		Intent curIntent = getIntent();
		if(curIntent != null && curIntent.hasExtra(AlbumExtraKey.EXTRA_KEY_SAVED_DATA))
		{
			resultIntent.putExtra(AlbumExtraKey.EXTRA_KEY_SAVED_DATA, curIntent.getBundleExtra(AlbumExtraKey.EXTRA_KEY_SAVED_DATA));
		}

		setResult(RESULT_OK, resultIntent);

		mSetResult = true;

		if (mPendingCallback != null)
		{
			mPendingCallback.onResult(obtainSelectedImagePathArray(defaultPathList, isHasVideo));
		}

		if(mProgress!=null)
		{
			mProgress.dismiss();
		}

		finish();
	}

	/**
	 * Takes the first non-null entry of the select map as the image to mark. The paint pad's
	 * result comes back as REQUEST_CODE_FOR_PAINT_SELECT_IMAGE, and any throwable here is logged
	 * rather than propagated.
	 */
	private void goMark() {
		try
		{
			if(CustomAlbumEngine.getInstance().getSelectPhotoMap().size() < 1)
			{
				return;
			}
			String path = "";
			for(CustomAlbumEngine.MediaData media : CustomAlbumEngine.getInstance().getSelectPhotoMap().values())
			{
				if(media != null)
				{
					path = media.mImagePath;
					break;
				}
			}
			// Images that the paint pad's FileUtil rejects get a toast and are not opened.
			if (!com.tencent.pb.paintpad.common.FileUtil.checkSupportOfImage(path))
			{
				Toast.makeText(this, getString(R.string.sdk_paintpad_error_load_image_gif_file), Toast.LENGTH_SHORT).show();
				WwLog.w(TAG, "markView path not support: ", path);
				return;
			}
			Uri imageUri = Uri.parse(path);
			WwLog.d(TAG, "markView uri: ", imageUri);
			startActivityForResult(PaintPadActivity.obtainIntent(this,imageUri, mSelectText), RequestCode.REQUEST_CODE_FOR_PAINT_SELECT_IMAGE);
		}
		catch (Throwable t)
		{
			WwLog.w(TAG, "markView onClick: ", t);
		}
	}

	/**
	 * Every finish first goes through setResultCanceled, which does nothing once mSetResult is
	 * true.
	 */
	@Override
	public void finish() {
		setResultCanceled();
		super.finish();
		if (mIsFromYoutuOcr) {
			overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
		}
	}

	/**
	 * Without EXTRA_KEY_SAVED_DATA no result intent is set, so the caller gets the platform
	 * default, RESULT_CANCELED with null data. mSetResult is set even then, so the second call
	 * from onDestroy only logs.
	 */
	private void setResultCanceled()
	{
		if (mSetResult)
		{
			WwLog.w(TAG, "setResultCanceled ignored");
			return;
		}

		WwLog.w(TAG, "setResultCanceled");

		Intent curIntent = getIntent();
		if (curIntent != null && curIntent.hasExtra(AlbumExtraKey.EXTRA_KEY_SAVED_DATA))
		{
			Intent resultIntent = new Intent();
			resultIntent.putExtra(AlbumExtraKey.EXTRA_KEY_SAVED_DATA, curIntent.getBundleExtra(AlbumExtraKey.EXTRA_KEY_SAVED_DATA));
			setResult(Activity.RESULT_CANCELED, resultIntent);
		}

		mSetResult = true;

		if (mPendingCallback != null)
		{
			mPendingCallback.onCancel();
		}


	}

	/**
	 * Cell types come from the adapter: 1 opens the camera, 3 opens file scan, and anything else
	 * is a media item. OCR launches skip all of this.
	 */
	@Override
	public void onAlbumPhotoClick(View v, int position, String imagePath, int type, int id) {
		WwLog.w(TAG, "position "+position);
		if (mIsFromYoutuOcr) {
			startOcrImagePreview(imagePath);
			return;
		}
		if(mAlbumItemViewAdapter.getItemViewType(position) == 1)
		{
			//go to take photo ui
			WwLog.w(TAG, "select camera");
			if(WeworkUtil.checkVoip(true))
			{
				return;
			}
			String[] permissions = null;
			// Video-only capture also needs the microphone.
			if(mOnlyVideo)
			{
				permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
			}else
			{
				permissions = new String[]{Manifest.permission.CAMERA};
			}
			PermissionUtils.checkDetailPermissions(new PermissionUtils.IPermissionCallback()
			{
				@Override
				public void call(boolean granted)
				{
					if(granted)
					{
						if(mOnlyVideo)
						{
							goTakeVideo();
						}else
						{
							goTakePhoto();
						}
					}else
					{
						PermissionUtils.permissionWarn(CustomAlbumActivity.this, R.string.running_permission_camera, null);
					}
				}
			},permissions);
			AppStatusUtil.setFakeBackground(true);
		}else if (mAlbumItemViewAdapter.getItemViewType(position) == 3)
		{
			//go to file scan
			WwLog.w(TAG, "select filescan");
			if(WeworkUtil.checkVoip(true))
			{
				return;
			}
			FileScanUtil.startFileScan(this);
		}
		else
		{
			// Path is looked up from the media id; for type 2, the imagePath passed by the cell
			// replaces it.
			String select_path = CustomAlbumEngine.getImagePathFromId(this, id);
			if(mIsPreviewForExpression)
			{
				ExpressionPreviewAcitivty.start(this, RequestCode.REQUEST_CODE_FOR_PREVIEW_SELECT_EXPRESSION, select_path);
			}
			else
			{
				//go to preview activity
				if(type == 2){
					select_path = imagePath;
				}
				WwLog.d(TAG, "onAlbumPhotoClick", position, select_path);
				// A type 2 item cannot be opened while other items are selected.
				if(type == 2 && mCustomAlbumEngine.getSelectCount() > 0)
				{
					ToastUtil.showToast(R.string.album_send_video_without_image, Toast.LENGTH_LONG);
					return;
				}

				// 点击视频 === 此处判断文件大小
				if(mIsSizeCheckClick){
					long fileSize = FileUtil.getFileSize(select_path);
					if(fileSize > mMaxVideoSizeLimit)
					{
						BaseDialogUtil.showCommonDialog(mContext, null, (!StringUtil.isNullOrEmpty(mOutSizeLimitTips)) ? mOutSizeLimitTips : WwUtil.getString(R.string.album_send_video_over_size),
								WwUtil.getString(R.string.common_sure), null);
						if(mOutSizeCallBack != null){
							mOutSizeCallBack.onResult(fileSize);
						}
						return;
					}
				}
				Intent intent=new Intent(mContext,AlbumPreviewActivity.class);
				// Single-select previews additionally hide the select control.
				if(mCustomAlbumEngine.getMaxSelectNum() > 1)
				{
					intent.putExtra("extra_key_preview_images",false);
				}
				else {
					intent.putExtra("extra_key_preview_images",false);
					intent.putExtra("extra_key_show_select",false);
				}
				// Grid positions count the extra leading cells in the combined view, and the
				// preview's index does not. Example: with camera and file scan both on in
				// TYPE_SHOW_ALL, a tap at position 5 becomes 4 after the camera cell and 3 in
				// extra_key_select_position. Inside a single bucket the position is sent
				// unchanged.
				if (mHasCamera && mShowType==AlbumShowType.TYPE_SHOW_ALL)
				{
					position = position-1;
				}
				intent.putExtra("extra_key_select_position", mHasFileScan && mShowType==AlbumShowType.TYPE_SHOW_ALL ? position-1 : position);
				intent.putExtra(AlbumExtraKey.EXTRA_KEY_SELECT_TEXT,mSelectText);
				intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_MODE,mCompressMode);
				intent.putExtra(AlbumExtraKey.EXTRA_KEY_COMPRESSE_RATE,mCompressRate);
				intent.putExtra("extra_key_is_original_image", mIsPreviewOriginalImage);
				intent.putExtra("extra_key_has_bottom_bar", mPreviewHasBoottomBar);
				intent.putExtra(AlbumExtraKey.EXTRA_KEY_CHECK_NETWORK, mIsPreviewCheckNetwork);
				intent.putExtra(AlbumExtraKey.EXTRA_KEY_USE_FOR_SCAN, mIsForScan);
				intent.putExtra(AlbumExtraKey.EXTRA_KEY_VIDEO_NEED_COMPRESS, mIsVideoNeedCompress);
				intent.putExtra(AlbumExtraKey.EXTRA_KEY_HAS_MARK, mHasMark);
				intent.putExtra(AlbumExtraKey.EXTRA_KEY_NO_NETWORK_TIPS, mNoNetworkTips);
				intent.putExtra("extra_key_is_new_read_burn", mIsReadBurn);
				intent.putExtra(AlbumExtraKey.EXTRA_KEY_IS_SHOW_BOTTOM_VIEW, mIsShowBottomView);
				intent.putExtra(LoginScannerActivity.ExtraKey.FROM_LOGIN, mIsFromLogin);
				intent.putExtra("extra_key_file_limit_size_tips", mOutSizeLimitTips);
				intent.putExtra("extra_key_file_limit_size", mMaxVideoSizeLimit);

				startActivityForResult(intent, RequestCode.REQUEST_CODE_FOR_PREVIEW_SELECT_IMAGE);
			}
		}
	}

	/**
	 * Shows progress, then lets the engine prepare the selection with mCompressMode and
	 * mCompressRate. The callback's type is ignored and the list goes to sendMediaAndFinish. A
	 * failure to show the dialog is logged and sending still goes ahead.
	 */
	private void onSendMediaData()
	{
		mProgress = DialogUtil.showCommonProgressDialog(this);
		try {
			mProgress.show();
		} catch (Exception e) {
			WwLog.w(TAG, "onSendMediaData", e);
		}
		CustomAlbumEngine.getInstance().mediaCheckToSend(mCustomAlbumEngine.getSelectArray(), new CustomAlbumEngine.IOnImageCompressCallback() {

			@Override
			public void onCallback(int type, List<MediaSendData> dataList) {
				sendMediaAndFinish(dataList, false);
			}
		}, mCompressMode, mCompressRate);

	}

    //if it has custom save path,copy the origin file to the path and update the dataList
	private List<MediaSendData> copyToCustomSavePath(List<MediaSendData> dataList)
	{
		if(!CustomAlbumEngine.getInstance().hasCustomSavePath())
		{
			return dataList;
		}

		// Paths are built by plain concatenation, so savePath must end with a separator: "/a/b/"
		// plus "x.jpg" gives "/a/b/x.jpg".
		String savePath = CustomAlbumEngine.getInstance().getCustomSavePath();
		for(MediaSendData sendData : dataList)
		{
			// Type 3 copies the content and uses the copy as the thumbnail too. Type 2 copies
			// content and thumbnail, and switches paths only if both copies succeed; on failure
			// the entry keeps its original paths.
			if(sendData.getType() == 3)
			{
				String contentPath = savePath.concat(FileUtil.getFileName(sendData.getContentPath()));
				if(FileUtil.copyFile(sendData.getContentPath(), contentPath))
				{
					sendData.setContentPath(contentPath);
					sendData.setThumbnailPath(contentPath);
				}
			}else if(sendData.getType() == 2) {
				String contentPath = savePath.concat(FileUtil.getFileName(sendData.getContentPath()));
				String thumbnailPath = savePath.concat(FileUtil.getFileName(sendData.getThumbnailPath()));
				if (FileUtil.copyFile(sendData.getContentPath(), contentPath) && FileUtil.copyFile(sendData.getThumbnailPath(), thumbnailPath))
				{
					sendData.setContentPath(contentPath);
					sendData.setThumbnailPath(thumbnailPath);
				}
			}
		}

		// The same list, modified in place.
		return dataList;
	}

	/**
	 * Returns a single-item list for the expression preview. A null sendData still finishes, and
	 * the cancel path in finish then reports the outcome.
	 */
	private void addCustomExpression(MediaSendData sendData)
	{
		if(sendData != null)
		{
			List<MediaSendData> dataList = new ArrayList<>();
			dataList.add(sendData);
			Intent resultIntent = new Intent();
			resultIntent.putExtra("album_extra_key_extra_data", (Serializable) dataList);

			//回传原始的bundle
			Intent curIntent = getIntent();
			if(curIntent != null && curIntent.hasExtra(AlbumExtraKey.EXTRA_KEY_SAVED_DATA))
			{
				resultIntent.putExtra(AlbumExtraKey.EXTRA_KEY_SAVED_DATA, curIntent.getBundleExtra(AlbumExtraKey.EXTRA_KEY_SAVED_DATA));
			}

			setResult(RESULT_OK, resultIntent);
			mSetResult = true;
		}
		finish();
	}

	@Override
	public void onTopBarViewButtonClicked(View view, int id) {
		switch (id)
		{
			case TopBarView.ButtonID.LEFT_BUTTON1:
				doBackClicked();
				break;
			case TopBarView.ButtonID.RIGHT_BUTTON3:
				{
					// Send is ignored while the select map is empty.
					if(mCustomAlbumEngine.getSelectPhotoMap().size() == 0)
					{
						return;
					}
					checkMediaSizeAndSend();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The OCR preview's result is copied straight into this activity's result. The activity closes
	 * on RESULT_OK or 100; for any other code the grid stays open.
	 */
	public void startOcrImagePreview(String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		mYoutuOcrParam.setImagePath(imagePath);
		mYoutuOcrParam.setFrom(0);
		OcrUtil.INSTANCE.startImagePreView(this, mYoutuOcrParam, new ActivityResult.OnActivityResult() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
				setResult(resultCode, data);
				if (resultCode == RESULT_OK || resultCode == 100) {
					finish();
				}
			}
		});
	}

	/**
	 * The limit check applies only when selecting: with max 9 and 9 selected, a tenth tap shows
	 * the limit toast and nothing changes. Deselecting always goes through.
	 */
	@Override
	public void onAlbumSelectIconClick(View v, int position, boolean selected, View albumIconView, int imageType, int imageId) {
		if(mCustomAlbumEngine.getSelectCount() == mCustomAlbumEngine.getMaxSelectNum() && selected)
		{
			ToastUtil.showToast(String.format(WwUtil.getString(R.string.album_send_limit_text),mCustomAlbumEngine.getMaxSelectNum()),Toast.LENGTH_LONG);
			CustomAlbumGridItemView itemView = (CustomAlbumGridItemView)albumIconView;
			return;
		}

		if (selected)
		{
			CustomAlbumEngine.MediaData mediaData = new CustomAlbumEngine.MediaData();
			mediaData.mImagePath = CustomAlbumEngine.getImagePathFromId(this, imageId);
			if (mIsReadBurn) {
				File file = new File(mediaData.mImagePath);
				// 10*1024*1024 = 10485760 bytes per file for read-burn sends.
				if (file.length() > 10*1024*1024) {
					CustomAlbumGridItemView itemView = (CustomAlbumGridItemView)albumIconView;
					ToastUtil.showLongToastAtMainThread(R.string.album_read_burn_limit_text);
					return;
				}
			}
			// Selection is written in three places in the engine (mark, select map, insert time)
			// and undone the same way below. refreshSelectPhotoMapOrder then reorders the map.
			mCustomAlbumEngine.markSelected(imageId);
			mCustomAlbumEngine.getSelectPhotoMap().put(imageId,mediaData);
			mCustomAlbumEngine.markInsertTime(imageId);
		}else
		{
			mCustomAlbumEngine.markUnSelected(imageId);
			mCustomAlbumEngine.getSelectPhotoMap().remove(imageId);
			mCustomAlbumEngine.cancelMarkInsertTime(imageId);

		}

		mCustomAlbumEngine.refreshSelectPhotoMapOrder();
		// Mirrors the new state onto the adapter item and the engine's all-photo entry. Any
		// exception here is logged and the UI refresh below still runs.
		try {
			if (null != mAlbumItemViewAdapter.getAlbumInfo().get(position))
			{
				mAlbumItemViewAdapter.getAlbumInfo().get(position).isSelect = selected;
			}
			if (null != mCustomAlbumEngine.getAllPhotoMap().get(imageId))
			{
				mCustomAlbumEngine.getAllPhotoMap().get(imageId).isToSend = selected;
			}
		} catch (Exception e)
		{
			Log.e(TAG, "album case",e.getMessage());
		}

		setPreviewText();

		setTopBarSendText();

		mAlbumItemViewAdapter.notifyDataSetChanged();
	}


    @Override
    public void onDestroy()
    {
		// Reports a cancel if nothing was reported yet, then releases the shared engine's data.
		setResultCanceled();

		CustomAlbumEngine.getInstance().releaseData();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WwLog.d(TAG, "On Activity Result requestCode: ", requestCode, " resultCode: ", resultCode);
        switch(requestCode)
        {
            case RequestCode.REQUEST_CODE_FOR_TAKE_PHOTO:
            {
				// The state moves to PENDING on any outcome, so the resume that follows plays the
				// slide-out once.
				overrideTakePhotoTransition = EmOverridePendingTransitionState.PENDING;
                if(resultCode == RESULT_OK)
                {
					sendCameraPhotoSync();
                }else
                {
                    // On a cancelled capture, the pre-created output uri is deleted and the grid
                    // refreshed.
                    new SafeContentResolver(this).delete(mExposedImageUri, null, null);
					updateAlbumData();
                }
            }
			break;
            case RequestCode.REQUEST_CODE_FOR_PREVIEW_SELECT_IMAGE:
			{
				// The preview returned the final list, and it is sent directly;
				// checkMediaSizeAndSend is not run on this path.
				if (resultCode == Activity.RESULT_OK)
				{
					if(null == data)
					{
						return;
					}
					List<MediaSendData>	lst = (List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data");
					sendMediaAndFinish(lst, false);
					if (mType == FromSence.TYPE_ATTENDANCE) {
						StatisticsUtil.addCommonRecordByVid(78502610, "attendance_checkin_galleryadd",1);
					}

				} else {
					// Otherwise the view is redrawn from the engine's current state.
					updateView();
				}
			}
			break;
            case RequestCode.REQUEST_CODE_FOR_PREVIEW_ALL_IMAGE:
                break;
			case RequestCode.REQUEST_CODE_FOR_PREVIEW_SELECT_EXPRESSION:
			{
				if(resultCode == RESULT_OK)
				{
					// Expressions come back as a single MediaSendData, not a list.
					MediaSendData sendData = (MediaSendData) data.getSerializableExtra("album_extra_key_extra_data");
					addCustomExpression(sendData);
				}
			}
            break;
			case RequestCode.REQUEST_CODE_FOR_PREVIEW_PHOTO:
			{
				if (resultCode == Activity.RESULT_OK) {
					if(null == data) {
						return;
					}
					List<MediaSendData> lst = (List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data");
					sendMediaAndFinish(lst, true);
				} else {
					// A cancelled camera preview clears the all-photo map before updateView.
					mCustomAlbumEngine.getAllPhotoMap().clear();
					updateView();
				}
			}
			break;
			case RequestCode.REQUEST_CODE_FOR_FILE_SCAN:
			{
				if (resultCode == Activity.RESULT_OK)
				{
					// The file-scan result is passed through with result code 2008, and mSetResult
					// is set so finish adds no cancel.
					setResult(2008, data);
					mSetResult = true;
					finish();
				}
			}
			break;
			case RequestCode.REQUEST_CODE_FOR_PAINT_SELECT_IMAGE:
			{
				if (resultCode == Activity.RESULT_OK)
				{
					try
					{
						List<MediaSendData> lst = new ArrayList<>();
						String path = null;
						if(data == null)
						{
							WwLog.w(TAG, "REQUEST_CODE_FOR_PAINT_SELECT_IMAGE data is null");
							return;
						}
						else
						{
							path = data.getStringExtra("KEY_RESULT_IMAGE_PATH");
							if(TextUtils.isEmpty(path))
							{
								WwLog.w(TAG, "REQUEST_CODE_FOR_PAINT_SELECT_IMAGE data is null");
								return;
							}
							// The edited image path serves as both content and thumbnail.
							lst.add(new MediaSendData(3, path, data.getStringExtra("KEY_RESULT_IMAGE_PATH")));
						}
						sendMediaAndFinish(lst, false);
						StatisticsUtil.addCommonRecordByVid(78502182,"pic_mark",1);

					}catch (Throwable t)
					{
						WwLog.w(TAG, "REQUEST_CODE_FOR_PAINT_SELECT_IMAGE ", t);
					}
				}

				// Runs for every paint-pad outcome, including after a send.
				updateView();
			}
			break;
			default:
			break;
        }
    }

	@Override
	public void onBucketItemSelected(int index, AlbumBucket bucket)
	{
		ToastUtil.showDebugToast("position "+index+" name "+ bucket.mBucketName, 1);
		showAlbumBucket(false);

		// Type 1 goes back to the combined view built by the engine, and types 2 and 3 show the
		// chosen bucket. Any other type only closes the list and leaves the grid and title
		// unchanged.
		switch (bucket.type)
		{
			case 1:
				mShowType=AlbumShowType.TYPE_SHOW_ALL;
				mBucket=mCustomAlbumEngine.getImageAndVideoBucket(false,isHasVideo);
				break;
			case 2:
			case 3:
				mShowType=AlbumShowType.TYPE_SHOW_BUCKET;
				mBucket=bucket;
				break;
			default:
				return;
		}

		mCustomAlbumEngine.setCurrentBucket(mBucket);

		updateAlbumData();

		String title = bucket.mBucketName;
		try {
			title = GroupSettingEngine.getEllopticalName(title,14);
		}catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		mImgAndVideoText.setText(title);
	}

	private void updateAlbumData()
	{
		// The adapter is told about the camera and file-scan cells before loading; multi-select is
		// passed as max > 1.
		mAlbumItemViewAdapter.setCameraFeature(mHasCamera, mHasFileScan, mOnlyVideo);

		mAlbumItemViewAdapter.updateData(mShowType,mBucket,mCustomAlbumEngine.getMaxSelectNum() > 1, isHasVideo);
	}


	/**
	 * Only the delayed hide is handled; returning false leaves other messages unhandled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what)
		{
			case MsgCode.MSG_CODE_HIDE_DELAY:
				mShadowFrameView.setVisibility(View.GONE);
				return true;
		}
		return false;
	}

	/**
	 * Reads the intent directly rather than mIsFromLogin, so it does not depend on initData having
	 * run.
	 */
	@Override
	public boolean isLoginActivity() {
		Intent intent = getIntent();
		if(intent != null){
			return intent.getBooleanExtra(LoginScannerActivity.ExtraKey.FROM_LOGIN, false);
		}
		return false;
	}

	/**
	 * Same column rule as initAlbumGridView, reapplied when the configuration changes while the
	 * activity keeps running.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (null != mAlbumGridView && null != newConfig)
		{
			int ori = newConfig.orientation; //获取屏幕方向
			if(ori == Configuration.ORIENTATION_LANDSCAPE)
			{
				mAlbumGridView.setNumColumns(4);
			}else if( ori == Configuration.ORIENTATION_PORTRAIT)
			{
				mAlbumGridView.setNumColumns(3);
			}
		}
	}

	/**
	 * Message codes for mHandler.
	 */
	public static class MsgCode
	{
		public static final int MSG_CODE_HIDE_DELAY = 100;
	}

	/**
	 * Extra keys shared by the launch helpers, initData and the intents sent to previews. Some
	 * other keys in this class are raw strings.
	 */
	public static class AlbumExtraKey
	{
		public static final String EXTRA_KEY_SET_SELECT_MAX = "extra_key_set_select_max";
		public static final String EXTRA_KEY_HAS_VIDEO = "extra_key_has_video";
		public static final String EXTRA_KEY_SELECT_TEXT = "extra_key_select_text";
		public static final String EXTRA_KEY_PREVIEW_HAS_BOTTOM_BAR = "extra_key_preview_has_bottom_bar";
		public static final String EXTRA_KEY_PREVIEW_IS_ORIGINAL_IMAGE = "extra_key_preview_is_original_image";
		public static final String EXTRA_KEY_CHECK_NETWORK = "extra_key_check_network";
		public static final String EXTRA_KEY_HAS_CAMERA = "extra_key_has_camera";
		public static final String EXTRA_KEY_HAS_FILESCAN = "extra_key_has_filescan";
		public static final String EXTRA_KEY_PENDING_CALLBACK = "extra_key_pending_callback";
		public static final String EXTRA_KEY_IN_CONVERSATION = "extra_key_in_conversation";
		public static final String EXTRA_KEY_USE_FOR_SCAN = "extra_key_use_for_scan";
		public static final String EXTRA_KEY_VIDEO_NEED_COMPRESS = "extra_key_video_need_compress";
		public static final String EXTRA_KEY_HAS_MARK = "extra_key_has_mark";
		public static final String EXTRA_KEY_COMPRESSE_MODE = "extra_key_compresse_mode";
		public static final String EXTRA_KEY_SAVE_PATH = "extra_key_save_path";
		public static final String EXTRA_KEY_INSERT_SORT = "extra_key_insert_sort";
		public static final String EXTRA_KEY_FROM_SCENCE = "extra_key_from_scence";
		public static final String EXTRA_KEY_COMPRESSE_RATE = "extra_key_compresse_rate";
		public static final String EXTRA_KEY_HAS_READ_BURN = "extra_key_has_read_burn";
		public static final String EXTRA_KEY_ONLY_VIDEO = "extra_key_only_video";
		public static final String EXTRA_KEY_IS_FROM_CAMERA = "extra_key_is_from_camera";
		public static final String EXTRA_KEY_SAVED_DATA = "extra_saved_data";
		public static final String EXTRA_KEY_NO_NETWORK_TIPS = "extra_key_no_network_tips";
		public static final String EXTRA_KEY_YOUTU_OCR_TITLE = "extra_key_youtu_ocr_title";
		public static final String EXTRA_KEY_IS_FROM_YOUTU_OCR = "extra_key_is_from_ocr";
		public static final String EXTRA_KEY_IS_PREVIEW_FOR_EXPRESSION = "extra_key_is_preview_for_expression";
		public static final String EXTRA_KEY_IS_READ_BURN = "extra_key_is_read_burn";
        public static final String EXTRA_KEY_IS_SHOW_BOTTOM_VIEW = "extra_key_is_show_bottom_view";
	}

	/**
	 * Values for mShowType.
	 */
	public static class AlbumShowType
	{
		public static final int TYPE_SHOW_ALL=1;
		public static final int TYPE_SHOW_BUCKET=2;
	}

	/**
	 * Codes routed in onActivityResult. PREVIEW_PHOTO serves both the camera photo preview and the
	 * video camera.
	 */
	public static class RequestCode
	{
		public static final int REQUEST_CODE_FOR_PREVIEW_ALL_IMAGE = 258;
		public static final int REQUEST_CODE_FOR_PREVIEW_SELECT_IMAGE = 257;
		public static final int REQUEST_CODE_FOR_TAKE_PHOTO = 259;
		public static final int REQUEST_CODE_FOR_FILE_SCAN= 262;
		public static final int REQUEST_CODE_FOR_PREVIEW_SELECT_EXPRESSION = 261;
		public static final int REQUEST_CODE_FOR_PAINT_SELECT_IMAGE = 263;
		public static final int REQUEST_CODE_FOR_PREVIEW_PHOTO = 260;
	}

	/**
	 * Values read into mType.
	 */
	public static class FromSence
	{
		public static final int TYPE_DEFAULT = 1;
		public static final int TYPE_ATTENDANCE = 2;
		public static final int TYPE_CONVERSATION = 3;
	}

	/**
	 * Always true for this screen.
	 */
	@Override
	public boolean isOrientationUser() {
		return true;
	}
	
}
