/*
 * Drives a camera screen that captures either document pages or business cards through a
 * region-of-interest preview. onCreate reads the scan type and flags from the launching intent,
 * wires the click handlers, the preview callbacks and the beep player, then starts the camera once
 * camera permission is confirmed. In document mode each detected page reaches the bitmap roiResult
 * callback. There it is cached with an upright crop, added to the shared FileScanUtil page list
 * and animated into the thumbnail box. In card mode the crop is saved as a temp JPEG for
 * NameCardUpLoadActivity, and preview brightness drives a light tip.
 */
package com.tencent.wework.filescan.imagescan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenletro.app.zxing.camera.CameraManager;
import com.tencent.wework.common.utils.Log;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.RedPoint;
import com.tencent.wework.common.views.namecard.NameCardLightTip;
import com.tencent.wework.filescan.R;
import com.tencent.wework.filescan.imageefect.BitmapEditActivity;
import com.tencent.wework.filescan.util.FileScanUtil;
import com.tencent.wework.filescan.view.ROICameraPreview;
import com.tencent.wework.filescan.view.ROICameraPreview.ROICallback;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.namecard.controller.NameCardEditActivity;
import com.tencent.wework.namecard.controller.NameCardUpLoadActivity;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.model.pb.WwBusinesscard;

import java.io.File;
import java.io.IOException;
import java.util.List;

import moai.ocr.activity.BaseActivity;
import moai.ocr.model.FlashLightMode;
import moai.ocr.model.RoiBitmap;

import unnamed.BitmapFilters;
import unnamed.ImageSize;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LoggerFactory;
import unnamed.AppConfig;
import unnamed.PointUtil;
import unnamed.StorageUtil;

/**
 * Also an event-center listener, so another screen can close this one; the listener is registered
 * in onCreate only after the SD card check passes.
 */
