/*
 * Shows a plain app message by filling the card from MessageItem fields instead of a
 * WwRichmessage.Card. updateDataItem passes the content, extra content, sub description, extra
 * url, url and item list to setPicTxtInfo. setCardMessage is final and empty, so the base class's
 * card call during update draws nothing. The constructor registers this view for url clicks.
 * onUrlClick opens zipapp widget urls through MultiWindows and sends every other url to
 * OpenApiEngine.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.multiWindows.MultiWindows;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.List;

/**
 * 普通的应用消息
 *
 */
public class MessageListPicTxtCardItemView extends MessageListPicTxtCardBaseItemView
        implements MessageListPicTxtCardView.IOnUrlClickListener {
    private static String TAG = "MessageListPicTxtMessageItemView";
    private String mJumpUrl = null;
    /**
     * Hides the base class's mTitle: setPicTxtInfo writes this field, while the base doFavorite
     * reads the base one.
     */
    protected String mTitle = null;

    public MessageListPicTxtCardItemView(Context context) {
        super(context);
        getPicTxtView().setOnUrlClickListener(this);
    }

    public void setMainTitleMaxLines(int lines) {
        getPicTxtView().setMainTitleMaxLines(lines);
    }

    /**
     * A non-empty list produces a main entry on a transparent placeholder plus sub entries. A null
     * or empty list produces a single entry with action text.
     */
    public void setPicTxtInfo(CharSequence title, CharSequence desc, CharSequence flag, String picUrl,
                              String jumpUrl, List<MessageItem.MessageItemListInfo> list) {
        mJumpUrl = jumpUrl;
        mTitle = StringUtil.toString(title);
        if (!WwUtil.isEmpty(list)) {
            getPicTxtView().setCardItemMainTitleMaxLines(2);
            getPicTxtView().setContentWithSub(mTitle, picUrl, R.drawable.transparent_background,
                    StringUtil.toString(desc), jumpUrl, "", 0,0);
            int index = 1;
            for (MessageItem.MessageItemListInfo info : list) {
                // At most eight list entries are added; with ten entries, indexes 1 to 8 are added
                // and the loop stops at the ninth.
                if (index > 8)
                    break;
                // Sub entries get an empty login type and id 0, and this view as their url-click
                // listener.
                getPicTxtView().addSubContent(getContext(), index, info.mMainInfo, info.mSubInfo, info.mLinkUrl, "", 0,this);
                ++index;
            }
        } else {
            getPicTxtView().setMainTitleMaxLines(2);
            // A null or empty flag falls back to the "read all" string resource.
            String actionDesc = flag == null || StringUtil.isNullOrEmpty(flag.toString()) ? WwUtil.getString(R.string.announce_read_all) : flag.toString();
            getPicTxtView().setContentWithNoSub(mTitle, picUrl, R.drawable.card_item_blank,
                    StringUtil.toString(desc), jumpUrl, actionDesc, "", 0,0);
        }
    }

    @Override
    public void onUrlClick(String title, String url) {
        Log.d(TAG, "onUrlClick", "title", title, "mJumpUrl", mJumpUrl, "url", url);
        // A null url skips the widget branch and goes to OpenApiEngine.
        if (url != null && url.startsWith("zipapp://appid.")) {
            MultiWindows.INSTANCE.fetchAndStartWidget(url, getActivity());
        } else {
            OpenApiEngine.startOpenApiUrl(title, url, 0L);
        }
    }

    @Override
    public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
        // The base update also calls setCardMessage, which does nothing in this class.
        super.updateDataItem(conversationItem, messageItem);
        setPicTxtInfo(messageItem.getContent(), messageItem.getExtraContent(), messageItem.getSubDesc(),
                messageItem.getExtraUrl(), messageItem.getUrl(), messageItem.getMessageItemInfoList());
    }

    @Override
    public int getType() {
        return 42;
    }

    @Override
    public final void setCardMessage(WwRichmessage.Card card) {
    }
}
