/*
 * Base activity that puts a subclass's content into the shared base layout with a top bar and
 * passes in one Parcelable parameter. obtainIntent puts the parameter under EXTRA_KEY_PARAM and
 * initData reads it back for getParam. initLayout inflates the subclass's baseContentLayout into
 * the base view stub, and protected hooks pick the base layout, the root background and
 * match-parent height. finish sets a flag so that onDestroy can call onDestroyWithoutFinish when
 * the activity ends without finish.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qmui.R;
import com.tencent.wework.common.model.IBaseLayout;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.TopBarView;

abstract public class CommonActivity extends SuperActivity implements IBaseLayout, TopBarView.IOnButtonClickedListener {
    /**
     * Static and overwritten in each onCreate with logTag, so it holds the tag of the most
     * recently created subclass.
     */
    public static String TAG = CommonActivity.class.getSimpleName();

    public static final String EXTRA_KEY_PARAM = "extra_key_param";

    private TopBarView mTopBarView;
    private View mContentView;
    private LinearLayout mRootLayout;
    private Parcelable mParam;
    /**
     * Set only in finish; isFinished returns it, and onDestroy reads it to tell an explicit finish
     * from other destruction.
     */
    private boolean mInitiActive;

    public void onFinish() {
        finish();
    }

    protected String logTag() {
        return CommonActivity.TAG;
    }

    public static Intent obtainIntent(final Context context, final Class<?> clazz, final Parcelable param) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        // The parameter may be null; getParam then returns null.
        intent.putExtra(CommonActivity.EXTRA_KEY_PARAM, param);
        return intent;
    }

    protected boolean isFinished() {
        return this.mInitiActive;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Set before super.onCreate, so logging during the base setup already uses the subclass
        // tag.
        TAG = logTag();
        super.onCreate(savedInstanceState);
    }

    /**
     * 顶部标题栏
     */
    @Override
    public TopBarView getTopBar() {
        if (mTopBarView == null) {
            // Looked up lazily under the decor view, so setContentView must already have run in
            // initLayout; the default style and listener are applied once.
            mTopBarView = (TopBarView) ViewUtil.findView(this.getWindow().getDecorView().getRootView(), R.id.top_bar_view);
            mTopBarView.setDefaultStyle("");
            mTopBarView.setOnButtonClickedListener(this);
        }

        return mTopBarView;
    }

    @Override
    public void initData(final Context context, final AttributeSet attributeSet) {
        super.initData(context, attributeSet);
        // Returns null when the intent has no EXTRA_KEY_PARAM extra.
        this.mParam = this.getIntent().getParcelableExtra(CommonActivity.EXTRA_KEY_PARAM);
    }

    /**
     * 主要内容
     */
    @Override
    public View initLayout(final LayoutInflater layoutInflater) {
        // Installs the base layout first, because the stub and root view are looked up in it right
        // after.
        setContentView(this.getBaseLayout());
        mContentView = ViewUtil.findViewFromViewStub(this.getWindow().getDecorView().getRootView(),
                com.veltevio.wxwork.R.id.vs_base_content_layout,
                com.veltevio.wxwork.R.id.base_content_view,
                this.baseContentLayout());
        this.mRootLayout = (LinearLayout) this.findViewById(com.veltevio.wxwork.R.id.common_root_view);
        if (isBaseContentViewMatchParent()) {
            // Passes -1, the value of ViewGroup.LayoutParams.MATCH_PARENT, for the content height.
            ViewUtil.adjustViewH(mContentView, -1);
        }
        // The default of 0 leaves the background unchanged; a subclass returns a resource id above
        // 0.
        if (getRootLayoutBackgroundResId() > 0) {
            this.getRootLayout().setBackgroundResource(getRootLayoutBackgroundResId());
        }
        // Falls back to the superclass layout only when the stub gave no view.
        return (mContentView != null) ? mContentView : super.initLayout(layoutInflater);
    }

    @Override
    public View getBaseContentView() {
        return mContentView;
    }

    protected int getBaseLayout() {
        return com.veltevio.wxwork.R.layout.base_layout;
    }

    protected int getRootLayoutBackgroundResId() {
        return 0;
    }

    protected boolean isBaseContentViewMatchParent() {
        return false;
    }


    @Override
    public void onTopBarViewButtonClicked(final View v, final int btnId) {
        switch (btnId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                onFinish();
                break;

            default:
                break;
        }
    }

    @Override
    public LinearLayout getRootLayout() {
        if (this.mRootLayout == null) {
            // Found lazily in case initLayout was skipped or overridden.
            this.mRootLayout = (LinearLayout) this.findViewById(com.veltevio.wxwork.R.id.common_root_view);
        }
        return this.mRootLayout;
    }


    public final Parcelable getParam() {
        return this.mParam;
    }

    @Override
    public void finish() {
        super.finish();
        Log.d(TAG, "finish");
        // Set after super.finish, so only destruction that follows a finish call skips
        // onDestroyWithoutFinish.
        this.mInitiActive = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!this.mInitiActive) {
            // Reached when the activity is destroyed without finish having run, such as when the
            // system destroys it.
            Log.d(TAG, "onDestroyWithoutFinish");
            onDestroyWithoutFinish();
        }
    }

    /**
     * Empty by default; subclasses override it to clean up when the activity ends this way.
     */
    protected void onDestroyWithoutFinish() {

    }

    /**
     * 释放资源
     */
    public void onRelease() {

    }
}
