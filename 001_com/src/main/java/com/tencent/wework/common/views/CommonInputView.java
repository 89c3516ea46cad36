/*
 * Builds a titled text-entry row. The constructor inflates the layout into this view. initView
 * then looks up the title, edit field and divider and attaches a text watcher. Only after that
 * does initStyleable apply the XML title, hint and divider attributes, because those need the
 * child views already found. While the user types, the title is shown only when the field holds at
 * least one character. The public setters restyle the title or edit text, or hide the divider,
 * after construction.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.android.support.view.R;

public class CommonInputView extends RelativeLayout {
    private ConfigurableTextView mTitle;
    private ClearableEditText mEdit;
    private View mDivider;
    private TextWatcher mWatcher;

    public CommonInputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_input_view, this, true);

        // initView must run before initStyleable, which writes to mTitle, mEdit and mDivider; in
        // the other order those fields would still be null.
        initView();
        initStyleable(context, attrs);
    }

    private void initStyleable(final Context context, final AttributeSet attrs) {
        final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonInputView);
        final String title = mTypedArray.getString(R.styleable.CommonInputView_ctitle);
        final String hint = mTypedArray.getString(R.styleable.CommonInputView_chint);
        // The divider stays visible unless the cdivider attribute is explicitly false.
        final boolean dividerLineVisible = mTypedArray.getBoolean(R.styleable.CommonInputView_cdivider, true);

        // A missing or empty title or hint leaves the text that the inflated views already have.
        if (title != null && title.length() > 0) {
            mTitle.setText(title);
        }

        if (hint != null && hint.length() > 0) {
            mEdit.setHint(hint);
        }

        if (!dividerLineVisible) {
            mDivider.setVisibility(GONE);
        }

        if (mTypedArray != null) {
            mTypedArray.recycle();
        }
    }

    public void initView() {
        mTitle = (ConfigurableTextView) findViewById(R.id.input_title);
        mEdit = (ClearableEditText) findViewById(R.id.input_corp_name);

        mDivider = findViewById(R.id.input_divider_line);

        mWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Example: typing "a" into an empty field shows the title; deleting it back to
                // length 0 sets the title GONE, so it no longer takes space in the layout.
                if (s.length() > 0) {
                    mTitle.setVisibility(VISIBLE);
                } else {
                    mTitle.setVisibility(GONE);
                }
            }
        };
        mEdit.addTextChangedListener(mWatcher);
    }

    public void setTitleColor(final int color) {
        mTitle.setTextColor(color);
    }

    public void setTitleSize(final float size) {
        mTitle.setTextSize(size);
    }

    public void setEditSize(final float size) {
        mEdit.setTextSize(size);
    }

    public void hideDivider() {
        mDivider.setVisibility(GONE);
    }
}
