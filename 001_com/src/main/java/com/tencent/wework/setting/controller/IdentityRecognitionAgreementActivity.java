/*
 * Shows the agreement screen that comes before face verification: a tick box, agreed by default,
 * enables or disables the next-step button, and a link inside the tip text opens the agreement web
 * page. Next step either starts the record activity and finishes, or starts the pose activity for
 * a result. A non-OK result can fall back to the record activity, and any result closes this
 * screen. The screen also closes when the "event_init_youtu_suc" topic arrives; the listener is
 * registered in onCreate and unregistered in onDestroy. checkPermissionForRecognition is static so
 * that the pose activity can use the same four-permission check.
 */
package com.tencent.wework.setting.controller;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.common.web.JsWebLauncher;

/**
 *此activity为神颜活体加姿态角认证的协议页
 * 1.用户必须勾选同意承诺书，默认为选中
 * 2.点击查看“承诺书”，跳转到web版承诺书
 * 3.只有在在选中承诺书后，才可以点击"下一步"，点击后跳转到神颜活体+姿态角认证
 */
public class IdentityRecognitionAgreementActivity extends SuperActivity
{
    private static final String TAG = "IdentityRecognitionAgreementActivity";
    /**
     * Matched in onActivityResult to pick out the result coming back from the pose activity.
     */
    private static final int REQUEST_YOUTU_AG_AND_POSE = 100;
    private static final String JUMP_URL = "https://open.work.weixin.qq.com/wwopen/common/readDocument/13904";
    /**
     * Read from "key_business_id"; the value 6 swaps the title and tip strings for the
     * mobile-change variant.
     */
    private int bizId = 0;
    /**
     * The same array is passed to register and unregister, so the two calls must stay paired with
     * identical topics.
     */
    private String[] TOPICS = new String[]{
            "event_init_youtu_suc",
    };

    /**
     * Inner class, so it calls the activity's setContentView and findViewById; init must run
     * before update, because update uses checkBox and nextStep, which only init assigns.
     */
    class ViewHolder implements View.OnClickListener, TopBarView.IOnButtonClickedListener
    {
        TopBarView topBarView;

        ImageView checkBox;
        Button nextStep;

        TextView agreementTip;
        TextView titleTextView;

        void init()
        {
            setContentView(R.layout.activity_identity_recognition_agreement);
            topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
            // Depends on bizId, which onCreate reads from the intent before calling init.
            topBarView.setCloseStyle(isCheckFaceForMobileModify() ? com.tencent.wework.setting.R.string.identity_recognition_mobile_change_facecheck_tile : com.tencent.wework.setting.R.string.identity_recognition);
            topBarView.setOnButtonClickedListener(this);

            nextStep = (Button) findViewById(R.id.next_step);
            nextStep.setOnClickListener(this);
            checkBox = (ImageView) findViewById(R.id.check_box);
            checkBox.setOnClickListener(this);

            agreementTip = findViewById(R.id.agreement_tip);
            titleTextView = (TextView) findViewById(R.id.title_text_view);
            titleTextView.setText(WwUtil.getString(isCheckFaceForMobileModify() ? com.tencent.wework.setting.R.string.identity_recognition_mobile_change_facecheck_content_tip : com.tencent.wework.setting.R.string.identity_tip_new));

            // The empty updateDrawState stops ClickableSpan from applying its default underline
            // and link colour, so the link's look comes only from the ForegroundColorSpan below.
            ClickableSpan protocolTipClickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    JsWebLauncher.startWebActivityForCommon(IdentityRecognitionAgreementActivity.this, null,
                            JUMP_URL);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                }
            };
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            String agreement_pre = WwUtil.getString(com.tencent.wework.setting.R.string.identity_agreement_pre);
            String agreement_click_tip = WwUtil.getString(com.tencent.wework.setting.R.string.identity_agreement_clicktip);
            String agreement_sub = WwUtil.getString(com.tencent.wework.setting.R.string.identity_agreement_sub,
                    WwUtil.getAppNameByPackageName(WwUtil.PACKAGE_NAME));

            spannableString.append(agreement_pre);
            spannableString.append(agreement_click_tip);
            spannableString.append(agreement_sub);

