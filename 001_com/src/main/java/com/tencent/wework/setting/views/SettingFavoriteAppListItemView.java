/*
 * Shows one app in the favourite-app settings list, with its name, logo, an add or hide icon and a
 * drag handle. The constructor sets the separator colour first, then inflates the layout, sets the
 * background and draws the inset bottom divider, and then binds the child views. setAppData fills
 * the row and picks the icons from the app's item type. The drag and add or hide views are exposed
 * so that the owning list can attach its own handling.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.wr.WRRelativeLayout;

public class SettingFavoriteAppListItemView extends WRRelativeLayout implements IUIInitialization {

    private static final String TAG = "FavoriteAppSettingItemView";

    private TextView mTvTitle = null;
    private PhotoImageView mIvLogo = null;
    private ImageView mIvAddOrHide = null;
    private ImageView mIvDrag = null;
    /**
     * This field initializer runs after the superclass constructor but before the constructor
     * body, so the inset is already set when initLayout calls showDivider.
     */
    private int mSeparatorInsetLeft = getResources().getDimensionPixelSize(R.dimen.setting_font_size_item_view_left_margin);
    private int mSeparatorColor;

    public SettingFavoriteAppListItemView(Context context){
        this(context, null);
    }

    public SettingFavoriteAppListItemView(Context context, AttributeSet attrs){
        super(context, attrs);

        // This must be set before initLayout, because showDivider reads it; if set later, the
        // divider would get colour 0.
        mSeparatorColor = ContextCompat.getColor(context, R.color.config_color_separator);

        initData(context, attrs);
        initLayout(LayoutInflater.from(context));
        bindView();

        initView();
    }

    public void setAppData(AppItemData app){
        mTvTitle.setText(app.appName);
        // item type 16: app already on the favorite bar, can be dragged or hidden
        if (app.itemType == 16) {
            mIvDrag.setVisibility(View.VISIBLE);
            // A favourite item shows the drag handle and the hide icon. Any other type shows the
            // add icon and uses GONE to remove the drag handle from the layout.
            mIvAddOrHide.setImageResource(R.drawable.enterprise_app_hide);
        } else {
            mIvAddOrHide.setImageResource(R.drawable.enterprise_app_add);
            mIvDrag.setVisibility(View.GONE);
        }
        // An iconResId of 0 means there is no local drawable, so the logo loads from iconUrl. Any
        // other value uses that resource and no URL.
        if(app.iconResId == 0) {
            mIvLogo.setContact(app.iconUrl);
        } else {
            mIvLogo.setContact(null, app.iconResId);
        }
        // Rounds the logo corners with a radius of 3dp, turned into pixels for the screen's
        // density.
        mIvLogo.setRoundedCornerMode(true, WwUtil.dip2px(3.0f));
    }

    @Override
    public void initData(Context context, AttributeSet attrs){

    }

    @Override
    public View initLayout(LayoutInflater inflater){
        View view = inflater.inflate(R.layout.setting_favorite_app_list_item_layout, this);
        view.setBackgroundResource(com.tencent.wework.setting.R.drawable.common_item_background_color);
        showDivider(true);
        return view;
    }

    public void showDivider(boolean bShow) {
        // The flag only picks the left inset, mSeparatorInsetLeft or 0. The other arguments are
        // always 0, 1 and the separator colour.
        this.onlyShowBottomDivider(bShow ? mSeparatorInsetLeft : 0, 0, 1, mSeparatorColor);
    }

    @Override
    public void initView(){

    }

    @Override
    public void bindView(){
        mTvTitle = (TextView) findViewById(R.id.tv_app_title);
        mIvLogo = (PhotoImageView) findViewById(R.id.iv_app_logo);
        mIvAddOrHide = (ImageView) findViewById(R.id.iv_add_or_hide);
        mIvDrag = (ImageView) findViewById(R.id.iv_drag);
    }

    /**
     * Returned so the caller can attach drag handling to the handle. The field is null until
     * bindView has run.
     */
    public View getIvDrag() {
        return mIvDrag;
    }

    public ImageView getIvAddOrHide() {
        return mIvAddOrHide;
    }

    @Override
    public void updateData(){

    }

    @Override
    public void refreshView(){

    }
}
