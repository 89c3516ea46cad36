package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprisemgr.R;

import java.util.List;

@SwipeBackAttribute(32)
public class LoginEnterpriseListActivity extends SuperActivity {
    private static final String TAG = "LoginEnterpriseListActivity";
    private int mPageType = LoginEnterpriseListActivity.PageType.PAGETYPE_MY_ENTERPRISE_LIST;
    private boolean mBackHome = false;
    private long mSelectedEnterpriseId = 0;
    private boolean mIgnoreNewIntent = false;
    private byte[] mCorpData = null;
    private String mVirtualCorpRegisterEmail = null;

    public static class IntentData {
        public final static String EXTRA_KEY_IS_BACK_HOME = "extra_key_is_back_home";
        public final static String EXTRA_KEY_IGNORE_NEW_INTENT = "extra_key_ignore_new_intent";
        public final static String ENTERPRISE_LIST_PAGE_TYPE = "enterprise_list_page_type";
        public final static String EXTRA_KEY_SELECTED_ENTERPRISE_ID = "extra_key_selected_enterprise_id";
        public final static String EXTRA_KEY_REGISTER_EMAIL = "extra_key_register_email";
        public final static String EXTRA_KEY_CORP_LIST = "extra_key_corp_list";
    }

    public static class PageType {
        public final static int PAGETYPE_ALL_ENTERPRISE_LIST = 0;
        public final static int PAGETYPE_MY_ENTERPRISE_LIST = 1;
        public final static int PAGETYPE_LOGIN_ENTERPRISE_SELECT_LIST = 2;
        public final static int PAGETYPE_WAITING_VERIFY_ENTERPRISE_LIST = 3;
        public final static int PAGETYPE_LOGIN_CHECK_INDENTITY = 4;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    /**
     * clearHead uses setFlags, which replaces any flags already on the intent with
     * FLAG_ACTIVITY_CLEAR_TOP alone. Extras left unset read back as the defaults in
     * parseIntentData.
     */
    public static Intent obtainIntent(Context context, boolean ignoreNewIntent, boolean backHome, int pageType,
                                      int notify_type, String registerEmail, boolean clearHead) {
        Intent intent = new Intent(context, LoginEnterpriseListActivity.class);
        intent.putExtra(IntentData.EXTRA_KEY_IS_BACK_HOME, backHome);
        intent.putExtra(IntentData.EXTRA_KEY_IGNORE_NEW_INTENT, ignoreNewIntent);
        intent.putExtra(IntentData.ENTERPRISE_LIST_PAGE_TYPE, pageType);
        intent.putExtra(IntentData.EXTRA_KEY_REGISTER_EMAIL, registerEmail);
        intent.putExtra("Notify_Type", notify_type);
        if(clearHead) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * This variant sets no back-home or ignore-new-intent extras, so both read back as false.
     */
    public static Intent obtainIntent(Context context, long selectedEnterpriseId, int pageType, byte[] corpData) {
        Intent intent = new Intent(context, LoginEnterpriseListActivity.class);
        intent.putExtra(IntentData.ENTERPRISE_LIST_PAGE_TYPE, pageType);
        intent.putExtra(IntentData.EXTRA_KEY_SELECTED_ENTERPRISE_ID, selectedEnterpriseId);
        intent.putExtra(IntentData.EXTRA_KEY_CORP_LIST, corpData);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WwLog.d(TAG, "onCreate ");
        WwUtil.getEventCenter().registerEventListener(this, new String[]{"wework.login.event"});

        FragmentUtil.addBackStackTopResumeDispatcher(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before parseIntentData, because parseIntentData reads every extra
        // from getIntent() and not from its argument; swapping the two lines would parse the
        // previous intent.
        setIntent(intent);
        parseIntentData(intent);
        WwLog.d(TAG, "onNewIntent ", mBackHome, mPageType, mVirtualCorpRegisterEmail);

        // With the ignore flag set, the existing list is reused and refreshed rather than
        // replaced. If the top fragment is not a LoginEnterpriseListFragment, the new intent
        // changes nothing on screen.
        if (mIgnoreNewIntent) {
            SuperFragment superFragment = getTopFragment();
            if (superFragment instanceof LoginEnterpriseListFragment) {
                LoginEnterpriseListFragment fragment = (LoginEnterpriseListFragment) superFragment;

                fragment.setPageType(mPageType);
                fragment.setBackHome(mBackHome);
                fragment.setVirtualCorpRegisterEmail(mVirtualCorpRegisterEmail);
                fragment.setFragmentContainer(R.id.fragment_container);

                fragment.doRefreshData();
            }
        } else {
            // Without the flag, a fresh list fragment replaces the current one, configured from
            // the values just parsed.
            LoginEnterpriseListFragment fragment = new LoginEnterpriseListFragment();
            fragment.setPageType(mPageType);
            fragment.setBackHome(mBackHome);
            fragment.setVirtualCorpRegisterEmail(mVirtualCorpRegisterEmail);
            fragment.setFragmentContainer(R.id.fragment_container);

            changeToFragment(fragment, intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregisters the same event name registered in onCreate, so no logout event reaches this
        // activity after it is destroyed.
        WwUtil.getEventCenter().unregisterEventListener(new String[]{"wework.login.event"}, this);
        super.onDestroy();
        WwLog.d(TAG, "onDestroy ");
    }

    private void parseIntentData(Intent intent) {
        if (intent != null) {
            mBackHome = getIntent().getBooleanExtra(IntentData.EXTRA_KEY_IS_BACK_HOME, false);
            // A missing page type falls back to PAGETYPE_MY_ENTERPRISE_LIST, the same value the
            // field starts with.
            mPageType = getIntent().getIntExtra(IntentData.ENTERPRISE_LIST_PAGE_TYPE,
                    LoginEnterpriseListActivity.PageType.PAGETYPE_MY_ENTERPRISE_LIST);
            mSelectedEnterpriseId = getIntent().getLongExtra(IntentData.EXTRA_KEY_SELECTED_ENTERPRISE_ID, 0);
            mIgnoreNewIntent = getIntent().getBooleanExtra(IntentData.EXTRA_KEY_IGNORE_NEW_INTENT, false);
            mVirtualCorpRegisterEmail = getIntent().getStringExtra(IntentData.EXTRA_KEY_REGISTER_EMAIL);
            mIgnoreNewIntent = getIntent().getBooleanExtra(IntentData.EXTRA_KEY_IGNORE_NEW_INTENT, false);

            mCorpData = getIntent().getByteArrayExtra(IntentData.EXTRA_KEY_CORP_LIST);
        }
        WwLog.d(TAG, "parseIntentData()", mPageType, mVirtualCorpRegisterEmail);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Fills the fields that initView passes on to the first fragment.
        parseIntentData(this.getIntent());
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout is set here directly, so no inflated view is returned.
        setContentView(com.veltevio.wxwork.R.layout.sdk_common_enterprise_list_activity_layout);
        return null;
    }

    @Override
    public void initView() {
        LoginEnterpriseListFragment fragment = new LoginEnterpriseListFragment();
        fragment.setPageType(mPageType);
        fragment.setBackHome(mBackHome);
        fragment.setmSelectedEnterpriseId(mSelectedEnterpriseId);
        fragment.setVirtualCorpRegisterEmail(mVirtualCorpRegisterEmail);
        fragment.setCorpData(mCorpData);
        fragment.setFragmentContainer(R.id.fragment_container);

        addFragment(fragment, R.id.fragment_container);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int visisbleSubFragmentCount = getVisisbleSubFragmentCount();
        // Back is taken over only when mBackHome is set, the key is BACK, and at most one list
        // fragment is visible. In every other case the key goes to the normal handling.
        if (!(mBackHome && visisbleSubFragmentCount <= 1 && keyCode == KeyEvent.KEYCODE_BACK)) {
            return super.onKeyDown(keyCode, event);
        } else {
            try {
                // moveTaskToBack returns false when the task is not moved. Both that case and a
                // thrown error fall back to the home page, so the key press is always consumed.
                if (!moveTaskToBack(true)) {
                    WwUtil.goToHomePage(this);
                }
            } catch (Throwable e) {
                WwUtil.goToHomePage(this);
                WwLog.w(TAG, "onKeyDown moveTaskToBack: ", e);
            }

            return true;
        }
    }

    @Override
    public void onTPFEvent(String installName, int event, int flag1, int flag2, Object obj) {
        super.onTPFEvent(installName, event, flag1, flag2, obj);
        // event 1 on the login channel means logout
        if ("wework.login.event".equals(installName) && 1 == event) {
            finish();
        }
    }

    /**
     * Counts only LoginEnterpriseListFragment instances that are currently visible; other
     * fragments in the manager are ignored. The null check covers a manager that reports no
     * fragment list.
     */
    public int getVisisbleSubFragmentCount() {
        int count = 0;
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null) {
            for (Fragment fragment : list) {
                if (fragment instanceof LoginEnterpriseListFragment) {
                    if (fragment != null && fragment.isVisible()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
