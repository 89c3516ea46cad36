/*
 * Contact row whose right button and right indicator report clicks through an
 * OnListItemButtonClickListener with the row position. Both controls share one forwarding
 * OnClickListener built in initData, which reads the current target at click time. Whichever of
 * the two setters ran last therefore decides the listener for both.
 */
package com.tencent.wework.contact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wework.common.model.OnListItemButtonClickListener;

public class ContactListItemView extends ContactListItemBaseView {


    /**
     * Single target shared by the button and the indicator.
     */
    private OnListItemButtonClickListener mRightButtonListener2;

    public ContactListItemView(Context context) {
        super(context);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Reads mRightButtonListener2 at click time and passes button index 0 and the current
        // getPostion, so a row rebound to a new position reports the new one.
        mRightButtonListener1 =  new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRightButtonListener2 != null) {
                    mRightButtonListener2.onListItemButtonClick(view, 0, getPostion());
                }
            }
        };
    }

    public void setRightButton(CharSequence text, OnListItemButtonClickListener l) {
        mRightButtonListener2 = l;
        // Relies on initData having created mRightButtonListener1.
        super.setRightButton(text, mRightButtonListener1);
    }

    public void setRightIndicatorIcon(int res, OnListItemButtonClickListener l) {
        mRightButtonListener2 = l;
        // Before initData runs this passes null, and the holder then leaves the arrow not
        // clickable.
        super.setRightIndicatorIcon(res, mRightButtonListener1);
    }


    @Override
    public void showRightIndicatorIconRightMargin(boolean show, int rightMargin) {
        mViewHolder.showRightIndicatorIcon(show, new String[] {}, rightMargin);
    }


    private OnClickListener mRightButtonListener1;
}
