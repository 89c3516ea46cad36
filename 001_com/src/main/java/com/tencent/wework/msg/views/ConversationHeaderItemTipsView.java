/*
 * Builds a single tip row for the top of the conversation list: an optional left icon, a text and
 * an optional right icon. The constructor inflates the layout and gives the row list layout params
 * with full width and a fixed height from a dimension resource. Callers fill it either all at once
 * by resource ids or one part at a time with drawables and a string, hiding any part they leave
 * out.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

/***
 * 会话列表头部提示项
 */
public class ConversationHeaderItemTipsView extends RelativeLayout {
    private ImageView mLeftIcon = null;
    private ImageView mRightIcon = null;
    private TextView mTextView = null;

    private Context mContext = null;

    public ConversationHeaderItemTipsView(Context context) {
        this( context, null );
    }

    public ConversationHeaderItemTipsView(Context context, AttributeSet attrs ) {
        this( context, attrs, -1 );
    }

    public ConversationHeaderItemTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public void initView() {

        inflate(mContext, R.layout.conversation_header_item_tips_view_layout, this);
        // AbsListView.LayoutParams are used so the row can be added directly to a ListView-type
        // parent.
        setLayoutParams( new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.login_pc_tips_item_height)));
        mLeftIcon = this.findViewById(R.id.left_img);
        mRightIcon = this.findViewById(R.id.right_img);
        mTextView = this.findViewById(com.tencent.R.id.text);

    }

    /**
     * An icon id of 0 or less hides that icon instead of loading it, while textId must always be a
     * valid string resource because it is passed to setText unchecked.
     */
    public void updateHeaderTips(int leftIconId, int textId, int rightIconId) {
        if ( leftIconId > 0 ) {
            mLeftIcon.setImageResource(leftIconId);
            mLeftIcon.setVisibility(VISIBLE);
        } else {
            mLeftIcon.setVisibility(GONE);
        }

        mTextView.setText(textId);

        if ( rightIconId > 0 ) {
            mRightIcon.setImageResource(rightIconId);
            mRightIcon.setVisibility(VISIBLE);
        } else {
            mRightIcon.setVisibility(GONE);
        }
    }

    /**
     * A null drawable hides the icon rather than clearing its image, so the old image remains
     * behind the GONE view.
     */
    public void setLeftIcon(Drawable drawable) {
        if (drawable == null) {
            mLeftIcon.setVisibility(GONE);
        } else {
            mLeftIcon.setVisibility(VISIBLE);
            mLeftIcon.setImageDrawable(drawable);
        }
    }

    public void setRightIco(Drawable drawable) {

        if (drawable == null) {
            mRightIcon.setVisibility(GONE);
        } else {
            mRightIcon.setVisibility(VISIBLE);
            mRightIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Null hides the text view; an empty string keeps it visible.
     */
    public void setTipMsg(String msg) {

        if (msg == null) {
            mTextView.setVisibility(GONE);
        } else {
            mTextView.setText(msg);
            mTextView.setVisibility(VISIBLE);
        }
    }

}
