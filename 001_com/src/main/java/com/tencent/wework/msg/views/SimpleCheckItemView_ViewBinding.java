/*
 * ButterKnife binding for SimpleCheckItemView. The constructor finds the check box and the label
 * by id and stores them in the view's fields, and unbind sets those fields back to null.
 */
package com.tencent.wework.msg.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;

import butterknife.internal.Utils;

public class SimpleCheckItemView_ViewBinding implements Unbinder {
  private SimpleCheckItemView target;

  @UiThread
  public SimpleCheckItemView_ViewBinding(SimpleCheckItemView target) {
    // The one-argument form searches the target view itself for the child ids.
    this(target, target);
  }

  @UiThread
  public SimpleCheckItemView_ViewBinding(SimpleCheckItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has the wrong type.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mCheckBox'", CheckBox.class);
    target.mCheckTv = Utils.findRequiredViewAsType(source, R.id.check_text, "field 'mCheckTv'", TextView.class);
  }

  @CallSuper
  public void unbind() {
    SimpleCheckItemView target = this.target;
    // A second call to unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
    target.mCheckTv = null;
  }
}
