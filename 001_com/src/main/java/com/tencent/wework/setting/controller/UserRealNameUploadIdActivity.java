/*
 * Collects an identity number and two identity-card photos for the real name passed in the
 * starting intent, uploads the photos and submits everything for a real-name check. Each capture
 * button starts a scanner activity for one side. Its result path goes through uploadImageToServer,
 * which shows the photo at once and stores the returned cache id in mFrontIdUrl or mBackIdUrl once
 * the upload succeeds. Displayed photos are watermarked and saved as PNG files under ID_CARD_DIR,
 * and those saved paths are what the image preview opens; deleting in the preview clears that
 * side's photo, id and path. updateSubmitButtonState enables submit only when the name and both
 * cache ids are present, and doSubmitPhoto then routes by the returned error code.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.CommonImagePagerActivity;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLinkify;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.linkify.LinkTouchMovementMethod;
import com.tencent.wework.common.views.CommenUploadId;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.msg.views.span.SpanConstants;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IUploadImageCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class UserRealNameUploadIdActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {

    private static final String TAG = "UserRealNameUploadIdActivity";

    /**
     * 请求Key定义
     */
    public interface RequestCode {
        /**
         * Request codes for startActivityForResult. The front and back values also pick the card
         * side: uploadImageToServer maps 3 to the back and every other code to the front.
         */
        int REQUEST_CODE_UP_RESULT = 1;
        int REQUEST_CODE_TAKE_CARD_FRONT = 2;
        int REQUEST_CODE_TAKE_CARD_BACK = 3;
        int REQUEST_CODE_PREVIEW_IMAGES = 4;
    }

    /**
     * 返回数据
     */
    public interface ExtraKey {
        /**
         * Same key string that gotoSeePictureDetail writes by literal into the preview bundle, so
         * onPreviewImageResult can read the card side back.
         */
        String EXTRA_KEY_CARD_TYPE = "extra_key_card_type";
    }

    public static class ExtraData {
        public static final String EXTRA_KEY_USER_REAL_NAME = "extra_key_user_real_name";
        public static final String EXTRA_KEY_SHOW_BANNER = "extra_key_show_banner";
    }

    /**
     * Card side values. genImageMask compares against the literals 0 and 1 rather than these
     * names, so changing them would break the file-path bookkeeping there.
     */
    public interface IdentityType {
        int CARD_TYPE_FRONT = 0;
        int CARD_TYPE_BACK = 1;
    }

    private TopBarView mTopBarView = null;
    private CommenUploadId mFrontImageView = null;
    /**
     * Server cache id of the uploaded front photo, not a local path. It is null until an upload
     * succeeds, and it is reset to null whenever the photo is redrawn without an id.
     */
    private String mFrontIdUrl = null;
    private CommenUploadId mBackImageView = null;
    /**
     * Server cache id of the uploaded back photo. It follows the same rules as mFrontIdUrl.
     */
    private String mBackIdUrl = null;
    private WWIconButton mSubmitBtn = null;
    /**
     * 真实姓名
     */
    private String mRealName = null;
    /**
     * 身份证ID
     */
    private String mIdStr = "";
    private EditText mNameEditText = null;
    private CommonEditTextItemView mIdEditText = null;
    private TextView mPrivacyTv;
    private ViewGroup mWanningBanner;
    private boolean mNeedShowBanner = false;

    /**
     * Evaluated once at class load; genImageMask concatenates it directly with a millisecond
     * timestamp to build file names.
     */
    public static final String ID_CARD_DIR = FileUtil.getRealNameCacheDir();
    /**
     * Path of the last watermarked front image written by genImageMask; the front image click
     * previews this file. It is reset to null when the preview reports deletion.
     */
    private String mIdCardFacePath = null;
    /**
     * Path of the last watermarked back image written by genImageMask; the back image click
     * previews this file.
     */
    private String mIdCardBackPath = null;

    /**
     * Starts the screen with the warning banner hidden; otherwise the same as the three-argument
     * overload.
     */
    public static Intent obtainIntent(final Context context, final String userRealName) {
        return obtainIntent(context, userRealName, false);
    }

    /**
     * The name travels as an extra and is only displayed in a disabled field, so it cannot be
     * edited on this screen.
     */
    public static Intent obtainIntent(final Context context, final String userRealName, boolean showBanner) {
        final Intent intent = new Intent(context, UserRealNameUploadIdActivity.class);
        intent.putExtra(ExtraData.EXTRA_KEY_USER_REAL_NAME, userRealName);
        intent.putExtra(ExtraData.EXTRA_KEY_SHOW_BANNER, showBanner);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initTopBarView() {
        // Only LEFT_BUTTON1 reacts in onTopBarViewButtonClicked; LEFT_BUTTON2 carries the title
        // text.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.userinfo_edite_real_user_name);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initPrivacyView() {
        String privacy = WwUtil.getString(R.string.login_notice_privacy);
        // The privacy label is embedded in a formatted sentence, and only that label's range
        // becomes clickable.
        String entry = WwUtil.getString(R.string.notice_read, privacy);
        SpannableString spannableString = new SpannableString(entry);
        // Finds where the label starts by taking the text before its first occurrence. For
        // example, with entry "Read P" and privacy "P", split gives "Read ", so start is 5 and the
        // span covers 5 to 6. If the label opens the sentence, the first piece is empty and start
        // is 0.
        String tempPrivacy = entry.split(privacy)[0];
        int start = tempPrivacy.length();
        spannableString = WwLinkify.setSpanWithAction(spannableString, start, start + privacy.length(),
                WwUtil.getColor(R.drawable.text_gray_with_press_color), SpanConstants.LINKIFY_SPAN_BACK_COLOR_SENDOR,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonWebViewActivity.startWebActivity(WwUtil.getString(R.string.login_notice_privacy),
                                "https://work.weixin.qq.com/privacy?mobile=true",
                                0, 0, 0, 0, -1, 0, false);
                    }
                });
        mPrivacyTv.setText(spannableString);
        // Without this movement method, the span would draw but taps on it would not reach the
        // click listener.
        mPrivacyTv.setMovementMethod(LinkTouchMovementMethod.getInstance());
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        StatisticsUtil.addCommonRecordByVid(78502798, "realname_idcard_show", 1);
    }

    @Override
    public void initData(final Context context, final AttributeSet attrs) {
        // Reads the extras and fills the name field. mNameEditText must already have been found by
        // bindView when this runs, or setText would throw.
        super.initData(context, attrs);
        final Intent intent = getIntent();
        if (null != intent) {
            mRealName = intent.getStringExtra(ExtraData.EXTRA_KEY_USER_REAL_NAME);
            // Only stored here; initView applies it to the banner's visibility.
            mNeedShowBanner = intent.getBooleanExtra(ExtraData.EXTRA_KEY_SHOW_BANNER, false);
        }
        mNameEditText.setText(mRealName);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.user_realname_upload_id_layout);
        return null;
    }

    @Override
    public void bindView() {
        // Every view field is looked up here; initData and initView dereference them afterwards.
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);

        mIdEditText = (CommonEditTextItemView) findViewById(R.id.realname_id_edit);
        mIdEditText.clipDivider(true);
        // Each edit of the ID field copies its text into mIdStr and re-evaluates the submit
        // button.
        mIdEditText.getContentEditTextView().addTextChangedListener(mTextWatcher);
        mIdEditText.getContentEditTextView().requestFocus();
        mNameEditText = (EditText) findViewById(R.id.realname_name_edit);
        // The name comes from the intent only, so the field is read-only.
        mNameEditText.setEnabled(false);
        mIdEditText.showDivier(false);

        mFrontImageView = (CommenUploadId) findViewById(R.id.front_image_container);
        // Both image slots start without a picture until a capture or cached image is set through
        // updatePhotoImageView.
        mFrontImageView.setImageViewVisible(false);
        mFrontImageView.setButtonListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.addCommonRecordByVid(78502798, "realname_idcard_retake_click", 1);
                // The same request code is passed to the scanner intent and used as the result
                // code, so onActivityResult can tell which side was shot.
                startActivityForResult(UserIdentityCardScannerActivity.obtainIntent(UserRealNameUploadIdActivity.this, RequestCode.REQUEST_CODE_TAKE_CARD_FRONT), RequestCode.REQUEST_CODE_TAKE_CARD_FRONT);
            }
        });
        mFrontImageView.setImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the watermarked file saved by genImageMask; it does nothing if no photo
                // has been shown yet.
                gotoSeePictureDetail(mIdCardFacePath, 0);
            }
        });

        mBackImageView = (CommenUploadId) findViewById(R.id.back_image_container);
        mBackImageView.setImageViewVisible(false);
        mBackImageView.setButtonListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.addCommonRecordByVid(78502798, "realname_idcard_retake_click", 1);
                startActivityForResult(UserIdentityCardScannerActivity.obtainIntent(UserRealNameUploadIdActivity.this, RequestCode.REQUEST_CODE_TAKE_CARD_BACK), RequestCode.REQUEST_CODE_TAKE_CARD_BACK);
            }
        });
        mBackImageView.setImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSeePictureDetail(mIdCardBackPath, 1);
            }
        });

        mSubmitBtn = (WWIconButton) findViewById(R.id.submit_button);
        // Starts disabled; only updateSubmitButtonState and the submit callback turn it on.
        mSubmitBtn.setEnabled(false);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmitPhoto();
            }
        });
        mPrivacyTv = (TextView) findViewById(R.id.privacy_entry);
        mWanningBanner = (ViewGroup) findViewById(R.id.wanning_title);
    }

    /**
     * Previews a single local image. An empty path returns early. The card side goes into the
     * extra bundle so the result handler knows which photo a deletion refers to.
     */
    private void gotoSeePictureDetail(String cacheId, int trpe) {
        boolean haled = !(StringUtil.isNullOrEmpty(cacheId));
        if (!haled) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putInt("extra_key_card_type", trpe);
        CommonImagePagerActivity.startCommonImagePagerActivity(this, RequestCode.REQUEST_CODE_PREVIEW_IMAGES, new String[]{cacheId}, 0, true, bundle);
    }

    @Override
    public void initView() {
        initTopBarView();
        initPrivacyView();
        // Uses mNeedShowBanner, which initData has read from the intent.
        mWanningBanner.setVisibility(mNeedShowBanner ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    private void updateSubmitButtonState() {
        // The typed identity number in mIdStr is not part of this check: name and both upload
        // cache ids decide alone.
        boolean isEnable = !TextUtil.isNullOrEmptyWithoutTrim(mRealName)
                && (!TextUtil.isNullOrEmptyWithoutTrim(mFrontIdUrl))
                && (!TextUtil.isNullOrEmptyWithoutTrim(mBackIdUrl));
        if (isEnable) {
            mSubmitBtn.setEnabled(true);
        } else {
            mSubmitBtn.setEnabled(false);
        }
        // Because the ID field's watcher calls this method, this statistic is recorded on every
        // edit once both photos are uploaded, not only once.
        if ((!TextUtil.isNullOrEmptyWithoutTrim(mFrontIdUrl))
                && (!TextUtil.isNullOrEmptyWithoutTrim(mBackIdUrl))) {
            StatisticsUtil.addCommonRecordByVid(78502798, "realname_idcard_upload", 1);
        }
    }

    private void doSubmitPhoto() {
        // Stops before any validation when offline, and the button state is left unchanged.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, 2);
            return;
        }

        // Copies the fields into finals so the callback logs the exact values that were sent, even
        // if the fields change while the request runs.
        final String realName = mRealName;
        final String frontId = mFrontIdUrl;
        final String backId = mBackIdUrl;

        if (StringUtil.isNullOrEmpty(realName)
                || StringUtil.isNullOrEmpty(frontId)
                || StringUtil.isNullOrEmpty(backId)) {
            ToastUtil.showToast(com.tencent.wework.setting.R.string.user_realname_modify_invalid_input, 2);
            // Re-syncs the button, so a submit that slipped through with missing data leaves it
            // disabled.
            updateSubmitButtonState();
            return;
        }
        StatisticsUtil.addCommonRecordByVid(78502798, "realname_idcard_legalize_click", 1);
        DialogUtil.showProgress(UserRealNameUploadIdActivity.this, WwUtil.getString(R.string.progressing));
        // Disabled while the request runs to block double submission; the callback re-enables it
        // whatever the result.
        mSubmitBtn.setEnabled(false);
        WwLog.d(TAG, "doSubmitPhoto() CheckUserRealName", realName, frontId, backId, mIdStr);
        DepartmentService.getDepartmentService().CheckUserRealName(realName, frontId, backId, mIdStr, new ICommonResultCallback() {
            @Override
            public void onResult(int errCode) {
                WwLog.d(TAG, "CheckUserRealName onResult", errCode, realName, frontId, backId, mIdStr);
                DialogUtil.dissmissProgress(UserRealNameUploadIdActivity.this);
                mSubmitBtn.setEnabled(true);

                // Code 602 refreshes the login user info, opens the waiting screen, and then
                // finishes like a success, including the event and RESULT_OK.
                if (errCode == 602) {
                    StatisticsUtil.addCommonRecordByVid(78502798, "realname_idcard_wait", 1);
                    // 去等待
                    AccountHelper.updateLoginUserInfo(null, true);
                    startActivity(UserRealNameWaitingApplyActivity.getStartIntent(
                            UserRealNameUploadIdActivity.this, null));
                    finishForRealNameValid();
                    return;
                }

                // Any other non-zero code refreshes user info and shows the result dialog. That
                // dialog's button finishes this activity with RESULT_OK, so even failures return
                // OK to the caller.
                if (errCode != 0) {
                    StatisticsUtil.addCommonRecordByVid(78502798, "realname_idcard_unreal", 1);
                    AccountHelper.updateLoginUserInfo(null, true);
                    // 其它错误码显示结果对话框
                    showRealNameResultDialog(UserRealNameUploadIdActivity.this, errCode);
                    return;
                } else {
                    StatisticsUtil.addCommonRecordByVid(78502798, "realname_idcard_real", 1);
                }
                finishForRealNameValid();
            }
        });
    }

    private void finishForRealNameValid() {
        // Broadcasts success before finishing, so listeners hear of it even if the caller ignores
        // the result.
        WwUtil.getEventCenter().dispatchEvent("event_topic_realname_ok", 0, 0, 0, null);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Maps an error code to dialog text. 0 gives the success strings, 602 the submit strings, and
     * 601 and every other code the same failure strings. The dialog has only an OK button.
     */
    public static void showRealNameResultDialog(final Context context, final int errCode) {
        String title;
        String content;
        if (errCode == 0) {
            title = WwUtil.getString(R.string.user_realname_modify_succ_dialog_title);
            content = WwUtil.getString(R.string.user_realname_modify_succ_dialog_content);
        } else if (errCode == 601) {
            title = WwUtil.getString(R.string.user_realname_modify_fail_dialog_title);
            content = WwUtil.getString(R.string.user_realname_modify_fail_dialog_content);
        } else if (errCode == 602) {
            title = WwUtil.getString(R.string.user_realname_modify_submit_dialog_title);
            content = WwUtil.getString(R.string.user_realname_modify_submit_dialog_content);
        } else {
            title = WwUtil.getString(R.string.user_realname_modify_fail_dialog_title);
            content = WwUtil.getString(R.string.user_realname_modify_fail_dialog_content);
        }

        DialogUtil.showCommonDialog(context,
                title,
                content,
                WwUtil.getString(R.string.common_ok),
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A non-Activity context only closes the dialog; nothing is finished.
                        if (context instanceof Activity) {
                            ((Activity) context).setResult(RESULT_OK);
                            ((Activity) context).finish();
                        }
                    }
                });
    }

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the text from the item view rather than the Editable passed in; both reflect
            // the field after the edit.
            mIdStr = mIdEditText.getContentEditText();
            updateSubmitButtonState();
        }
    };

    private void goEditAvatarByAlbum(int requestCode) {
        final Intent intent = AvatarSelectAlbumActivity.obtainUpLoadIdIntent(this);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the two capture requests and the preview request. Any other request code falls
        // straight through to super.
        switch (requestCode) {
            case RequestCode.REQUEST_CODE_TAKE_CARD_FRONT:
            case RequestCode.REQUEST_CODE_TAKE_CARD_BACK: {
                // A cancelled or failed capture keeps whatever photo and id that side already had.
                if (Activity.RESULT_OK != resultCode) {
                    //手机拍摄失败了
                } else {
                    // Camera results always pass fromCamera true; the scanner returns the saved
                    // file path under this extra.
                    uploadImageToServer(requestCode, data.getStringExtra("extra_key_picture_saved_uri"), true);
                }
            }
            break;
            case RequestCode.REQUEST_CODE_PREVIEW_IMAGES: {
                onPreviewImageResult(resultCode, data);
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 使用途径: 上传身份证图片
    private void uploadImageToServer(final int requestCode, final String path, final boolean fromCamera) {
        // An offline capture is dropped: the photo is not shown and the stored id for that side is
        // unchanged.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, 2);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // 来自Camera
        if (fromCamera) {
            StatisticsUtil.addCommonRecordByVid(78502731, "regist_none_loadpic_camera", 1);
        } else { // 来自Local
            StatisticsUtil.addCommonRecordByVid(78502731, "regist_none_loadpic_local", 1);
        }
        // Derives the side from the request code. For example, 3 gives CARD_TYPE_BACK (1), while
        // 2, or anything else, gives CARD_TYPE_FRONT (0).
        final int cardType = (requestCode == UserRealNameUploadIdActivity.RequestCode.REQUEST_CODE_TAKE_CARD_BACK) ? UserRealNameUploadIdActivity.IdentityType.CARD_TYPE_BACK
                : UserRealNameUploadIdActivity.IdentityType.CARD_TYPE_FRONT;

        // 先直接更新图片, 等上传成功之后会再更新一次
        updatePhotoImageView(cardType, path, null);
        // Calling updatePhotoImageView with a null id has just cleared this side's stored id, so
        // submit stays disabled until this upload succeeds or another photo is taken.
        DepartmentService.getDepartmentService().UploadIdCardImage(path, new IUploadImageCallback() {
            @Override
            public void onResult(int errCode, String imgCacheId) {
                WwLog.d(TAG, "uploadImageToServer():", errCode, requestCode, path, imgCacheId);
                if (errCode == 0) {
                    // Redraws with the returned cache id, which stores it in mFrontIdUrl or
                    // mBackIdUrl. On failure the id stays null and the local picture remains
                    // visible.
                    updatePhotoImageView(cardType, path, imgCacheId);
                } else {
                    ToastUtil.showLongToastAtMainThread(R.string.upload_pic_failed);
                    StatisticsUtil.addCommonRecordByVid(78502731, "regist_none_loadpic_fail", 1);
                }
                // Runs for both outcomes, so the button reflects whether both ids now exist.
                updateSubmitButtonState();
            }
        });
    }


    /**
     * Stores imgCacheId as this side's id, including null, which clears it, and then picks a
     * picture. The local file is tried first, then the image cache by id, and otherwise the slot
     * is emptied. Every picture shown goes through genImageMask, which writes a new PNG and
     * replaces the side's preview path.
     */
    private void updatePhotoImageView(final int cardType, final String filePath, final String imgCacheId) {
        CommenUploadId commenUploadId = null;
        if (cardType == IdentityType.CARD_TYPE_FRONT) {
            mFrontIdUrl = imgCacheId;
            commenUploadId = mFrontImageView;
        }
        if (cardType == IdentityType.CARD_TYPE_BACK) {
            mBackIdUrl = imgCacheId;
            commenUploadId = mBackImageView;
        }
        if (commenUploadId != null) {
            // A readable local file wins, even when an id is also given, so the upload callback
            // reuses the already captured file rather than downloading.
            Bitmap bitmap = ImageUtils.getBitmap(filePath, 1920.0F, null);
            if (bitmap != null) { // 读取本地图片成功, 使用本地图片
                commenUploadId.setImageDrawable(genImageMask(cardType, new BitmapDrawable(bitmap)));
                commenUploadId.setButtonTitle(R.string.common_take_photo_again, 0);
            } else {
                if (StringUtil.isNullOrEmpty(imgCacheId)) {
                    // 缓存图片cacheId不存在
                    commenUploadId.setImageDrawable(null);
                    // Neither a file nor an id: the slot returns to its empty state with the
                    // take-photo title and camera icon.
                    commenUploadId.setButtonTitle(R.string.common_take_photo, R.drawable.enterprise_user_camera_id);
                } else {
                    // 缓存图片cacheId存在, 读取冲缓存中读取
                    final CommenUploadId tempView = commenUploadId;
                    // The listener covers an image that arrives later. The returned drawable, if
                    // not null, is applied at once below, so the same image may be watermarked and
                    // saved twice.
                    BitmapDrawable bitmapDrawable = ImageCacheEngine.getSingleInstance().loadImageWithoutCache(
                            imgCacheId, new ICallBackListener() {
                                @Override
                                public void onCallBack(Object cacheId, int size, BitmapDrawable bitmapDrawable) {
                                    if (bitmapDrawable != null) {
                                        tempView.setImageDrawable(genImageMask(cardType, bitmapDrawable));
                                        tempView.setButtonTitle(R.string.common_take_photo_again, 0);
                                    } else {
                                        tempView.setImageDrawable(null);
                                        tempView.setButtonTitle(R.string.common_take_photo, R.drawable.enterprise_user_camera_id);
                                    }
                                }
                            });
                    if (bitmapDrawable != null) {
                        commenUploadId.setImageDrawable(genImageMask(cardType, bitmapDrawable));
                        commenUploadId.setButtonTitle(R.string.common_take_photo_again, 0);
                    }
                }
            }
        }
    }

    /**
     * Used for deletions made in the preview. A null intent is logged and ignored; a missing saved
     * bundle throws inside the try and is only logged.
     */
    private void onPreviewImageResult(final int resultCode, final Intent data) {
        if (null == data) {
            WwLog.w(TAG, "onPreviewImageResult null data");
            return;
        }
        //主要是用在删除功能上
        try {
            final Bundle saveBundleData = data.getBundleExtra("extra_key_saved_data");
            // Reads the side under the key gotoSeePictureDetail stores it with; if the key is
            // absent, it defaults to 0, which is the front.
            final int cardType = saveBundleData.getInt(UserRealNameUploadIdActivity.ExtraKey.EXTRA_KEY_CARD_TYPE, 0);
            if (Activity.RESULT_OK == resultCode) {
                new HashMap<>();
                final String[] urls = data.getStringArrayExtra("extra_key_image_urls");
                // An OK result with no image urls left means the picture was removed. The side's
                // view, cache id and saved path are cleared, and the button is re-evaluated.
                if (urls == null || urls.length <= 0) {
                    updatePhotoImageView(cardType, null, null);
                    if (cardType == IdentityType.CARD_TYPE_FRONT) {
                        mIdCardFacePath = null;
                    } else if (cardType == IdentityType.CARD_TYPE_BACK) {
                        mIdCardBackPath = null;
                    }
                    updateSubmitButtonState();
                }
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "onPreviewImageResult err: ", t);
        }
    }

    /**
     * Overlays the watermark drawable on the bitmap, saves the result as a PNG under ID_CARD_DIR,
     * and records that file as the side's preview path. The input comes back unchanged if it, its
     * bitmap or the watermark is missing, or if cardType is neither 0 nor 1. Any exception makes
     * it return null.
     */
    private BitmapDrawable genImageMask(final int cardType, BitmapDrawable bitmapDrawable) {
        OutputStream os = null;
        try {
            if (null == bitmapDrawable) {
                return bitmapDrawable;
            }
            BitmapDrawable result;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (null == bitmap) {
                return bitmapDrawable;
            }
            Drawable drawable = WwUtil.getDrawable(R.drawable.real_name_img_water_mask);
            if (null == drawable) {
                return bitmapDrawable;
            }
            // Combines the two bitmaps through ImageUtils; the returned bitmap is the one both
            // saved and displayed.
            Bitmap destBitmap = ImageUtils.getWaterMaskBitmapByBitmap(bitmap, ((BitmapDrawable) drawable).getBitmap());
            String fileName = "";
            if (cardType == 0) {
                // Each call names a fresh file from the current time, so redrawing a side creates
                // a new file instead of overwriting the previous one.
                mIdCardFacePath = ID_CARD_DIR + System.currentTimeMillis() + ".png";
                fileName = mIdCardFacePath;
            } else if (cardType == 1) {
                mIdCardBackPath = ID_CARD_DIR + System.currentTimeMillis() + ".png";
                fileName = mIdCardBackPath;
            }
            if (StringUtil.isNullOrEmpty(fileName)) {
                return bitmapDrawable;
            }
            // Makes sure the file can be created before the stream opens it.
            FileUtil.checkAndCreadFile(new File(fileName));
            os = new FileOutputStream(fileName);
            destBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            result = new BitmapDrawable(destBitmap);
            return result;
        } catch (Exception t) {
            WwLog.w(TAG, "genImageMask: ", t);
            return null;
        } finally {
            // The stream is closed whether compress succeeded or threw; a failure to close is only
            // logged.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    WwLog.w(TAG, "genImageMask: ", e);
                }
            }
        }
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
