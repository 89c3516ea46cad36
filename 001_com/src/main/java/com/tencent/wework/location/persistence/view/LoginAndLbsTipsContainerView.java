/*
 * Stacks a login tip and a location tip in one list-sized container, with a divider between them.
 * updateView sets each child's visibility from that child's own needShow and refreshes the content
 * of any child that is shown. It then derives the divider's and its own visibility from the two
 * results. setChildOnclickListener gives each child its own click handler.
 */
package com.tencent.wework.location.persistence.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.views.LoginTipsView;
import com.tencent.wework.setting.model.SettingEngine;

/**
 * 登录提示与经常性定位提示的容器
 */
public class LoginAndLbsTipsContainerView extends LinearLayout {

    private static final String TAG = "LoginAndLbsTipsContainerView";
    private LoginTipsView mLoginTipsView;
    private LbsTipsView mLbsTipsView;

    private View mLine;

    public LoginAndLbsTipsContainerView(Context context) {
        this(context, null);
    }

    public LoginAndLbsTipsContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoginAndLbsTipsContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.login_and_lbs_tips_container_view_layout, this);

        // The params are AbsListView.LayoutParams, which suits a list that holds this view as an
        // item. The height is fixed to a dimension resource however many children end up visible.
        setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                WwUtil.getDimen(R.dimen.login_pc_tips_item_height)
        ));

        // 登录提示
        mLoginTipsView = (LoginTipsView) findViewById(R.id.login_tips);
        // 经常性定位提示
        mLbsTipsView = (LbsTipsView) findViewById(R.id.lbs_tips);

        // 横线
        mLine = findViewById(R.id.line);
    }

    public void updateView(int configType) {
        // 登录提示
        if (mLoginTipsView.needShow(configType)) {
            ViewUtil.setViewVisible(mLoginTipsView);

            // Only a mobile notice value of exactly -2 asks the login tip to include the mobile
            // hint. Any other value passes false.
            boolean needShowMobile = (SettingEngine.getInstance().getMobileNotice() == -2);
            mLoginTipsView.updateLoginTips(configType, needShowMobile);
        } else {
            ViewUtil.setViewGone(mLoginTipsView);
        }

        // 经常性定位提示
        if (mLbsTipsView.needShow()) {
            ViewUtil.setViewVisible(mLbsTipsView);

            mLbsTipsView.updateLbsTips();
        } else {
            ViewUtil.setViewGone(mLbsTipsView);
        }

        // 两个都显示时才显示分隔线
        if (ViewUtil.isViewVisible(mLbsTipsView) && ViewUtil.isViewVisible(mLoginTipsView)) {
            ViewUtil.setViewVisible(mLine);
        } else {
            ViewUtil.setViewGone(mLine);
        }

        // 两个都隐藏了，隐藏整个视图的位置
        if (!ViewUtil.isViewVisible(mLbsTipsView) && !ViewUtil.isViewVisible(mLoginTipsView)) {
            // When neither child is visible, the whole container collapses. If at least one is
            // visible, it is made visible again, which undoes an earlier collapse.
            ViewUtil.setViewGone(this);
        } else {
            ViewUtil.setViewVisible(this);
        }
    }

    /**
     * Either listener may be null; setOnClickListener(null) clears that child's handler.
     */
    public void setChildOnclickListener(View.OnClickListener loginListener, View.OnClickListener lbsListener) {
        mLoginTipsView.setOnClickListener(loginListener);
        mLbsTipsView.setOnClickListener(lbsListener);
    }
}
