package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.setting.model.AnnouncementDataManager;
import com.tencent.wework.setting.model.IAnnounceItem;

public class MessageListAnnouncementItemView extends
        MessageListPicTxtCardItemView {

    private static final String TAG = MessageListAnnouncementItemView.class.getSimpleName();

    private IAnnounceItem mAnnounceItem;

    public MessageListAnnouncementItemView(Context context) {
        super(context);
    }

    public void setAnnouncementInfo(CharSequence title, CharSequence subTitle, CharSequence info,
                               String picUrl, int attachmentCount) {

        final boolean isExistPic = !TextUtils.isEmpty(picUrl);

        getPicTxtView().setSubTitle(subTitle);

        // With no picture the summary goes on the sub-info line, which is GONE here because
        // isExistPic is false. The summary is then cleared so setPicTxtInfo does not show it
        // again.
        if (TextUtils.isEmpty(picUrl)) {
            getPicTxtView().setSubInfo(info,
                    isExistPic ? View.INVISIBLE : View.GONE);
            info = "";
        }

        getPicTxtView().setMainTitleMaxLines(2);
        setPicTxtInfo(title, info,
                WwUtil.getString(R.string.common_detail), picUrl,
                "", null);
        getPicTxtView().setImageVisible(isExistPic);

        // Shows an attachment icon after the title when there is at least one attachment; 0 means
        // no icon.
        int drawable = (attachmentCount > 0 ? R.drawable.announce_conv_attach : 0);
        getPicTxtView().setMainTitleSuffixIcon(drawable);
        getPicTxtView().setMainTitleMaxLines(2);
        getPicTxtView().setOnUrlClickListener(this);
    }

    public final void setAnnouncementInfo(IAnnounceItem item) {
        // Kept so a click can still open the detail page when no message is bound.
        mAnnounceItem = item;
        setAnnouncementInfo(item.getAnnounceSubject(),
                mAnnounceItem.getAnnounceSender(),
                item.getAnnounceContent(),
                item.getPicUrl(),
                item.getAttachmentCount());
    }

    @Override
    public void onUrlClick(String text, String url) {
        super.onUrlClick(text, url);

        // Prefers the bound message's announcement id and falls back to the stored item; with
        // neither present, nothing opens.
        MessageItem msg = getMessageItem();
        if (msg != null) {
            AnnouncementDataManager.openAnnounceDetail(msg.getAnnouncementID());
        } else if (mAnnounceItem != null) {
            AnnouncementDataManager.openAnnounceDetail(mAnnounceItem.getAnnounceId());
        }
    }

    @Override
    public void updateDataItem(ConversationItem conv, MessageItem msg) {
        super.updateDataItem(conv, msg);
        setAnnouncementInfo(msg.getAnnouncementTitle(),
                msg.getAnnouncementSenderName(),
                msg.getAnnouncementAbstract(),
                msg.getAnnouncementPicUrl(),
                msg.getAnnouncementAttachmentCount());
    }

    @Override
    public boolean isSupportEllipsize() {

        return true;
    }

    @Override
    protected boolean isLimitLength() {

        return false;
    }

    @Override
    public boolean isSupportLongClick() {
        return false;
    }
}
