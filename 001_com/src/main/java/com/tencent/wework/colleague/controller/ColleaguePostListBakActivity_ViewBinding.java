/*
 * Binds the five views of ColleaguePostListBakActivity to its fields by layout id, and sets them
 * back to null in unbind. The one-argument constructor searches the activity window's decor view.
 */
package com.tencent.wework.colleague.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.tencent.qmui.R;
import com.tencent.wework.colleague.view.WWPullRefreshLayout;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;

import butterknife.internal.Utils;

public class ColleaguePostListBakActivity_ViewBinding implements Unbinder {
    private ColleaguePostListBakActivity target;

    @UiThread
    public ColleaguePostListBakActivity_ViewBinding(ColleaguePostListBakActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ColleaguePostListBakActivity_ViewBinding(ColleaguePostListBakActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type, so the layout
        // must contain all five ids.
        target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_nav_bar, "field 'mTopBarView'", TopBarView.class);
        target.mEmptyViewStub = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.empty_view_stub, "field 'mEmptyViewStub'", EmptyViewStub.class);
        target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.pull_to_refresh, "field 'mPullRefreshLayout'", WWPullRefreshLayout.class);
        target.mPostListView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.listview, "field 'mPostListView'", ListView.class);
        target.mPostButton = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.post_btn, "field 'mPostButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ColleaguePostListBakActivity target = this.target;
        // A binding can be cleared only once; a second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarView = null;
        target.mEmptyViewStub = null;
        target.mPullRefreshLayout = null;
        target.mPostListView = null;
        target.mPostButton = null;
    }
}
