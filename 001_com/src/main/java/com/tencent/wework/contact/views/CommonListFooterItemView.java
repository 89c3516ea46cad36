/*
 * Builds a list row made of a body, with a "more" text and top and bottom dividers, and an
 * optional footer with its own two dividers; the body and footer are each held in a ViewStub. The
 * constructor's steps must run in order: inflate the layout into this view, find the stubs, then
 * inflate the body stub and look up its children. The footer stub is inflated lazily, on the first
 * showItemFooter(true), and only then can showFooterDivider reach its dividers.
 */
package com.tencent.wework.contact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;

public class CommonListFooterItemView extends RelativeLayout implements IUIInitialization {
    private TextView mMoreTextTv = null;
    private View mBodyTopDiv = null;
    private View mBodyBottomDivider = null;
    private ViewStub mBodyStub = null;
    private View mBodyView = null;
    private ViewStub mFooterStub = null;
    private View mFooterView = null;
    private View mFooterTopDivider = null;
    private View mFooterBottomDivider = null;

    /**
     * bindView needs the layout inflated by initLayout, and initView needs the body stub that
     * bindView found; reordering these calls leaves fields null.
     */
    public CommonListFooterItemView(Context context) {
        super(context);
        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, null);
        initView();
    }

    public void setMoreText(CharSequence m) {
        this.mMoreTextTv.setText(m);
        if (m == null) {
            // The body stub was already inflated in initView, so ViewStub passes this visibility
            // to the inflated body.
            this.mBodyStub.setVisibility(View.GONE);
        } else {
            this.mBodyStub.setVisibility(View.VISIBLE);
        }
    }

    public void showItemFooter(boolean withFooter) {
        // Calling showItemFooter(false) before any footer exists does nothing, so the stub is
        // never inflated just to be hidden; once inflated, the footer is only switched between
        // VISIBLE and GONE.
        if (withFooter || this.mFooterView != null) {
            if (this.mFooterView == null) {
                // A ViewStub can be inflated only once, since it removes itself from the tree, so
                // mFooterView keeps the result for later calls to reuse.
                this.mFooterView = this.mFooterStub.inflate();
            }
            int visibility;
            View view = this.mFooterView;
            if (withFooter) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            view.setVisibility(visibility);
            // The divider fields are looked up again on every call that gets this far, which is
            // what lets showFooterDivider work after the first inflate.
            this.mFooterTopDivider = this.mFooterView.findViewById(R.id.common_list_footer_top_divider);
            this.mFooterBottomDivider = this.mFooterView.findViewById(R.id.common_list_footer_bottom_divider);
        }
    }

    /**
     * The divider fields are set only after showItemFooter has inflated the footer. A hidden
     * divider is INVISIBLE, so it still keeps its space.
     */
    public void showFooterDivider(boolean top, boolean bottom) {
        int visibility;
        View topDivider = this.mFooterTopDivider;
        if (top) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        ViewUtil.setViewVisibility(topDivider, visibility);
        View bottomDivider = this.mFooterBottomDivider;
        if (bottom) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        ViewUtil.setViewVisibility(bottomDivider, visibility);
    }

    public void showBodyBottomDivider(boolean show) {
        // Uses GONE, unlike the INVISIBLE used for the top divider, so hiding it frees its height.
        this.mBodyBottomDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showBodyTopDiv(boolean show) {
        ViewUtil.setViewVisibility(this.mBodyTopDiv, show ? View.VISIBLE : View.INVISIBLE);
    }

    public View initLayout(LayoutInflater layoutInflater) {
        // Passing this as root attaches the layout's views directly to this RelativeLayout, so no
        // inflated view needs to be returned and null is returned.
        layoutInflater.inflate(R.layout.common_list_item_more_layout, this);
        // AbsListView params let this view be used directly as a list row.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return null;
    }

    public void bindView() {
        this.mBodyStub = (ViewStub) findViewById(R.id.more_body);
        this.mFooterStub = (ViewStub) findViewById(R.id.stub_footer);
    }

    public void initData(Context context, AttributeSet attrs) {
    }

    public void initView() {
        this.mBodyView = this.mBodyStub.inflate();
        this.mBodyTopDiv = this.mBodyView.findViewById(R.id.search_more_top_divider);
        this.mMoreTextTv = (TextView) this.mBodyView.findViewById(R.id.more_title);
        this.mBodyBottomDivider = this.mBodyView.findViewById(R.id.search_more_bottom_divider);
        // Starts hidden; only showBodyBottomDivider(true) brings it back.
        this.mBodyBottomDivider.setVisibility(View.GONE);
    }

    public void refreshView() {
    }

    public void updateData() {
    }
}
