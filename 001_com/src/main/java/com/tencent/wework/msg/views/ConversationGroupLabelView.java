/*
 * Shows three radio-style labels (all chats, customer group 1, customer group 2) and reports the
 * selected one to a single listener as a LABEL_* constant. The constructor inflates the layout and
 * wires the radio group's change callback. That callback clears the red dot on the newly checked
 * button and then notifies the listener. Callers set selection, dots, visibility and names from
 * outside, and getCheckedLabel reads the selection back from the order of the radio group's
 * children.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;

/**
 * 聊天界面分组框
 */
public class ConversationGroupLabelView extends FrameLayout {
    private static final String TAG = "ConversationGroupLabelView";

    /**
     * Holds the three buttons; the callback and getCheckedLabel both go through it.
     */
    private RadioGroup mRgLabel;
    private ConversationGroupLabelRadioButton mRbLabel1;
    private ConversationGroupLabelRadioButton mRbLabel2;
    private ConversationGroupLabelRadioButton mRbLabelAll;

    private ConversationGroupLabelScrollView mScrollView;
    /**
     * Only one listener is kept; setting another replaces it, and null turns notifications off.
     */
    private GroupLabelListener mListener;

    public @interface MyGroupLabel {

    }

    //  全部聊天
    public static final int LABEL_ALL = 0;
    //  客户分组1
    public static final int LABEL_1 = 1;
    // 客户分组2
    public static final int LABEL_2 = 2;

    public ConversationGroupLabelView(Context context) {
        this(context, null);
    }

    public ConversationGroupLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConversationGroupLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.conversation_group_label, this);
        mRgLabel = findViewById(R.id.conversation_group_label_radio_group);
        mRbLabelAll = findViewById(R.id.group_label_all);
        mRbLabel1 = findViewById(R.id.group_label_1);
        mRbLabel2 = findViewById(R.id.group_label_2);
        mScrollView = findViewById(R.id.scroll_view);
        mRgLabel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With no listener the method returns before clearing any dot, so a user tap
                // leaves the dot on until hideDot or checkLabel clears it.
                if (mListener == null) {
                    WwLog.log(5, TAG, "GroupLabelListener is null");
                    return;
                }
                // Ids other than the three buttons, including -1 when the check is cleared, fall
                // through and nothing is reported.
                switch (checkedId) {
                    case R.id.group_label_1:
                        mRbLabel1.setShowDot(false);
                        mListener.onLabelChecked(ConversationGroupLabelView.this, LABEL_1);
                        break;
                    case R.id.group_label_2:
                        mRbLabel2.setShowDot(false);
                        mListener.onLabelChecked(ConversationGroupLabelView.this, LABEL_2);
                        break;
                    case R.id.group_label_all:
                        mRbLabelAll.setShowDot(false);
                        mListener.onLabelChecked(ConversationGroupLabelView.this, LABEL_ALL);
                        break;
                }
            }
        });
    }


    public void setGroupLabelListener(GroupLabelListener listener) {
        this.mListener = listener;
    }


    /**
     * 获取选中的label
     *
     * @return LABEL_ALL  LABEL_1  LABEL_2
     */
    public int getCheckedLabel() {
        // The result is the child index, so it matches LABEL_ALL, LABEL_1 and LABEL_2 only while
        // the layout orders the buttons all, 1, 2 directly under the radio group. With nothing
        // checked the id is -1, no view is found, and indexOfChild returns -1.
        int checkedId = mRgLabel.getCheckedRadioButtonId();
        View button = mRgLabel.findViewById(checkedId);
        int index = mRgLabel.indexOfChild(button);
        return index;
    }

    /**
     * 显示label 小红点
     */
    public void showDot(@MyGroupLabel int label) {
        switch (label) {
            case LABEL_ALL:
                mRbLabelAll.setShowDot(true);
                break;
            case LABEL_1:
                mRbLabel1.setShowDot(true);
                break;
            case LABEL_2:
                mRbLabel2.setShowDot(true);
                break;
        }
    }

    /**
     * 隐藏label小红点
     */
    public void hideDot(@MyGroupLabel int label) {
        switch (label) {
            case LABEL_ALL:
                mRbLabelAll.setShowDot(false);
                break;
            case LABEL_1:
                mRbLabel1.setShowDot(false);
                break;
            case LABEL_2:
                mRbLabel2.setShowDot(false);
                break;
        }
    }

    /**
     * 显示label
     */
    public void showLabel(@MyGroupLabel int label) {
        // The group is made visible first so a button shown here can appear; nothing in this class
        // hides a label again.
        mRgLabel.setVisibility(VISIBLE);
        switch (label) {
            case LABEL_ALL:
                mRbLabelAll.setVisibility(VISIBLE);
                break;
            case LABEL_1:
                mRbLabel1.setVisibility(VISIBLE);
                break;
            case LABEL_2:
                mRbLabel2.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 选中一个label
     */
    public void checkLabel(@MyGroupLabel int label) {
        // RadioGroup.check fires the change callback only when the checked id actually changes, so
        // checking the label that is already selected clears its dot but does not notify the
        // listener again.
        switch (label) {
            case LABEL_ALL:
                mRbLabelAll.setShowDot(false);
                mRgLabel.check(mRbLabelAll.getId());
                break;
            case LABEL_1:
                mRbLabel1.setShowDot(false);
                mRgLabel.check(mRbLabel1.getId());
                break;
            case LABEL_2:
                mRbLabel2.setShowDot(false);
                mRgLabel.check(mRbLabel2.getId());
                break;
        }
    }

    public ConversationGroupLabelScrollView getScrollView() {
        return mScrollView;
    }

    /**
     * Only the two customer groups are renamed; the all-chats label keeps its layout text.
     */
    public void setLabelName(String group1, String group2) {
        mRbLabel1.setText(group1);
        mRbLabel2.setText(group2);
    }


    public interface GroupLabelListener {
        void onLabelChecked(ConversationGroupLabelView view, @MyGroupLabel int checkedLabel);

    }

}
