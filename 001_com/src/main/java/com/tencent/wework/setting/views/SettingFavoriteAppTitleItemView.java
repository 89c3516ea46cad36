/*
 * A checkable header row for the favourite-app settings, showing a title, an optional description
 * and a selection icon. The constructor sets the separator colour, inflates the layout with its
 * background and inset divider, and binds the views. Only then does it read the title and
 * description from XML attributes, because setTitle and setDesc write into the bound views.
 * Checkable state lives in mChecked, and setChecked mirrors it in the icon's visibility.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.ConfigurableFontSettingTextView;
import com.tencent.wework.wr.WRRelativeLayout;

/**
 * 应用标题
 */

public class SettingFavoriteAppTitleItemView extends WRRelativeLayout implements Checkable, IUIInitialization {

    private static final String TAG = "FavoriteAppSettingItemView";

    private ConfigurableFontSettingTextView mTvTitle = null;
    private ConfigurableFontSettingTextView mTvDesc = null;
    private ImageView mivSelected = null;
    private int mSeparatorInsetLeft = getResources().getDimensionPixelSize(R.dimen.setting_font_size_item_view_left_margin);
    private int mSeparatorColor;

    public SettingFavoriteAppTitleItemView(Context context){
        this(context, null);
    }

    public SettingFavoriteAppTitleItemView(Context context, AttributeSet attrs){
        super(context, attrs);

        // This is set before initLayout because showDivider reads it there.
        mSeparatorColor = ContextCompat.getColor(context, R.color.config_color_separator);

        initData(context, attrs);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();

        // With the one-argument constructor attrs is null, and neither attribute is set, so
        // getString returns null: the title is cleared and the description is hidden. The
        // styleable index 1 is read as the title and index 0 as the description. recycle comes
        // after both reads, because the array must not be used once it is released.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingFavoriteAppTitleItemView);
        String title = ta.getString(1);
        String desc = ta.getString(0);
        setTitle(title);
        setDesc(desc);
        ta.recycle();
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setDesc(CharSequence desc) {
        // A null or empty description hides the view with GONE, so the title row takes up no space
        // for it. Otherwise the view is made visible again before the text is set.
        if (TextUtils.isEmpty(desc)) {
            ViewUtil.setViewGone(mTvDesc);
        } else {
            ViewUtil.setViewVisible(mTvDesc);
            mTvDesc.setText(desc);
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs){

    }

    @Override
    public View initLayout(LayoutInflater inflater){
        View view = inflater.inflate(R.layout.setting_favorite_app_title_item_layout, this);
        view.setBackgroundResource(com.tencent.wework.setting.R.drawable.common_item_background_color);
        showDivider(true);
        return view;
    }

    public void showDivider(boolean bShow) {
        // The flag only picks the left inset passed, mSeparatorInsetLeft or 0. The thickness of 1
        // and the separator colour stay the same.
        this.onlyShowBottomDivider(bShow ? mSeparatorInsetLeft : 0, 0, 1, mSeparatorColor);
    }

    @Override
    public void initView(){

    }

    @Override
    public void bindView(){
        mTvTitle = (ConfigurableFontSettingTextView) findViewById(R.id.favorite_app_title);
        mTvDesc = (ConfigurableFontSettingTextView) findViewById(R.id.favorite_app_desc);
        mivSelected = (ImageView) findViewById(R.id.favorite_app_icon);
    }

    @Override
    public void updateData(){

    }

    @Override
    public void refreshView(){

    }

    private boolean mChecked;
    /**
     * The icon is the only visible sign of selection. GONE removes it from the layout when the row
     * is unchecked.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            mivSelected.setVisibility(View.VISIBLE);
        } else {
            mivSelected.setVisibility(View.GONE);
        }
        mChecked = checked;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Goes through setChecked, so the icon visibility always changes together with mChecked.
     */
    public void toggle() {
        setChecked(!mChecked);
    }
}
