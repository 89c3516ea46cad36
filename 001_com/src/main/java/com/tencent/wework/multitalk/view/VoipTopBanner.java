/*
 * Banner view inflated from voip_top_banner_layout that shows an icon and text and exposes only
 * its enter button for clicks.
 */
package com.tencent.wework.multitalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;

public class VoipTopBanner extends LinearLayout {
    private static final String TAG = "VoipTopBanner";
    /**
     * Equals the enter button's id, so a listener can tell from view.getId() that the button was
     * tapped.
     */
    public static final int CLICK_ID_ENTER = R.id.voip_top_banner_btn_enter;

    private LinearLayout mButton;
    private ImageView mIconView;
    private TextView mTextView;

    public VoipTopBanner(Context context) {
        super(context);
        init(context);
    }

    public VoipTopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoipTopBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.voip_top_banner_layout, this);
            mIconView = view.findViewById(R.id.voip_top_banner_icon);
            mTextView = view.findViewById(R.id.voip_top_banner_text);
            mButton = view.findViewById(R.id.voip_top_banner_btn_enter);
        } catch (Exception e) {
            WwLog.w(TAG, "init err: ", e);
        }
    }

    public void setIcon(int icon) {
        if (mIconView != null) mIconView.setImageResource(icon);
    }

    public void setText(String text) {
        if (mTextView != null) mTextView.setText(text);
    }

    /**
     * Routes the listener to the enter button instead of the banner itself, so taps elsewhere on
     * the banner do nothing. If inflate failed, the listener is dropped.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        if (mButton != null) mButton.setOnClickListener(onClickListener);
    }
}
