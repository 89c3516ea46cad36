package com.tencent.wework.setting.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A captioned group of rows. Rows handed to addItem are laid out under the caption when commit
 * runs.
 */
public class CommonTableView extends LinearLayout {
    private final TextView mCaptionView;
    private final List<View> mItems = new ArrayList<>();

    public CommonTableView(Context context) {
        this(context, null);
    }

    public CommonTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mCaptionView = new TextView(context);
        int padding = getResources().getDimensionPixelSize(R.dimen.setting_paddingHor);
        mCaptionView.setPadding(padding, padding, padding, padding / 2);
        mCaptionView.setVisibility(GONE);
        addView(mCaptionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCaption(CharSequence caption) {
        mCaptionView.setText(caption);
        mCaptionView.setVisibility(TextUtils.isEmpty(caption) ? GONE : VISIBLE);
    }

    public void addItem(View item) {
        mItems.add(item);
    }

    public void commit() {
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.setting_item_height);
        for (View item : mItems) {
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
        mItems.clear();
    }
}
