/*
 * Shows an enterprise list screen whose content is an EnterpriseListFragment set up from intent
 * extras. On first creation, initData parses the extras into fields, initLayout sets the content
 * view and initView adds a fragment built from those fields. A later intent is parsed again in
 * onNewIntent. If its ignore flag is set, the current top list fragment is reconfigured and
 * refreshed; otherwise a new fragment replaces it. The activity listens for the login event
 * between onCreate and onDestroy and closes on event code 1. When the back-home flag is set, the
 * back key sends the task to the background instead of closing the last list.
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

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.api.EnterpriseListKey;

import java.util.List;

/**
 * 企业列表Activity
 * 
 */
public class EnterpriseListActivity extends SuperActivity {
    private final static String TAG = "EnterpriseListActivity";

    /**
     * Page type forwarded to every fragment this activity builds; parseIntentData falls back to
     * this same value when the extra is absent.
     */
    private int mPageType = PageType.PAGETYPE_MY_ENTERPRISE_LIST;

    /**
     * Read from the "Is_Back_Home" extra; when true, onKeyDown moves the task to the back instead
     * of doing the default back handling.
     */
    private boolean mBackHome = false;
    private long mSelectedEnterpriseId = 0;
    /**
     * Chooses in onNewIntent between refreshing the existing fragment (true) and switching to a
     * new one (false).
     */
    private boolean mIgnoreNewIntent = false;

    /**
     * Only its mIsFromScheme flag is read here, and it is passed to each fragment this activity
     * configures.
     */
    private EnterpriseListKey.Params mUiParams = new EnterpriseListKey.Params();

    /**
     * Integer codes carried in the ENTERPRISE_LIST_PAGE_TYPE extra and handed on to the fragment,
     * which decides how rows are shown.
     */
    public static class PageType {
        public static final int PAGETYPE_ALL_ENTERPRISE_LIST = 0;
        public static final int PAGETYPE_MY_ENTERPRISE_LIST = 1;
        public static final int PAGETYPE_LOGIN_ENTERPRISE_SELECT_LIST = 2;
        public static final int PAGETYPE_WAITING_VERIFY_ENTERPRISE_LIST = 3;
        public static final int PAGETYPE_LOGIN_CHECK_INDENTITY = 4;
    }

    public static class IntentData {
        public static final String ENTERPRISE_LIST_PAGE_TYPE = "enterprise_list_page_type";
        public static final String EXTRA_KEY_SELECTED_ENTERPRISE_ID = "extra_key_selected_enterprise_id";
        public static final String EXTRA_KEY_IGNORE_NEW_INTENT = "extra_key_ignore_new_intent";
        public static final String ENTERPRISE_LIST_TITLE_STR_RESID = "enterprise_list_title_str_resid";
        public static final String ENTERPRISE_LIST_FILTER_TYPE = "enterprise_list_filter_type";
    }

