/*
 * Connects DeviceDetailInfoActivity's annotated fields to views in its layout and wires the name
 * row's click to editDeviceName, as its @BindView and @OnClick annotations ask. The constructor
 * looks up each view by id and fails when one is missing or of the wrong type; unbind undoes all
 * of it and may run only once.
 */
package com.tencent.wework.setting.controller;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.veltevio.wxwork.R;
import com.tencent.wework.setting.views.CommonItemView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Butter Knife 生成的Activity Binder类。
 * 其代码是 @BindView 字段与public的方法绑定
 */
public class DeviceDetailInfoActivity_ViewBinding implements Unbinder {
    private DeviceDetailInfoActivity target;

    private View viewDeviceName;

    @UiThread
    public DeviceDetailInfoActivity_ViewBinding(DeviceDetailInfoActivity target) {
        // Uses the window's decor view as the root, so every id is searched in the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceDetailInfoActivity_ViewBinding(final DeviceDetailInfoActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.setting_device_detail_name, "field 'mDeviceName' and method 'editDeviceName'");
        target.mDeviceName = Utils.castView(view, R.id.setting_device_detail_name, "field 'mDeviceName'", CommonItemView.class);
        // The name view is kept so that unbind can remove its listener after the field on the
        // target has been cleared.
        viewDeviceName = view;
        // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap opens
        // the editor only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editDeviceName();
            }
        });
        target.mDeviceNameTips = Utils.findRequiredViewAsType(source, R.id.setting_device_detail_name_tips, "field 'mDeviceNameTips'", TextView.class);
        target.mDeviceType = Utils.findRequiredViewAsType(source, R.id.setting_device_detail_type, "field 'mDeviceType'", CommonItemView.class);
        target.mDeviceLoginTime = Utils.findRequiredViewAsType(source, R.id.setting_device_detail_login_time, "field 'mDeviceLoginTime'", CommonItemView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceDetailInfoActivity target = this.target;
        // A second call throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDeviceName = null;
        target.mDeviceNameTips = null;
        target.mDeviceType = null;
        target.mDeviceLoginTime = null;

        viewDeviceName.setOnClickListener(null);
        viewDeviceName = null;
    }
}
