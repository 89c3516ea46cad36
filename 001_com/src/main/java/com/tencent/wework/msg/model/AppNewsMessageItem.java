/*
 * Turns a NewsMsg protobuf into one headline plus a list of further articles. The first article
 * fills the item's main fields; each later article becomes one MessageItemListInfo.
 * getMessageItemInfoList exposes that list. Refresh rebuilds both from the current entity, and
 * every message of this kind uses the same view type whatever its direction.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.List;

public class AppNewsMessageItem extends MessageItem<WwRichmessage.NewsMsg> {
    private static final String TAG = "AppNewsMessageItem";

    /**
     * Holds articles two onward; rebuilt on each generateContent that finds at least one article.
     */
    protected ArrayList<MessageItemListInfo> mListInfoList = new ArrayList<>();

    @Override
    protected void generateContent(WwRichmessage.NewsMsg appNews) {
        if (appNews == null) {
            return;
        }

        WwRichmessage.NewsMsg.Article[] articles = appNews.articles;
        // A null or empty article array returns before the clear below, so any earlier list
        // entries and content fields stay as they were.
        if (WwUtil.isEmpty(articles)) {
            return;
        }
        // Cleared so repeated refreshes do not append the same articles twice.
        mListInfoList.clear();

        for (int i = 0; i < articles.length; i++) {
            WwRichmessage.NewsMsg.Article article = articles[i];

            // Example with three articles: the first fills mContent (title, trimmed, HTML labels
            // replaced), mExtraContent (description), mSubDesc (button text), mUrl and mExtraUrl
            // (picture URL); the other two become list entries.
            if (i == 0) {
                mContent = StringUtil.getStringFromUTF8ByteString(article.title);
                mContent = StringUtil.trim(mContent); // 去除行首行尾的空白字符
                mContent = replaceSpecailHtmlLabel(mContent);

                mExtraContent = StringUtil.getStringFromUTF8ByteString(article.description);
                mExtraContent = replaceSpecailHtmlLabel(mExtraContent);

                mSubDesc = StringUtil.getStringFromUTF8ByteString(article.btnTxt);

                mUrl = StringUtil.getStringFromUTF8ByteString(article.url);

                mExtraUrl = StringUtil.getStringFromUTF8ByteString(article.picurl);
            } else {
                // List entries keep the picture URL in mSubInfo and the article URL in mLinkUrl;
                // their titles are not trimmed or HTML-cleaned like the headline.
                MessageItemListInfo listInfo = new MessageItemListInfo();
                listInfo.mMainInfo = StringUtil.getStringFromUTF8ByteString(article.title);
                listInfo.mSubInfo = StringUtil.getStringFromUTF8ByteString(article.picurl);
                listInfo.mLinkUrl = StringUtil.getStringFromUTF8ByteString(article.url);

                mListInfoList.add(listInfo);
            }
        }
    }

    @Override
    public List<MessageItemListInfo> getMessageItemInfoList() {
        // Recreated if null so callers always get a non-null list.
        if (mListInfoList == null) {
            mListInfoList = new ArrayList<>();
        }
        return mListInfoList;
    }

    @Override
    protected MessageNano parseMessage(byte[] originalData)
            throws InvalidProtocolBufferNanoException {
        return WwRichmessage.NewsMsg.parseFrom(originalData);
    }

    @Override
    protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
        final IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();

        // Content is generated before the summary, and each step fetches the entity separately
        // through getMessageEntity.
        generateContent(getMessageEntity());
        result.setSummary(generateSummary(getMessageEntity()));

        return result;
    }

    @Override
    protected int getViewType(boolean isOutgoing) {
        // 42 for both directions; the argument is ignored.
        return 42;
    }
}
