/*
 * Header bar for a selection list, with a main text and a close button. Each layout hook calls its
 * super version first. Then initLayout inflates the layout, bindView looks up the text view and
 * close button, and initView sets the background color and the click handler. A click on close
 * notifies the callback set through setCallback, if there is one.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tencent.android.support.view.R;

@SuppressWarnings("unused")
public class CommonSelectListHeaderView extends BaseRelativeLayout implements OnClickListener {
    private static final String TAG = "CommonSelectListHeaderView";
    // Set by bindView, which the base constructor runs: an initializer here would run after it and
    // clear them.
    private TextView mMainTextView;
    private View mCloseButton;

    private ICommonSelectListHeaderViewOperationCallback mCallback = null;

    public CommonSelectListHeaderView(Context context) {
        super(context);
    }

    public void setCallback(ICommonSelectListHeaderViewOperationCallback callback) {
        mCallback = callback;
    }

    /**
     * mMainTextView is assigned during construction, so this works as soon as the constructor
     * returns.
     */
    public void setMainText(CharSequence mainText) {
        mMainTextView.setText(mainText);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        super.initLayout(layoutInflater);
        View layoutView = layoutInflater.inflate(R.layout.common_select_list_header_layout, this);
        return layoutView;
    }

    @Override
    public void bindView() {
        super.bindView();
        mMainTextView = (TextView) findViewById(R.id.common_select_list_header_main_text_view);
        mCloseButton = findViewById(R.id.common_select_list_header_view_close_button);
    }

    @Override
    public void initView() {
        super.initView();
        setBackgroundResource(R.color.common_select_list_header_bg_color);
        // The view itself is the listener; onClick filters by id, so only the close button
        // triggers the callback.
        mCloseButton.setOnClickListener(CommonSelectListHeaderView.this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.common_select_list_header_view_close_button) {
            // With no callback set, the click does nothing.
            if (mCallback != null) {
                mCallback.onCommonSelectListHeaderViewCloseButtonClicked();
            }
        }
    }

    public static interface ICommonSelectListHeaderViewOperationCallback {
        public void onCommonSelectListHeaderViewCloseButtonClicked();
    }
}
