/*
 * Shows the persistent-location tip row: an optional left icon and a line of text, inflated into
 * this RelativeLayout from the constructor. needShow and updateLbsTips both read state from the
 * shared JsLbsPersistanceManager singleton. needShow reports whether the persistence switch is on.
 * updateLbsTips turns the manager's state into one of three hint strings and passes it through
 * setTipMsg.
 */
package com.tencent.wework.location.persistence.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.location.persistence.JsLbsPersistanceManager;

public class LbsTipsView extends RelativeLayout {
    private static final String TAG = "LbsTipsView";

    private ImageView mLeftIcon = null;
    private TextView mTextView = null;

    private Context mContext = null;

    public LbsTipsView(Context context) {
        this(context, null);
    }

    public LbsTipsView(Context context, AttributeSet attrs) {
        // A defStyleAttr of -1 is passed up, so the two shorter constructors end here with no
        // default style attribute.
        this(context, attrs, -1);
    }

    public LbsTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // initView runs inside the constructor, so mLeftIcon and mTextView are already bound
        // before any setter can be called.
        initView();
    }

    public void initView() {
        inflate(mContext, R.layout.lbs_tips_view_layout, this);

        mLeftIcon = (ImageView) findViewById(R.id.left_img);

        // The text id comes from a different resource class than left_img, so the inflated layout
        // must use that id for the text view to be found.
        mTextView = (TextView) findViewById(com.tencent.R.id.text);
    }

    public void setLeftIcon(Drawable drawable) {
        // A null drawable collapses the icon with GONE instead of leaving an empty slot. A
        // non-null one makes it visible again before setting the image.
        if (drawable == null) {
            mLeftIcon.setVisibility(View.GONE);
        } else {
            mLeftIcon.setVisibility(View.VISIBLE);
            mLeftIcon.setImageDrawable(drawable);
        }
    }

    public void setTipMsg(String msg) {
        // Only null hides the text. An empty string still leaves an empty visible row.
        if (msg == null) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setText(msg);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    public boolean needShow() {
        return JsLbsPersistanceManager.getInstance().isPersistenceLbsOn();
    }

    public void updateLbsTips() {
        // The single-refused-app case is checked first and wins. When it holds, the stop hint
        // shows whatever isLocationOk returns.
        if (JsLbsPersistanceManager.getInstance().isOnlyOneRefusedApp()) {
            setTipMsg(WwUtil.getString(R.string.persistence_lbs_top_hint_stop));
        } else {
            // When location is reported fine, the normal hint is shown. Otherwise the error hint
            // replaces it.
            if (JsLbsPersistanceManager.getInstance().isLocationOk()) {
                setTipMsg(WwUtil.getString(R.string.persistence_lbs_top_hint));
            }
            else {
                setTipMsg(WwUtil.getString(R.string.persistence_lbs_top_hint_err));
            }
        }
    }
}
