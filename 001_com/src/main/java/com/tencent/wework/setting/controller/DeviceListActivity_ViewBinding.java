/*
 * Binds the list view, the tips text and the divider view of DeviceListActivity by id, failing on
 * any missing or mistyped view. There are no click bindings, so unbind only clears the three
 * fields, and it may be called only once.
 */
package com.tencent.wework.setting.controller;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.ScrollListView;

import butterknife.internal.Utils;

/**
 * Butter Knife 生成的Activity Binder类。
 * 其代码是 @BindView 字段与public的方法绑定
 */
public class DeviceListActivity_ViewBinding implements Unbinder {
    private DeviceListActivity target;

    @UiThread
    public DeviceListActivity_ViewBinding(DeviceListActivity target) {
        // The one-argument form searches the activity's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceListActivity_ViewBinding(DeviceListActivity target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'mListView'", ScrollListView.class);
        target.mTopTipsWithDescribe = Utils.findRequiredViewAsType(source, R.id.device_list_tips, "field 'mTopTipsWithDescribe'", TextView.class);
        target.mTopTips = Utils.findRequiredView(source, R.id.common_item_divider_above_account, "field 'mTopTips'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceListActivity target = this.target;
        // Throws on a second unbind, since the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mListView = null;
        target.mTopTipsWithDescribe = null;
        target.mTopTips = null;
    }
}
