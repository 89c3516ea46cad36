/*
 * Hosts one EnterpriseSearchResultListFragment, configured from intent extras that give the page
 * type and whether Back should leave the app. Callers start it through
 * startEnterpriseSearchResultListActivity, which uses the application context. While alive, the
 * activity listens for "wework.login.event" and closes itself when that source reports event type
 * 1. The Back key is intercepted only in back-home mode, and only when at most one
 * EnterpriseListFragment is visible. In that case the task is sent to the background, or the home
 * page is opened if that fails.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

import java.util.List;

public class EnterpriseSearchResultListActivity extends SuperActivity {
    private static final String TAG = "EnterpriseSearchResultListActivity";

    /**
     * 页面各种入口点
     *
     */
    public static class PageType {
        public static final int PAGETYPE_LOGIN_CHECK_INDENTITY = 4; // 登录后执行身份验证
        public static final int PAGETYPE_MY_ENTERPRISE_LIST = 1;
        public static final int PAGETYPE_MY_GROUP_LIST = 2;
        public static final int PAGETYPE_WAITING_VERIFY_ENTERPRISE_LIST = 3;
    }

    /**
     * Stays at the my-enterprise list when the intent carries no page-type extra.
     */
    private int mPageType = PageType.PAGETYPE_MY_ENTERPRISE_LIST;
    /**
     * When true, Back on the last visible list hides the task instead of leaving this screen (see
     * onKeyDown).
     */
    private boolean mBackHome = false;

    /**
     * 启动 EnterpriseSearchResultListActivity
     *
     * @param isBackHome 是否返回主页
     * @param pageType ENTERPRISE_LIST_PAGE_TYPE
     */
    public static void startEnterpriseSearchResultListActivity(boolean isBackHome, int pageType) {
        // Any failure while building or starting the intent is logged and swallowed, so the caller
        // gets no signal that the screen did not open.
        try {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, EnterpriseSearchResultListActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
            // non-Activity context such as the application context; without it the start fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // This key must match the one read in parseIntentData, which defaults to false when it
            // is absent.
            intent.putExtra("Is_Back_Home", isBackHome);
            intent.putExtra(IntentData.ENTERPRISE_LIST_PAGE_TYPE, pageType);

            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        } catch (Exception e) {
            WwLog.e(TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WwLog.d(TAG, "onCreate ");

        // Registration must be undone with the same source array in onDestroy, or the event center
        // keeps a reference to this finished activity.
        WwUtil.getEventCenter().registerEventListener(this,
                new String[] { "wework.login.event" });

        FragmentUtil.addBackStackTopResumeDispatcher(this) ;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregistering happens before super.onDestroy, so no login event is delivered while the
        // activity is being torn down.
        WwUtil.getEventCenter().unregisterEventListener(
                new String[] { "wework.login.event" }, this);


        super.onDestroy();
        WwLog.d(TAG, "onDestroy ");

    }

    /**
     * If the intent is null or lacks the extras, the field defaults stay: my-enterprise list, no
     * back-home.
     */
    private void parseIntentData(Intent intent) {
        if (intent != null) {
            // 是否返回主页
            mBackHome = this.getIntent().getBooleanExtra(
                    "Is_Back_Home", false);
            // 企业列表的类型(我的企业/等待验证的企业/...)
            mPageType = this.getIntent().getIntExtra(IntentData.ENTERPRISE_LIST_PAGE_TYPE, PageType.PAGETYPE_MY_ENTERPRISE_LIST);
        }

    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // initView reads mPageType and mBackHome, so they must be parsed before the fragment is
        // built.
        parseIntentData(this.getIntent());
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        this.setContentView(R.layout.sdk_common_enterprise_list_activity_layout);
        return null;
    }

    @Override
    public void initView() {
        EnterpriseSearchResultListFragment mFragment = new EnterpriseSearchResultListFragment();

        mFragment.setPageType(mPageType);
        mFragment.setBackHome(mBackHome);
        // The fragment gets the same container id that addFragment uses below, and the two must
        // stay equal.
        mFragment.setFragmentContainer(com.tencent.wework.enterprisemgr.R.id.fragment_container);

        this.addFragment(mFragment, com.tencent.wework.enterprisemgr.R.id.fragment_container);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with mBackHome true and one visible EnterpriseListFragment, pressing Back
        // consumes the event and hides the task. With two visible, the key goes to the superclass.
        int visisbleSubFragmentCount = getVisisbleSubFragmentCount();
        if (mBackHome && visisbleSubFragmentCount <= 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // moveTaskToBack returns false when the task could not be moved, and the home page
                // is opened as a fallback.
                if (!this.moveTaskToBack(true)) {
                    WwUtil.goToHomePage(this);
                }
            } catch (Throwable e) {
                // Any throwable from moving the task also falls back to the home page, and the
                // event is still consumed.
                WwUtil.goToHomePage(this);
                WwLog.w("login", "onKeyDown moveTaskToBack: ", e);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isLoginActivity() {
        return false;
    }

    @Override
    public void onTPFEvent(String eventSrc, int eventType, int errCode,
                           int errFlag, Object param) {
        super.onTPFEvent(eventSrc, eventType, errCode, errFlag, param);

        // Placing the literal first keeps a null eventSrc from throwing. Other event types from
        // this source are ignored.
        if ("wework.login.event".equals(eventSrc)
                && 1 == eventType) {

            finish();
            return;
        }
    }

    /**
     * Of these four keys, only ENTERPRISE_LIST_PAGE_TYPE is written or read in this class.
     */
    public static class IntentData {
        public static final String ENTERPRISE_LIST_PAGE_TYPE = "enterprise_list_page_type";
        public static final String ENTERPRISE_LIST_TITLE_STR_RESID = "enterprise_list_title_str_resid";
        public static final String EXTRA_KEY_SELECTED_ENTERPRISE_ID = "extra_key_selected_enterprise_id";
        public static final String ENTERPRISE_LIST_FILTER_TYPE = "enterprise_list_filter_type";
    }


    /**
     * Counts visible fragments that are EnterpriseListFragment instances and skips every other
     * type. Returns 0 when the manager has no fragments.
     */
    public int getVisisbleSubFragmentCount() {
        int visibleFragemntCount = 0;
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if ((fragment instanceof EnterpriseListFragment)) {
                    if (fragment != null && fragment.isVisible()) {
                        visibleFragemntCount ++;
                    }
                }
            }
        }

        return visibleFragemntCount;
    }
}
