/*
 * Base for document discussion cards in the message list. It shows the discussion text, the
 * document title and an empty invite title, and it builds the preview link opened for the
 * document. Parent code passes the document message to setTcntDocContent and calls
 * getDocPreviewUrl, which reads the parent's link and document fields. bindView has to run first
 * to look up the three text views.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.widget.TextView;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public abstract class MessageListMailDocDiscussBaseItemView extends MessagelistMailDocBaseItemView {

    private TextView mInviteTitle;
    private TextView mContent;
    private TextView mSuffix;
    
    public MessageListMailDocDiscussBaseItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        super.bindView();
        mContent = (TextView) contentView().findViewById(com.tencent.R.id.content);
        mSuffix = (TextView) contentView().findViewById(com.veltevio.wxwork.R.id.suffix);
        mInviteTitle = (TextView) contentView().findViewById(com.veltevio.wxwork.R.id.invite_title);
    }

    @Override
    protected void setTcntDocContent(WwRichmessage.TcntDocumentMessage tcntDocumentMessage) {
        doSetDiscussItemContent(tcntDocumentMessage);
    }

    @Override
    protected boolean isSurpportDocConfirm() {
        return false;
    }

    @Override
    protected int[] getMoreOperationTypes() {
        // Sent messages offer three operations, while unsent ones offer only one.
        if (isSentOk()) {
            return new int[] {
                105,
                109,
                108
            };
        } else {
            return new int[] {
                109,
            };
        }
    }

    private void doSetDiscussItemContent(WwRichmessage.TcntDocumentMessage tcntDocumentMessage) {
        // A null message leaves all three views unchanged.
        if (tcntDocumentMessage == null) {
            return;
        }
        try {
            String content = StringUtil.utf8String(tcntDocumentMessage.mainidDesc);
            if (!StringUtil.isBlank(content)) {
                // Drops a single trailing newline only. "abc\n" becomes "abc", but "a\nb" stays as
                // it is because its last newline is not the final character.
                int index = content.lastIndexOf("\n");
                if (index == content.length() - 1) {
                    content = content.substring(0, content.length() - 1);
                }
            }
            mContent.setText(content);
            
            String title = StringUtil.utf8String(tcntDocumentMessage.title);
            mSuffix.setText(title);
            // The invite title is always cleared for discussion cards.
            mInviteTitle.setText("");
        } catch (Throwable e) {
        }
    }

    @Override
    protected String getDocPreviewUrl() {
        // Without a main id there is no link to build, so an empty string is returned.
        if (mTcntDocumentMessage == null || mTcntDocumentMessage.mainid == null || mTcntDocumentMessage.mainid.length <= 0) {
            return "";
        }

        final UrlFormatter formatter = UrlFormatter.newFormatter(StringUtil.utf8String(mLinkMessage.linkUrl));
        formatter.addParameter("mainid", StringUtil.utf8String(mTcntDocumentMessage.mainid));
        // A single chat gets convid Person:<current vid>:<remote id> and a normal group gets
        // Room:<remote id>; other conversation types get no convid.
        if (this.getConversationItem() != null && this.getConversationItem().isSingle()) {
            formatter.addParameter("convid", "Person:" + IAccount.get().getCurrentVid() + ":" + getConversationItem().getRemoteId());
        } else if (this.getConversationItem() != null && this.getConversationItem().isNormalGroup()) {
            formatter.addParameter("convid", "Room:" + getConversationItem().getRemoteId());
        }
        
        // Records a report event every time the URL is built, not only when it is opened.
        SS.addCommonRecordByVid(IWeDoc.get().getWeDocUtil().getReportId(),
                IWeDoc.get().get_REPORT_CARD_ENTER_DOC(), 1);
        // Turns encoded colons back into literal ones across the whole URL; for example, Room%3A42
        // becomes Room:42.
        return formatter.toString().replace("%3A", ":");
    }
}
