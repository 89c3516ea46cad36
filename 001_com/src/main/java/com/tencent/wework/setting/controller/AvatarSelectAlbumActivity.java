/*
 * Lets the user pick a picture for an avatar, either from an on-device image grid or by taking a
 * new camera photo, and returns it to the caller through setResult. The picture is usually cropped
 * first with the system "com.android.camera.action.CROP" activity. initData prepares the shared
 * album engine and the grid adapter, and bindView looks up the views. initView wires the top bar
 * and the bucket chooser, and fills the grid once storage permission is granted. A grid tap
 * reaches onAlbumPhotoClick, which either starts the camera or starts cropping; onActivityResult
 * then chains camera to crop to finish. The steps share state in mEditImageUri (source file),
 * mExposedImageUri (the URI handed to other activities), mCropImageUri (the returned result) and
 * mIsTakePhoto.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.AlbumBucketListPresent;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.model.AlbumBucket;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.controller.AlbumItemViewAdapter;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.views.CustomAlbumGridItemView;
import com.tencent.wework.permission.PermissionUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Handler.Callback part only serves the delayed message 100 that hides the shadow overlay
 * behind the bucket list. The other three interfaces deliver bucket picks, top bar clicks and grid
 * item clicks.
 */
public class AvatarSelectAlbumActivity extends SuperActivity implements Handler.Callback, AlbumBucketListPresent.IOnBucketItemSelectedListener, TopBarView.IOnButtonClickedListener, CustomAlbumGridItemView.IOnAlbumItemViewClickListener {
    public final static String                      TAG                        = "AvatarSelectAlbumActivity";
    private Context                                 mContext                   = null;

    private CustomAlbumEngine               mCustomAlbumEngine         = null;

    private AlbumItemViewAdapter            mAlbumItemViewAdapter      = null;
    private AlbumBucketListPresent          mAlbumBucketListPresent    = null;

    private TopBarView                      mTopBarView                = null;
    private GridView                        mAlbumGridView             = null;
    private TextView                        mImgAndVideoText           = null;
    private ImageView                       mImgAndVideoIcon           = null;
    private SuperListView                   mAlbumBucketList           = null;
    private View                            mShadowFrameView           = null;

    /**
     * 1 is the combined image view, whose first grid cell is the camera entry; 2 is a single
     * bucket picked from the list (bucket types 2 and 3). onAlbumPhotoClick only treats position 0
     * as the camera when this is 1.
     */
    private int                             mShowType                  = 1;
    /**
     * Static, so it is shared by every instance. It is the URI sent back as
     * EXTRA_KEY_ALBUM_SELECT_URI, and goTakePhoto clears it before each shot.
     */
    public  static Uri                      mCropImageUri              = null;
    /**
     * A file URI of the source picture; it is read again in onActivityResult after the camera
     * returns.
     */
    public  Uri                             mEditImageUri              = null;
    /**
     * Built by TakePhotoUtil.getExposedUrl from the same file as the source, and passed to the
     * camera and crop activities instead of the raw file URI.
     */
    private Uri                             mExposedImageUri           = null;
    private String                          mEditImageName             = null;

    private Handler                         mHandler                   = null;

    /**
     * True while the bucket list is open; clicks on the bucket label flip it through
     * showAlbumBucket.
     */
    private boolean                         isShowAlbumBucket          = false;
    private AlbumBucket                     mBucket                    = null;
    /**
     * Sent back in EXTRA_KEY_IS_TAKE_PHOTO. goTakePhoto sets it to true, and an album pick sets it
     * to false.
     */
    private boolean                         mIsTakePhoto               = false;


    /**
     * The code reads the avatar type with the literal "extra_key_avatar_type", which equals
     * EXTRA_KEY_AVATAR_TYPE. The value "EnterpriseLogo" selects a 4:1 crop.
     */
    public static class IntentData {
        public static final String EXTRA_KEY_ALBUM_SELECT_URI = "extra_key_album_select_uri";
        public static final String EXTRA_KEY_IS_TAKE_PHOTO    = "extra_key_is_take_photo";
        public static final String EXTRA_KEY_WORK_CARD_TYPE   = "extra_key_work_card_type";
        public static final String EXTRA_KEY_AVATAR_TYPE   = "extra_key_avatar_type";
    }

    /**
     * onActivityResult handles only the crop and camera codes; any other code falls through to
     * default and reaches super.onActivityResult.
     */
    public static class RequestCode {
        public static final int TO_EDIT_ALBUM_PHOTO_CROP   = 1;
        public static final int TO_TAKE_PHOTO              = 2;
        public static final int TO_EDIT_USER_ID_FRONT      = 3;
        public static final int TO_EDIT_USER_ID_BACK       = 4;
    }

