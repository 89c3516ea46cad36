/*
 * Confirmation screen shown after a device login application is submitted, with an icon, a title
 * and a description. start launches it with an optional service message. initData stores that
 * message, and initView shows it as the description, or a default text when it is null or empty.
 * Both the top-bar left button and the back key open the login screen before this screen closes.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;

public class LoginDeviceApplyFinishActivity extends CommonActivity {

    private static final String EXTRA_KEY_NAME = "extra_key_service_message";

    public static void start(final Context context, final String serviceMessage) {
        // Falls back to the application context when the caller passes null, and launches through
        // startActivitySafely.
        final Context ctx = context != null ? context : WwUtil.APPLICATION_CONTEXT;
        final Intent intent = new Intent(ctx, LoginDeviceApplyFinishActivity.class);
        intent.putExtra(EXTRA_KEY_NAME, serviceMessage);
        WwUtil.startActivitySafely(ctx, intent);
    }

    /**
     * These fields are filled by ButterKnife.bind in bindView and stay null until then.
     */
    @BindView(R.id.icon)
    ImageView mIconIv;

    @BindView(R.id.title)
    TextView mTitleTv;

    @BindView(R.id.desc)
    TextView mDescTv;

    private String mServiceMessage;

    @Override
    public void bindView() {
        super.bindView();
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // mServiceMessage stays null when the extra is absent; initView handles null the same as
        // an empty message.
        if (this.getIntent().hasExtra(EXTRA_KEY_NAME)) {
            mServiceMessage = getIntent().getStringExtra(EXTRA_KEY_NAME);
        }
    }

    @Override
    public void initView() {
        super.initView();

        getTopBar().setDefaultWhiteStyle("");
        mIconIv.setVisibility(View.VISIBLE);
        mDescTv.setVisibility(View.VISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);

        mIconIv.setImageResource(com.veltevio.wxwork.R.drawable.login_wait_icon);
        mTitleTv.setText(R.string.login_apply_submit_finish);

        // An empty or missing service message falls back to the default "submit finished"
        // description.
        final String des = StringUtil.isEmpty(mServiceMessage) ? WwUtil.getString(R.string.login_apply_submit_finish_des) : mServiceMessage;
        mDescTv.setText(des);
    }

    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(R.color.white);
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int btnId) {
        if (btnId == TopBarView.ButtonID.LEFT_BUTTON1) {
            // The left button goes to the login screen, the same place the back key leads in onBackClick.
            WeworkUtil.startLoginActivity(this,false);
            LoginDeviceApplyFinishActivity.this.finish();
        }
    }

    @Override
    public void onBackClick() {
        /*
         * 物理返回键  -- 回到登陆页
         */
        WeworkUtil.startLoginActivity(this,false);
        // The login screen is opened first, then the base back handling runs.
        super.onBackClick();
    }


    @Override
    public int baseContentLayout() {
        // The layout must contain the icon, title and desc ids that the bindings require.
        return com.veltevio.wxwork.R.layout.login_common_finish_layout;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