    /**
     * Starts from the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * required. Only the back-home and page-type extras are set, so the selected id and the ignore
     * flag fall back to 0 and false. Any exception is logged and dropped.
     */
    public static void startEnterpriseListActivity(boolean backHome, int pageType) {
        try {
            Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT,
                    EnterpriseListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("Is_Back_Home", backHome);
            intent.putExtra(IntentData.ENTERPRISE_LIST_PAGE_TYPE, pageType);
            WwUtil.APPLICATION_CONTEXT.startActivity(intent);
        } catch (Exception e) {
            WwLog.e(TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WwLog.d(TAG, "onCreate ");

        // Paired with the unregister call in onDestroy; matching events arrive in onTPFEvent.
        WwUtil.getEventCenter().registerEventListener(this, new String[]{"wework.login.event"});
        FragmentUtil.addBackStackTopResumeDispatcher(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before parseIntentData, which reads getIntent() rather than its argument;
        // without it the previous intent's extras would be parsed again.
        setIntent(intent);

        parseIntentData(intent);
        WwLog.d(TAG, "onNewIntent ", mBackHome, mPageType);

        if (mIgnoreNewIntent) {
            SuperFragment fragment = getTopFragment();
            // The refresh happens only if the top fragment is a list fragment; otherwise the new
            // intent changes nothing on screen. The selected enterprise id is not passed on in
            // this path.
            if (null != fragment && fragment instanceof EnterpriseListFragment) {
                ((EnterpriseListFragment) fragment).setPageType(mPageType);
                ((EnterpriseListFragment) fragment).setBackHome(mBackHome);
                ((EnterpriseListFragment) fragment).setIsFromScheme(mUiParams.mIsFromScheme);
                ((EnterpriseListFragment) fragment).setFragmentContainer(R.id.fragment_container);
                ((EnterpriseListFragment) fragment).doRefreshData();
            }
        } else {
            // A fresh fragment gets the same settings as in initView, including the selected
            // enterprise id, and then replaces the current one.
            EnterpriseListFragment fragment = new EnterpriseListFragment();
            fragment.setPageType(mPageType);
            fragment.setBackHome(mBackHome);
            fragment.setIsFromScheme(mUiParams.mIsFromScheme);
            fragment.setmSelectedEnterpriseId(mSelectedEnterpriseId);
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
        WwUtil.getEventCenter().unregisterEventListener(new String[]{
                "wework.login.event"}, this);

        super.onDestroy();
        WwLog.d(TAG, "onDestroy ");
    }

    /**
     * A null intent leaves all fields unchanged. A missing extra resets its field to the default:
     * back-home false, the "my enterprise" page, id 0, ignore false.
     */
    private void parseIntentData(Intent intent) {
        if (null == intent) {
            return;
        }

        mBackHome = getIntent().getBooleanExtra("Is_Back_Home", false);
        mPageType = getIntent().getIntExtra(IntentData.ENTERPRISE_LIST_PAGE_TYPE,
                PageType.PAGETYPE_MY_ENTERPRISE_LIST);
        mSelectedEnterpriseId = getIntent().getLongExtra(IntentData.EXTRA_KEY_SELECTED_ENTERPRISE_ID, 0);
        mIgnoreNewIntent = getIntent().getBooleanExtra(IntentData.EXTRA_KEY_IGNORE_NEW_INTENT, false);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Parsing here fills the fields before initView builds the first fragment from them.
        parseIntentData(getIntent());
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(com.veltevio.wxwork.R.layout.sdk_common_enterprise_list_activity_layout);
        // The layout is installed by setContentView, so null is returned instead of a view.
        return null;
    }

    @Override
    public void initView() {
        EnterpriseListFragment fragment = new EnterpriseListFragment();
        fragment.setPageType(mPageType);
        fragment.setBackHome(mBackHome);
        fragment.setIsFromScheme(mUiParams.mIsFromScheme);
        fragment.setmSelectedEnterpriseId(mSelectedEnterpriseId);
        fragment.setFragmentContainer(R.id.fragment_container);
        addFragment(fragment, R.id.fragment_container);
    }

    /*
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Counts the visible list fragments, not the real back stack size.
        int BackStackEntryCount = getVisisbleSubFragmentCount();
        if (mBackHome) {
            // Example: back-home is true, one list fragment is visible and back is pressed.
            // moveTaskToBack(true) runs; if it returns false or throws, the home page is opened
            // instead. The key is consumed either way. With two visible list fragments, default
            // handling runs instead.
            if (BackStackEntryCount <= 1 && keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    if (!moveTaskToBack(true)) {
                        WwUtil.goToHomePage(this);
                    }
                } catch (Throwable e) {
                    WwUtil.goToHomePage(this);
                    WwLog.w("login", "onKeyDown moveTaskToBack: ", e);
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onTPFEvent(String eventType, int eventCode, int eventResult, int eventCount,
            Object eventData) {
        super.onTPFEvent(eventType, eventCode, eventResult, eventCount, eventData);
        // Only login event code 1 closes this screen; other codes and event types are ignored
        // here.
        if ("wework.login.event".equals(eventType)) {
            if (1 == eventCode) {
                finish();
            }
        }
    }

    /**
     * Counts only EnterpriseListFragment instances whose isVisible() is true; a null fragment list
     * gives 0.
     */
    public int getVisisbleSubFragmentCount() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        int count = 0;
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof EnterpriseListFragment) {
                    if (null != f && f.isVisible()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }
}
