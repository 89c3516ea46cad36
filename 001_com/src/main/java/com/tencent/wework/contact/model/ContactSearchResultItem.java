/*
 * Pairs a contact search hit with a long date value, both public fields set by the constructor.
 */
package com.tencent.wework.contact.model;

public class ContactSearchResultItem {
    public long mDate = 0;
    public ContactItem mSearchResult = null;
    
    public ContactSearchResultItem(long mDate, ContactItem mSearchResult) {
        this.mDate = mDate;
        this.mSearchResult = mSearchResult;
    }
}
