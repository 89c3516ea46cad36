/*
 * Shows a pending real-name ID card application and lets the user revoke it. A caller builds the
 * intent with getStartIntent, which stores the ID card info in the engine singleton. initData
 * reads that info back, then asks the department service for fresh info. On success the service
 * callback stores the result and posts a refresh message to mHandler, whose handleMessage reruns
 * updateView. Revoking goes through a confirmation dialog and then a service call. Success closes
 * the screen, and every finish dispatches a realname event before closing.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.IGetIDCardInfoCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.pb.Common;

public class UserRealNameWaitingApplyActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private final String TAG = "UserRealNameWaitingApplyActivity.corefee";

    /**
     * The ID card info travels through the engine's shared cache rather than through intent
     * extras. initData reads it back, so it must be cached before the activity starts, and a
     * second call overwrites it.
     */
    public static Intent getStartIntent(Context context, Common.IDCardInfo idCardInfo) {
        EnterpriseManagerEngine.getSingleInstance().setCachededIdCardInfo(idCardInfo);
        return new Intent(context, UserRealNameWaitingApplyActivity.class);
    }

    private TopBarView mTopBarView = null;

    private ImageView mCheckImageIcon = null;
    private TextView mCheckStateView = null;
    private TextView mCheckInfoView = null;
    private TextView mCheckResultView = null;

    private PhotoImageView mIdCardFacePhotoView = null;
    private PhotoImageView mIdCardBackPhotoView = null;

    private TextView mVirtualCorpSubmitTimeView = null;
    private TextView mUserRealNameView = null;

    private View mBottomStateLayoutView = null;
    private TextView mSubmitBtnView = null;

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        setContentView(R.layout.sdk_user_realname_check_status);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);

        mCheckImageIcon = findViewById(R.id.check_img);
        mCheckStateView = findViewById(R.id.check_state);
        mCheckResultView = findViewById(R.id.check_result);
        mCheckInfoView = findViewById(R.id.check_info);

        mIdCardFacePhotoView = findViewById(R.id.corp_card_photo_front);
        mIdCardBackPhotoView = findViewById(R.id.corp_card_photo_back);

        mBottomStateLayoutView = findViewById(R.id.apply_bottom_state_layout);

        mVirtualCorpSubmitTimeView = findViewById(R.id.virtual_corp_submit_time_tv);
        mUserRealNameView = findViewById(R.id.user_real_name_tv);

        mSubmitBtnView = findViewById(R.id.submit_button);
        mSubmitBtnView.setOnClickListener(this);
    }


    /**
     * Holds the cached copy until the service returns fresh info. If it stays null,
     * updateApplyStateView draws nothing.
     */
    private Common.IDCardInfo mIdCardInfo = null;

    @Override
    public void initData(Context context, AttributeSet attributeSet) {

        super.initData(context, attributeSet);

        // Reading the cache here lets the screen show data without waiting for the GetIDCardInfo
        // round trip.
        mIdCardInfo = EnterpriseManagerEngine.getSingleInstance().getCachededIdCardInfo();

        updateIdCardData();
    }

    private void updateIdCardData() {
        WwLog.d(TAG, "updateIdCardData()");
        // The callback touches no views. It stores the result and posts to mHandler, which redraws
        // in handleMessage. A non-zero result code is ignored, so the cached info stays on screen.
        DepartmentService.getDepartmentService().GetIDCardInfo(new IGetIDCardInfoCallback() {
            @Override
            public void onResult(int resultCode, Common.IDCardInfo idCardInfo) {
                WwLog.d(TAG, "updateIdCardData()->onResult:", resultCode, (idCardInfo == null));
                if (resultCode == 0) {
                    mIdCardInfo = idCardInfo;
                    // Removing any queued refresh before sending collapses repeated results into a
                    // single pending redraw.
                    mHandler.removeMessages(MsgCode.MSG_CODE_DATA_REFRESH);
                    mHandler.sendEmptyMessage(MsgCode.MSG_CODE_DATA_REFRESH);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records one "show" count each time the activity is created.
        StatisticsUtil.addCommonRecordByVid(78502798, "realname_idcard_wait_show", 1);
    }

    @Override
    public void initView() {
        super.initView();

        updateView();
    }

    private void updateView() {

        initTopBarView();

        updateApplyStateView();
    }

    private void updateApplyStateView() {
        if (mIdCardInfo != null) {
            // The image callbacks below read mIdCardInfo when they run, not when they were issued.
            // A refresh in between means their log lines show the newer ids.
            mUserRealNameView.setText(mIdCardInfo.realName);

            // Face and back images are fetched separately by media id, and both requests are sent
            // again on every refresh. A failed result or null buffer leaves that photo view as it
            // was.
            DepartmentService.getDepartmentService().GetMediaImage(mIdCardInfo.idCardFaceId, new ICommonResultDataCallback() {
                @Override
                public void onResult(int resultCode, byte[] buffer) {
                    WwLog.d(TAG, "updateApplyStateView()->GetMediaImage(face)->onResult:", resultCode, mIdCardInfo.idCardFaceId, (buffer == null));

                    if (resultCode == 0 && buffer != null) {
                        Bitmap bitmap = ImageUtils.getBitmap(buffer, -1.0f, null);
                        mIdCardFacePhotoView.setImageBitmap(bitmap);
                    }
                }
            });
            DepartmentService.getDepartmentService().GetMediaImage(mIdCardInfo.idCardBackId, new ICommonResultDataCallback() {
                @Override
                public void onResult(int resultCode, byte[] buffer) {
                    WwLog.d(TAG, "updateApplyStateView()->GetMediaImage(back)->onResult:", resultCode, mIdCardInfo.idCardBackId, (buffer == null));

                    if (resultCode == 0 && buffer != null) {
                        Bitmap bitmap = ImageUtils.getBitmap(buffer, -1.0f, null);
                        mIdCardBackPhotoView.setImageBitmap(bitmap);
                    }
                }
            });

            // commitTime is in seconds and is multiplied by 1000L so the product is computed as a
            // long, for example 90 becomes 90000 ms. A zero or negative time hides the submit-time
            // line.
            if (mIdCardInfo.commitTime > 0) {
                mVirtualCorpSubmitTimeView.setText(WwUtil.getString(R.string.corp_apply_date, DateUtil.formatSimpleDateString(mIdCardInfo.commitTime * 1000L)));
                mVirtualCorpSubmitTimeView.setVisibility(View.VISIBLE);
            } else {
                mVirtualCorpSubmitTimeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on every updateView, so each refresh sets the buttons and listener again. RIGHT_BUTTON0
     * carries the rollback text and routes to doRollbackIdCardApply.
     */
    private void initTopBarView() {
        // 1: left back button, 128: rollback text button, 2: title
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, WwUtil.getString(R.string.common_rollback));

        String title = WwUtil.getString(R.string.corp_check_title_waiting);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, title);
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonId) {
        // RIGHT_BUTTON1 is never set by initTopBarView and does nothing here. Any other id falls
        // through with no action.
        switch (buttonId) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                onBackClick();
            }
            break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON0: {
                doRollbackIdCardApply();
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                break;
            default:
                break;
        }
    }

    /**
     * Only counts the click and opens a confirmation. Nothing is revoked unless the positive
     * button is pressed. Cancel or any other button leaves the application as it is.
     */
    private void doRollbackIdCardApply() {
        StatisticsUtil.addCommonRecordByVid(78502798, "realname_idcard_wait_revoke_click", 1);

        WwLog.d(TAG, "doRollbackIdCardApply: ");

        String content = WwUtil.getString(com.tencent.wework.setting.R.string.rollback_realname_apply_dialog_content);
        DialogUtil.showCommonDialog(
                UserRealNameWaitingApplyActivity.this,
                WwUtil.getString(com.tencent.wework.setting.R.string.rollback_realname_apply_dialog_title),
                content,
                WwUtil.getString(R.string.common_rollback),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            rollbackApply();
                        }
                    }
                }
        );
    }

    /**
     * On a zero result code, finish closes the screen and dispatches the realname event through
     * the overridden finish. Any other code shows a long failure toast and keeps the screen open.
     */
    private void rollbackApply() {
        WwLog.d(TAG, "rollbackApply()...");
        StatisticsUtil.addCommonRecordByVid(78502798, "realname_idcard_wait_revoke", 1);

        DepartmentService.getDepartmentService().RevokeIDCardInfo(new ICommonResultCallback() {
            @Override
            public void onResult(int resultCode) {
                WwLog.d(TAG, "rollbackApply()->onResult():", resultCode);

                if (resultCode == 0) {
                    finish();
                } else {
                    ToastUtil.showLongToastAtMainThread(R.string.process_fail);
                }
            }
        });
    }

    public static class IntentData {
        public static final String EXTRA_TYPE = "extra_type";
    }

    /**
     * handleMessage acts only on MSG_CODE_DATA_REFRESH. Any other code hits the default branch and
     * is ignored.
     */
    public static class MsgCode {
        public static final int MSG_CODE_DATA_FETCH = 257;
        public static final int MSG_CODE_DATA_REFRESH = 258;
    }

    /**
     * Created with no looper argument, so the handler binds to the looper of the thread that
     * constructs the activity. View updates from refresh messages run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MsgCode.MSG_CODE_DATA_REFRESH:
                    updateView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // Dispatched on every finish, whether from the back button or a successful revoke, with
        // zero arguments and a null payload.
        WwUtil.getEventCenter().dispatchEvent("event_topic_realname_ok", 0, 0, 0, null);
        super.finish();
    }
}
