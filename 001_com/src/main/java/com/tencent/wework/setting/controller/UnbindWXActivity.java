/*
 * Shows the WeChat nickname bound to the current enterprise and lets the user unbind it. onCreate
 * finds the views in the reused phone-number layout, registers for an event topic, reads the
 * enterprise brief info into corpBriefInfo and fills the views; onUserInfoUpdate repeats that read
 * and refill. Tapping the action button starts a chain of asynchronous service calls: a pre-check,
 * then either a blocking notice or a confirmation dialog, then the unbind request and an
 * enterprise-list refresh. When all of these succeed, the screen returns RESULT_OK and closes. A
 * progress indicator is shown when each request starts and is dismissed when its branch ends.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWIconButton;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;
import com.tencent.wework.enterprisemgr.model.IGetEnterpriseListCallback;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultWithMessageCallback;
import com.tencent.weworklocal.foundation.callback.IHasAvailbleHongbaoCallBack;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;

public class UnbindWXActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {

    private static final String TAG = UnbindWXActivity.class.getSimpleName();
    /**
     * Brief info of the current enterprise; updateView reads the nickname from it, so it must be
     * assigned before updateView runs.
     */
    private GrandLogin.CorpBriefInfo corpBriefInfo;

    static final class ViewHolder {
        TopBarView topBarView;

        ImageView phoneImage;
        TextView currentWXName;
        WWIconButton button;
        TextView tip;
        TextView labelCurrentWXName;

        private ViewHolder() {}
    }

    private ViewHolder mViewHolder = new ViewHolder();

    /**
     * The same array is used to register in onCreate and to unregister in onDestroy, so both calls
     * cover the same topics.
     */
    private final String[] TOPIC = {
            "mobile_phone_number_modify_success"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_modify_confirm);

        initUI();

        WwUtil.getEventCenter().registerEventListener(this, TOPIC);

        // Must come before updateView, which reads the nickname from corpBriefInfo.
        corpBriefInfo = EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity().getBriefInfo();

        updateView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WwUtil.getEventCenter().unregisterEventListener(TOPIC, this);
    }

    @Override
    public void onTPFEvent(String event, int pointer, int arg1, int arg2, Object obj) {
        super.onTPFEvent(event, pointer, arg1, arg2, obj);
    }

    /**
     * Reuses the phone-number layout for WeChat: the current_phone_number view holds the nickname.
     * LEFT_BUTTON1 gets the back icon, which onTopBarViewButtonClicked treats as close, and
     * LEFT_BUTTON2 shows the title text.
     */
    private void initUI() {
        mViewHolder.topBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mViewHolder.topBarView.setOnButtonClickedListener(this);

        mViewHolder.phoneImage = findViewById(R.id.phone_image);
        mViewHolder.currentWXName = findViewById(R.id.current_phone_number);
        mViewHolder.button = findViewById(com.tencent.wework.login.R.id.action_btn);
        mViewHolder.button.setOnClickListener(this);
        mViewHolder.tip = (TextView) findViewById(R.id.tip);
        mViewHolder.labelCurrentWXName = findViewById(R.id.label_current_phone_number);
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2,0, com.tencent.wework.setting.R.string.setting_account_weixin);
        ViewUtil.setViewVisible(mViewHolder.tip);
    }

    /**
     * Relabels the reused layout for the WeChat case and builds the displayed name with new String
     * from the raw nickname field of corpBriefInfo.
     */
    private void updateView() {
        mViewHolder.phoneImage.setImageResource(R.drawable.phone_wx_bind);
        mViewHolder.labelCurrentWXName.setText(R.string.label_current_bind_wx);
        mViewHolder.currentWXName.setText(new String(corpBriefInfo.wxNickName));
        mViewHolder.tip.setText(R.string.tip_for_unbind_wx);
        mViewHolder.button.setText(R.string.unbind_wx);
        mViewHolder.labelCurrentWXName.setVisibility(View.VISIBLE);
    }

    /**
     * Callers that start this screen for a result get RESULT_OK only after both the unbind and the
     * enterprise-list refresh succeed.
     */
    public static Intent obtainIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UnbindWXActivity.class);
        return intent;
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
    }


    /**
     * Ignores the passed user and re-reads the current enterprise's brief info, because the
     * nickname shown comes from there.
     */
    @Override
    public void onUserInfoUpdate(User user, UserInfo userInfo) {
        corpBriefInfo = EnterpriseManagerEngine.getSingleInstance().getCurrentEnterpriseEntity().getBriefInfo();
        updateView();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.tencent.wework.login.R.id.action_btn) {
            checkUnbindWX();
        }
    }

    /**
     * Asks the service whether unbinding is allowed. With error 0, hasavailbleReward true shows
     * the blocking notice and false asks for confirmation. Any non-zero error is logged with its
     * code and message and shown as a toast. The progress dismissal is posted to the UI thread in
     * every case.
     */
    private void checkUnbindWX() {
        showProgress(null);
        EnterpriseService.getInstance().checkLocalUnBindWeixin(new IHasAvailbleHongbaoCallBack() {
            @Override
            public void onResult(int error, String message, boolean hasavailbleReward) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
                if (error == 0) {
                    if (hasavailbleReward) {
                        showErrorDialog();
                    } else {
                        showConfirmDialog();
                    }
                } else {
                    WwLog.i(TAG, "checkUnbindWX error, errorCode :" + error + " errorMessage:" + message);
                    ToastUtil.showToast(WwUtil.getString(R.string.unbind_wx_error), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Information-only dialog with an OK button and no listener, so the unbind flow ends here.
     */
    private void showErrorDialog() {
        DialogUtil.showCommonDialog(
                this,
                WwUtil.getString(R.string.unbind_wx_error_title),
                WwUtil.getString(R.string.unbind_wx_error_tip),
                WwUtil.getString(R.string.common_ok),
                null,
                null
        );
    }

    /**
     * Only BUTTON_POSITIVE continues to doUnbindWX; cancel does nothing further.
     */
    private void showConfirmDialog() {
        DialogUtil.showCommonDialog(
                this,
                null,
                WwUtil.getString(R.string.unbind_wx_confirm),
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                doUnbindWX();
                                break;
                        }
                    }
                }
        );
    }

    /**
     * On failure it logs, shows a toast and dismisses progress. On success it updates the local
     * WeChat account info, then refreshes the enterprise list; progress stays visible until that
     * refresh returns.
     */
    private void doUnbindWX() {
        showProgress(null);
        EnterpriseService.getInstance().localDoUnBindWeixin(new ICommonResultWithMessageCallback() {
            @Override
            public void onResult(int error, String message) {
                if (error != 0) {
                    WwLog.i(TAG, "doUnbindWX error, errorCode :" + error + " errorMessage:" + message);
                    ToastUtil.showToast(WwUtil.getString(R.string.unbind_wx_error), Toast.LENGTH_SHORT);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                } else {
                    AccountHelper.updateWxInfo();
                    EnterpriseService.getInstance().refreshMyEnterpriseList(new IGetEnterpriseListCallback() {
                        @Override
                        public void onResult(int error, String message, ArrayList<EnterpriseEntity> enterpriseEntityList) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                }
                            });

                            // A failed refresh leaves the screen open with an error toast, even
                            // though the unbind request itself returned success.
                            if (error == 0) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                ToastUtil.showToast(WwUtil.getString(R.string.unbind_wx_error), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        });
    }
}
