/*
 * Shows the status line under a contact search: a progress spinner with a searching message, a
 * no-result message, or an error message with a retry label. Callers switch between these states
 * through setMode using the Mode constants, and every state hides or shows all three views at once
 * so no earlier state leaks through.
 */
package com.tencent.wework.contact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.BaseLinearLayout;

/**
 * The three child views are looked up in bindView, so setMode may only be called after binding,
 * because it dereferences them without null checks.
 */
public class ContactSearchTipsItemView extends BaseLinearLayout {
    private static final String TAG = "ContactSearchTipsItemView";
    private ProgressBar mProgress;
    private TextView mRetryBtn;
    private TextView mTitle;

    /**
     * Integer state codes accepted by setMode; any value other than the three non-default ones
     * falls through to the hidden state.
     */
    public static class Mode {
        public static final int DEFAULT = 256;
        public static final int IN_SEARCH = 257;
        public static final int NET_ERROR = 259;
        public static final int NO_RESULT = 258;
    }

    public ContactSearchTipsItemView(Context context) {
        this(context, null);
    }

    public ContactSearchTipsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.contact_search_tips_item_view_layout, this);
    }

    public void bindView() {
        super.bindView();
        this.mProgress = (ProgressBar) findViewById(R.id.search_progress);
        this.mTitle = (TextView) findViewById(R.id.search_title_1);
        // The second title view serves as the retry label; this class only toggles its visibility
        // and attaches no click handling to it.
        this.mRetryBtn = (TextView) findViewById(R.id.search_title_2);
    }

    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    public void initView() {
        super.initView();
        // Starts hidden until a caller reports a search state.
        setMode(Mode.DEFAULT);
    }

    public void setMode(int mode) {
        switch (mode) {
            // Searching: spinner and message visible, retry hidden.
            case Mode.IN_SEARCH /*257*/:
                this.mProgress.setVisibility(View.VISIBLE);
                this.mTitle.setVisibility(View.VISIBLE);
                this.mRetryBtn.setVisibility(View.GONE);
                this.mTitle.setText(R.string.mobile_security_in_search_workmate);
                return;
            case Mode.NO_RESULT /*258*/:
                this.mProgress.setVisibility(View.GONE);
                this.mTitle.setVisibility(View.VISIBLE);
                this.mRetryBtn.setVisibility(View.GONE);
                this.mTitle.setText(R.string.mobile_security_has_no_search_workmate);
                return;
            // Error: the only state that reveals the retry label, with the spinner hidden.
            case Mode.NET_ERROR /*259*/:
                this.mProgress.setVisibility(View.GONE);
                this.mTitle.setVisibility(View.VISIBLE);
                this.mRetryBtn.setVisibility(View.VISIBLE);
                this.mTitle.setText(R.string.mobile_security_search_workmate_error);
                return;
            // DEFAULT and any unrecognised code hide everything, so an out-of-range mode blanks
            // the tips row rather than failing.
            default:
                this.mProgress.setVisibility(View.GONE);
                this.mTitle.setVisibility(View.GONE);
                this.mRetryBtn.setVisibility(View.GONE);
                return;
        }
    }
}
