/*
 * Runs the personal real-name check. The user enters a name and an 18-character ID number, and a
 * local format and network check gates a CheckCredName call on the shared
 * IdentityRecognitionManager. A matching pair moves on to the recognition agreement screen. Before
 * that screen opens, an observer is registered on the manager, so its onDone finishes this
 * activity with RESULT_OK and its onFail may redirect to ID upload. The screen also closes when a
 * real-name-OK event arrives on its topic, or when the international identity screen returns
 * RESULT_OK for request 10002.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.model.IdentityRecognitionModel;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.logic.IDVerifyServiceDispatcher;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * 个人账号的实名验证，只验证身份证和姓名
 */
public class UserRealNameCardIdCheckActivity extends CommonActivity {
    /**
     * Registered in onCreate and unregistered in onDestroy with the same array, so onTPFEvent
     * hears real-name updates between creation and destruction.
     */
    private static String[] TOPICS = new String[]{EventTopic.EVENT_TOPIC_REALNAME_UPDATE};

    /**
     * 界面上的几个组件
     */
    private EditText mCardIdEditText = null;
    private EditText mNameEditText = null;
    private TextView mCheckButton = null;
    private TextView mInternationalTextView = null;

    /**
     * Process-wide singleton taken in initData. The verify type, bundle, observer, name and ID set
     * on it by this screen are shared state configured before the agreement screen starts.
     */
    private IdentityRecognitionManager mIdentityRecognitionManager = null;

    /**
     * 实名验证的参数
     */
    private Param mParam = null;

    /**
     * 实名验证页的启动参数
     */
    public static class Param implements Parcelable {
        public Param() {

        }

        /**
         * Reads fields in the same order writeToParcel writes them, name then bizId; changing one
         * side without the other misaligns the parcel.
         */
        protected Param(Parcel in) {
            name = in.readString();
            bizId = in.readInt();
        }

        /**
         * 初始化实名验证的姓名，默认为空字符串
         */
        public String name = "";

        /**
         * 实名认证的业务id
         */
        public int bizId = 3;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(name);
            parcel.writeInt(bizId);
        }

