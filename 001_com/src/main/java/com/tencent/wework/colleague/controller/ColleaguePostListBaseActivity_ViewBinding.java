/*
 * ButterKnife binding for ColleaguePostListBaseActivity. The constructor looks up five views by id
 * and writes them into the activity's package-private fields, and unbind sets them back to null.
 * The one-argument constructor searches from the window's decor view, so it has to run after the
 * content view is set. The top bar id comes from the library R class imported here, and the other
 * ids come from the app's own R class.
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

public class ColleaguePostListBaseActivity_ViewBinding implements Unbinder {
  private ColleaguePostListBaseActivity target;

  @UiThread
  public ColleaguePostListBaseActivity_ViewBinding(ColleaguePostListBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColleaguePostListBaseActivity_ViewBinding(ColleaguePostListBaseActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is absent or of another type, and the quoted field
    // name goes into the error message.
    target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.top_nav_bar, "field 'mTopBarView'", TopBarView.class);
    target.mEmptyViewStub = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.empty_view_stub, "field 'mEmptyViewStub'", EmptyViewStub.class);
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.pull_to_refresh, "field 'mPullRefreshLayout'", WWPullRefreshLayout.class);
    target.mPostListView = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.listview, "field 'mPostListView'", ListView.class);
    target.mPostButton = Utils.findRequiredViewAsType(source, com.veltevio.wxwork.R.id.post_btn, "field 'mPostButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColleaguePostListBaseActivity target = this.target;
    // A second unbind throws instead of doing nothing. The target is dropped first, so the binding
    // no longer refers to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarView = null;
    target.mEmptyViewStub = null;
    target.mPullRefreshLayout = null;
    target.mPostListView = null;
    target.mPostButton = null;
  }
}
