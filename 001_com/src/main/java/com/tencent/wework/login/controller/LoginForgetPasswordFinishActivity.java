/*
 * Shows the last screen of password recovery in one of three modes carried in the intent: success,
 * failure or information. initData reads the mode, and initView sets which of the title,
 * description and action button are visible, along with the icon and text. The top bar and action
 * button decide whether leaving goes back to the login screen. Success mode also sets a shared
 * flag before opening the login screen.
 */
package com.tencent.wework.login.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.wework.common.LightSuperActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;

public class LoginForgetPasswordFinishActivity extends LightSuperActivity implements TopBarView.IOnButtonClickedListener
{
    /**
     * Intent extra key holding the serialized EnterType.
     */
    private static final String TYPE = "type";

    @BindView(R.id.topbar) TopBarView mTopbar;
    @BindView(R.id.icon) ImageView mIconIv;
    @BindView(R.id.title) TextView mTitleTv;
    @BindView(R.id.desc) TextView mDescTv;
    @BindView(R.id.action_btn) ConfigurableTextView mActionBtn;

    /**
     * Replaced in initData by whatever mode the intent carries.
     */
    private EnterType mEnterType = EnterType.TYPE_SUCCESS;

    enum EnterType
    {
        TYPE_SUCCESS,//密码找回成功
        TYPE_FAIL,//密码找回失败
        TYPE_INFO//密码找回说明
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater)
    {
        setContentView(com.veltevio.wxwork.R.layout.login_forget_password_finish_layout);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        super.initData(context, attrs);

        mEnterType = (EnterType) getIntent().getSerializableExtra(TYPE);
    }

    @Override
    public void bindView()
    {
        // Fills the BindView fields, so this must run before initView, which uses them.
        ButterKnife.bind(this);
    }

    @Override
    public void initView()
    {
        super.initView();
        initTopBar();

        // Success shows the title and action button and hides the description; the other modes
        // show only the description.
        mTitleTv.setVisibility(mEnterType == EnterType.TYPE_SUCCESS ? View.VISIBLE : View.GONE);
        mDescTv.setVisibility(mEnterType == EnterType.TYPE_SUCCESS ? View.GONE : View.VISIBLE);
        mActionBtn.setVisibility(mEnterType == EnterType.TYPE_SUCCESS ? View.VISIBLE : View.GONE);

        if (mEnterType == EnterType.TYPE_SUCCESS)
        {
            mTitleTv.setText(R.string.login_success_set_new_pwd);
            mIconIv.setImageResource(com.veltevio.wxwork.R.drawable.login_forget_found_success);
        }
        else if (mEnterType == EnterType.TYPE_FAIL)
        {
            mDescTv.setText(R.string.login_forget_can_not_found_pwd);
            mIconIv.setImageResource(com.veltevio.wxwork.R.drawable.login_forget_found_fail);
        }
        else if (mEnterType == EnterType.TYPE_INFO)
        {
            mDescTv.setText(R.string.login_forget_pwd_info);
            mIconIv.setImageResource(com.veltevio.wxwork.R.drawable.login_forget_found_fail);
        }

        mActionBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button is visible only in success mode, so this branch is the normal path;
                // finish runs in every case.
                if (mEnterType == EnterType.TYPE_SUCCESS)
                {
                    ConfigFactory.setFromForgetPwdSuccess(true);
                    WeworkUtil.startLoginActivity(LoginForgetPasswordFinishActivity.this, false);
                }
                finish();
            }
        });
    }

    private void initTopBar()
    {
        // Info mode uses a close icon to match its slide-down exit; the other modes use a back
        // arrow.
        mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1
                , mEnterType == EnterType.TYPE_INFO ? com.veltevio.wxwork.R.drawable.topbar_icon_down_close : R.drawable.top_bar_back_blue
                , null);
        mTopbar.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopbar.setBackgroundColor(getResources().getColor(R.color.white));
        mTopbar.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View topBarView, int buttonId)
    {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1)
        {
            // Only success returns to the login screen; fail and info just close.
            if (mEnterType == EnterType.TYPE_SUCCESS)
            {
                WeworkUtil.startLoginActivity(this, false, false);
            }
            finish();
            // Called after finish so this exit animation replaces the default one.
            if (mEnterType == EnterType.TYPE_INFO)
            {
                overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out);
            }
        }
    }

    @Override
    public boolean isLoginActivity()
    {
        return true;
    }

    public static Intent createIntent(final Context context, final EnterType enterType)
    {
        final Intent intent = new Intent(context, LoginForgetPasswordFinishActivity.class);
        intent.putExtra(TYPE, enterType);
        // Only success adds FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an existing
        // instance of this screen in the task.
        if (enterType == EnterType.TYPE_SUCCESS)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }
}