        /**
         * Lets the framework rebuild a Param from the intent extras through the Parcel
         * constructor.
         */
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
    }
    // ///////////////////////////////////////////

    public static void start(Context context, Param param) {
        // Uses request code 0 for callers that do not need a result.
        start(context, 0, param);
    }


    public static void start(Context context, int requestCode, Param param) {
        // A null param is replaced by defaults, so the launched screen receives a non-null Param
        // with an empty name and bizId 3.
        if (param == null) {
            param = new Param();
        }

        final Intent i = obtainIntent(context, UserRealNameCardIdCheckActivity.class, param);
        WwUtil.startActivitySafely(context, requestCode, i);
    }
    // ///////////////////////////////////////////


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps topic events from reaching an activity that
        // is being torn down.
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);

        super.onDestroy();
    }

    @Override
    public int baseContentLayout() {
        return R.layout.user_realname_cardid_check_activity_layout;
    }

    @Override
    public String logTag() {
        return "UserRealNameCardIdCheckActivity";
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // The Param passed through start. initView reads its name and bizId, so this must be
        // assigned before initView runs.
        mParam = (Param) getParam();

        mIdentityRecognitionManager = IdentityRecognitionManager.getInstance();

        // Sets the verification type on the shared manager instance, so it applies to every later
        // call this screen makes through it.
        mIdentityRecognitionManager.setIdVerifyType(IDVerifyServiceDispatcher.IDVerifyType.SAAS);
    }

    @Override
    public void bindView() {
        super.bindView();

        mCheckButton = (TextView) findViewById(R.id.check_button);
        mNameEditText = (EditText) findViewById(R.id.name_edit_text);
        mCardIdEditText = (EditText) findViewById(R.id.cardid_edit_text);
        // Restricts typing in the ID field to digits and x/X. Length is checked only on click,
        // where exactly 18 characters are required.
        mCardIdEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
        mInternationalTextView = (TextView) findViewById(R.id.international_text_view);
    }

    @Override
    public void initView() {
        super.initView();

        initTopBar();

        mNameEditText.setText(mParam.name);

        mCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String cardId = mCardIdEditText.getText().toString();
                final String name = mNameEditText.getText().toString();
                // Result codes: 0 passes, 2 means no network, 3 means an empty name or an ID
                // length other than 18. For example, name "A" with a 17-digit ID gives 3 and the
                // invalid-ID toast. The same name with 18 characters while offline gives 2, which
                // shows no toast in this method.
                int result = 0;

                if (name.length() != 0 && cardId.length() == 18) {
                    if (WeworkUtil.checkNetwork(UserRealNameCardIdCheckActivity.this)) {
                        result = 0;
                    } else {
                        result = 2;
                    }
                } else {
                    result = 3;
                }

                if (result == 0)//合法性校验通过的情况下
                {
                    checkCardIdAndName(name, cardId);
                } else {
                    if (result == 3) {
                        // An empty name takes precedence, so with both fields wrong only the name
                        // message is shown.
                        if (name.length() == 0) {
                            ToastUtil.showToast(WwUtil.getString(R.string.modify_member_name_empty_failed), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(WwUtil.getString(com.tencent.wework.setting.R.string.identity_recognition_error_code_idcard_invalid), Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });


        // Business ids 4 through 7 hide the international entry. So do foreign corps and logged-in
        // users whose nation code matches loginUserIsFromSpecialCountry.
        final boolean isBizSpecialFromBizId = mParam.bizId == 4
                || mParam.bizId == 5
                || mParam.bizId == 7
                || mParam.bizId == 6;

        if (IEnterpriseMgr.get().isForeignCorp() || isBizSpecialFromBizId || loginUserIsFromSpecialCountry()) {
            mInternationalTextView.setVisibility(View.GONE);
        } else {
            mInternationalTextView.setVisibility(View.VISIBLE);

            mInternationalTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SS.addCommonRecordCount(SS.EmCountReportItem.VERIFYNAME_OVERSEA_CLICK, 1);

                    InternationalIdentityActivity.Param param = new InternationalIdentityActivity.Param();

                    if (mNameEditText != null) {
                        // Pre-fills the international screen with the trimmed typed name rather
                        // than mParam.name, so edits made here carry over.
                        param.name = mNameEditText.getText().toString().trim();
                    }
                    // Request code 10002 is matched in onActivityResult, which closes this screen
                    // on RESULT_OK.
                    InternationalIdentityActivity.start(UserRealNameCardIdCheckActivity.this, 10002, param);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化顶部栏
     */
    private void initTopBar() {
        this.getTopBar().setButton(
                TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.svg_topbar_icon_back, 0);

        this.getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.setting.R.string.userinfo_edite_real_user_name);
        this.getTopBar().setOnButtonClickedListener(this);
    }

    /**
     * 验证证件与名字的一致性
     */
    private void checkCardIdAndName(final String name, final String idcard) {
        // Checks the pair with business id 3 regardless of mParam.bizId. Results 1 and 2 both show
        // the generic failure toast, 3 opens the agreement page, and 4 and 5 show dialogs. Any
        // other value is ignored.
        mIdentityRecognitionManager.CheckCredName(3, name, idcard,
                new ISuccessCallback() {
                    @Override
                    public void onResult(int rst) {
                        switch (rst) {
                            case 1:
                                ToastUtil.showToast(WwUtil.getString(R.string.login_fail_unknow), Toast.LENGTH_LONG);
                                break;
                            case 2:
                                ToastUtil.showToast(WwUtil.getString(R.string.login_fail_unknow), Toast.LENGTH_LONG);
                                break;
                            case 3:
                                // 验证通过
                                goIdentityRecognitionAgreementPage(name, idcard);
                                break;
                            case 4:
                                // 姓名和证件号信息不一致。
                                DialogUtil.showCommonDialog(UserRealNameCardIdCheckActivity.this, null/*caption*/, WwUtil.getString(com.tencent.wework.setting.R.string.user_realname_cardid_inconsistent), WwUtil.getString(R.string.common_ok)
                                        , null);
                                break;
                            case 5:
                                // 证件不可用。
                                DialogUtil.showCommonDialog(UserRealNameCardIdCheckActivity.this, null/*caption*/, WwUtil.getString(com.tencent.wework.setting.R.string.user_realname_cardid_unavalieable), WwUtil.getString(R.string.common_ok)
                                        , null);
                                break;
                            default:
                                break;
                        }

                    }
                });

    }

    // 跳转到身份识别协议页面
    private void goIdentityRecognitionAgreementPage(String name, String idcard) {
        // Stops any recognition left running and clears the started flag before a fresh bundle is
        // installed, so the new session does not inherit the previous one's state.
        mIdentityRecognitionManager.stopRecognition();
        mIdentityRecognitionManager.setIsStartRecognize(false);

        // A new bundle with buzId 3 and retry enabled replaces whatever bundle the shared manager
        // held.
        IdentityRecognitionBundle identityRecognitionBundle = new IdentityRecognitionBundle();
        identityRecognitionBundle.buzId = 3;
        identityRecognitionBundle.standalone = false;
        identityRecognitionBundle.confirmFinish = false;
        identityRecognitionBundle.hasStepResult = false;
        identityRecognitionBundle.needRetry = true;
        mIdentityRecognitionManager.setIdentityRecognitionBundle(identityRecognitionBundle);

        IdentityRecognitionManager.IFaceRecognitionObserver observer = new IdentityRecognitionManager.IFaceRecognitionObserver() {
            // These guard flags make onDone and onFail each act at most once, even if the manager
            // notifies this observer repeatedly.
            private boolean hasNotifySuc = false;
            private boolean hasNotifyFail = false;

            @Override
            public void onPrepareDone(String url) {
            }

            @Override
            public void onPinCodeReady(String pincode) {
            }

            @Override
            public void onDone() {
                if (hasNotifySuc) {
                    return;
                }
                hasNotifySuc = true;

                // The success toast and the login-user refresh are posted to the main thread.
                // setResult and finish below run on whatever thread delivered onDone.
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showSuccessImageToast(WwUtil.getString(com.tencent.wework.setting.R.string.common_has_authed));


                        AccountHelper.updateLoginUserInfo(null, true);
                    }
                });

                // Gives a caller that launched with a request code a RESULT_OK before the screen
                // closes.
                UserRealNameCardIdCheckActivity.this.setResult(RESULT_OK);
                UserRealNameCardIdCheckActivity.this.finish();
            }

            @Override
            public void onFail() {
                if (hasNotifyFail) {
                    return;
                }
                hasNotifyFail = true;
                // Reads the manager's last error code; the debug toast shows its string form.
                int errCode = mIdentityRecognitionManager.getLastErrCode();
                ToastUtil.showDebugToast(IdentityRecognitionManager.errorCodeToString(errCode, true));

                // Two specific error codes, or the debug override flag, send the user to the ID
                // upload screen with the currently typed name. Other failures leave the user on
                // this screen.
                if (errCode == 191328006
                        || errCode == 191328019
                        || IdentityRecognitionManager.sDebugIdverifyErrorForceToPoliceOffienceFileNotExist) {
                    startActivity(UserRealNameUploadIdActivity.obtainIntent(UserRealNameCardIdCheckActivity.this, mNameEditText.getText().toString(), true));
                }
            }
        };

        // The observer is registered before the name and ID are stored and before the agreement
        // screen opens, so it is in place when recognition reports back.
        mIdentityRecognitionManager.addBizObserver(observer);
        mIdentityRecognitionManager.setNameAndIdCard(name, idcard);

        // Business id for the agreement screen is mParam.bizId when positive, otherwise 3. For
        // example, bizId 5 passes 5, while bizId 0 or -1 passes 3.
        int bizId = 3;
        if (mParam.bizId > 0) {
            bizId = mParam.bizId;
        }

        startActivity(IdentityRecognitionModel.obtainIntent(this, IdentityRecognitionAgreementActivity.class,
                1, bizId));
    }

    @Override
    public void onTPFEvent(String topic, int type, final int error, int seq, Object obj) {
        super.onTPFEvent(topic, type, error, seq, obj);
        // Only the OK code finishes the screen; other event types on this topic do nothing here.
        if (topic.equals(EventTopic.EVENT_TOPIC_REALNAME_UPDATE)) {
            if (type == EventCode.EVENT_CODE_REALNAME_OK) {
                finish();
            }
        }
    }

    public static boolean loginUserIsFromSpecialCountry() {
        // Returns true only when the logged-in user exists and has a non-empty nation code equal
        // to one of the two listed values. A null user or an empty code returns false.
        final UserInfo userInfo = IAccount.get().getLoginUserInfo();

        if (userInfo != null
                && !StringUtil.isNullOrEmpty(userInfo.geUserExtraNationCode())) {
            final String nationCode = userInfo.geUserExtraNationCode();

            WwLog.i(TAG, "loginUserIsFromSpecialCountry() nationCode=", nationCode);

            if ("130001".equals(nationCode)
                    || "33".equals(nationCode)) {
                return true;
            }
        }

        return false;
    }

    static class EventTopic {
        /**
         * The same string is used for registration and for topic matching in onTPFEvent.
         */
        public static final String EVENT_TOPIC_REALNAME_UPDATE = "event_topic_realname_ok";
    }

    static class EventCode {
        /**
         * Event type values for the real-name topic; onTPFEvent acts only on
         * EVENT_CODE_REALNAME_OK.
         */
        public static final int EVENT_CODE_REALNAME_OK = 0;
        public static final int EVENT_CODE_REALNAME_FAIL = 1;
        public static final int EVENT_CODE_REALNAME_CANCEL = 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the international identity request. A RESULT_OK from it closes this screen
        // as well, while any other request code or result leaves it open.
        if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
