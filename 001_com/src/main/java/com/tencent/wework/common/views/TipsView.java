/*
 * A tip panel that inflates the voice_tips layout and switches between three heading modes above
 * its text: a static icon, a title, or an animated icon. setIcon, setTitle and showIconAnimView
 * each show their own element and hide the other two, so the last call decides what appears. The
 * content text is set on its own with setContent. Every setter checks the view it needs for null,
 * so a layout that lacks an element makes that call do nothing.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.msg.views.VoiceRecordAnim;

public class TipsView extends RelativeLayout {
    ImageView mTipsIconView = null;
    TextView mTipsContentView = null;
    TextView mTipsTitleView = null;

    View mTipsAnimIconLayout = null;
    VoiceRecordAnim mTipsAnimIconRight = null;

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The constructor inflates the layout and binds the views, so the setters work right after
        // construction.
        initLayout(LayoutInflater.from(context));
    }

    public void initLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.voice_tips, this);

        bindView();
    }

    private void bindView() {
        mTipsIconView = (ImageView) findViewById(R.id.tips_icon);
        mTipsContentView = (TextView) findViewById(R.id.tips_wording);
        mTipsTitleView = (TextView) findViewById(R.id.tips_title);
        mTipsAnimIconLayout = findViewById(R.id.tip_anim_icon);
        mTipsAnimIconRight = (VoiceRecordAnim) findViewById(R.id.tip_icon_right);
    }

    public void setContent(String content) {
        // Uses a transparent background for the text when no color is given.
        setContent(content, Color.TRANSPARENT);
    }

    public void setContent(String content, int color) {
        if (mTipsContentView != null) {
            mTipsContentView.setText(content);

            mTipsContentView.setBackgroundColor(color);
        }
    }

    public void setIcon(int resId) {
        if (mTipsIconView != null) {
            mTipsIconView.setImageResource(resId);

            // Shows the icon and hides the title and the animation layout with GONE, so they
            // release their space.
            mTipsIconView.setVisibility(View.VISIBLE);

            if (mTipsTitleView != null) {
                mTipsTitleView.setVisibility(View.GONE);
            }

            if (mTipsAnimIconLayout != null) {
                mTipsAnimIconLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setTitle(String title) {
        if (mTipsTitleView != null) {
            mTipsTitleView.setText(title);

            mTipsTitleView.setVisibility(View.VISIBLE);

            if (mTipsIconView != null) {
                // The icon becomes INVISIBLE, not GONE, so it still takes layout space beside the
                // title.
                mTipsIconView.setVisibility(View.INVISIBLE);
            }

            if (mTipsAnimIconLayout != null) {
                mTipsAnimIconLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showIconAnimView(int type) {
        // Returns without any change unless both the animation layout and its icon exist.
        if (mTipsAnimIconLayout == null || mTipsAnimIconRight == null) {
            return;
        }

        if (mTipsTitleView != null) {
            mTipsTitleView.setVisibility(View.GONE);
        }

        if (mTipsIconView != null) {
            mTipsIconView.setVisibility(View.INVISIBLE);
        }

        mTipsAnimIconLayout.setVisibility(View.VISIBLE);
        // The type is passed straight to VoiceRecordAnim.changeShow, which decides what the
        // animation shows.
        mTipsAnimIconRight.changeShow(type);
    }
}
