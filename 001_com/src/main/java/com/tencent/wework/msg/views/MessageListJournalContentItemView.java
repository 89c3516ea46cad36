/*
 * Card body of a shared work-log message: it shows the title, a formatted send time and a two-line
 * digest of the log, and opens the log detail when tapped. setData must run before a tap does
 * anything, because it supplies the journal entry that onClick caches in WorkLogEngine and opens
 * in LogDetailActivity.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.enterprise.worklog.controller.LogDetailActivity;
import com.tencent.wework.enterprise.worklog.controller.WorkLogEngine;
import com.tencent.wework.enterprise.worklog.controller.WorkLogStatic;
import com.tencent.wework.enterprise.worklog.model.JournalEntryId;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

/**
 * 聊天界面->工作日志消息(发出的日志中展现的)
 */
public class MessageListJournalContentItemView extends BaseRelativeLayout implements View.OnClickListener {

    private static final String LOG_TAG = "MessageListJournalContentItemView";

    private ConfigurableTextView mContent;
    private ConfigurableTextView mTitle;
    private ConfigurableTextView mTimePart;

    /**
     * Null until setData runs; onClick ignores taps while it is null.
     */
    private WwJournal.JournalEntry entry;

    private String mTitleData = "";
    private String mUrlData = "";

    public MessageListJournalContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_list_journal_content_layout, this);
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void bindView() {
        mTitle = (ConfigurableTextView) findViewById(com.tencent.R.id.title);
        mContent = (ConfigurableTextView) findViewById(com.tencent.R.id.content);
        // Long digests are cut to two lines with a trailing ellipsis.
        mContent.setMaxLines(2);
        mContent.setEllipsize(TextUtils.TruncateAt.END);
        mTimePart = (ConfigurableTextView) findViewById(R.id.time_part);
    }

    public void setData(WwRichmessage.LinkMessage linkMessage) {
        // The journal entry travels in the link message's work-log extension, not in its plain
        // fields.
        entry = linkMessage.getExtension(WwRichmessage.wORKLOGSHAREDMESSAGE).journalitem;

        mUrlData = StringUtil.getStringFromUTF8ByteString(linkMessage.linkUrl);
        mTitleData = StringUtil.getStringFromUTF8ByteString(linkMessage.title);

        mTitle.setText(mTitleData);

        // createtime is in seconds, but the formatter takes milliseconds. Multiplying by the long
        // 1000L keeps the arithmetic in long; for example, 90 seconds becomes 90000.
        String sendTime = StringUtil.timestamp2string("yyyy-MM-dd HH:mm", entry.createtime * 1000L);
        String timeStr = WwUtil.getString(R.string.work_log_journal_msg_template_2, sendTime);
        mTimePart.setText(timeStr);

        String content = WorkLogStatic.getContentDigest(entry);
        SpannableStringBuilder spannableStringBuilderContent = new SpannableStringBuilder(content);
        // Expression codes in the digest are formatted into the builder before it is set on
        // mContent.
        WeworkStringUtil.formatExpressionText(spannableStringBuilderContent, mContent);
        mContent.setText(spannableStringBuilderContent);
    }

    @Override
    public void onClick(View v) {
        if (entry == null) {
            return;
        }

        // The entry is cached in WorkLogEngine under its id before the detail activity starts,
        // because the intent carries only that id.
        JournalEntryId entryid = JournalEntryId.from(entry);
        WorkLogEngine.get().putJournalEntry(entryid, entry);
        WwUtil.startActivitySafely(LogDetailActivity.obtainIntent(entryid,true));
    }
}
