/*
 * Shows the outcome of face recognition during real-name verification and lets the user leave the
 * flow. initData reads the verify type from the launching intent and hands it to the shared
 * IdentityRecognitionManager. initView relies on the manager set there and on the views found in
 * bindView: it draws the step indicator, registers this page as a callback and asks the manager to
 * refresh. The manager's answer arrives in onIdentityRecognitionStateChanged, which picks success
 * or failure text from the manager's state, and the next button then closes the page accordingly.
 * onDestroy removes the callback again.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.StepIndicatorView;
import com.tencent.wework.setting.model.IdentityRecognitionModel;

/**
 * 显示人脸识别结果的页面
 */
public class IdentityRecognitionResultActivity extends CommonActivity implements View.OnClickListener, IdentityRecognitionManager.IIdentityRecognition {
    // 实名认证类型
    private static int mVerifyType;
    // 识别结果控件
    private TextView mRecognitionStateTextView;
    // 人脸识别流程图
    private StepIndicatorView mStepIndicatorView;
    // 识别信息控件
    private TextView mRecognitionInfoTextView;
    // 下一步按钮
    private TextView mNextButton;
    // 实名认证管理器
    private IdentityRecognitionManager mIdentityRecognitionManager = null;

    /**
     * 打开界面
     *
     * @param context     上下文
     * @param requestCode 目标Activity的requestCode
     * @param data        意图数据
     */
    public static void start(Context context, int requestCode, Intent data) {
        // An intent built by obtainIntent carries the key_verify_type extra that initData reads
        // back.
        WwUtil.startActivitySafely(context, requestCode, data);
    }

    /**
     * 获取打开界面的意图
     *
     * @param context    上下文
     * @param verifyType 实名认证类型
     * @return 意图
     */
    public static Intent obtainIntent(Context context, int verifyType) {
        Context newContext = context;
        // A null caller context falls back to the application context, so an intent can still be
        // built.
        if (newContext == null) {
            newContext = WwUtil.APPLICATION_CONTEXT;
        }

        Intent data = new Intent(newContext, IdentityRecognitionResultActivity.class);
        // The key must match the one read in initData, otherwise the static fallback value is
        // used.
        data.putExtra("key_verify_type", verifyType);

        return data;
    }

    /**
     * 返回操作
     */
    private void goBack() {
        // Acts only in the failure state; in any other state the method returns without closing
        // the page.
        if (mIdentityRecognitionManager.isState(2097152)) {
            // 识别失败：清除注册相关状态，设置结果并关闭界面
            mIdentityRecognitionManager.removeState(16773120);
            // Result code 1 equals Activity.RESULT_FIRST_USER, so the caller can tell this exit
            // apart from RESULT_OK and RESULT_CANCELED.
            setResult(1);
            finish();
        }
    }

    @Override
    public void bindView() {
        super.bindView();
        mStepIndicatorView = (StepIndicatorView) findViewById(R.id.face_recognition_step_indicator_view);
        mRecognitionStateTextView = (TextView) findViewById(R.id.face_recognition_result_state_view);
        mRecognitionInfoTextView = (TextView) findViewById(R.id.face_recognition_result_info_view);
        mNextButton = (TextView) findViewById(R.id.face_recognition_result_next_button);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        Intent intent = getIntent();
        if (intent != null) {
            mVerifyType = intent.getIntExtra("key_verify_type", mVerifyType);
        }

        mIdentityRecognitionManager = IdentityRecognitionManager.getInstance();
        // The raw type from the intent is passed through IdentityRecognitionModel.getIdVerifyType
        // before the manager stores it.
        mIdentityRecognitionManager.setIdVerifyType(IdentityRecognitionModel.getIdVerifyType(mVerifyType));
    }

    @Override
    public void initView() {
        super.initView();
        getTopBar().setCloseStyle(com.tencent.wework.setting.R.string.identity_recognition);
        // 添加流程指示
        mStepIndicatorView.setStepNames(IdentityRecognitionManager.getRegisterStepNames());
        mStepIndicatorView.setStep(mIdentityRecognitionManager.getStepIndex(), true);
        // 注册回调并刷新识别状态
        mIdentityRecognitionManager.addCallback(this);
        // Registering before refreshing means a notification sent during the refresh already finds
        // this page among the callbacks.
        mIdentityRecognitionManager.refreshState();

        mNextButton.setOnClickListener(this);
    }

    @Override
    public void onIdentityRecognitionStateChanged(int errorCode) {
        // Only these two states change the views; in any other state the layout defaults stay.
        // Each call in either state adds one statistics record, so a repeated notification is
        // counted again.
        if (mIdentityRecognitionManager.isState(1048576)) {
            // 识别成功
            mRecognitionStateTextView.setCompoundDrawablesWithIntrinsicBounds(0, com.tencent.wework.setting.R.drawable.identity_recognition_face_success, 0, 0);
            mRecognitionStateTextView.setText(com.tencent.wework.setting.R.string.identity_recognition_face_success);
            mNextButton.setText(com.tencent.wework.setting.R.string.identity_recognition_complete);
            // 人脸识别成功，统计一下次数
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_IDCARD_VERIFICATION_SUCCESS, 1);

        } else if (mIdentityRecognitionManager.isState(2097152)) {
            // 识别失败
            mRecognitionStateTextView.setCompoundDrawablesWithIntrinsicBounds(0, com.tencent.wework.setting.R.drawable.identity_recognition_failed, 0, 0);
            mRecognitionStateTextView.setText(com.tencent.wework.setting.R.string.identity_recognition_face_failed);
            // errorCode is used only in this branch, turned into display text by
            // errorCodeToString.
            mRecognitionInfoTextView.setText(IdentityRecognitionManager.errorCodeToString(errorCode, true));
            mNextButton.setText(com.tencent.wework.setting.R.string.identity_recognition_uncomplete);
            // 人脸识别失败，统计一下次数
            StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_IDCARD_VERIFICATION_FAIL, 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.face_recognition_result_next_button) {
            // 下一步按钮的点击
            if (mIdentityRecognitionManager.isState(1048576)) {
                // 关闭界面
                finish();
            } else if (mIdentityRecognitionManager.isState(2097152)) {
                // 识别失败，清除相关的注册状态并返回
                goBack();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 去除回调
        mIdentityRecognitionManager.removeCallback(this);
    }

    @Override
    public int baseContentLayout() {
        return R.layout.face_recognition_result_layout;
    }

    @Override
    public String logTag() {
        return "IdentityRecognitionResultActivity";
    }

}
