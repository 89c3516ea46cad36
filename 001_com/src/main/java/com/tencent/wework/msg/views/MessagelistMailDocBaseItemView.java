/*
 * Renders a shared-document chat message card in one of two layouts. When the message's isNewMsg
 * is 0, the parent class draws its file-content card. Otherwise this class shows its own layout: a
 * text summary or a cell grid (chosen by docType), then the title and a creator name that arrives
 * through a callback. Tapping leads to previewTcntDoc, which lets one of two document utilities
 * log in and refresh the URL before it opens a preview screen. bindView must run before any
 * content is set, because every view field is looked up there.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.primitives.Ints;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.wedoc.api.IWeDoc;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public abstract class MessagelistMailDocBaseItemView extends MessageListTcntDocBaseItemView {
    private static final String TAG = "MessagelistMailDocBaseItemView";

    private TextView mTitle;
    private TextView mAuthor;
    private LinearLayout mExcelContainer;
    private RelativeLayout mWordContainer;
    private LinearLayout mNewMsgLayout;
    private TextView mWordContent;
    private ImageView mEmptyIcon;
    private ImageView mDocTypeIcon;
    private Object mAuthorRequest;

    public MessagelistMailDocBaseItemView(Context context) {
        super(context);
    }

    @Override
    protected boolean isSupportDeviceSource() {
        return false;
    }

    @Override
    public void bindView() {
        // The parent binds first, so contentView() is ready; the lookups below fill the fields
        // that setTcntDocContent and the grid helpers use.
        super.bindView();
        mTitle = (TextView) contentView().findViewById(com.tencent.R.id.title);
        mAuthor = (TextView) contentView().findViewById(com.veltevio.wxwork.R.id.author);
        mExcelContainer = (LinearLayout) contentView().findViewById(com.veltevio.wxwork.R.id.excel_content);
        mWordContainer = (RelativeLayout) contentView().findViewById(com.veltevio.wxwork.R.id.word_content);
        mNewMsgLayout = (LinearLayout) contentView().findViewById(com.veltevio.wxwork.R.id.new_msg_layout);
        mWordContent = (TextView) contentView().findViewById(com.tencent.R.id.content);
        mEmptyIcon = (ImageView) contentView().findViewById(com.veltevio.wxwork.R.id.empty_icon);
        mDocTypeIcon = (ImageView) contentView().findViewById(com.veltevio.wxwork.R.id.doc_type);
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        super.updateDataItem(conversationItem, messageItem);
        // Prefetching needs both a parsed document message and the config flag, and is done only
        // for providerType 1, keyed by the share code with an empty second argument.
        if (mTcntDocumentMessage != null && WwConfig.WE_DOC_PRE_FETCH_URL) {
            if (mTcntDocumentMessage.providerType == 1) {
                Log.d("new doc preFetchDocRealUrl(link message)", "shareCode: ", StringUtil.utf8String(mTcntDocumentMessage.docShareCode));
                IWeDoc.get().getWeDocUtil().preFetchDocRealUrl(StringUtil.utf8String(mTcntDocumentMessage.docShareCode), "");
            }
        }
    }

    /**
     * Defaults to the link URL; subclasses may return another one, and previewTcntDoc falls back
     * to the link URL when the result is null or empty.
     */
    protected String getDocPreviewUrl() {
        return StringUtil.utf8String(mLinkMessage.linkUrl);
    }

    @Override
    protected void previewTcntDoc() {
        String docUrl = getDocPreviewUrl();
        if (StringUtil.isNullOrEmpty(docUrl)) {
            docUrl = StringUtil.utf8String(mLinkMessage.linkUrl);
        }
        // The WeDoc utility is asked first and the Tnct utility second; a URL neither one accepts
        // opens nothing. In both paths the intent is built only in the callback, from the
        // refreshed URL and the conversation's remote id.
        if (IWeDoc.get().getWeDocUtil().isMailDocUrl(docUrl)) {
            IWeDoc.get().getWeDocUtil().doLoginAndRefreshSt(docUrl, tempUrl -> {
                Intent intent = IWeDoc.get().createIntentForMailDoc_DocPreviewActivity(getContext(), tempUrl, getConversationItem().getRemoteId());
                IWeDoc.get().startDocPreviewActivity(intent, getActivity());
            });
        } else if (IWeDoc.get().getTnctDocUtil().isMailDocUrl(docUrl)) {
            IWeDoc.get().getTnctDocUtil().doLoginAndRefreshSt(docUrl, tempUrl -> {
                Intent intent = IWeDoc.get().createIntentForMailDoc_TcntDocPreviewActivity(getContext(), tempUrl, getConversationItem().getRemoteId());
                IWeDoc.get().startDocPreviewActivity(intent, getActivity());
            });
        }
    }

    @Override
    protected void setTcntDocContent(WwRichmessage.TcntDocumentMessage m) {
        long begin = System.currentTimeMillis();
        // A null message goes to the else branch and returns there before any view is touched.
        if (m != null && m.isNewMsg == 0) {
            mNewMsgLayout.setVisibility(View.GONE);
            getFileContentItemView().setVisibility(View.VISIBLE);
            super.setTcntDocContent(m);
        } else {
            if (m == null) return;
            mNewMsgLayout.setVisibility(View.VISIBLE);
            getFileContentItemView().setVisibility(View.GONE);
            // docType 0 shows the summary area and 1 shows the grid; any other value leaves both
            // containers as an earlier bind left them but still sets the title and author.
            if (m.docType == 0) {
                mWordContainer.setVisibility(View.VISIBLE);
                mExcelContainer.setVisibility(View.GONE);
                WwUtil.getString(com.veltevio.wxwork.R.string.tcnt_doc_ducument);
                // A blank summary shows the empty icon in place of the text view.
                if (StringUtil.isBlank(StringUtil.utf8String(m.wordSummary))) {
                    mEmptyIcon.setVisibility(View.VISIBLE);
                    mWordContent.setVisibility(View.GONE);
                } else {
                    mEmptyIcon.setVisibility(View.GONE);
                    mWordContent.setVisibility(View.VISIBLE);
                    mWordContent.setText(StringUtil.utf8String(m.wordSummary));
                }
                mDocTypeIcon.setImageDrawable(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.tcn_doc_word_add));
            } else if (m.docType == 1) {
                mWordContainer.setVisibility(View.GONE);
                mExcelContainer.setVisibility(View.VISIBLE);
                WwUtil.getString(com.veltevio.wxwork.R.string.tcnt_doc_form);
                // A grid whose row or column count differs from the message is rebuilt. Otherwise
                // later binds update it in place.
                if (mExcelContainer.getChildCount() != m.excelRow || (m.excelRow > 0
                        && ((LinearLayout) mExcelContainer.getChildAt(0)).getChildCount() != m.excelCln)) {
                    // Example: the container holds 3 rows of 4 cells and the message is 3 by 5, so
                    // row 0's count 4 differs from 5 and the grid is rebuilt; the excelRow > 0
                    // test keeps getChildAt(0) off an empty container.
                    mExcelContainer.removeAllViews();
                    configExcelCardContent(m);
                } else {
                    updateExcelData(m);
                }
                mDocTypeIcon.setImageDrawable(WwUtil.getDrawable(com.veltevio.wxwork.R.drawable.tcn_doc_xls_add));
            }
            mTitle.setText(StringUtil.utf8String(m.title));
            // Each bind stores a fresh token, and the callback drops its result if the token has
            // changed, so a late reply for an earlier message does not overwrite the author of a
            // reused view.
            final Object request = new Object();
            mAuthorRequest = request;
            UserManager.getUserByIdWithScene(m.creatorId,
                    4, 0L, (resultCode, content) -> {
                        if (request != mAuthorRequest) return;
                        mAuthor.setText(content.getDisplayName("", true,
                                com.veltevio.wxwork.R.string.contact_concate_name,
                                false));
                    });
        }
    }

    @Override
    protected int[] getMoreOperationTypes() {
        if (isSurpportDocConfirm() && getSendElapseTime() < 86400L) {
            return Ints.concat(new int[]{}, super.getMoreOperationTypes());
        }
        return super.getMoreOperationTypes();
    }

    /**
     * Builds excelRow rows of excelCln single-line cells, each with width 0 and weight 1 so the
     * cells share a row's width equally, then fills them; callers clear the container first.
     */
    private void configExcelCardContent(WwRichmessage.TcntDocumentMessage m) {
        mExcelContainer.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < m.excelRow; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            for (int column = 0; column < m.excelCln; column++) {
                TextView cell = new TextView(getContext());
                cell.setSingleLine();
                rowLayout.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            mExcelContainer.addView(rowLayout);
        }
        updateExcelData(m);
    }

    private void updateExcelData(WwRichmessage.TcntDocumentMessage m) {
        // excelData holds the cells row by row, excelCln to a row.
        for (int row = 0; row < mExcelContainer.getChildCount(); row++) {
            LinearLayout rowLayout = (LinearLayout) mExcelContainer.getChildAt(row);
            for (int column = 0; column < rowLayout.getChildCount(); column++) {
                // Loops run over the views that exist, not over the message's counts. Example:
                // excelCln 4, row 2, column 1 gives index 9; any index past the end of excelData
                // gets empty text.
                int index = row * m.excelCln + column;
                ((TextView) rowLayout.getChildAt(column)).setText(index < m.excelData.length ? StringUtil.utf8String(m.excelData[index]) : "");
            }
        }
    }

    /**
     * Defaults to false; a subclass returning true enables the first branch of
     * getMoreOperationTypes.
     */
    protected boolean isSurpportDocConfirm() {
        return false;
    }
}
