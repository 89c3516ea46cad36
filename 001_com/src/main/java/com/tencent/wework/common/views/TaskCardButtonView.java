/*
 * A single tappable task-card button whose label and text color are set through setTaskButton, and
 * which reports taps to one listener by the index it was given. initLayout inflates the item
 * layout into this view, bindView looks up the label, and initView wires the click handlers and
 * the background. setTaskButton needs the label from bindView. TaskButton only carries per-button
 * data, and this view does not read it.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class TaskCardButtonView extends BaseLinearLayout implements
        View.OnClickListener, View.OnLongClickListener {
    public static class TaskButton {
        public String mOriginName;
        public String mDisplaceName;
        public int mOriginColor;
        public int mDisplaceColor;
        /**
         * A type of 1 matches no explicit case in setTaskButton, so it would get the gray color.
         */
        public int mButtonType = 1;
        public String mJumpUrl;
        public boolean isClick;
    }

    private static final String TAG = "TaskCardButtonView";

    private ITaskButtonListener mTaskButtonListener = null;
    private TextView mButtonContent;
    private int mIndex;

    public interface ITaskButtonListener {
        void onButtonClick(int index);
    }

    public TaskCardButtonView(Context context) {
        this(context, null);
    }

    public TaskCardButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Picks the text color from type: 2 gives blue, 3 gives red, and any other value gives gray.
     */
    public void setTaskButton(int index, String content, int type) {
        mIndex = index;
        mButtonContent.setText(content);
        switch (type) {
            case 2:
                mButtonContent.setTextColor(WwUtil
                        .getColor(R.color.task_card_button_blue));
                break;
            case 3:
                mButtonContent.setTextColor(WwUtil
                        .getColor(R.color.task_card_button_red));
                break;
            default:
                mButtonContent.setTextColor(WwUtil
                        .getColor(R.color.task_card_button_gray));
                break;
        }

    }

    public void setTaskButtonListener(ITaskButtonListener listener) {
        mTaskButtonListener = listener;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.task_card_button_item_view, this);
    }

    @Override
    public void bindView() {
        mButtonContent = (TextView) findViewById(R.id.task_button_content);
    }

    @Override
    public void initView() {
        setOnClickListener(this);
        setOnLongClickListener(this);
        setBackgroundResource(R.drawable.common_list_item_background_color);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onClick(View v) {
        // Reports mIndex from setTaskButton, which is 0 if that was never called; the tap is
        // dropped when no listener is set.
        if (mTaskButtonListener != null) {
            mTaskButtonListener.onButtonClick(mIndex);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so the normal click handling still
        // applies.
        return false;
    }

}
