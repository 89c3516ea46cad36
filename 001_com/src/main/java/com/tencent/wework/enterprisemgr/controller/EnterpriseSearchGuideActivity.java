/*
 * A screen that offers two ways to search for an enterprise, by corporate mail or by mobile, and
 * hands either choice to the login verification step-one screen. The layout is set in initLayout,
 * the views are looked up and click listeners attached in bindView, and the top bar is configured
 * in initView. Each search option calls LoginVeryfyStep1Activity with its own mode integer and the
 * same two boolean flags.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.controller.LoginVeryfyStep1Activity;

public class EnterpriseSearchGuideActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {

    private final String TAG = EnterpriseSearchGuideActivity.class.getSimpleName();

    private TopBarView mTopBarView = null;
    private View mCorpMailSearchView = null;
    private View mMobileSearchView = null;

    /**
     * Starts the screen from the given activity's context, so no new-task flag is needed.
     */
    public static void startSearchGuideActivity(SuperActivity superActivity) {
        Intent intent = new Intent(superActivity, EnterpriseSearchGuideActivity.class);
        superActivity.startActivity(intent);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        super.initLayout(layoutInflater);
        // The layout is installed directly here, and null is returned instead of an inflated view.
        setContentView(R.layout.enterprise_search_guide_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView)this.findViewById(com.tencent.wework.enterprisemgr.R.id.top_bar_view);

        mCorpMailSearchView = this.findViewById(R.id.email_search_layout);
        mMobileSearchView = this.findViewById(R.id.mobile_search_layout);

        // This activity is the click listener for both rows, and onClick tells them apart by view
        // id.
        mCorpMailSearchView.setOnClickListener(this);
        mMobileSearchView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        initTopBarView();
    }

    private void initTopBarView() {
        // The back icon goes on the first left button, and onTopBarViewButtonClicked maps that
        // button id to onBackClick.
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.tencent.wework.enterprisemgr.R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, com.tencent.wework.enterprisemgr.R.string.corp_search_str);
        // initTopBarView relies on mTopBarView having been assigned in bindView, or this call
        // would throw a NullPointerException.
        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        // Only the first left button reacts; the title button on LEFT_BUTTON2 is ignored.
        if (id == TopBarView.ButtonID.LEFT_BUTTON1) {
            this.onBackClick();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Views other than the two search rows fall through and do nothing.
        if (id == R.id.email_search_layout) {
            openEmailSearchPage();
        } else if (id == R.id.mobile_search_layout) {
            openMobileSearchPage();
        }
    }

    private void openEmailSearchPage() {
        // The two entry points differ only in the integer argument: 9 here, 8 for mobile search.
        LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(this, 9, false, true);
    }

    private void openMobileSearchPage() {
        LoginVeryfyStep1Activity.startLoginVeryfyStep1Activity(this, 8, false, true);
    }
}
