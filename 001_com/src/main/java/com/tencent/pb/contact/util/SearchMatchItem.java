package com.tencent.pb.contact.util;

import com.tencent.pb.contact.model.IContact;

/**
 * Holds the sort fields for SearchMatchItemComparator. mMatchScore packs three byte fields in bits
 * 16–23, 8–15 and 0–7.
 */
public class SearchMatchItem {
    public final static int MATCH_TYPE_NONE = -1;
    public final static int MATCH_TYPE_NUMBER = 1;
    public final static int MATCH_TYPE_COMPANY = 2;
    public final static int MATCH_TYPE_NAME = 3;

    public final static int SEARCH_SOURCE_TYPE_CONTACT = 3;

    public int mMatchType = MATCH_TYPE_NONE;
    public int mSourceType = SEARCH_SOURCE_TYPE_CONTACT;
    public int mMatchBegin = 0;
    public int mMatchLength = 0;
    public int mMatchScore = 0;
    public long mLastCallTime = -1;
    public String mMatchedString = "";
    public IContact mContactInfo = null;
}
