/*
 * Linear layout that inflates the cloud-disk helper item layout into itself and exposes its title
 * and description text views. bindView looks both views up eagerly, and each getter repeats its
 * lookup if its field is still null.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.common.views.ConfigurableTextView;

public class MessageListCloudDiskView extends BaseLinearLayout {

    private static final String TAG = "MessageListCloudDiskView";
    private ConfigurableTextView mTitleTv = null;
    private ConfigurableTextView mDespTv = null;

    /**
     * If this runs before bindView, the getter does the lookup itself. It can still return null if
     * the layout has no view with that id.
     */
    public ConfigurableTextView getTitleTv() {
        if (mTitleTv == null) {
            bindTitle();
        }

        return mTitleTv;
    }

    public ConfigurableTextView getDespTv() {
        if (mDespTv == null) {
            bindDesp();
        }

        return mDespTv;
    }

    private void bindTitle() {
        mTitleTv = (ConfigurableTextView) findViewById(R.id.cloud_disk_title);
    }

    private void bindDesp() {
        mDespTv = (ConfigurableTextView) findViewById(R.id.cloud_disk_desp);
    }

    public MessageListCloudDiskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflating with this as the root attaches the helper layout's children directly to this
        // layout and returns this layout.
        return inflater.inflate(R.layout.message_list_cloud_disk_helper_item_view, this);
    }

    @Override
    public void bindView() {
        bindTitle();
        bindDesp();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
    }
}
