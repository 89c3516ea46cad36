package com.tencent.wework.colleague.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tencent.android.support.util.StringUtil;
import com.tencent.qmui.widget.QMUIFloatLayout;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.util.List;

/**
 * The topics of the colleague circle as a wrapping row of tappable chips. Show mode 0 marks each
 * topic with a leading '#'; mode 1 shows the bare names.
 */
public class TopicFlowLayout extends QMUIFloatLayout {

    public interface ClickTopicListener {
        void onClickTopic(ColleagueBbsProtocol.BBSTagInfo bbsTagInfo);
    }

    private static final int COLOR_TEXT = Color.parseColor("#FF1E6FFF");
    private static final int COLOR_SELECTED_BG = Color.parseColor("#331E6FFF");
    private static final int COLOR_BG = Color.parseColor("#FFF2F4F7");

    private ClickTopicListener mListener;
    private int mShowMode = 0;

    public TopicFlowLayout(Context context) {
        this(context, null);
    }

    public TopicFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildHorizontalSpacing(WwUtil.dip2px(8));
        setChildVerticalSpacing(WwUtil.dip2px(8));
    }

    public void setShowMode(int showMode) {
        mShowMode = showMode;
    }

    public void setOnClickTopicListener(ClickTopicListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the chips with the given topics; the selected one, if any, is highlighted.
     */
    public void setTopic(Context context, List<ColleagueBbsProtocol.BBSTagInfo> topics,
                         ColleagueBbsProtocol.BBSTagInfo selected) {
        removeAllViews();
        if (topics == null) {
            return;
        }
        for (final ColleagueBbsProtocol.BBSTagInfo topic : topics) {
            if (topic == null) {
                continue;
            }
            TextView chip = new TextView(context);
            String name = StringUtil.utf8String(topic.tagName);
            chip.setText(mShowMode == 0 ? "#" + name : name);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setTextColor(COLOR_TEXT);
            chip.setGravity(Gravity.CENTER);
            chip.setSingleLine(true);
            int horizontal = WwUtil.dip2px(10);
            int vertical = WwUtil.dip2px(4);
            chip.setPadding(horizontal, vertical, horizontal, vertical);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(WwUtil.dip2px(12));
            background.setColor(selected != null && selected.tagId == topic.tagId ? COLOR_SELECTED_BG : COLOR_BG);
            chip.setBackground(background);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickTopic(topic);
                    }
                }
            });
            addView(chip);
        }
    }
}
