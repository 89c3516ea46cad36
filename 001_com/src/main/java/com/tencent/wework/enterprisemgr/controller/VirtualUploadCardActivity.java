/*
 * Lets the user pick a work-card photo and upload it, then either opens enterprise creation or
 * submits changed virtual corp info, depending on a mode given at launch. start puts the mode and
 * an email into the intent, and initData reads them back and fetches the selected enterprise
 * entity from the engine. Tapping the image opens an album picker for a result. onActivityResult
 * hands the chosen URI to uploadImageToServer, whose callback stores the returned URL in
 * mWorkCardFaceUrl and refreshes the preview. Submit only proceeds once that URL is set, so a
 * successful upload must come first.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.setting.controller.AvatarSelectAlbumActivity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IUploadImageCallback;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

public class VirtualUploadCardActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {

    private static final String TAG = "VirtualUploadCardActivity.corefee";

    private TopBarView mTopBarView = null;
    private ImageView mPhotoImageView = null;
    private TextView mSubmitBtn = null;
    private View mCameraIcon = null;

    /**
     * One of the ModifyType values taken from the intent; stays 0 when the extra is absent, and
     * then the submit button does nothing.
     */
    private int mModifyType = 0;

    /**
     * Passed straight on to EnterpriseCreateActivity.start; null if the launching intent carried
     * no email.
     */
    private String mCorpEmail = null;

    /**
     * Set only by a successful upload callback; while null or empty, both submit paths stop at a
     * dialog instead of proceeding.
     */
    private String mWorkCardFaceUrl = null;

    /**
     * Read once in initData; the modify path takes the corp short and full names from it.
     */
    private EnterpriseEntity mEnterpriseEntity = null;

    /**
     * URI handed back by the album picker; its path is the local file that gets uploaded.
     */
    private Uri mEditImageUri = null;


    /**
     * Intent extra keys; start writes and initData reads only the modify type and user email.
     */
    public static class IntentData {
        public static final String EXTRA_KEY_MODIFY_TYPE = "extra_key_modify_type";
        public static final String EXTRA_KEY_ENTERPRISE_FULL_NAME = "extra_key_enterprise_full_name";
        public static final String EXTRA_KEY_ENTERPRISE_SHORT_NAME = "extra_key_enterprise_short_name";
        public static final String EXTRA_KEY_USER_EMAIL = "extra_key_user_email";
        public static final String EXTRA_KEY_USER_REAL_NAME = "extra_key_user_real_name";
    }

    /**
     * Of these codes, only TO_EDIT_USER_AVATAR_ALBUM is sent and handled in this class.
     */
    public static class RequsetCode {
        /**
         * 进入编辑用户信息界面
         */
        public static final int TO_EDIT_USER_INFO = 1;
        public static final int TO_EDIT_USER_AVATAR_CAMERA = 2;
        public static final int TO_EDIT_USER_AVATAR_ALBUM = 3;
        public static final int TO_EDIT_USER_AVATAR_CROP = 4;
    }

    public static class ModifyType {
        public static final int CREATE_VIRTUAL_CORP = 1;
        public static final int MODIFY_VIRTUAL_CORP_NAME = 2;
    }

    /**
     * Builds an explicit intent; modifyType should be one of the ModifyType values, since any
     * other value makes the submit button inert.
     */
    public static void start(Context context, int modifyType, String corpEmail) {
        Intent intent = new Intent(context, VirtualUploadCardActivity.class);
        intent.putExtra(IntentData.EXTRA_KEY_MODIFY_TYPE, modifyType);
        intent.putExtra(IntentData.EXTRA_KEY_USER_EMAIL, corpEmail);
        context.startActivity(intent);
    }

    private void initTopBarView() {
        // 1: left button, 2: title
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.verify_work_identidy);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void initData(final Context context, final AttributeSet attrs) {
        super.initData(context, attrs);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing, which matches neither ModifyType value.
            mModifyType = intent.getIntExtra(IntentData.EXTRA_KEY_MODIFY_TYPE, 0);
            mCorpEmail = intent.getStringExtra(IntentData.EXTRA_KEY_USER_EMAIL);
        }
        // Fetched whether or not an intent exists, so the modify path relies on the engine having
        // a selected entity.
        mEnterpriseEntity = EnterpriseManagerEngine.getSingleInstance().getSelectedApplyEnterpriseEntity();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set here directly and null is returned, so no view is handed back through
        // this method.
        setContentView(
                com.veltevio.wxwork.R.layout.virtual_corp_upload_card_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = findViewById(R.id.top_bar_view);
        mPhotoImageView = findViewById(R.id.show_image_view);
        mSubmitBtn = findViewById(com.veltevio.wxwork.R.id.submit_button);
        mCameraIcon = findViewById(com.veltevio.wxwork.R.id.add_camera);
        // Only the image and the submit button get click handling; the camera icon is only shown
        // or hidden after an upload.
        mPhotoImageView.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initTopBarView();
    }

    @Override
    public void onTopBarViewButtonClicked(final View view, final int buttonPosition) {
        // Only the back button reacts; taps on any other top-bar position fall through and are
        // ignored.
        switch (buttonPosition) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                this.finish();
                break;
        }
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.show_image_view) {
            goEditAvatarByAlbum();
        } else if (id == com.veltevio.wxwork.R.id.submit_button) {
            // Dispatches on the launch mode: create goes to the creation page, modify submits to
            // the service, and any other value ignores the tap.
            if (mModifyType == ModifyType.CREATE_VIRTUAL_CORP) {
                gotoVirtualEnterpriseCreatePage();
            } else if (mModifyType == ModifyType.MODIFY_VIRTUAL_CORP_NAME) {
                handleModifyCorpInfo();
            }
        }
    }

    private void showModifyInfoResultDialog(boolean isSuccess) {
        WwLog.d(TAG, "showModifyInfoResultDialog()", isSuccess);
        // Starts from the "submit" title and content strings and swaps in the "succ" strings on
        // success; both variants use a one-button dialog whose confirm finishes the activity.
        String title = WwUtil.getString(R.string.virtual_corp_name_modify_submit_dialog_title);
        String content = WwUtil.getString(R.string.virtual_corp_name_modify_submit_dialog_content);
        if (isSuccess) {
            title = WwUtil.getString(R.string.virtual_corp_name_modify_succ_dialog_title);
            content = WwUtil.getString(R.string.virtual_corp_name_modify_succ_dialog_content);
        }
        DialogUtil.showCommonDialog(this,
                title,
                content,
                WwUtil.getString(R.string.common_ok),
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        VirtualUploadCardActivity.this.finish();
                    }
                });
    }

    private void handleModifyCorpInfo() {
        WwLog.d(TAG, "handleModifyCorpInfo()", mWorkCardFaceUrl, mEnterpriseEntity == null);
        // Same guard as the create path: without an uploaded work-card URL a notice dialog is
        // shown and nothing is sent.
        if (StringUtil.isNullOrEmpty(mWorkCardFaceUrl)) {
            DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.virtual_corp_create_need_work_card_dialog_content), WwUtil.getString(R.string.common_ok), null);
            return;
        }
        // Sends the entity's short name, full name, the uploaded URL and an empty string as the
        // fourth argument.
        EnterpriseService.getInstance().modifyVirtualCorpInfo(mEnterpriseEntity.getCorpShortName(),
                mEnterpriseEntity.getCorpFullName(),
                mWorkCardFaceUrl,
                "",
                new ICommonResultCallback() {
                    @Override
                    public void onResult(final int errCode) {
                        WwLog.d(TAG, "handleModifyCorpInfo()->onResult", errCode);
                        // errCode 0 shows the success dialog, and 48 shows the submit-variant
                        // dialog. Any other code only toasts on the main thread, leaving the
                        // activity open so the user can retry.
                        if (errCode == 0) {
                            showModifyInfoResultDialog(true);
                        } else if (errCode == 48) {
                            showModifyInfoResultDialog(false);
                        } else {
                            ToastUtil.showLongToastAtMainThread(R.string.virtual_corp_create_apply_failed);
                        }
                    }
                });
    }

    private void gotoVirtualEnterpriseCreatePage() {
        WwLog.d(TAG, "gotoVirtualEnterpriseCreatePage()", mCorpEmail, mWorkCardFaceUrl);
        // Only checks that an upload has succeeded; the creation page itself receives just the
        // false flag and the email, not the URL.
        if (StringUtil.isNullOrEmpty(mWorkCardFaceUrl)) {
            DialogUtil.showCommonDialog(this, null, WwUtil.getString(R.string.virtual_corp_create_need_work_card_dialog_content), WwUtil.getString(R.string.common_ok), null);
            return;
        }
        EnterpriseCreateActivity.start(this, false, mCorpEmail);
    }

    private void gotoWaitingApplyPage(GrandLogin.CorpBriefInfo corpBriefInfo) {
        WwLog.d(TAG, "gotoWaitingApplyPage()", corpBriefInfo == null);
        // A null brief info returns silently; otherwise it is wrapped in a new EnterpriseEntity
        // and launched with 0 and true.
        if (corpBriefInfo == null) {
            return;
        }

        Intent intent = VirtualEnterpriseWaitingApplyActivity.getStartIntent(
                this, new EnterpriseEntity(corpBriefInfo), 0, true);
        startActivity(intent);
    }

    private void goEditAvatarByAlbum() {
        Intent intent = new Intent(VirtualUploadCardActivity.this, AvatarSelectAlbumActivity.class);
        // Flags the picker for work-card selection; the result comes back through onActivityResult
        // under TO_EDIT_USER_AVATAR_ALBUM.
        intent.putExtra("extra_key_work_card_type", true);
        startActivityForResult(intent, RequsetCode.TO_EDIT_USER_AVATAR_ALBUM);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case RequsetCode.TO_EDIT_USER_AVATAR_ALBUM: {
                ToastUtil.showDebugToast("album back", 1);
                // Only a RESULT_OK return starts an upload; cancelling leaves any earlier URL and
                // preview untouched.
                if (resultCode == RESULT_OK) {
                    mEditImageUri = data.getParcelableExtra("extra_key_album_select_uri");
                    // The take-photo flag, defaulting to false, only selects which statistics
                    // record is written before the upload.
                    uploadImageToServer(data.getBooleanExtra("extra_key_is_take_photo", false));
                }
                break;
            }
        }
        // super runs for every request code, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImageToServer(final boolean takePic) {

        // Checked first, so an offline attempt shows a toast and writes no statistics record.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, 2);
            return;
        }

        final String imagePath = mEditImageUri.getPath();
        // An empty path from the URI ends the attempt silently, with no toast.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        if (takePic) {
            StatisticsUtil.addCommonRecordByVid(78502731, "regist_none_loadpic_camera", 1);
        } else {
            StatisticsUtil.addCommonRecordByVid(78502731, "regist_none_loadpic_local", 1);
        }

        EnterpriseService.getInstance().uploadImage(imagePath, new IUploadImageCallback() {
            @Override
            public void onResult(final int errCode, final String imageUrl) {
                WwLog.d(TAG, "uploadImageToServer():", errCode, imageUrl);
                if (errCode == 0) {
                    // The URL is stored before the preview is updated, so submit is allowed even
                    // if the preview has to fall back to a default image.
                    mWorkCardFaceUrl = imageUrl;
                    updatePhotoImageView(imagePath, imageUrl);
                } else {
                    ToastUtil.showLongToastAtMainThread(R.string.upload_pic_failed);
                    // Failures get their own statistics record alongside the long toast;
                    // mWorkCardFaceUrl keeps any value from an earlier success.
                    StatisticsUtil.addCommonRecordByVid(78502731, "regist_none_loadpic_fail", 1);
                }
            }
        });
    }

    private void updatePhotoImageView(final String imagePath, final String imageUrl) {
        /** 更新头像 **/
        if (mPhotoImageView != null) {
            // Tries the local file first, passing 1920 as the size argument. If decoding returns
            // null, it loads the uploaded URL without cache, and a failed download falls back to
            // the default avatar drawable.
            final Bitmap imageBitmap = ImageUtils.getBitmap(imagePath, 1920.0F, null);
            if (imageBitmap != null) {
                mPhotoImageView.setImageBitmap(imageBitmap);
            } else {
                ImageCacheEngine.getSingleInstance().loadImageWithoutCache(
                        imageUrl, new ICallBackListener() {
                            @Override
                            public void onCallBack(Object tag, int errorCode, BitmapDrawable drawable) {
                                if (drawable != null) {
                                    mPhotoImageView.setImageDrawable(drawable);
                                } else {
                                    mPhotoImageView.setImageResource(com.veltevio.wxwork.R.drawable.contact_avatar_default);
                                }
                            }
                        });
            }
        }
        // The camera hint is hidden once a non-empty URL exists and shown otherwise. On the
        // success path the URL is non-empty, so the icon goes away after the first good upload.
        if (StringUtil.isNullOrEmpty(imageUrl)) {
            mCameraIcon.setVisibility(View.VISIBLE);
        } else {
            mCameraIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
