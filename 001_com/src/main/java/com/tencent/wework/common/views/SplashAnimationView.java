/*
 * A single splash page showing an image above a main and a sub caption, laid out vertically.
 * bindView looks the three child views up in the inflated layout and setContent fills them in, so
 * setContent only works once bindView has run. start and stop are the calls the scrolling
 * container makes when this page is selected or left.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;

/**
 * 应用开始首页的动画View，有图片提示和文字提示两部分的内容
 */
public class SplashAnimationView extends BaseLinearLayout {
    private static final String TAG = "SplashBaseView";

    private ImageView mImageView;
    private TextView mMaintText;
    private TextView mSubText;
    private Animation mStartAnimation;
    private Animation mStopAnimation;

    public SplashAnimationView(Context context) {
        super(context);
    }

    /**
     * 设置动画View展示的内容
     * 
     * @param imageResId
     * @param mainText
     * @param subText
     */
    public void setContent(int imageResId, String mainText, String subText) {
        // Writes straight into the bound child views, whose fields stay null until bindView has
        // looked them up.
        mImageView.setImageResource(imageResId);
        mMaintText.setText(mainText);
        mSubText.setText(subText);
    }

    public void stop() {
    }

    public void start() {
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.splash_animation_layout, this);
    }

    @Override
    public void bindView() {
        super.bindView();
        mImageView = (ImageView) findViewById(R.id.splash_animation_image_view);
        mMaintText = (TextView) findViewById(R.id.splash_animation_main_text_view);
        mSubText = (TextView) findViewById(R.id.splash_animation_sub_text_view);
    }

    @Override
    public void initView() {
        super.initView();
        setOrientation(LinearLayout.VERTICAL);
    }
}
