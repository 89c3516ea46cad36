/*
 * Fills PersistenceLbsActivity's view fields by finding each required view by id inside a source
 * view and casting it to the field's type. The constructor without a source view uses the window's
 * decor view. ButterKnife's required lookups throw when a view is absent, so a layout without any
 * of these ids fails while binding. unbind nulls every field and may run only once.
 */
package com.tencent.wework.location.persistence;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.wework.msg.views.MapView2;

import butterknife.internal.Utils;

public class PersistenceLbsActivity_ViewBinding implements Unbinder {
  private PersistenceLbsActivity target;

  @UiThread
  public PersistenceLbsActivity_ViewBinding(PersistenceLbsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersistenceLbsActivity_ViewBinding(PersistenceLbsActivity target, View source) {
    this.target = target;

    target.mRetView = Utils.findRequiredViewAsType(source, R.id.left_ret, "field 'mRetView'", ImageView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mMapView'", MapView2.class);
    target.mCenterMarker = Utils.findRequiredViewAsType(source, R.id.iv_center_marker, "field 'mCenterMarker'", ImageView.class);
    target.mCenterAnimationView = Utils.findRequiredViewAsType(source, R.id.animation, "field 'mCenterAnimationView'", ImageView.class);
    target.mDetailName = Utils.findRequiredViewAsType(source, R.id.lbs_detail, "field 'mDetailName'", TextView.class);
    target.mLbsName = Utils.findRequiredViewAsType(source, R.id.lbs_name, "field 'mLbsName'", TextView.class);
    // Uses the untyped lookup because the divider field is a plain View.
    target.mRecyclerViewTopDevider = Utils.findRequiredView(source, R.id.list_view_top_divider, "field 'mRecyclerViewTopDevider'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mButton = Utils.findRequiredViewAsType(source, com.tenpay.R.id.cancel_btn, "field 'mButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind call throws
    // IllegalStateException instead of running twice.
    PersistenceLbsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRetView = null;
    target.mMapView = null;
    target.mCenterMarker = null;
    target.mCenterAnimationView = null;
    target.mDetailName = null;
    target.mLbsName = null;
    target.mRecyclerViewTopDevider = null;
    target.mRecyclerView = null;
    target.mButton = null;
  }
}
