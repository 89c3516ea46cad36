/*
 * Hosts a BbsWebFragment for forum pages and offers the static entry point that builds the page
 * URL and launches it. startWebActivityForBBS picks a default URL when none is given, appends the
 * user's vid and corpid, and starts this activity. initData creates the fragment, initView
 * installs it with the launching intent, and activity results are passed on to it. Closing the
 * activity clears the unread count kept by BbsEngine.
 */
package com.tencent.wework.common.web;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.model.BbsEngine;
import com.tencent.weworklocal.login.model.AccountHelper;

public class BbsWebActivity extends SuperActivity {
    private static final String TAG = BbsWebActivity.class.getSimpleName();

    private BbsWebFragment mFragment = null;

    /**
     * <pre>
     * 跳转到BBS主页
     * url为null时使用默认地址，url会附加当前用户的vid和corpid
     * </pre>
     *
     * @param tmpBbsUrl
     */
    public static void startWebActivityForBBS(String tmpBbsUrl) {
        String bbsUrl = tmpBbsUrl;
        if (bbsUrl == null) {
            // Test builds read their URL from resources; other builds use the fixed address passed
            // through WwUtil.getValidUrl.
            if (WwConfig.IS_BBS_TEST) {
                // 测试版用单独的URL
                bbsUrl = WwUtil.getString(R.string.setting_main_bbs_test_url);
            }
            else {
                bbsUrl = "http://forum.example/wework_admin/wwbbs_list";
                bbsUrl = WwUtil.getValidUrl(bbsUrl);
            }
        }

        // 格式化url添加vid和corpid
        bbsUrl = UrlFormatter.newFormatter(bbsUrl)
                .addParameter(BbsWebFragment.BbsUrlParam.BBS_URL_PARAM_VID,
                        String.valueOf(AccountHelper.getCurrentVid()))
                .addParameter(BbsWebFragment.BbsUrlParam.BBS_URL_PARAM_CORPID,
                        String.valueOf(AccountHelper.getCorpId()))
                .toString();

        WwLog.v(TAG, "startWebActivityForBBS:", bbsUrl);

        // The intent is built by the fragment's helper with an empty title and then retargeted to
        // this class with setClass, which keeps the extras the helper put in.
        Intent intent = BbsWebFragment.newCommonIntent(WwUtil.APPLICATION_CONTEXT, "",
                bbsUrl);
        intent.setClass(WwUtil.APPLICATION_CONTEXT, BbsWebActivity.class);
        // Launched from the application context, so callers need no activity of their own.
        WwUtil.startActivitySafely(WwUtil.APPLICATION_CONTEXT, intent);
    }

    public static void startWebActivityForBBS() {
        startWebActivityForBBS(null);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mFragment = new BbsWebFragment();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.fragment_container);

        return super.initLayout(inflater);

    }

    /**
     * Relies on mFragment already existing from initData; the launching intent is handed on so the
     * fragment receives its extras.
     */
    @Override
    public void initView() {
        // 替换fragment及传递参数
        changeToFragment(mFragment, getIntent());
        super.initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needed because the fragment starts the share-member picker with getActivity(), so its
        // result arrives here first.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清理未读通知数
        BbsEngine.getInstance().clearUnread();
    }

}
