/*
 * Confirmation screen shown after a join request succeeds. It reads the back-home flag and page
 * type from the Intent and styles its top bar like step 1. In the normal style, the title is the
 * enterprise name that obtainIntent put in the Intent. The back button and the OK button both call
 * backToEnterpriseList and then finish, so the user moves forward to an enterprise list rather
 * than back to the form. Which list opens depends on the back-home flag.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

public class SendApplyStep2Activity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {

    private String TAG = SendApplyStep2Activity.class.getSimpleName();

    /**
     * Like step 1, this stores the entity on the singleton instead of in the Intent. This class
     * does not read it back; its name travels in the Intent as the title.
     */
    public static Intent obtainIntent(Context context, EnterpriseEntity enterpriseEntity, boolean isBackHome, int type) {

        EnterpriseManagerEngine.getSingleInstance().setSelectedApplyEnterpriseEntity(enterpriseEntity);

        Intent itt = new Intent(context, SendApplyStep2Activity.class);
        itt.putExtra(IntentKey.EXTRA_KEY_IS_BACK_HOME, isBackHome);
        itt.putExtra(IntentKey.EXTRA_KEY_PAGE_TYPE, type);
        // getEnterpriseName is called on the argument here, so a non-null entity is required.
        itt.putExtra(SendApplyStep1Activity.IntentData.EXTRA_KEY_Enterprise_Name, enterpriseEntity.getEnterpriseName());

        return itt;
    }

    private TopBarView mTopBarView = null;
    private TextView mOkBtn = null;
    private boolean mBackHome = false;

    /**
     * This default stays in place when the Intent is missing or has no page-type extra.
     */
    private int mPageType = PageType.NORMAL_PAGE;

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        setContentView(R.layout.sdk_send_apply_step2_layout);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        if (getIntent() != null) {
            mBackHome = getIntent().getBooleanExtra(IntentKey.EXTRA_KEY_IS_BACK_HOME, false);
            mPageType = getIntent().getIntExtra(IntentKey.EXTRA_KEY_PAGE_TYPE, PageType.NORMAL_PAGE);
        }
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);
        mOkBtn = findViewById(R.id.send_apply_ok_btn);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();

        // Same styling as step 1, except that normal mode's LEFT_BUTTON2 shows the enterprise name
        // from the Intent instead of a fixed string. The title is null when that extra is absent.
        if (mPageType == PageType.LOGIN_PAGE) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.top_bar_back_blue, null);
            mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundResource(0);
            mTopBarView.setBackgroundColor(getResources().getColor(com.tencent.wework.enterprisemgr.R.color.white));
            adjustSystemStatusBar(null, WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.white), true);
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.svg_topbar_icon_back, null);
            mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON1).setBackgroundColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.top_bar_bacground_color));
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getIntent().getStringExtra(SendApplyStep1Activity.IntentData.EXTRA_KEY_Enterprise_Name));
            adjustSystemStatusBar(null, WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.top_bar_bacground_color));
        }
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View sender, int id) {
        // The back button does the same as OK: it opens the enterprise list and finishes, rather
        // than returning to step 1.
        if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
            backToEnterpriseList();
            this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_apply_ok_btn) {
            this.backToEnterpriseList();
            this.finish();
        }
    }

    /**
     * With back-home set, the target is LoginEnterpriseListActivity. Otherwise,
     * EnterpriseListActivity is started with FLAG_ACTIVITY_CLEAR_TOP, so if an instance is already
     * in the task, the activities above it (such as step 1) are closed. The extras on that branch
     * use literal keys, and "Is_Back_Home" is always false there because the branch runs only when
     * mBackHome is false.
     */
    private void backToEnterpriseList() {
        Log.d(TAG, "EnterpriseService apply Step");
        if (mBackHome) {
            Intent itt = LoginEnterpriseListActivity.obtainIntent(this, true, mBackHome, 3, -1, "", true);
            startActivity(itt);
        } else {
            Intent intent = new Intent(SendApplyStep2Activity.this, EnterpriseListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("enterprise_list_page_type", 1);
            intent.putExtra("extra_key_ignore_new_intent", true);
            intent.putExtra("Is_Back_Home", mBackHome);
            startActivity(intent);
        }
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    /**
     * Same strings as SendApplyStep1Activity.IntentData's first two keys.
     */
    public interface IntentKey {

        public static String EXTRA_KEY_IS_BACK_HOME = "extra_key_is_back_home";
        public static String EXTRA_KEY_PAGE_TYPE = "extra_key_page_type";
    }

    public interface PageType {
        int NORMAL_PAGE = 1;
        int LOGIN_PAGE = 2;
    }
}