    /**
     * With the work-card flag set to true, both a camera shot and an album pick skip cropping and
     * finish through finishAvatarSelectWithoutCrop.
     */
    public static Intent obtainUpLoadIdIntent(Context c) {
        Intent intent = new Intent(c, AvatarSelectAlbumActivity.class);
        intent.putExtra(IntentData.EXTRA_KEY_WORK_CARD_TYPE, true/*isWorkCardType*/);
        return intent;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mContext = context;
        // The engine comes from getInstance and is released in onDestroy, so this activity owns
        // its data for its lifetime.
        mCustomAlbumEngine = CustomAlbumEngine.getInstance();
        mAlbumItemViewAdapter = new AlbumItemViewAdapter(context);
        mAlbumItemViewAdapter.setAlbumItemViewClickListener(this);
        mAlbumItemViewAdapter.setCameraFeature(true, false, false);
        mShowType = 1;
        mHandler = new Handler(this);
        mBucket = mCustomAlbumEngine.getImageAndVideoBucket(true, false);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.avatar_select_album_activity_layout);
        // Returns null because setContentView has already installed the layout.
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mAlbumGridView = (GridView) findViewById(R.id.album_grid_view);
        mImgAndVideoText = (TextView) findViewById(R.id.img_video_text);
        mImgAndVideoIcon = (ImageView) findViewById(R.id.img_video_icon);
        mAlbumBucketList = (SuperListView) findViewById(R.id.album_bucket_list_view);
        mShadowFrameView = findViewById(R.id.shadow_frame_view);
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    @Override
    public void initView() {
        initTopBarView();
        initBottomView();
        initAlbumBucketListView();

        // The grid adapter is only attached after storage permission is granted. If it is denied,
        // a toast is shown through the non-UI-thread helper and the grid stays empty.
        PermissionUtils.checkStoragePermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean granted) {
                if (granted) {
                    initAlbumGridView();
                } else {
                    ToastUtil.showToastForNoUIThread(WwUtil.getString(R.string.read_file_permission_tips),
                            Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.setting_avatar_select_album);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initAlbumGridView() {
        mAlbumGridView.setAdapter(mAlbumItemViewAdapter);
        // Show type 1 with a null bucket matches the initial mShowType, so the first screen is the
        // combined view with its camera cell.
        mAlbumItemViewAdapter.updateData(1, null, false, false);
    }

    private void initBottomView() {
        String btName = WwUtil.getString(R.string.album_bucket_image);
        try {
            // Shortens the label to the limit of 14. If an encoding exception is thrown, the full
            // string is kept.
            btName = GroupSettingEngine.getEllopticalName(btName, 14);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mImgAndVideoText.setText(btName);
        mImgAndVideoText.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 showAlbumBucket(!isShowAlbumBucket);
             }
        });
        mImgAndVideoIcon.setImageResource(R.drawable.bucket_list_up);
    }