public class ScanRegionCameraActivity extends BaseActivity implements
		ITPFEventListener {
	/**
	 * Event name registered in onCreate; onTPFEvent finishes the activity when it arrives.
	 */
	public static final String SCAN_REGION_FINISH = "scan_region_finish";

	private static final String TAG = "ScanRegionCamera";

	private static final String[] REQUIRED_PERMISSION = new String[] {
		Manifest.permission.CAMERA,
		Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/** 扫描文件类型 */
	public static final int SCAN_TYPE_DOC = 1;
	/** 扫描名片 */
	public static final int SCAN_TYPE_CARD = 2;

	/**
	 * Written by obtainIntent and read in onCreate; when absent the screen falls back to
	 * SCAN_TYPE_DOC.
	 */
	private static final String EXTRA_SCAN_TYPE = "extra_scan_type";

	/** 提示扫描错误 */
	private TextView cameraErrorTip;
	private ROICameraPreview roiPreview;
	protected Logger logger = LoggerFactory.getLogger("ocr");

	private View closeBtn;
	private ImageView flash;
	private RedPoint redPoint;
	private NameCardLightTip lightTip;
	/**
	 * Current torch mode, changed by the flash button and the light tip; it is reapplied after
	 * startCamera and in onResume so the choice survives a pause.
	 */
	protected FlashLightMode flashLightMode = FlashLightMode.OFF;

	private ImageView imgBox;
	private ImageView imgAnim;
	/** 相册 */
	private TextView album;
	/** 手动添加 */
	private TextView manualAdd;
	private ImageView cameraBtn;

	private TextView title;

	/**
	 * Set once camera permission is seen; onPause pauses the preview only when this is true.
	 */
	private boolean cameraGranted = false;

	private LoadingDialog tipDialog;

	/**
	 * Request code for the app settings page opened from the permission tip; onActivityResult has
	 * no branch for it, and permission is checked again in onResume instead.
	 */
	private int REQUEST_CAMERA = 100;

	/**
	 * Passed to BitmapEditActivity on every editor launch; defaults to true, and obtainIntent sets
	 * it to false.
	 */
	protected boolean mutiScan = true;
	/**
	 * Read from EXTRA_REQUEST_ONE_DOCUMENT, which createRequestIntent sets to true.
	 */
	protected boolean requestForOneDocument = false;
	private int mScanType = SCAN_TYPE_DOC;
	/**
	 * Uptime of the first preview start, null before it; pictureFinished sets it to 0 after
	 * recording a success, and the check for a value above 0 then stops both the success and the
	 * fail timing from being recorded again.
	 */
	private Long beginTime = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_camera);

		// Returns before any view lookup or listener registration, so every view field stays null
		// on this path.
		if (!StorageUtil.hasSdcard()) {
			Toast.makeText(this, R.string.sdcard_miss, Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}

		WwUtil.getEventCenter().registerEventListener(this,
				new String[] { SCAN_REGION_FINISH });

		CameraManager.init(getApplication());

		Intent intent = getIntent();
		Bundle args = intent.getExtras();
		// Without extras the field defaults stay: document mode, multi-scan on, one-document
		// request off.
		if (args != null) {
			requestForOneDocument = args.getBoolean(
					"EXTRA_REQUEST_ONE_DOCUMENT", false);
			mutiScan = args.getBoolean("EXTRA_MUTI_SCAN", true);
			mScanType = args.getInt(EXTRA_SCAN_TYPE, SCAN_TYPE_DOC);
		}

		logger.i(TAG, "onCreate requestForOneDocument = "
				+ requestForOneDocument);

		cameraErrorTip = (TextView) findViewById(R.id.cameratip);
		roiPreview = (ROICameraPreview) findViewById(R.id.roiPreview);
		closeBtn = findViewById(R.id.cancel);
		redPoint = (RedPoint) findViewById(R.id.red_point);
		imgBox = (ImageView) findViewById(R.id.preview);
		imgAnim = (ImageView) findViewById(R.id.anim);
		flash = (ImageView) findViewById(R.id.flash);
		title = (TextView) findViewById(R.id.top);
		album = (TextView) findViewById(R.id.album);
		manualAdd = (TextView) findViewById(R.id.manual_add_card);
		cameraBtn = (ImageView) findViewById(R.id.camera_btn);
		lightTip = (NameCardLightTip) findViewById(R.id.light_tips);

		// handleCameraErrorHint is an empty hook here, so the tap does nothing unless a subclass
		// overrides it.
		roiPreview
				.setFailHintClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleCameraErrorHint();
					}
				});

		// Card mode shows the album and manual-add buttons and hides the flash icon and shutter;
		// the torch is then switched through lightTip instead.
		if (mScanType == SCAN_TYPE_CARD) {
			roiPreview.setIsScanNameCard(true);
			title.setText(R.string.name_card_scan_name_card);
			album.setVisibility(View.VISIBLE);
			flash.setVisibility(View.GONE);
			manualAdd.setVisibility(View.VISIBLE);
			cameraBtn.setVisibility(View.GONE);
			roiPreview.setHideScanWording(true);
		}

		initLoadingView();

		// Callbacks and click handlers are installed before startCamera is called in the
		// permission callback below.
		initCameraCallback();
		initEvent();
		initMedia();
		// 检测相机权限
		PermissionUtils
				.checkCameraPermission(new PermissionUtils.IPermissionCallback() {
					@Override
					public void call(boolean hasPermission) {
						// On refusal requestCameraPermission only restores the preview area;
						// onResume shows the permission tip if CAMERA is still missing.
						if (hasPermission) {
							logger.i("ScanRegionCamera",
									"has camera permisionn");
							cameraGranted = true;
							roiPreview.startCamera(getFirstLoad());
							roiPreview.setFlashLightMode(flashLightMode);
						} else {
							requestCameraPermission();
						}
					}
				});

		FileScanUtil.newDatalist();
	}

	/**
	 * Reads a one-time flag from private shared preferences, treating an absent key as true, and
	 * writes false with a synchronous commit so the next launch sees it.
	 */
	private boolean getFirstLoad() {
		SharedPreferences pf = getSharedPreferences(
				getString(R.string.ocr_share_pref_file_name),
				Context.MODE_PRIVATE);

		boolean is_first = pf.getBoolean(
				getString(R.string.ocr_share_pref_key_first_load), true);

		if (is_first) {
			Editor editor = pf.edit();
			editor.putBoolean(
					getString(R.string.ocr_share_pref_key_first_load), false);
			editor.commit();
		}
		// The first call ever clears the stored flag, so later calls (for example the one in
		// onResume) return false unless AppConfig.forceFirstLoad is set.
		return is_first || AppConfig.forceFirstLoad;
	}

	/**
	 * Request code 1008 is shared by the thumbnail, the insert-position capture and the
	 * limit-reached path; onActivityResult forwards a RESULT_OK from any of them as this screen's
	 * result and finishes.
	 */
	public void initEvent() {
		imgBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = BitmapEditActivity.createIntent(
						ScanRegionCameraActivity.this, null, mutiScan);
				ScanRegionCameraActivity.this.startActivityForResult(intent,
						1008);
			}
		});

		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		flash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only two states are used, OFF and ALWAYS, and the icon is switched to match.
				if (flashLightMode == FlashLightMode.OFF) {
					flashLightMode = FlashLightMode.ALWAYS;
					roiPreview.setFlashLightMode(flashLightMode);
					flash.setImageResource(R.drawable.icon_topbar_flash_open);
				} else {
					flashLightMode = FlashLightMode.OFF;
					roiPreview.setFlashLightMode(flashLightMode);
					flash.setImageResource(R.drawable.icon_topbar_flash_close);
				}
			}
		});

		roiPreview
				.setFailHintClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleCameraErrorHint();
					}
				});

		album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked items come back through onActivityResult under
				// RequestCode.SELECT_IMAGE; the camera entry inside the picker is turned off by
				// the extra below.
				Intent intent = CustomAlbumActivity.obtainSelectMediaIntent(
						ScanRegionCameraActivity.this,
						WwUtil.getString(R.string.common_ok), null, 1, false,
						0);
				intent.putExtra("extra_key_has_camera",
						false);
				intent.putExtra("extra_key_no_network_tips",
						WwUtil.getString(R.string.nc_no_network_tips));
				WwUtil.startActivitySafely(ScanRegionCameraActivity.this,
						RequestCode.SELECT_IMAGE, intent);
			}
		});

		manualAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the editor with empty card info flagged isManual, without any capture or
				// upload.
				BusinessCard businessCard = BusinessCard.NewBusinessCard();
				WwBusinesscard.BusinessCard result = businessCard
						.requestBusinessCardInfo();
				result.isManual = true;
				businessCard.setInfo(result);
				Intent intent = NameCardEditActivity.obtainIntent(
						ScanRegionCameraActivity.this, businessCard, null, 3);
				WwUtil.startActivitySafely(ScanRegionCameraActivity.this,
						intent);
			}
		});

		cameraBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shutter's picture goes through the corner detection, as an automatic
				// capture does, to roiResult(Bitmap, Point[]), which adds the page.
				roiPreview.takePicture(true);
			}
		});

		lightTip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch is flipped first and the torch follows its new state; while it is on,
				// the brightness check in the byte-array roiResult returns early.
				lightTip.switchLight(!lightTip.isSwitchOn());
				if (lightTip.isSwitchOn()) {
					flashLightMode = FlashLightMode.ALWAYS;
					roiPreview.setFlashLightMode(flashLightMode);
				} else {
					flashLightMode = FlashLightMode.OFF;
					roiPreview.setFlashLightMode(flashLightMode);
				}
			}
		});
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Applied to both stereo channels in initBeepSound, a tenth of full volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;

	private static final long VIBRATE_DURATION = 200L;

	private boolean playBeep;

	private boolean vibrate;
	private MediaPlayer mediaPlayer;
	/**
	 * Last darkness state sent to lightTip; show is called only when the state flips, not on every
	 * frame.
	 */
	private boolean mLightDark = false;

	/**
	 * The beep is turned off whenever the ringer is silent or vibrate-only, checked once at
	 * creation; vibration is always on.
	 */
	private void initMedia() {
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult requestCode: ", requestCode,
				" resultCode: ", resultCode);
		// Any other result from the editor leaves the camera open for more captures.
		if (requestCode == 1008) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
				return;
			}
		}else if (requestCode == RequestCode.SELECT_IMAGE){
			if (resultCode == Activity.RESULT_OK) {
				// A RESULT_OK without data is ignored.
				if(data == null) return;
				List<MediaSendData> itemList = (List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data");
			
				Log.d(TAG, "onActivityResult", "REQUEST_CODE_ADD_PICTURE_FROM_CUSTOM_ALBUM", itemList.size());
				
				// Only items of type 3 are handled; each one whose file exists opens its own
				// upload screen and records a statistics event, and a missing file shows only a
				// debug toast.
				for(MediaSendData item: itemList) {
					if(item.getType() == 3) {
						if(FileUtil.isFileExist(item.getContentPath())) {
							startActivity(NameCardUpLoadActivity.obtainIntent(ScanRegionCameraActivity.this, item.getContentPath())) ;
							StatisticsUtil.addCommonRecordByVid(78502870,"card_mobile_local",1);
						} else {
							ToastUtil.showDebugToast("file not exist",Toast.LENGTH_LONG);
						}
					}
				}
			}
		}
	}

	/**
	 * Request codes used with the album picker.
	 */
	public static class RequestCode {
		public static final int SELECT_IMAGE = 1;
	}

	private void onPictureTaken(byte[] data, int rotaion){
		Log.w(TAG, "onPictureTaken()...");
		float bitmapimg = rotaion;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Throwable ex) {
		}
		try {
			ROICameraPreview cameraPreview = roiPreview;
			View roibox = cameraPreview.getViewfinderView();
			float tmppx = (roibox.getLeft() * 1.0f)
					* (bitmap.getHeight() * 1.0f)
					/ (cameraPreview.getWidth() * 1.0f);
			float tmppy = (roibox.getTop() * 1.0f)
					* (bitmap.getWidth() * 1.0f)
					/ (cameraPreview.getHeight() * 1.0f);
			float tmpw = (roibox.getWidth() * 1.0f)
					* (bitmap.getHeight() * 1.0f)
					/ (cameraPreview.getWidth() * 1.0f);
			float tmph = (roibox.getHeight() * 1.0f)
					* (bitmap.getWidth() * 1.0f)
					/ (cameraPreview.getHeight() * 1.0f);
			Matrix matrix = new Matrix();
			matrix.preRotate(bitmapimg);
			bitmap = Bitmap.createBitmap(bitmap, (int) tmppy, (int) tmppx,
					(int) tmph, (int) tmpw, matrix, true);
		} catch (Throwable e) {
		}

		if (mScanType == SCAN_TYPE_CARD) {
			// 名片拍照，先旋转一下拍照图片
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			BitmapFilters.sourceHeight = height;
			BitmapFilters.sourceWidth = width;

			BitmapFilters.sampleSize = BitmapFilters
					.getSampleSize(new ImageSize(width, height));

			File outFile = TakePhotoUtil.getTempJpegFile();
			if (outFile != null && outFile.exists()) {
				ImageUtils.saveBitmapToDisk(bitmap,
						Bitmap.CompressFormat.JPEG, 90,
						outFile.getAbsolutePath());
				Intent intent = NameCardUpLoadActivity.obtainIntent(
						ScanRegionCameraActivity.this,
						outFile.getAbsolutePath());
				startActivity(intent);
			} else {
				Log.w(TAG, "onActivityResult",
						outFile == null ? "" : outFile.exists());
			}
		}
	}

	public void initCameraCallback() {
		roiPreview
				.setROICallback(new ROICallback() {
					@Override
					public void roiResult(byte[] data, int rotaion,
							int imageWidth, int imageHeight, int format) {
						// Frame brightness is only measured in card mode; document mode ignores
						// these frames.
						if (mScanType == SCAN_TYPE_CARD) {
							if (lightTip == null
									|| lightTip.isSwitchOn()) {
								return;
							}
							long total = 0;
							// Sums the first imageWidth * imageHeight bytes of the frame as a
							// brightness total. A negative byte b adds 256 + b, so -1 adds 255 and
							// -128 adds 128.
							for (int i = 0; i < imageWidth * imageHeight; i++) {
								if (data[i] < 0) {
									total += (256 + data[i]);
								} else {
									total += data[i];
								}
							}
							// total / count is integer division on longs before widening to
							// double, so the fraction is dropped: a total of 1,000,050 over a 100
							// by 100 frame gives 100. Below 70 counts as dark.
							double average = total / (imageWidth * imageHeight);
							if (average < 70 && !mLightDark) {
								mLightDark = true;
								lightTip.show(mLightDark);
							}
							if (average >= 70 && mLightDark) {
								mLightDark = false;
								lightTip.show(mLightDark);
							}
						}
					}

					@Override
					public void previewStarted() {
						logger.i(TAG, "preview started");
						// Only the first preview start is kept, so a preview restarted after a
						// pause does not reset the timing.
						if (beginTime == null) {
							beginTime = SystemClock.uptimeMillis();
						}
					}

					@Override
					public void previewStopped() {
						logger.i(TAG, "preview stopped");
					}

					@Override
					public void pictureStarted() {
						logger.i(TAG, "pictureStarted");
						// The loading dialog shown here is dismissed when the scan animation
						// starts in handleScanResult.
						AppConfig.pictureStartTime = System
								.currentTimeMillis();
						showLoading();
					}

					@Override
					public void pictureFinished() {
						logger.i(TAG, "pictureFinished");
						AppConfig.pictureEndTime = System.currentTimeMillis();
						// Records the time from the first preview start to the first finished
						// picture, once per activity.
						if (beginTime != null && beginTime > 0) {
							StatisticsUtil
									.addCommonRecordByVid(
											78502689,
											"filescan_success_time",
											String.valueOf(SystemClock
													.uptimeMillis()
													- beginTime));
							beginTime = 0L;
						}
					}

					@Override
					public void roiResult(final Bitmap bitmap, Point[] points) {
						// Card mode crops to the detected corners, beeps, saves a JPEG at quality
						// 90 and opens the upload screen, then returns before any document-list
						// handling.
						if (mScanType == SCAN_TYPE_CARD) {
							final int width = bitmap.getWidth();
							final int height = bitmap.getHeight();

							BitmapFilters.sourceHeight = height;
							BitmapFilters.sourceWidth = width;

							BitmapFilters.sampleSize = BitmapFilters
									.getSampleSize(new ImageSize(width, height));
							Bitmap outputUpright = BitmapFilters.createUpright(
									bitmap, PointUtil.getCropPoints(points),
									false);

							File outFile = TakePhotoUtil.getTempJpegFile();
							// Without an existing temp file nothing is saved or uploaded; the
							// capture is only logged.
							if (outFile != null && outFile.exists()) {
								playBeepSoundAndVibrate();
								ImageUtils.saveBitmapToDisk(outputUpright,
										Bitmap.CompressFormat.JPEG, 90,
										outFile.getAbsolutePath());
								Intent intent = NameCardUpLoadActivity
										.obtainIntent(
												ScanRegionCameraActivity.this,
												outFile.getAbsolutePath());
								startActivity(intent);
								StatisticsUtil
										.addCommonRecordByVid(78502870,
												"card_mobile_scan_portrait", 1);
							} else {
								WwLog.w(TAG, "onActivityResult",
										outFile == null ? "" : outFile.exists());
							}

							return;
						}

						logger.i(TAG,
								"preview roiResult bitmap[%d,%d], %s",
								bitmap.getWidth(), bitmap.getHeight(),
								PointUtil.pointsToString(points));

						// 需要判断是否超过最大图片数
						if (FileScanUtil.datalist().size() >= FileScanUtil.MAX) {
							return;
						}

						final int width = bitmap.getWidth();
						final int height = bitmap.getHeight();

						// These BitmapFilters fields are static and are overwritten by every
						// capture, so they describe the latest bitmap only.
						BitmapFilters.sourceHeight = height;
						BitmapFilters.sourceWidth = width;

						BitmapFilters.sampleSize = BitmapFilters
								.getSampleSize(new ImageSize(width, height));
						logger.i(TAG, "TAKE_PICTURE_SAMPLE_SIZE = "
								+ BitmapFilters.sampleSize);

						// The time-based id keys the raw bitmap in imageCache, and RoiBitmap
						// supplies the id used for the upright crop.
						final String id = makeDocumentId();
						final RoiBitmap ro = new RoiBitmap(id, points);

						imageCache.putBitmap(id, bitmap);

						// 判断是否有以切图保存了

						if (imageCache.getBitmap(ro.getUprightId()) == null) {
							logger.i(TAG, "Generate upright bmp");
							Bitmap outputUpright = BitmapFilters.createUpright(
									bitmap, PointUtil.getCropPoints(points),
									false);
							imageCache
									.storeBitmap(ro.getUprightId(), outputUpright);
							imageCache.putBitmap(ro.getUprightId(),
									outputUpright);
						}
						// Joins the detected corners in order and closes the shape, so its bounds
						// give the page rectangle in bitmap coordinates.
						final Path p = new Path();
						for (int i = 0; i < points.length; i++) {
							if (i == 0) {
								p.moveTo(points[i].x, points[i].y);
							} else {
								p.lineTo(points[i].x, points[i].y);
							}
						}
						p.close();

						// A currentPositon of zero or more inserts at that index; a negative one
						// appends to the end of the list.
						if (FileScanUtil.currentPositon >= 0) {
							FileScanUtil.datalist().add(
									FileScanUtil.currentPositon, ro);
						} else {
							FileScanUtil.datalist().add(ro);
						}

						// Maps the page bounds onto the preview to place imgAnim over the page: no
						// rotation when the crop and the bounds are both taller than wide. With a
						// 1000x2000 bitmap on a 500x1000 preview both scales are 0.5, so bounds
						// (100,200)-(900,1800) become left 50, top 100, 400 wide and 800 high.
						Threads.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								Bitmap rbmp = imageCache.getBitmap(ro
										.getUprightId());

								RectF rf = new RectF();
								p.computeBounds(rf, true);
								Matrix matrix = new Matrix();
								if ((rbmp.getHeight() > rbmp.getWidth()) != (rf
										.height() > rf.width())) {
									matrix.postRotate(90);
								}
								matrix.postScale(
										(float) roiPreview.getWidth() / width,
										(float) roiPreview.getHeight() / height,
										0, 0);
								RectF dst = new RectF();
								matrix.mapRect(dst, rf);

								FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgAnim
										.getLayoutParams();
								lp.topMargin = (int) dst.top;
								lp.leftMargin = (int) dst.left;
								lp.height = (int) dst.height();
								lp.width = (int) dst.width();

								imgAnim.setImageBitmap(rbmp);

								handleScanResult(ro);
							}
						});
					}

					@Override
					public void previewCollect(byte[] data, int rotaion,
							int imageWidth, int imageHeight) {
						// Forwards every collected frame to recyclePicture, an empty hook for
						// subclasses.
						recyclePicture(data, rotaion, imageWidth, imageHeight);
					}
				});
	}

	protected void recyclePicture(byte[] data, int rotaion, int imageWidth,
			int imageHeight) {
	}

	@Override
	public void initLoadingView() {
		tipDialog = new LoadingDialog.Builder(this).build();
	}

	@Override
	public void showLoading() {
		if (tipDialog == null) {
			initLoadingView();
		}
		tipDialog.show();
	}

	@Override
	public void hideLoading() {
		if (tipDialog != null) {
			tipDialog.dismiss();
			tipDialog = null;
		}
	}

	/**
	 * Shows the new page in the thumbnail, then shrinks imgAnim from the page rectangle to
	 * thumbnail size over 500 ms. A 100x100 thumbnail and a 400x800 page scale by 0.25 and 0.125.
	 */
	protected void handleScanResult(RoiBitmap roiResult) {

		updateImgBox(roiResult);

		imgAnim.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = imgAnim.getLayoutParams();

		int[] position = new int[2];
		imgBox.getLocationInWindow(position);

		int[] pp = new int[2];
		roiPreview.getLocationInWindow(pp);
		// Subtracting the preview's window position makes the thumbnail position relative to the
		// preview, the same frame used for imgAnim's margins.
		position[0] -= pp[0];
		position[1] -= pp[1];

		final ScaleAnimation animation = new ScaleAnimation(1, (0.0f + imgBox
				.getWidth()) / lp.width, 1, (0.0f + imgBox.getHeight())
				/ lp.height, position[0] + imgBox.getWidth(), position[1]
				+ imgBox.getHeight());
		animation.setDuration(500);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Loading ends when the animation starts rather than when it ends.
				hideLoading();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgAnim.setVisibility(View.INVISIBLE);
				imgAnim.clearAnimation();
				// The thumbnail is shown for any page, while the red count appears only from two
				// pages up.
				if (FileScanUtil.datalist().size() > 0) {
					imgBox.setVisibility(View.VISIBLE);
				} else {
					imgBox.setVisibility(View.INVISIBLE);
				}
				if (FileScanUtil.datalist().size() > 1) {
					redPoint.setUnreadNumber(FileScanUtil.datalist().size());
					redPoint.setVisibility(View.VISIBLE);
				} else {
					redPoint.setVisibility(View.GONE);
				}
				imgAnim.setImageBitmap(null);

				// 点选图片的情况
				if (FileScanUtil.currentPositon >= 0) {
					// 在某一张图片上点击拍摄
					Intent intent = BitmapEditActivity.createIntent(
							ScanRegionCameraActivity.this, null, mutiScan);
					ScanRegionCameraActivity.this.startActivityForResult(
							intent, 1008);
				} else {
					// Filling the list to MAX shows a toast with the limit and opens the editor in
					// place of further captures.
					if (FileScanUtil.datalist().size() >= FileScanUtil.MAX) {
						ToastUtil.showToast(WwUtil.getString(
								R.string.scan_exceed_max,
								new Object[] { FileScanUtil.MAX }),
								Toast.LENGTH_SHORT);
						Intent intent = BitmapEditActivity.createIntent(
								ScanRegionCameraActivity.this, null, mutiScan);
						ScanRegionCameraActivity.this.startActivityForResult(
								intent, 1008);
						return;
					}
				}
			}
		});

		// Posted with no delay, so the animation starts on a later turn of the main thread, after
		// the layout changes above.
		Threads.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				imgAnim.startAnimation(animation);
			}

		}, 0);
	}

	/**
	 * Document ids are the current wall-clock time in milliseconds as a string.
	 */
	private String makeDocumentId() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Only restores the preview area and clears the tip; no request dialog is shown here.
	 */
	private void requestCameraPermission() {
		hideCameraPermissionTip();
	}

	/**
	 * Hides the preview behind a tappable tip that opens the app's settings page; the permission
	 * is checked again in onResume on return.
	 */
	private void showCameraPermissionTip() {
		roiPreview.setVisibility(View.GONE);
		cameraErrorTip.setVisibility(View.VISIBLE);
		cameraErrorTip.setText(R.string.tip_camera_permission);
		cameraErrorTip
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PermissionUtils.launchAppDetailPageForResult(
								ScanRegionCameraActivity.this, REQUEST_CAMERA);
					}
				});
	}

	private void hideCameraPermissionTip() {
		roiPreview.setVisibility(View.VISIBLE);
		cameraErrorTip.setText("");
		cameraErrorTip.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		logger.i(TAG, "onResume");
		super.onResume();

		if (PermissionUtils.hasPermissions(this,
				new String[] { Manifest.permission.CAMERA })) {
			logger.i(TAG, " onResume getHasStartCamera "
					+ roiPreview.getHasStartCamera());
			hideCameraPermissionTip();
			cameraGranted = true;
			if (!roiPreview.getHasStartCamera()) {
				roiPreview.startCamera(getFirstLoad());
			}
			roiPreview.resume();
			roiPreview.setFlashLightMode(flashLightMode);
		} else {
			showCameraPermissionTip();
		}

		// Refreshes the thumbnail from the last page of the list, which the editor may have
		// changed.
		updateImgBox(null);

		// FileScanUtil.clear2 runs on the main thread three seconds after every resume.
		Threads.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				FileScanUtil.clear2(imageCache);
			}
		}, 3000);
	}

	/**
	 * With a null argument the last page is shown at once; for a new first page the box stays
	 * invisible until the animation ends and reveals it.
	 */
	private void updateImgBox(RoiBitmap roiResult) {
		if (FileScanUtil.datalist().size() > 0) {
			if (roiResult == null) {
				roiResult = FileScanUtil.datalist().get(
						FileScanUtil.datalist().size() - 1);
				imgBox.setVisibility(View.VISIBLE);
			} else if (FileScanUtil.datalist().size() == 1) {
				imgBox.setVisibility(View.INVISIBLE);
			}
			Bitmap roi = imageCache.getBitmap(roiResult.getUprightId());
			imgBox.setImageBitmap(roi);
		} else {
			imgBox.setVisibility(View.INVISIBLE);
		}

		if (FileScanUtil.datalist().size() > 1) {
			redPoint.setUnreadNumber(FileScanUtil.datalist().size());
			redPoint.setVisibility(View.VISIBLE);
		} else {
			redPoint.setVisibility(View.GONE);
		}
	}

	/** 初始化相机声音 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// play on the music stream
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				try {
					file.close();
				} catch (IOException ignored) {
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 拍照声音
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	protected void onPause() {
		logger.i(TAG, "onPause");
		super.onPause();
		if (cameraGranted) {
			roiPreview.pause();
		}

		imageCache.flush();
	}

	@Override
	public void finish() {
		super.finish();

		if (beginTime != null && beginTime > 0) {
			if (SystemClock.uptimeMillis() - beginTime > 2000
					&& FileScanUtil.datalist().size() <= 0) {
				StatisticsUtil.addCommonRecordByVid(78502689,
						"filescan_fail_time",
						String.valueOf(SystemClock.uptimeMillis() - beginTime));
			}
		}
	}

	@Override
	protected void onDestroy() {
		logger.i(TAG, "onDestroy");
		if (roiPreview != null) {
			roiPreview.release();
		}
		roiPreview = null;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		FileScanUtil.clear(imageCache);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					imageCache.clearCache();
				} catch (Throwable e) {
				}

			}
		}).start();

		super.onDestroy();
	}

	@Override
	public void onTPFEvent(String eventName, int eventUlParam1,
			int eventUlParam2, int eventUlParam3, Object lpVector) {
		if (eventName.equals(SCAN_REGION_FINISH)) {
			Log.i(TAG, eventName);
			if (isFinishing())
				return;
			this.finish();
		}
	}

	/**
	 * Sets only the one-document flag; the scan type stays document and multi-scan stays on.
	 */
	public static Intent createRequestIntent(Context context) {
		Intent intent = new Intent(context, ScanRegionCameraActivity.class);
		intent.putExtra("EXTRA_REQUEST_ONE_DOCUMENT", true);
		return intent;
	}

	/**
	 * Turns multi-scan off and sets the scan type, such as SCAN_TYPE_CARD for the card flow.
	 */
	public static Intent obtainIntent(Activity activity, int type) {
		Intent intent = new Intent();
		intent.setClass(activity, ScanRegionCameraActivity.class);
		intent.putExtra("EXTRA_MUTI_SCAN", false);
		intent.putExtra(EXTRA_SCAN_TYPE, type);
		return intent;
	}

	/**
	 * Empty hook called when the preview's failure hint is tapped; subclasses can override it.
	 */
	protected void handleCameraErrorHint() {
	}
}