            // The click and colour spans cover exactly the middle piece: with a 5-character prefix
            // and a 4-character tip, the range is [5, 9). Exclusive bounds keep text inserted at
            // either edge outside the link.
            spannableString.setSpan(protocolTipClickSpan, agreement_pre.length(), agreement_pre.length() + agreement_click_tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(WwUtil.getColor(R.color.common_blue_link_color)), agreement_pre.length(), agreement_pre.length() + agreement_click_tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod, taps on the ClickableSpan never reach its onClick.
            agreementTip.setMovementMethod(LinkMovementMethod.getInstance());
            agreementTip.setText(spannableString);
        }

        @Override
        public void onTopBarViewButtonClicked(View topBarView, int buttonId) {
            // Only the left button is handled; it reports RESULT_CANCELED to the caller and
            // closes.
            if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.next_step: {
                    // On the old path the record activity is started with request code 0 and this
                    // screen finishes at once; on the new path the screen stays open so
                    // onActivityResult can decide what happens next.
                    boolean isFaceVerifyUseOld = IdentityRecognitionManager.getInstance().isFaceVerifyUseOld();
                    WwLog.i(TAG, "isFaceVerifyUseOld", isFaceVerifyUseOld);
                    if (isFaceVerifyUseOld) {
                        IdentityRecognitionRecordActivity.start(IdentityRecognitionAgreementActivity.this, 0, mVerifyType);
                        finish();
                    } else {
                        IdentityRecognitionAGAndPoseYoutuActivity.start(IdentityRecognitionAgreementActivity.this, REQUEST_YOUTU_AG_AND_POSE, mVerifyType);
                    }
                    break;
                }
                case R.id.check_box: {
                    // Flipping the flag and then calling update keeps the icon and the button's
                    // enabled state in step with mIsAgreed.
                    mIsAgreed = !mIsAgreed;
                    mViews.update();
                    break;
                }
                case R.id.check_detail: {
                    JsWebActivity.startWebActivityForCommon(IdentityRecognitionAgreementActivity.this, null,
                            JUMP_URL);
                    break;
                }
            }
        }

        /**
         * The button is enabled only while agreed, so next step cannot be pressed without
         * agreement.
         */
        void update() {
            if (mIsAgreed) {
                checkBox.setImageResource(R.drawable.icon_checkbox_select);
                nextStep.setEnabled(true);
            } else {
                checkBox.setImageResource(R.drawable.icon_checkbox_);
                nextStep.setEnabled(false);
            }
        }
    }

    /**
     * True only if all four permissions are granted; it is the same set the pose activity
     * requests, so true there means no request dialog appears.
     */
    public static boolean checkPermissionForRecognition(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    ViewHolder mViews = new ViewHolder();
    /**
     * Starts as agreed, so the button is enabled on first display.
     */
    private boolean mIsAgreed = true;
    /**
     * Static, so the value is shared by all instances and lasts across launches; when the intent
     * lacks the extra, the previous value is kept.
     */
    private static int mVerifyType;

    private boolean isCheckFaceForMobileModify() {
        return bizId == 6;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The current value is the default, so a missing extra leaves mVerifyType unchanged.
            mVerifyType = intent.getIntExtra("key_verify_type", mVerifyType);
            bizId = getIntent().getIntExtra("key_business_id", 0);
        }
        mViews.init();
        mViews.update();
        overridePendingTransition(R.anim.push_up_in, R.anim.persistent);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WwUtil.getEventCenter().unregisterEventListener(this, TOPICS);
    }

    @Override
    public void onTPFEvent(String topic, int type, int instId, int integer, Object object) {
        if (StringUtil.equals(topic, "event_init_youtu_suc")) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        WwLog.d(TAG, "onActivityResult", requestCode, resultCode);

        // Every result from the pose activity ends this screen; only a non-OK result can also
        // start the record activity.
        if (requestCode == REQUEST_YOUTU_AG_AND_POSE) {
            if (resultCode != RESULT_OK) {
                // The fallback runs only when all four permissions are held and the manager does
                // not force isForceUseYiShan, so a permission denial in the pose activity just
                // closes both screens.
                if (checkPermissionForRecognition(this) && !IdentityRecognitionManager.getInstance().isForceUseYiShan()) {
                    IdentityRecognitionRecordActivity.start(this, 0, mVerifyType);
                }
            }
            finish();
        }
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
