/*
 * Shows a guide screen with an info text and two tappable tips. One tip opens a registration page
 * and the other a download page, each in a web view with the more menu hidden, and each tap
 * reports its KvDefine entry. WwUtil.APP_TYPE decides which strings appear and whether the
 * download part is shown. The close button, the back callback and the Back key each finish the
 * activity. createIntent builds the intent that launches it.
 */
package com.tencent.wework.login.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.R;

import moai.oss.KvDefine;

/**
 * 登陆引导界面.
 *
 * <p>
 * 显示企业微信版本的简单说明，
 * 以及从web端注册企业，
 * 下载最新版本企业微信
 * 的说明和对应的跳转链接
 *
 */
public class LoginGuideActivity extends SuperWxAuthActivity {

    /**
     * Both page addresses are public static fields, and the tip listeners read them when clicked.
     */
    public static String REGISTER_URL = "https://work.weixin.qq.com/server/register";
    public static String DOWNLOAD_URL = "https://work.weixin.qq.com/wework_admin/commdownload?from=wwlocal";
    @BindView(R.id.top_bar_view)
    TopBarView mTopBarView;

    @BindView(com.veltevio.wxwork.R.id.register_tips)
    LinearLayout mRegisterTips;

    @BindView(com.veltevio.wxwork.R.id.download_tips)
    LinearLayout mDownloadTips;

    @BindView(com.veltevio.wxwork.R.id.login_guide_info)
    TextView mLoginGuideInfo;

    @BindView(com.veltevio.wxwork.R.id.download_title)
    TextView mDownloadTitle;

    @BindView(com.veltevio.wxwork.R.id.login_guide_divider_download_tips)
    TextView mLoginGuideDividerDownloadTips;

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly and returns null rather than a view for the caller.
        setContentView(com.veltevio.wxwork.R.layout.login_guide_layout);

        return null;
    }

    @Override
    public int getTopBarBackgroundColor() {
        // White, the same colour initView gives the top bar.
        int result = ContextCompat.getColor(this, R.color.white);

        return result;
    }

    @Override
    public void bindView() {
        // Binds the @BindView fields from the content view; initView reads all of them, so this
        // binding has to be done first.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        mTopBarView.setBackgroundResource(R.color.white);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.top_bar_close_blue, -1);
        // Resource 0 clears the button's background.
        mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View v, int id) {
                // Only the left button is handled; any other button id is ignored.
                boolean isLeft = id == TopBarView.ButtonID.LEFT_BUTTON1;
                if (isLeft) {
                    finish();
                }
            }
        });

        // GOV in any letter case picks the _gov string; any other value, including an unknown one,
        // picks the enterprise string.
        mLoginGuideInfo.setText(WwUtil.getString(
               "GOV".equalsIgnoreCase(WwUtil.APP_TYPE)
               ? R.string.login_guide_info_gov
               : R.string.login_guide_info_enterprise
        ));

        mLoginGuideDividerDownloadTips.setText(WwUtil.getString(
                "GOV".equalsIgnoreCase(WwUtil.APP_TYPE)
                ? R.string.login_guide_divider_gov_download_tips
                : R.string.login_guide_divider_enterprise_download_tips
        ));

        mRegisterTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is passed as an empty string.
                CommonWebViewActivity.startWebActivityWithHideMoreMenu("", REGISTER_URL);
                KvDefine.OFFICIAL_WEBSITE_REGISTRATION.report();
            }
        });

        mDownloadTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.startWebActivityWithHideMoreMenu("", DOWNLOAD_URL);
                KvDefine.DOWNLOAD_PUBLIC_VERSION.report();
            }
        });

        // Example: with APP_TYPE set to GOV, or to any value other than ENTERPRISE, the title and
        // the download tips are hidden, even when the enterprise info text is shown.
        ViewUtil.setViewVisibility(mDownloadTitle, "ENTERPRISE".equalsIgnoreCase(WwUtil.APP_TYPE));
        ViewUtil.setViewVisibility(mDownloadTips, "ENTERPRISE".equalsIgnoreCase(WwUtil.APP_TYPE));
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. Other keys, such as volume, keep their default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static Intent createIntent(Activity context) {
        Intent intent = new Intent(context, LoginGuideActivity.class);
        // Adds popupAnimation set to true; the caller still has to start the intent.
        intent.putExtra("popupAnimation", true);

        return intent;
    }
}
