/*
 * Inflates a notice banner made of an image and a text, binds its parts, and offers setText for
 * the message. initView runs at the end of the constructor, after bindView, so a subclass that
 * overrides it can already use the bound views. The protected image and background fields are the
 * parts such a subclass can reach.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;

public class CloundServiceUpgradeWordingView extends RelativeLayout {
    private static final String TAG = "NoNetworkWordingView";

    private LinearLayout mContentView = null;
    protected RelativeLayout mBackgroundView = null;

    protected ImageView mNoNetworkImg = null;
    private TextView mNoNetworkTxt = null;

    public CloundServiceUpgradeWordingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The children are inflated into this view itself, so bindView can find them with
        // findViewById.
        inflater.inflate(R.layout.wording_cloud_service_upgrade_layout, this);

        bindView();
        initView();
    }

    public CloundServiceUpgradeWordingView(Context context) {
        this(context, (AttributeSet) null);
    }

    private void bindView() {
        mNoNetworkImg = (ImageView) this.findViewById(R.id.cloud_service_upgrade_image);
        mNoNetworkTxt = (TextView) this.findViewById(R.id.cloud_service_upgrade_text);
        mContentView = (LinearLayout) this.findViewById(R.id.cloud_service_upgrade_content);
        mBackgroundView = (RelativeLayout) this.findViewById(R.id.cloud_service_upgrade_background);
    }

    public void setText(String txt) {
        mNoNetworkTxt.setText(txt);
    }

    protected void initView() {

    }
}
