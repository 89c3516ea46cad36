/*
 * Builds styled CharSequences for cross-deploy contacts: a tag label on a rounded background, a
 * text with a suffix shortened to fit 80% of the screen width, and a tip text ending in a tappable
 * learn-more link that opens a web page. Every tag builder resolves its resource ids and funnels
 * into the five-argument getCrossDeployTag, which reads the label text and turns the color ids
 * into colors.
 */
package com.tencent.wework.contact.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ClickFilter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.views.RoundRectBackgroundSpan;

public class CrossDeployUtil {

    private static final String TAG = CrossDeployUtil.class.getSimpleName();

    /**
     * 构建跨部署标签
     *
     * @param margin
     * @param padding 同时用作宽和高方向的padding
     * @param textSize
     * @param textColorId
     * @param bgColorId
     */
    public static CharSequence getCrossDeployTag(int margin, int padding, int textSize, int textColorId, int bgColorId) {
        String tag = WwUtil.getString(R.string.cross_deploy_tag);
        int endIndex = 0 + tag.length();
        SpannableString str = new SpannableString(tag);
        int radius = WwUtil.getDimen(R.dimen.dp2);
        RoundRectBackgroundSpan span = new RoundRectBackgroundSpan(tag, margin ,padding, padding, textSize, WwUtil.getColor(textColorId), WwUtil.getColor(bgColorId), radius);
        str.setSpan(span, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * 包含margin
     * @param margin
     */
    public static CharSequence getCrossDeployTagLimitMargin(int margin) {
        // Uses the same dp5 padding, font_size_9 text and default tag colors as the no-argument
        // overload, and differs only in the caller's margin.
        return getCrossDeployTag(margin, WwUtil.getDimen(R.dimen.dp5), WwUtil.getDimen(R.dimen.font_size_9),
                R.color.doc_cross_deploy_tag, R.color.bg_cross_deploy_tag);
    }

    /**
     * 使用padding控制大小
     * @param textSize
     * @param textColorId
     * @param bgColorId
     * @param paddingId
     */
    public static CharSequence getCrossDeployTagLimitStyle(int textSize, int textColorId, int bgColorId, int paddingId) {
        // Both paddingId and textSize are dimension resource ids resolved here, while the color
        // ids are resolved inside getCrossDeployTag; the margin is always 0.
        int padding = WwUtil.getDimen(paddingId);
        return getCrossDeployTag(0, padding, WwUtil.getDimen(textSize), textColorId, bgColorId);
    }

    /**
     * 使用dp5表示padding
     */
    public static CharSequence getCrossDeployTag() {
        return getCrossDeployTag(0, WwUtil.getDimen(R.dimen.dp5), WwUtil.getDimen(R.dimen.font_size_9),
                R.color.doc_cross_deploy_tag, R.color.bg_cross_deploy_tag);
    }

    public static CharSequence buildReservedSuffix(TextView textView,
                                                   CharSequence source, CharSequence suffix) {
        // The width budget is 80% of the screen width minus the view's left and right padding, not
        // the view's measured width; e.g. a 1080 px screen with 16 px padding on each side leaves
        // 864 - 32 = 832 px.
        int availableLayoutWidth = (int) (WwUtil.getScreenWidth() * 0.8) - textView.getPaddingLeft() - textView.getPaddingRight();
        TextPaint textPaint = textView.getPaint();
        float originTextWidth = textPaint.measureText(source, 0, source.length());
        float suffixTextWidth = textPaint.measureText(suffix, 0, suffix.length());
        if (originTextWidth + suffixTextWidth > availableLayoutWidth) {
            float idealSubTextWidth = availableLayoutWidth - suffixTextWidth;
            // The first guess scales the character count by the width ratio: 40 characters
            // measuring 1000 px, with a 100 px suffix and an 832 px budget, give an ideal 732 px
            // and 40 * 732 / 1000 = 29 characters.
            int idealSubCharLength = (int) (source.length() * idealSubTextWidth / originTextWidth);
            // Steps back three characters at a time until the measured prefix is strictly narrower
            // than the ideal width, or until the count reaches zero or below.
            while (idealSubCharLength > 0 && !(textPaint.measureText(source, 0, idealSubCharLength) < idealSubTextWidth)) {
                idealSubCharLength -= 3;
            }
            // The last three characters of the fitting prefix give way to "..."; when three or
            // fewer remain, the source is returned whole with the suffix.
            if (idealSubCharLength > 3) {
                return TextUtils.concat(source.subSequence(0, idealSubCharLength - 3), "...", suffix);
            } else {
                return TextUtils.concat(source, suffix);
            }
        }
        return TextUtils.concat(source, suffix);
    }

    /**
     * Single and group chats differ only in the tip string and in the URL supplied by the
     * delegate.
     */
    public static CharSequence getCrossDeploySingleConvLearnMoreStr() {
        return getCrossDeployLearnMoreStr(R.string.cross_deploy_tips_content, WwUtil.IWWUTIL_DELEGATE.crossDeploySingleLearnMoreUrl());
    }

    public static CharSequence getCrossDeployGroupConvLearnMoreStr() {
        return getCrossDeployLearnMoreStr(R.string.cross_deploy_group_tips_content, WwUtil.IWWUTIL_DELEGATE.crossDeployLearnMoreUrl());
    }

    private static CharSequence getCrossDeployLearnMoreStr(int strId, String url) {
        String content = WwUtil.getString(strId);
        String moreString = WwUtil.getString(R.string.cross_deploy_tips_more);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.append(" ").append(moreString);

        ClickableSpan moreSpan = new ClickableSpan() {
            // Each span owns its ClickFilter, so the page opens only when canClick allows that
            // tap.
            private final ClickFilter mClickFilter = new ClickFilter();

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (mClickFilter.canClick()) {
                    JsWebActivity.startWebActivityForAuth("", url);
                }
            }
        };
        int backgroundColor = WwUtil.getColor(com.tencent.R.color.final_color_27);
        int foregroundColor = WwUtil.getColor(R.color.doc_cross_deploy_tag);
        int contentStart = 0;
        int contentEnd = contentStart + content.length();
        // Extends the content range by one to take in the separating space, so the learn-more
        // range starts right after it.
        contentEnd ++;
        int moreStart = contentEnd;
        int moreEnd = moreStart + moreString.length();
        // The content text is colored with final_color_27; the learn-more range gets both the
        // click span and the doc_cross_deploy_tag color.
        builder.setSpan(new ForegroundColorSpan(backgroundColor), contentStart, contentEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(moreSpan, moreStart, moreEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(foregroundColor), moreStart, moreEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

}
