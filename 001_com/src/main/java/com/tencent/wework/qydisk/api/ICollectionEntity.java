/*
 * Contract for a saved collection entry. It exposes a local id, a content type, linked message
 * items, search result texts and raw WwCollection data, plus a timestamp that getTime reads and
 * setTime writes.
 */
package com.tencent.wework.qydisk.api;

import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;

public interface ICollectionEntity {
    long getLocalId();
    WwCollection.WWCollectionData transToRawCollectionData(boolean param);
    int getContentType();
    IMsgItem getMsgItem();
    IMsgItem getForwardMsg();
    IMsgItem getForwardMessageItem();
    boolean getIsTransFavSuc();
    int getSaveEmoRetValue();
    CharSequence getMainTextForSearchResult();
    CharSequence getSubTextForSearchResult();
    WwCollection.WWCollectionItemExtraParam getFavIdRawData();
    long getTime();
    void setTime(long param);
}
