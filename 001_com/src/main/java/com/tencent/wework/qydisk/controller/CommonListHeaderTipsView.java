/*
 * A list header that inflates its tips layout into itself, looks up the image, main text, content
 * wrapper and background children, and lets callers set the text and show or hide all four
 * children together. The constructor must inflate before bindView runs, because findViewById only
 * finds children that are already attached.
 */
package com.tencent.wework.qydisk.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;

/**
 * 通过setText设置文案，文案是用TextView来完成的
 */
public class CommonListHeaderTipsView extends RelativeLayout {
    private static final String TAG = CommonListHeaderTipsView.class.getSimpleName();
    private RelativeLayout mBackgroundView = null;
    private LinearLayout mContentView = null;

    private ImageView mItemImg = null;
    private TextView mItemMainTxt = null;

    public CommonListHeaderTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's children directly, so
        // bindView can find them by id right after.
        LayoutInflater.from(context).inflate(R.layout.common_list_header_tips_layout, this);
        bindView();
    }

    public CommonListHeaderTipsView(Context context)
    {
        this(context, null);
    }

    /**
     * Each child is null-checked, so a layout lacking one of these ids still shows the rest.
     */
    public void showContentView() {
        if (mContentView != null) mContentView.setVisibility(View.VISIBLE);
        if (mItemImg != null) mItemImg.setVisibility(View.VISIBLE);
        if (mItemMainTxt != null) mItemMainTxt.setVisibility(View.VISIBLE);
        if (mBackgroundView != null) mBackgroundView.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden children take up no space in the list header.
     */
    public void hideContentView() {
        if (mContentView != null) mContentView.setVisibility(View.GONE);
        if (mItemImg != null) mItemImg.setVisibility(View.GONE);
        if (mItemMainTxt != null) mItemMainTxt.setVisibility(View.GONE);
        if (mBackgroundView != null) mBackgroundView.setVisibility(View.GONE);
    }

    private void bindView() {
        mItemImg = findViewById(R.id.item_image);
        mItemMainTxt = findViewById(R.id.item_main_text);
        mContentView = findViewById(R.id.item_centent_wrap);
        mBackgroundView = findViewById(R.id.item_background);
    }

    /**
     * Unlike the visibility methods, this dereferences the text view without a null check, so the
     * inflated layout must contain item_main_text before this is called.
     */
    public void setText(final String itemText) {
        mItemMainTxt.setText(itemText);
    }
}
