/*
 * Screen where the signed-in user types a real name and starts real-name verification. Both paths
 * end by refreshing the login user's info and closing this screen, or by moving on to an identity
 * page. The check button stays disabled until the name field has text. A click first compares the
 * typed name with the login user's stored name, and asks for confirmation if they differ.
 * realNameAuth then takes one of two paths: a WeChat-binding and name check, or a SaaS path that
 * either sends the name to the server or starts identity recognition with a card ID. When an
 * identity page returns RESULT_OK, onActivityResult closes this screen.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.BaseWeworkUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonLoginCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.logic.IDVerifyServiceDispatcher;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.utils.RealNameUtil;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * Activity that also listens for its own top-bar clicks. The fields bound in bindView are read
 * later by the init helpers and the click handlers.
 */
public class UserRealNameCheckActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {
    public static final String TAG = "UserInfoEditActivity";

    /**
     * Maximum name length, enforced by a LengthFilter on the name field, so input past 20
     * characters is not accepted.
     */
    private static final int NAME_LIMIT = 20;

    private Context mContext;
    /**
     * Brief info for the current enterprise. It stays null when no current enterprise entity
     * exists, which is why realNameAuth null-checks it before reading isLocalBindWx. It is read
     * again after a WeChat bind succeeds.
     */
    private GrandLogin.CorpBriefInfo corpBriefInfo;

    private TopBarView mTopBarView = null;
    /**
     * Created lazily by checkAndShowProgress and cleared by checkAndDismisProgress, so at most one
     * of these dialogs is held at a time.
     */
    private Dialog mProgress = null;
    /**
     * Optional prefill for the name field; initEditText applies it only when it is non-null.
     */
    private String mEditValue = null;

    private View mRootView = null;
    private String mTitle = null;

    private WWIconButton mCheckButton = null;

    private CommonEditTextItemView mEditText = null;

    /**
     * Chooses between the two SaaS branches in realNameAuth: card ID with face recognition when
     * true, server name check when false.
     */
    private boolean mHasUseNameCheck = false;

    private CommonEditTextItemView mCardIdEditText = null;

    /**
     * Builds an explicit intent for this screen that carries no extras.
     */
    public static Intent obtainIntent(Context context) {
        Intent intent = new Intent(context, UserRealNameCheckActivity.class);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only on RESULT_OK from one of the listed request codes. For example,
        // RESULT_CANCELED from the domestic identity page leaves this screen open.
        if ((requestCode == 1 ||
                requestCode == RequestCode.REQUEST_CODE_INTERNATIONAL_IDENTIFY ||
                requestCode == RequestCode.REQUEST_CODE_DOMESTIC_IDENTITY) && resultCode == RESULT_OK) {
            //实名认证成功
            finish();
        }
    }

    /**
     * Request codes passed to the identity pages and matched again in onActivityResult.
     */
    public interface RequestCode {
        int CHECK_REAL_NAME = 10001;
        int REQUEST_CODE_INTERNATIONAL_IDENTIFY =  10002;
        int REQUEST_CODE_DOMESTIC_IDENTITY = 10003;
    }

    /**
     * Any exception from dismiss is swallowed, and the finally block still nulls the field, so the
     * next show builds a new dialog.
     */
    private void checkAndDismisProgress() {
        if (mProgress != null) {
            try {
                mProgress.dismiss();
            } catch (Exception e) {
            } finally {
                mProgress = null;
            }
        }
    }

    /**
     * Reuses the held dialog if one exists. A failure to show it is logged rather than thrown.
     */
    private void checkAndShowProgress() {
        if (mProgress == null) {
            mProgress = DialogUtil.showCommonProgressDialog(mContext);
            mProgress.setCanceledOnTouchOutside(false);
        }

        try {
            mProgress.show();
        } catch (Exception ex) {
            WwLog.w(TAG, "checkAndShowProgress ", ex);
        }
    }

