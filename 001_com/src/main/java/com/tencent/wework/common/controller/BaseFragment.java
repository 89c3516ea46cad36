/*
 * Base fragment that builds its view from the shared base layout and puts the subclass's
 * baseContentLayout into that layout's view stub. initLayout keeps the content view and the root
 * linear layout for the accessors. getTopBar finds the top bar on first use and registers this
 * fragment as its button listener, and the first left button then finishes the fragment.
 */
package com.tencent.wework.common.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qmui.R;
import com.tencent.wework.common.model.IBaseLayout;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.TopBarView;

abstract public class BaseFragment extends SuperFragment implements
        IBaseLayout,
        TopBarView.IOnButtonClickedListener {
    private static final String TAG = BaseFragment.class.getSimpleName();
    private TopBarView mTopBarView;
    private View mContentView;
    private LinearLayout mRootLayout;

    @Override
    public View getBaseContentView() {
        return this.mContentView;
    }

    @Override
    public TopBarView getTopBar() {
        if (this.mTopBarView == null) {
            // Looked up lazily under getRootView, so it needs initLayout's view to be attached
            // first; the listener is set only on this first lookup.
            this.mTopBarView = (TopBarView) ViewUtil.findView(this.getRootView(), R.id.top_bar_view);
            this.mTopBarView.setOnButtonClickedListener(this);
        }
        return this.mTopBarView;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflated with no parent and returned, leaving the fragment framework to attach it.
        View root = LayoutInflater.from(this.getActivity()).inflate(com.veltevio.wxwork.R.layout.base_layout, null);
        // Puts the subclass's baseContentLayout into the vs_base_content_layout stub and keeps the
        // resulting base_content_view as the content view.
        this.mContentView = ViewUtil.findViewFromViewStub(root,
                com.veltevio.wxwork.R.id.vs_base_content_layout,
                com.veltevio.wxwork.R.id.base_content_view,
                this.baseContentLayout());
        this.mRootLayout = (LinearLayout) root.findViewById(com.veltevio.wxwork.R.id.common_root_view);
        return root;
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int btnId) {
        switch (btnId) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                // Only the first left button is handled here; subclasses override this method to
                // react to other buttons.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public LinearLayout getRootLayout() {
        return this.mRootLayout;
    }
}
