package com.tencent.wework.enterprise.mail.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

/**
 * One mail of a mail conversation, collapsed: the reply mark, the sender, the time, and the
 * subject with its abstract and attachment count. The expanded mail view is added on top of it by
 * the list.
 */
public class ReadMailListItemView extends FrameLayout {

    private final ImageView mReplyIcon;
    private final TextView mSenderTv;
    private final TextView mTimeTv;
    private final TextView mSubjectTv;
    private final TextView mAbstractTv;

    public ReadMailListItemView(Context context) {
        this(context, null);
    }

    public ReadMailListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = WwUtil.dip2px(16);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, padding / 2);

        LinearLayout titleLine = new LinearLayout(context);
        titleLine.setOrientation(LinearLayout.HORIZONTAL);
        titleLine.setGravity(Gravity.CENTER_VERTICAL);
        mReplyIcon = new ImageView(context);
        mReplyIcon.setImageResource(R.drawable.icon_bottom_sheet_reply);
        int iconSize = WwUtil.dip2px(16);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = WwUtil.dip2px(4);
        titleLine.addView(mReplyIcon, iconParams);
        mSenderTv = new TextView(context);
        mSenderTv.setTypeface(null, Typeface.BOLD);
        mSenderTv.setSingleLine(true);
        mSenderTv.setEllipsize(TextUtils.TruncateAt.END);
        titleLine.addView(mSenderTv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTimeTv = new TextView(context);
        mTimeTv.setSingleLine(true);
        titleLine.addView(mTimeTv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        content.addView(titleLine);

        mSubjectTv = new TextView(context);
        mSubjectTv.setSingleLine(true);
        mSubjectTv.setEllipsize(TextUtils.TruncateAt.END);
        content.addView(mSubjectTv);

        mAbstractTv = new TextView(context);
        mAbstractTv.setMaxLines(2);
        mAbstractTv.setEllipsize(TextUtils.TruncateAt.END);
        content.addView(mAbstractTv);

        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemData(WwMail.NewMailConversationInfo mailInfo) {
        mSenderTv.setText(mailInfo.senderName);
        // dateTime is in seconds.
        mTimeTv.setText(mailInfo.dateTime > 0 ? DateUtils.formatDateTime(getContext(), mailInfo.dateTime * 1000L,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH) : "");
        mSubjectTv.setText(mailInfo.subject);
        String abstractText = mailInfo.abstract_ == null ? "" : mailInfo.abstract_;
        if (mailInfo.attachmentCount > 0) {
            abstractText = abstractText + (abstractText.isEmpty() ? "" : " ") + "📎" + mailInfo.attachmentCount;
        }
        mAbstractTv.setText(abstractText);
    }

    /**
     * The reply mark shows that this mail answers the first one of the conversation.
     */
    public void setReplyVisible(boolean visible) {
        mReplyIcon.setVisibility(visible ? VISIBLE : GONE);
    }
}
