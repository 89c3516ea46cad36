/*
 * Public-field holder for one rank row: a name, a head image url, a count and its order, plus a
 * User field the constructor leaves unset.
 */
package com.tencent.wework.enterprise.redenvelopes.model;

import com.tencent.weworklocal.foundation.model.User;

public class RedEnvelopeRankUiItem {
    public User mUser;

    public String mName;
    public String mHeadUrl;
    public int mCount;
    public int mOrder;

    public RedEnvelopeRankUiItem(String name, String headUrl, int count, int position) {
        mName = name;
        mHeadUrl = headUrl;
        mCount = count;
        mOrder = position;
    }
}