    private void initAlbumBucketListView() {
        mAlbumBucketListPresent = new AlbumBucketListPresent(mContext, mAlbumBucketList, false, false);
        mAlbumBucketListPresent.setBucketItemSelectedListener(this);

        mShadowFrameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumBucket(false);
            }
        });
    }

    /**
     * Opening shows the shadow at once and cancels any pending hide, so a quick close-then-open
     * does not hide the shadow under an open list. Closing re-posts message 100 to hide the shadow
     * 400 ms later, and removing the old message first keeps only one pending.
     */
    private void showAlbumBucket(boolean isShow) {
        if (isShow) {
            mHandler.removeMessages(100);
            mShadowFrameView.setVisibility(View.VISIBLE);
        } else {
            mHandler.removeMessages(100);
            mHandler.sendEmptyMessageDelayed(100, 400);
        }
        mAlbumBucketListPresent.showBucketListView(isShow);
        isShowAlbumBucket = isShow ? true : false;
        mImgAndVideoIcon.setImageResource(isShowAlbumBucket ? R.drawable.bucket_list_down : R.drawable.bucket_list_up);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A crop result with RESULT_OK returns mCropImageUri and mIsTakePhoto and finishes. Any
        // other result code leaves the activity open on the grid.
        switch (requestCode) {
            case RequestCode.TO_EDIT_ALBUM_PHOTO_CROP:
                WwLog.w(TAG, resultCode, Activity.RESULT_OK);
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent();
                    intent.putExtra(IntentData.EXTRA_KEY_ALBUM_SELECT_URI, mCropImageUri);
                    intent.putExtra(IntentData.EXTRA_KEY_IS_TAKE_PHOTO, mIsTakePhoto);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case RequestCode.TO_TAKE_PHOTO:
                WwLog.w(TAG, resultCode, Activity.RESULT_OK);
                // After a successful shot, the new file is broadcast to the media scanner so it
                // shows up in the gallery. A work-card caller then finishes without cropping;
                // every other caller goes on to the crop step.
                if (resultCode == Activity.RESULT_OK) {
                    if (mEditImageUri == null) {
                        WwLog.e(TAG, "onActivityResult mEditImageUri == null");
                        // This early return also skips super.onActivityResult for this case.
                        return;
                    }

                    // 刷新相册
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri    uri        = TakePhotoUtil.getExposedUrl(new File(mEditImageUri.getPath()));
                    scanIntent.setData(uri);
                    sendBroadcast(scanIntent);

                    if (getIntent().getBooleanExtra(AvatarSelectAlbumActivity.IntentData.EXTRA_KEY_WORK_CARD_TYPE, false)) {
                        finishAvatarSelectWithoutCrop();
                    } else {
                        goCropCameraPhoto();
                    }
                }
                break;
            default:
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goTakePhoto() {
        mIsTakePhoto = true;
        mCropImageUri = null;
        // The name is a 14-digit timestamp to the second with ".jpg" appended, 18 characters in
        // all. Two shots within the same second get the same name.
        mEditImageName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        mEditImageName = mEditImageName + ".jpg";
        File externalFile = null;
        externalFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File temptjpegpath = new File(externalFile, mEditImageName);
        // If the DCIM directory is missing and cannot be created, the method returns quietly and
        // no camera is launched.
        if (!temptjpegpath.getParentFile().exists()) {
            boolean r = temptjpegpath.getParentFile().mkdirs();
            if (!r) {
                return;
            }
        }
        mEditImageUri = Uri.fromFile(temptjpegpath);
        if (mEditImageUri == null) {
            WwLog.e(TAG, "goTakePhoto mEditImageUri == null");
            return;
        }
        mExposedImageUri = TakePhotoUtil.getExposedUrl(temptjpegpath);
        Intent intent_1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full image to this URI. The result intent's
        // data is never read; the file is found again through mEditImageUri.
        intent_1.putExtra(MediaStore.EXTRA_OUTPUT, mExposedImageUri);
        startActivityForResult(intent_1, RequestCode.TO_TAKE_PHOTO);
    }

    private void goCropCameraPhoto() {
        // 应用系统自带的图片裁切功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        // For a camera photo, the result URI is the source file itself, and "output" below points
        // the crop at that same file.
        mCropImageUri = mEditImageUri;
        intent.setDataAndType(mExposedImageUri, "image/*");

        intent.putExtra("scale", true);
        // "EnterpriseLogo" asks for a 4:1 crop scaled to 702x180, which is 3.9:1. With no avatar
        // type extra, the crop is square at 480x480.
        if(this.getIntent().getStringExtra("extra_key_avatar_type")!=null){
        String avatartype = this.getIntent().getStringExtra("extra_key_avatar_type").toString();
        if(avatartype.equals("EnterpriseLogo")){
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 702);
            intent.putExtra("outputY", 180);
        }
        }else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
        }

        intent.putExtra("output", mExposedImageUri);
        // If no activity handles the crop action, the exception is logged and the uncropped image
        // is returned instead.
        try {
            startActivityForResult(intent, RequestCode.TO_EDIT_ALBUM_PHOTO_CROP);
        } catch (Exception ex) {
            WwLog.e(TAG, ex);
            finishAvatarSelectWithoutCrop();
        }
    }

    /**
     * Does nothing when there is no source picture. Otherwise it picks a target, creating a temp
     * JPEG when mCropImageUri is null. It copies the source path into the target with
     * saveBitmap2FileByWework, returns the target URI with RESULT_OK and finishes. A work-card
     * camera shot always takes the temp-file route, because goTakePhoto cleared mCropImageUri.
     */
    private void finishAvatarSelectWithoutCrop() {
        if (mEditImageUri == null) {
            return;
        } else {
            if (mCropImageUri == null) {
                mCropImageUri = Uri.fromFile(getTempJpegFile());
            }
            ImageUtils.saveBitmap2FileByWework(mEditImageUri.getPath(), mCropImageUri.getPath());
            Intent intent = new Intent();
            intent.putExtra(IntentData.EXTRA_KEY_ALBUM_SELECT_URI, mCropImageUri);
            intent.putExtra(IntentData.EXTRA_KEY_IS_TAKE_PHOTO, mIsTakePhoto);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private static File getTempJpegFile() {
        return TakePhotoUtil.getSdcardTempJpegFile();
    }

    private void doBackClicked() {
        finish();
    }

    @Override
    public void onDestroy() {
        // The engine is a shared instance, so its data is released here rather than left to the
        // garbage collector.
        mCustomAlbumEngine.releaseData();
        super.onDestroy();
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAlbumPhotoClick(View cover, int position, String path, int type, int id) {
        // 点击拍照图标,跳转到拍照界面
        WwLog.w(TAG, "position " + position);
        // In show type 1, position 0 is the camera cell. When checkVoip(true) returns true, the
        // camera is not started. The return keeps the camera cell from ever being handled as a
        // picture, whether or not permission is granted.
        if (mShowType == 1 && position == 0) {
            WwLog.w(TAG, "select camera");
            if(!WeworkUtil.checkVoip(true)){
                // 执行拍照操作
                PermissionUtils.checkCameraPermission(new PermissionUtils.IPermissionCallback() {
                    @Override
                    public void call(boolean granted) {
                        if (granted) {
                            goTakePhoto();
                        } else {
                            PermissionUtils.permissionWarn(AvatarSelectAlbumActivity.this,
                                    R.string.running_permission_camera, null);
                        }
                    }
                });
            }
            return;
        }
        // A tap on an item with no path is ignored.
        if (path == null) return;
        mIsTakePhoto = false;
        ToastUtil.showDebugToast(path, Toast.LENGTH_LONG);
        mEditImageUri = Uri.fromFile(new File(path));
        // Album picks crop into a fresh temp file rather than the source, so the chosen picture on
        // the device is left unchanged.
        mCropImageUri = Uri.fromFile(AvatarSelectAlbumActivity.getTempJpegFile());

        mExposedImageUri = TakePhotoUtil.getExposedUrl(new File(mEditImageUri.getPath()));

        // There are three routes. If an avatar type extra is present, the picture is cropped, as
        // 4:1 at 702x180 for "EnterpriseLogo". A work-card caller gets the picture copied without
        // cropping. Otherwise the crop is square at 480x480.
        if( this.getIntent().getStringExtra("extra_key_avatar_type")!=null){
        String avatartype = this.getIntent().getStringExtra("extra_key_avatar_type").toString();
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(mExposedImageUri, "image/*");
                intent.putExtra("scale", true);
            if(avatartype.equals("EnterpriseLogo")){
                intent.putExtra("aspectX", 4);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 702);
                intent.putExtra("outputY", 180);
            }
                intent.putExtra("output", mCropImageUri);
                try {
                    startActivityForResult(intent, RequestCode.TO_EDIT_ALBUM_PHOTO_CROP);
                } catch (Exception ex) {
                    WwLog.e(TAG, ex);
                    finishAvatarSelectWithoutCrop();
                }
        } else if (this.getIntent().getBooleanExtra(AvatarSelectAlbumActivity.IntentData.EXTRA_KEY_WORK_CARD_TYPE, false)) {
            finishAvatarSelectWithoutCrop();
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(mExposedImageUri, "image/*");

            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);


            intent.putExtra("output", mCropImageUri);
            try {
                startActivityForResult(intent, RequestCode.TO_EDIT_ALBUM_PHOTO_CROP);
            } catch (Exception ex) {
                WwLog.e(TAG, ex);
                finishAvatarSelectWithoutCrop();
            }
        }
    }

    @Override
    public void onAlbumSelectIconClick(View cover, int position, boolean selected, View bottom, int type, int id) {
        // No Use
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;

        switch (msg.what) {
            case 100: {
                mShadowFrameView.setVisibility(View.GONE);
                break;
            }
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public void onBucketItemSelected(int position, AlbumBucket bucket) {
        WwLog.v(TAG, position, bucket.mBucketName);

        // The list is closed before the type check, so even an unknown bucket type closes it.
        this.showAlbumBucket(false);

        // Type 1 fetches the combined bucket again and restores the camera cell. Types 2 and 3
        // show the picked bucket as-is. Any other type returns early, leaving the grid and label
        // unchanged.
        switch (bucket.type){
        case 1:
            mShowType = 1;
            mBucket = mCustomAlbumEngine.getImageAndVideoBucket(false, false);
            break;
        case 2:
        case 3:
            mShowType = 2;
            mBucket = bucket;
            break;
        default:
            return;
        }

        // The engine's current bucket is set before the adapter reloads, so the adapter works
        // against the new selection.
        mCustomAlbumEngine.setCurrentBucket(mBucket);
        mAlbumItemViewAdapter.updateData(mShowType, mBucket, false, false);

        // update ui bucket
        String btName = bucket.mBucketName;
        try {
            btName = GroupSettingEngine.getEllopticalName(btName, 14);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mImgAndVideoText.setText(btName);
    }
}
