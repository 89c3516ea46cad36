/*
 * Shows a name with an optional suffix in a middle-ellipsizing text view, with the suffix and the
 * extra right text given their own colours in the constructor. The three-argument setText does the
 * work: it can cut the suffix to seven characters plus an ellipsis mark, and it adds a connector
 * drawable only when the suffix is non-blank and does not contain the common_sbc_at string.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;

public class CommonExternalContactDisplayView extends MiddleEllipsizeTextView {

    public CommonExternalContactDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setRightTextColor(WwUtil.getColor(R.color.outer_name_suffix));
        setExtraRightTextColor(WwUtil.getColor(R.color.common_dark_gray_text_color));
    }

    @Override
    public void setExtraRightText(CharSequence extraRightText, int extraRightTextDrawableRes, boolean start) {
        super.setExtraRightText(extraRightText, extraRightTextDrawableRes, start);
    }

    @Override
    public void setText(CharSequence left, CharSequence right) {
        // The two-argument form never forces the suffix limit, so long suffixes are passed on
        // whole.
        this.setText(left, right, false);
    }

    /**
     * 对于字数过长的对后缀进行判断, 如果超过一定长度, 加入省略号
     */
    @Override
    public void setText(CharSequence left, CharSequence right, boolean forceLimitSuffix) {
        if (TextUtils.isEmpty(right)) {
            // A null or empty suffix shows the name alone, with drawable id 0 and an empty suffix
            // string.
            super.setText(left, 0, "");
        } else {
            // 强制限制后缀字数
            if (forceLimitSuffix && right.length() > 7) {
                // Only suffixes longer than seven characters are cut. A ten-character suffix keeps
                // its first seven characters followed by the ellipsis resource. A seven-character
                // suffix is left as it is.
                final CharSequence sequence1 = right.subSequence(0, 7);
                final CharSequence sequence2 = WwUtil.getString(R.string.common_ellipsis_mark);
                right = TextUtils.concat(sequence1, sequence2);
            }

            int drawableId = 0;
            // 若包含“@”删除分隔符
            if (TextUtils.indexOf(right, WwUtil.getString(R.string.common_sbc_at)) >= 0
                    || StringUtil.isBlank(right)) {
                // A suffix containing the common_sbc_at string, or a blank one, gets no connector
                // drawable (id 0).
                drawableId = 0;
            } else {
                drawableId = R.drawable.name_suffix_connector;
            }

            super.setText(left, drawableId, StringUtil.toString(right));
        }
    }
}
