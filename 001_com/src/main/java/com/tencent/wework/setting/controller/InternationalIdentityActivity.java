/*
 * Collects the data for an overseas real-name check: a name, a country and two uploaded pictures,
 * one of a personal ID and one of a statement. Text edits and each upload result re-run
 * updateSubmitButtonState, which enables the confirm button only when all four values are filled.
 * Pictures travel from the album picker through onActivityResult, updateImageView and
 * uploadImageToServer to updatePhotoImageView, which stores the returned URL for its slot.
 * doConfirm sends everything to DepartmentService and, when accepted, opens the review page and
 * finishes with RESULT_OK. For foreign corporations a link leads to the ID card check page; its
 * RESULT_OK also closes this page.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.controller.InternationalCodeEngine;
import com.tencent.wework.common.controller.InternationalCodeSelectorActivity;
import com.tencent.wework.common.controller.web.CommonWebLauncher;
import com.tencent.wework.common.model.CountryNumberData;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLinkify;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.utils.linkify.LinkTouchMovementMethod;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.callback.IUploadImageCallback;
import com.tencent.wework.foundation.logic.DepartmentService;
import com.tencent.wework.msg.controller.CustomAlbumActivity;
import com.tencent.wework.msg.model.MediaSendData;
import com.tencent.wework.msg.views.span.SpanConstants;

import java.util.List;

public class InternationalIdentityActivity extends CommonActivity {
    private TextView mConfirmButton = null;
    private EditText mCountryEditText = null;
    private EditText mNameEditText = null;
    private ImageView mPersonalImageView = null;
    private ImageView mStatementIamgeView = null;
    private TextView mInternationalTextView = null;

    /**
     * Set in initData from getParam; initEditView checks for null before using its name.
     */
    private Param mParam;


    public static void start(Context context, Param iParam) {
        start(context, 0, iParam);
    }

    public static void start(Context context, int flag, Param iParam) {
        Param param = iParam;
        if (iParam == null) {
            // A null Param is replaced by an empty one, so the started page receives a Param whose
            // name is the empty string.
            param = new Param();
        }

        Intent intent = obtainIntent(context, InternationalIdentityActivity.class, param);

        WwUtil.startActivitySafely(context, flag, intent);
    }

    /**
     * Both URLs stay empty until an upload succeeds for their slot, and while either is empty the
     * confirm button stays disabled.
     */
    private String mPersonalIdUrl = "";
    private String mStatementUrl = "";
    private TextView mPrivacyTv;

    /**
     * These codes let onActivityResult tell the country picker from the two image pickers; the ID
     * card page uses the literal 10003 instead.
     */
    interface RequestCode {
        int REQUEST_CODE_SELECT_COUNTRY = 1;
        int REQUEST_CODE_PERSONAL_SELECT_IMAGE = 2;
        int REQUEST_CODE_STATEMENT_SELECT_IMAGE = 3;
    }

    /**
     * Attached to both the name and the country field; only afterTextChanged acts, re-checking the
     * confirm button after every edit.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButtonState();
        }
    };

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        mParam = (Param) getParam();
    }

    @Override
    public void bindView() {
        super.bindView();
        mCountryEditText = (EditText) findViewById(R.id.country_edit_text);
        mNameEditText = (EditText) findViewById(R.id.name_edit_text);
        mPersonalImageView = (ImageView) findViewById(R.id.personal_image_view);
        mStatementIamgeView = (ImageView) findViewById(R.id.statement_image_view);
        mConfirmButton = (TextView) findViewById(R.id.confirm_button);
        mPrivacyTv = (TextView) findViewById(R.id.privacy_entry);
        mInternationalTextView = (TextView) findViewById(R.id.international_text_view);
    }

    @Override
    public void initView() {
        super.initView();
        // 初始化顶部条
        initTopBar();
        // 初始化输入框
        initEditView();
        // 初始化隐私协议
        initPrivacyView();
        // 初始化照片控件
        initPhotoView();
        // 初始化确定按钮
        initConfirmButton();
        // 初始化底部切换入口
        initBottomInternationSwitchLinkBtn();

        // The name may be prefilled from Param, but both URLs start empty, so the first check
        // always leaves the button disabled.
        updateSubmitButtonState();

        InternationalCodeEngine.INSTANCE.initData(this);
    }

    private void initBottomInternationSwitchLinkBtn() {
        // The link is shown only for foreign corporations; it passes the currently typed name on
        // and waits for the result under request code 10003.
        if (!IEnterpriseMgr.get().isForeignCorp()) {
            mInternationalTextView.setVisibility(View.GONE);
        } else {
            mInternationalTextView.setVisibility(View.VISIBLE);
            mInternationalTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserRealNameCardIdCheckActivity.Param param = new UserRealNameCardIdCheckActivity.Param();
                    param.name = mNameEditText.getText().toString();
                    UserRealNameCardIdCheckActivity.start(InternationalIdentityActivity.this, 10003, param);
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RequestCode.REQUEST_CODE_SELECT_COUNTRY:
                if (resultCode == RESULT_OK) {
                    CountryNumberData countryNumberData = CountryNumberData.newInstance(data);
                    // Setting the text fires mTextWatcher, so the confirm button is re-checked
                    // with the new country.
                    mCountryEditText.setText(countryNumberData.getName());
                }
                break;
            case RequestCode.REQUEST_CODE_PERSONAL_SELECT_IMAGE:
            // Both image codes share one path; requestCode is passed along so updatePhotoImageView
            // later knows which slot to fill.
            case RequestCode.REQUEST_CODE_STATEMENT_SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    updateImageView(requestCode, data);
                }
                break;
            // RESULT_OK from the ID card page means that route succeeded, so this page closes as
            // well.
            case 10003:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化顶部条
     */
    private void initTopBar() {
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.userinfo_edite_real_user_name);
        // This activity receives the top bar button clicks through the listener set on
        // CommonActivity.
        getTopBar().setOnButtonClickedListener(this);
    }

    private void initEditView() {
        mNameEditText.addTextChangedListener(mTextWatcher);
        if (mParam != null) {
            mNameEditText.setText(mParam.name);
        }
        mCountryEditText.addTextChangedListener(mTextWatcher);
        // With both focus flags off, the field cannot be typed into; it is filled only from the
        // selector that the click opens.
        mCountryEditText.setFocusable(false);
        mCountryEditText.setFocusableInTouchMode(false);
        mCountryEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = InternationalCodeSelectorActivity.obtainIntent(InternationalIdentityActivity.this, 0);
                startActivityForResult(intent, RequestCode.REQUEST_CODE_SELECT_COUNTRY);
            }
        });
    }

    /**
     * 设置照片控件的点击事件
     */
    private void initPhotoView() {

        mPersonalImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSystemAlbum(RequestCode.REQUEST_CODE_PERSONAL_SELECT_IMAGE);
            }
        });

        mStatementIamgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSystemAlbum(RequestCode.REQUEST_CODE_STATEMENT_SELECT_IMAGE);
            }
        });
    }

    private void initPrivacyView() {
        // Builds a notice sentence with the privacy phrase inserted and turns just that phrase
        // into a clickable, colored link.
        int keyWordColor = WwUtil.getColor(R.drawable.text_gray_with_press_color);

        //隐私协议
        String noticePrivacy = WwUtil.getString(R.string.login_notice_privacy);

        String noticePrivacyAgainstProtocol = WwUtil.getString(R.string.notice_read, noticePrivacy);
        SpannableString spannableString = new SpannableString(noticePrivacyAgainstProtocol);

        // The span starts where the phrase does: split returns the text before the first
        // occurrence, so for a sentence "Read ABC" with phrase "ABC" the first piece is "Read ",
        // giving 5, and the span covers 5 to 8.
        int startProtocolIndex = (noticePrivacyAgainstProtocol.split(noticePrivacy))[0].length();
        //设置隐私协议链接的颜色与点击事件
        spannableString = WwLinkify.setSpanWithAction(spannableString, startProtocolIndex, startProtocolIndex + noticePrivacy.length(), keyWordColor, SpanConstants.LINKIFY_SPAN_BACK_COLOR_SENDOR, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonWebLauncher.startWebActivity(WwUtil.getString(R.string.login_notice_privacy), "https://work.weixin.qq.com/privacy?mobile=true", 0, 0, 0, 0, -1, 0, false);
            }
        });
        mPrivacyTv.setText(spannableString);
        // A TextView only passes touches to clickable spans when it has a movement method, so
        // without this the privacy link would not react.
        mPrivacyTv.setMovementMethod(LinkTouchMovementMethod.getInstance());
    }

    /**
     * 初始化确认按钮
     */
    private void initConfirmButton() {
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doConfirm();
            }
        });
    }

    private void startSystemAlbum(int requestCode) {
        Intent intent = new Intent(InternationalIdentityActivity.this, CustomAlbumActivity.class);
        // The picker is limited to one item, allows the camera and hides video and file scanning,
        // so usually one image comes back.
        intent.putExtra("extra_key_set_select_max", 1);
        intent.putExtra("extra_key_in_conversation", false);
        intent.putExtra("extra_key_has_camera", true);
        intent.putExtra("extra_key_check_network", false);
        intent.putExtra("extra_key_has_video", false);
        intent.putExtra("extra_key_has_filescan", false);
        intent.putExtra("extra_key_select_text", WwUtil.getString(R.string.common_select));
        intent.putExtra("extra_key_compresse_mode", 1);
        startActivityForResult(intent, requestCode);
    }

    private void updateImageView(int requestCode, Intent data) {
        // A missing result intent is logged and ignored, leaving both slots as they were.
        if (data == null) {
            WwLog.i(TAG, "updateImageView", "invalid arguments");
            return;
        }

        List<MediaSendData> extraData = (List<MediaSendData>) data.getSerializableExtra("album_extra_key_extra_data");
        // Items of type 3 are images; each one found starts its own upload with the same
        // requestCode, and other types are skipped.
        for (MediaSendData mediaSendData : extraData) {
            switch (mediaSendData.getType()) {
                // 图片类型
                case 3: {
                    String path = mediaSendData.getContentPath();
                    if (FileUtil.isFileExist(path)) {
                        uploadImageToServer(requestCode, path);
                    } else {
                        // A picked file that no longer exists is only logged and shown in a debug
                        // toast; nothing is uploaded.
                        ToastUtil.showDebugToast("file not exist", 1);
                        WwLog.d(TAG, "onActivityResult", "TYPE_IMAGE", "file not exist", path);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    private void uploadImageToServer(final int requestCode, final String path) {
        // Without a network the method shows a toast and returns before any progress dialog
        // appears.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.toast_no_network, 2);
            return;
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The progress dialog shown here is dismissed in the callback whether the upload succeeds
        // or fails.
        showProgress(WwUtil.getString(R.string.progressing));
        DepartmentService.getDepartmentService().UploadIdCardImage(path, new IUploadImageCallback() {
            @Override
            public void onResult(int i, String url) {
                WwLog.i(TAG, "uploadImageToServer():", i, requestCode, path, url);
                dismissProgress(InternationalIdentityActivity.this);
                // Result 0 means success and stores the URL; any other value shows a toast. Both
                // paths re-check the confirm button afterwards.
                if (i == 0) {
                    updatePhotoImageView(requestCode, path, url);
                } else {
                    ToastUtil.showLongToastAtMainThread(R.string.upload_pic_failed);
                }

                updateSubmitButtonState();
            }
        });
    }

    private void updateSubmitButtonState() {
        // All four values must be non-empty according to TextUtil.isNullOrEmptyWithoutTrim: name,
        // country and both uploaded URLs.
        if (!TextUtil.isNullOrEmptyWithoutTrim(mNameEditText.getText())
                && !TextUtil.isNullOrEmptyWithoutTrim(mCountryEditText.getText())
                && !TextUtil.isNullOrEmptyWithoutTrim(mPersonalIdUrl)
                && !TextUtil.isNullOrEmptyWithoutTrim(mStatementUrl)) {
            mConfirmButton.setEnabled(true);
        } else {
            mConfirmButton.setEnabled(false);
        }
    }

    /**
     * 更新图片
     *
     * @param requestCode 选择图片的请求码
     * @param path        本地图片路径
     * @param url         上传后的图片地址
     */
    private void updatePhotoImageView(int requestCode, String path, String url) {
        // If the local file cannot be decoded and this returns null, neither the URL nor the
        // picture is set, so the slot stays empty even though the upload succeeded.
        Bitmap bitmap = ImageUtils.memSafeScaleImage(path, 1, 1.0F);
        if (bitmap != null) {
            if (requestCode == RequestCode.REQUEST_CODE_PERSONAL_SELECT_IMAGE) {
                mPersonalIdUrl = url;
                // Padding is removed and the bitmap fit-centered so the picture uses the whole
                // view.
                mPersonalImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mPersonalImageView.setPadding(0, 0, 0, 0);
                mPersonalImageView.setImageBitmap(bitmap);
            } else if (requestCode == RequestCode.REQUEST_CODE_STATEMENT_SELECT_IMAGE) {
                mStatementUrl = url;
                mStatementIamgeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mStatementIamgeView.setPadding(0, 0, 0, 0);
                mStatementIamgeView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 确认
     */
    private void doConfirm() {
        // Disabled so the request cannot be sent twice while it is pending; the callback enables
        // it again for every result.
        mConfirmButton.setEnabled(false);

        DepartmentService.getDepartmentService().CheckOverseaUserRealName(mNameEditText.getText().toString(),
                mPersonalIdUrl, mStatementUrl, mCountryEditText.getText().toString(), new ICommonResultCallback() {
                    @Override
                    public void onResult(int errorCode) {
                        WwLog.i(TAG, "doConfirm", errorCode);
                        mConfirmButton.setEnabled(true);
                        // Both 0 and 602 count as submitted: the review page opens, the caller
                        // gets RESULT_OK and this page finishes.
                        if (errorCode == 0 || errorCode == 602) {
                            InternationalIdentityReviewActivity.Param param = new InternationalIdentityReviewActivity.Param();
                            InternationalIdentityReviewActivity.start(InternationalIdentityActivity.this, param);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // 出错；通用错误提示
                            showRealNameErrorDialog(errorCode);
                        }
                    }
                });
    }

    public void showRealNameErrorDialog(int code) {


        // These -1 values are placeholders; every branch of the switch overwrites both.
        int titleId = -1;
        int contentId = -1;
        int positiveBtn = R.string.common_ok;

        // 601 and any unknown code share the failure strings; only 602 uses the submit strings.
        switch (code) {
            case 601:
                titleId = R.string.user_realname_modify_fail_dialog_title;
                contentId = R.string.user_realname_modify_fail_dialog_content;
                break;
            case 602:
                titleId = R.string.user_realname_modify_submit_dialog_title;
                contentId = R.string.user_realname_modify_submit_dialog_content;
                break;
            default:
                titleId = R.string.user_realname_modify_fail_dialog_title;
                contentId = R.string.user_realname_modify_fail_dialog_content;
                break;
        }
        String title = WwUtil.getString(titleId);
        String content = WwUtil.getString(contentId);
        String p = WwUtil.getString(positiveBtn);
        // The dialog has only a positive button, and its listener does nothing.
        BaseDialogUtil.showCommonDialog(InternationalIdentityActivity.this,
                title,
                content,
                p,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    @Override
    public int baseContentLayout() {
        return R.layout.international_identity_activity_layout;
    }

    @Override
    public String logTag() {
        return "InternationalIdentityActivity";
    }

    /**
     * Carries the name used to prefill the name field; the parcel holds just that one string.
     */
    public static class Param implements Parcelable {
        public String name = "";

        public Param() {
        }

        protected Param(Parcel in) {
            // Reads the single string in the same order writeToParcel writes it.
            name = in.readString();
        }

        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel in) {
                return new Param(in);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }
    }

}