    private void initRootView() {
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the background hides the keyboard. Returning false lets the touch carry
                // on to normal handling.
                WwUtil.hideSoftInput(v);
                return false;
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
            // This watcher is the only place shown that enables the button, which bindView
            // disables. Any non-empty text enables it, including spaces only.
            if (mEditText.getContentEditText().length() > 0) {
                mCheckButton.setEnabled(true);
            } else {
                mCheckButton.setEnabled(false);
            }
        }
    };

    private void initEditText() {
        mEditText.getContentEditTextView().addTextChangedListener(mTextWatcher);
        // Cuts input to NAME_LIMIT characters.
        mEditText.getContentEditTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_LIMIT)});

        if (mEditValue != null) {
            mEditText.setContentEditText(mEditValue);
            // Puts the cursor after the prefilled text so the user can keep typing.
            mEditText.getContentEditTextView().setSelection(mEditText.getContentEditText().length());
        }

        WwUtil.showSoftInput(mEditText.getContentEditTextView());
    }

    private void initTopView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        // The second left button has no icon (0) and only shows the title text.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(com.tencent.wework.setting.R.string.userinfo_edite_real_user_name));
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void doBackClicked() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a statistics event each time the screen is created.
        StatisticsUtil.addCommonRecordByVid(78502798, "realname_realname_show", 1);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mContext = context;

        // Looks up the current enterprise entity once here; a missing entity is only logged and
        // leaves corpBriefInfo null.
        if (EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity() != null) {
            corpBriefInfo = EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity().getBriefInfo();
        } else {
            WwLog.e(TAG, "UserRealNameCheckActivity init data bug getCurrentEnterpriseEntity is null" );
        }
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // Sets the layout directly with setContentView and returns null instead of an inflated
        // view.
        setContentView(R.layout.user_realname_edit_activity_layout);

        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        // These lookups must succeed before initView's helpers and the click handler, which use
        // the fields without null checks.
        mRootView = findViewById(R.id.user_info_edit_root_view);
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mEditText = (CommonEditTextItemView) findViewById(R.id.realname_id_edit);
        mCardIdEditText = (CommonEditTextItemView) findViewById(R.id.realname_cardid_edit);
        mEditText.showDivier(false);
        
        mCheckButton = (WWIconButton) findViewById(com.tencent.wework.login.R.id.action_btn);
        mCheckButton.setEnabled(false);
        mCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the typed name differs from the login user's name, or no login user info
                // exists, the user must confirm first. Only the positive button goes on to
                // realNameAuth. For example, a stored name "Li" with typed "Lee" shows the dialog,
                // while a matching name skips it.
                if (!checkInputNameEqual(mEditText.getContentEditText())) {
                    DialogUtil.showCommonDialog(UserRealNameCheckActivity.this, "",
                                    WwUtil.getString(R.string.real_name_auth_check_name_equal_dialog_content),
                                    WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    realNameAuth();
                                                    break;
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                } else {
                    realNameAuth();
                }
            }
        });
    }

    private void realNameAuth() {
        // Non-SaaS path. If WeChat login is supported, a corp already bound to WeChat goes
        // straight to the name check, and any other corp is offered a bind first. Without WeChat
        // support, the user goes straight to the card-ID page.
        if (!RealNameUtil.INSTANCE.useSaasRealName()) {
            WwUtil.hideSoftInput(UserRealNameCheckActivity.this);
            if (LoginModeUtil.getWeiXinLoginType().isSupport()) {
                if (corpBriefInfo != null && corpBriefInfo.isLocalBindWx) {
                    checkUserRealName();
                    return;
                }
                DialogUtil.showCommonDialog(UserRealNameCheckActivity.this, null,
                        WwUtil.getString(R.string.bind_wx_identify_tips), WwUtil.getString(R.string.bind_wx), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        bindWxAndCheckUserRealName();
                                        break;
                                }
                                dialog.dismiss();
                            }
                        });
            } else {
                goUserRealNameCardIdCheckPage();
            }
           // Stops here so the SaaS branches below never run for the non-SaaS path.
           return;
        }

        if (mHasUseNameCheck) {
            String cardId = mCardIdEditText.getContentEditText();
            String name = mEditText.getContentEditText();
            // Both fields must be non-empty. Otherwise the click does nothing and shows no
            // message.
            if (cardId.length() > 0 && name.length() > 0) {
                goIdentityRecognitionAgreementPage(name, cardId);
            }
        } else {
            // Returns with nothing shown when there is no network; any message is left to
            // checkNetwork.
            if (!BaseWeworkUtil.checkNetwork(this)) {
                return;
            }
            WwUtil.hideSoftInput(UserRealNameCheckActivity.this);
            final String name = mEditText.getContentEditText();
            DialogUtil.showProgress(UserRealNameCheckActivity.this, WwUtil.getString(R.string.progressing));
            // The activity is captured in a final local so the lambda can use it for the progress
            // dialog, setResult and finish.
            final UserRealNameCheckActivity activity = UserRealNameCheckActivity.this;
            DepartmentService.getDepartmentService().CheckUserRealName(name, "", "", "", realNameCheckResult -> {
                WwLog.i(TAG, "CheckUserRealName onResult", realNameCheckResult, name);
                DialogUtil.dissmissProgress(activity);
                // Result 0 means the name was accepted: record it, refresh the login user info,
                // and return RESULT_OK to the caller. Result 5100 shows a dialog and keeps the
                // screen open. Any other code sends the user to the card-ID page.
                if (realNameCheckResult == 0) {
                    SS.addCommonRecordByVid(78502798, "realname_realname_change_real", 1);
                    //成功
                    AccountHelper.updateLoginUserInfo(null, true);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else if (realNameCheckResult == 5100) {
                    DialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.user_name_modify_failed_for_spam_illegal), WwUtil.getString(R.string.common_I_know), null);
                } else {
                    activity.goUserRealNameCardIdCheckPage();
                }
            });
        }
    }

    /**
     * Returns true only when login user info exists and TextUtils.equals matches the typed name.
     * Any missing info counts as a mismatch, so the confirmation dialog is shown.
     */
    private boolean checkInputNameEqual(String name) {
        UserInfo loginUserInfo = AccountHelper.getLoginUserInfo(null);
        if (loginUserInfo == null) {
            return false;
        }

        if (TextUtils.equals(name, loginUserInfo.mName)) {
            return true;
        }
        return false;
    }


    private void bindWxAndCheckUserRealName() {
        // Starts WeChat binding, and the callback decides what happens next.
        EnterpriseService.getInstance().localDoBindWeixin(this, new ICommonLoginCallback() {
            @Override
            public void onLogin(int errorCode, int localErrCode, int step, String failMessage) {
                WwLog.log(4, TAG, "localDoBindWeixin errorCode:" + errorCode + ",localCode:" + localErrCode + ",step:" + step);
                // A non-zero errorCode means the bind failed. The message resource is chosen by
                // whether failMessage is empty, and the positive button moves on to the card-ID
                // page.
                if (errorCode != 0) {
                    String tips = null;
                    if (StringUtil.isNullOrEmpty(failMessage)) {
                        tips = WwUtil.getString(R.string.face_identify_tips, failMessage);
                    } else {
                        tips = WwUtil.getString(R.string.bindwx_fail_face_identify_tips, failMessage);
                    }

                    DialogUtil.showCommonDialog(UserRealNameCheckActivity.this, null,
                            tips, WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            goUserRealNameCardIdCheckPage();
                                            break;
                                    }
                                }
                            });
                } else {
                    // After a successful bind, the enterprise brief info is read again so
                    // corpBriefInfo matches the new state. The name check then runs.
                    if (EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity() != null) {
                        corpBriefInfo = EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity().getBriefInfo();
                    } else {
                        WwLog.e(TAG, "UserRealNameCheckActivity bindWxAndCheckUserRealName getCurrentEnterpriseEntity is null" );
                    }
                    checkUserRealName();
                }
            }
        });
    }

    /**
     * Name check for the non-SaaS path. Code 0 refreshes the login user info and closes without
     * setting a result. Any non-zero code leads to the face-identification prompt.
     */
    private void checkUserRealName() {
        final String realname = mEditText.getContentEditText();
        DialogUtil.showProgress(UserRealNameCheckActivity.this, WwUtil.getString(R.string.progressing));
        DepartmentService.getDepartmentService().CheckUserRealName(realname, "", "", "", new ICommonResultCallback() {
            @Override
            public void onResult(int errorCode) {
                WwLog.d(TAG, "CheckUserRealName onResult", errorCode, realname);
                DialogUtil.dissmissProgress(UserRealNameCheckActivity.this);
                if (errorCode == 0) {
                    //成功
                    AccountHelper.updateLoginUserInfo(null, true);
                    finish();
                } else {
                    checkFaceIdentify();
                }
            }
        });
    }

    private void checkFaceIdentify() {
        // The dialog is attached to whatever activity is on top, which need not be this one.
        Activity activity = WwActivityManager.getInstance().getTopActivity();
        DialogUtil.showCommonDialog(activity,
                null,
                WwUtil.getString(R.string.face_identify_tips), WwUtil.getString(R.string.face_identify), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                goUserRealNameCardIdCheckPage();
                                break;
                        }
                    }
                });
    }

    /**
     * Opens the international identity page for a foreign corp whose user is not from the
     * countries checked by loginUserIsFromSpecialCountry. All other users get the domestic card-ID
     * page. Both pages get the typed name.
     */
    public void goUserRealNameCardIdCheckPage() {
        WwLog.i(TAG, "goUserRealNameCardIdCheckPage()", IEnterpriseMgr.get().isForeignCorp());
        if(IEnterpriseMgr.get().isForeignCorp() && !UserRealNameCardIdCheckActivity.loginUserIsFromSpecialCountry()) {
            InternationalIdentityActivity.Param param = new InternationalIdentityActivity.Param();
            param.name = mEditText.getContentEditText();
            InternationalIdentityActivity.start(this, RequestCode.REQUEST_CODE_INTERNATIONAL_IDENTIFY, param);
        } else {
            UserRealNameCardIdCheckActivity.Param param = new UserRealNameCardIdCheckActivity.Param();
            param.name = mEditText.getContentEditText();
            UserRealNameCardIdCheckActivity.start(this, RequestCode.REQUEST_CODE_DOMESTIC_IDENTITY, param);
        }
        // This screen closes right after the identity page is launched.
        finish();
    }

    private void goIdentityRecognitionAgreementPage(String name, String cardId) {

        // The recognition manager is a shared instance. It is set to the SAAS verify type, any
        // running recognition is stopped, and its start flag is cleared before the new bundle and
        // observer are added.
        IdentityRecognitionManager idRecognitionManager = IdentityRecognitionManager.getInstance();
        idRecognitionManager.setIdVerifyType(IDVerifyServiceDispatcher.IDVerifyType.SAAS);
        idRecognitionManager.stopRecognition();

        idRecognitionManager.setIsStartRecognize(false);

        // Settings for this recognition run, handed to the manager before the observer is added.
        IdentityRecognitionBundle bundle = new IdentityRecognitionBundle();
        bundle.buzId = 3;
        bundle.standalone = false;
        bundle.confirmFinish = false;
        bundle.hasStepResult = false;
        idRecognitionManager.setIdentityRecognitionBundle(bundle);
        // The observer reports the final outcome. Success shows a toast and refreshes the login
        // user info, but does not close this screen.
        idRecognitionManager.addBizObserver(new IdentityRecognitionManager.IFaceRecognitionObserver() {
            @Override
            public void onPrepareDone(String prepareData) {

            }

            @Override
            public void onPinCodeReady(String pinCode) {

            }

            @Override
            public void onDone() {
                ToastUtil.showSuccessImageToast(WwUtil.getString(com.tencent.wework.setting.R.string.common_has_authed));
                AccountHelper.updateLoginUserInfo(null, true);
            }

            @Override
            public void onFail() {
                // Reads the manager's last error code, which decides what the failure does next.
                int errCode = idRecognitionManager.getLastErrCode();
                ToastUtil.showDebugToast(IdentityRecognitionManager.errorCodeToString(errCode, true));
                // This one error code opens the ID-upload page with the typed name. Any other
                // failure only shows a toast.
                if (errCode == 191328006) {
                    startActivity(UserRealNameUploadIdActivity.obtainIntent(UserRealNameCheckActivity.this, mEditText.getContentEditText(), true));
                } else {
                    ToastUtil.showFailedImageToast(WwUtil.getString(com.tencent.wework.setting.R.string.virtual_corp_realname_check_failed));
                }
            }
        });


        // The name and card ID are stored on the manager before the agreement screen is launched.
        idRecognitionManager.setNameAndIdCard(name, cardId);
        Intent intent = new Intent(this, IdentityRecognitionAgreementActivity.class);
        startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();

        // Runs after bindView has filled the view fields. The root touch listener, the top bar,
        // and the name field (filter, prefill, keyboard) are set up in that order.
        initRootView();
        initTopView();
        initEditText();
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int viewType) {
        // The keyboard is hidden for any top-bar button. Only LEFT_BUTTON1 closes the screen.
        WwUtil.hideSoftInput(v);

        switch (viewType) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
        }
    }
}
