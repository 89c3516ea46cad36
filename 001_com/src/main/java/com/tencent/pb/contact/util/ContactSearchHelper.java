/*
 * Searches a contact list by a typed pattern, matching each entry's display name, then its first
 * organization, then its main phone number, and returns a sorted copy of the matches. Contacts are
 * flattened once into single-phone entries and cached until the data source is replaced. Results
 * are kept between calls: repeating a pattern returns the cached result, and a pattern that
 * extends the previous one is matched only against the previous matches. clear or a new data
 * source drops that state, so the next search scans everything again.
 */
package com.tencent.pb.contact.util;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactsCommon;
import com.tencent.pb.contact.model.IContact;
import com.tencent.tccsync.PinYinMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactSearchHelper {

    private final static String TAG = "DialPadT9SearchHelper";

    private final static String PLACE_HOLDER = " ";

    // 联系人数据源
    private List<Contact> mSearchSource = new ArrayList<Contact>();
    /**
     * Built lazily by genSearchItems and reset to null whenever the source changes.
     */
    private List<IContact> mFlatSearchSource = null;

    // 当前 search pattern
    private String mPattern = "";

    // 记录搜索到的联系人
    private List<SearchMatchItem> mSearchAllResult = new ArrayList<SearchMatchItem>();
    /**
     * mSearchAllResult holds every match of mPattern and is the candidate set for the next, longer
     * pattern; mSearchResult holds the sorted matches handed to callers.
     */
    private List<SearchMatchItem> mSearchResult = new ArrayList<SearchMatchItem>();

    public ContactSearchHelper() {

    }

    public ContactSearchHelper(List<Contact> searchSource) {
        setSearchDataSource(searchSource);
    }

    public List<Contact> getSearchDataSource() {
        return mSearchSource;
    }

    /**
     * A null list is replaced by an empty one, so the flattening loop never sees null.
     */
    public void setSearchDataSource(List<Contact> searchSource) {
        mSearchSource = searchSource;
        if (mSearchSource == null) {
            mSearchSource = new ArrayList<Contact>();
        }
        mFlatSearchSource = null;
        clear();
    }

    /**
     * Nulling mSearchAllResult makes the next beginSearch rebuild it and scan the full source; a
     * null mPattern keeps the same-pattern shortcut from firing.
     */
    public void clear() {
        mPattern = null;
        mSearchAllResult = null;
    }

    public List<SearchMatchItem> beginSearch(String pattern) {
        // A null or empty pattern resets state and returns an empty list rather than matching
        // everything.
        if (pattern == null || pattern.length() <= 0) {
            clear();
            return new ArrayList<SearchMatchItem>();
        } else {
            // Same pattern as last time: returns a copy of the cached result without searching
            // again.
            if (mPattern != null && mPattern.equals(pattern)) {
                if (mSearchResult != null && mSearchResult.size() > 0) {
                    return new ArrayList<SearchMatchItem>(mSearchResult);
                } else {
                    return new ArrayList<SearchMatchItem>();
                }
            }

            if (mSearchResult != null && mSearchResult.size() > 0) {
                mSearchResult.clear();
            }

            if (mSearchResult == null) {
                mSearchResult = new ArrayList<SearchMatchItem>();
            }

            // The candidate set is dropped unless the new pattern extends the old one. Example:
            // after "ab", typing "abc" searches only the entries matched by "ab", while going back
            // to "a" or switching to "ax" empties it and forces a full scan.
            if (mPattern != null && mPattern.length() > 0 && !pattern.startsWith(this.mPattern)) {
                if (mSearchAllResult != null && mSearchAllResult.size() > 0) {
                    mSearchAllResult.clear();
                }
            }

            if (mSearchAllResult == null) {
                mSearchAllResult = new ArrayList<SearchMatchItem>();
            }

            mPattern = pattern;
            doT9Search(mPattern);
            // Callers get copies, so changing a returned list does not touch the cached result.
            if (mSearchResult != null && mSearchResult.size() > 0) {
                return new ArrayList<SearchMatchItem>(mSearchResult);
            } else {
                return new ArrayList<SearchMatchItem>();
            }
        }
    }

    private List<IContact> genSearchItems() {
        if (mFlatSearchSource != null) {
            return mFlatSearchSource;
        }
        mFlatSearchSource = new ArrayList<IContact>();
        for (Contact contact : mSearchSource) {
            // Null or phone-less contacts are skipped; a null from splitClone means the contact is
            // kept whole.
            if (contact == null || contact.phones.isEmpty()) {
                // 为防止NPE，把没有phone信息的Contact去掉（一般不该出现这种情况）
                continue;
            }
            IContact[] contacts = contact.splitClone();
            if (contacts == null) {
                mFlatSearchSource.add(contact);
                continue;
            }
            // Each split entry needs a non-blank main phone; an empty name becomes a single space
            // so the entry still has a display name.
            for (IContact contactItem : contacts) {
                if (contactItem != null
                        && !TextUtil.isNullOrEmptyWithTrim(contactItem.getMainPhoneNumber())) {
                    if (TextUtil.isNullOrEmptyWithoutTrim(contactItem.getDisplayName())) {
                        contactItem.setDisplayName(PLACE_HOLDER);
                    }
                    mFlatSearchSource.add(contactItem);
                }
            }
        }
        return mFlatSearchSource;
    }

    private void doT9Search(final String pattern) {
        if (pattern == null || pattern.length() <= 0) {
            return;
        }

        ArrayList<SearchMatchItem> list = new ArrayList<SearchMatchItem>(200);
        ArrayList<SearchMatchItem> allList = new ArrayList<SearchMatchItem>(200);

        // An empty candidate set (first search, a pattern that does not extend the last one, or no
        // previous matches) means a full scan of the flattened source.
        if (mSearchAllResult.size() <= 0) {
            for (IContact contactInfo : genSearchItems()) {
                doSearchForItem(pattern, true, contactInfo, list, allList);
            }
        } else {
            for (SearchMatchItem item : mSearchAllResult) {
                doSearchForItem(pattern, true, item.mContactInfo, list, allList);
            }
        }

        // Both lists are replaced rather than appended to, so mSearchAllResult now holds only this
        // pattern's matches.
        mSearchResult = list;
        mSearchAllResult = allList;

        sortSearchResult();
    }

    public List<SearchMatchItem> getResult() {
        return mSearchResult;
    }

    private void sortSearchResult() {
        try {
            Collections.sort(mSearchResult, new SearchMatchItemComparator());
        } catch (Throwable e) {
            Log.w(TAG, "sortSearchResult", e);
        }
    }

    private long getLastCallLogsStartTimeQuick(String phoneNumber) {
        return 0;
    }

    /**
     * Adds at most one item per contact, trying the name (match type 3), then the first
     * organization (2), then the main phone (1), and stops at the first hit. PinYinMatch writes
     * the match start and length into b_pos and len_len, which are read right after each
     * successful call.
     */
    private void doSearchForItem(String pattern, boolean allmatch, IContact contact,
            List<SearchMatchItem> resultList, List<SearchMatchItem> allResultList) {
        if (contact == null || resultList == null) {
            return;
        }
        AtomicInteger b_pos = new AtomicInteger();
        AtomicInteger len_len = new AtomicInteger();
        String phoneNumber = contact.getMainPhoneNumber();
        String displayName = contact.getDisplayName();
        if (displayName != null && displayName.length() >= 0
                && PinYinMatch.pinyinMatch(displayName, pattern, b_pos, len_len)) {
            SearchMatchItem item = new SearchMatchItem();
            item.mMatchType = 3;
            item.mContactInfo = contact;
            item.mSourceType = 3;
            item.mMatchBegin = b_pos.intValue();
            item.mMatchLength = len_len.intValue();
            item.mMatchedString = displayName;
            // 计算列表项说明文的数据
            item.mLastCallTime = getLastCallLogsStartTimeQuick(phoneNumber);
            allResultList.add(item);
            resultList.add(item);
            return;
        }
        // 名字搜不到，尝试搜单位
        List<ContactsCommon.OrganizationItem> oiList = contact.getOrganizations();
        String organization = "";
        // Only the first organization is searched; with none, the empty string skips this step.
        if (!oiList.isEmpty()) {
            organization = oiList.get(0).organization;
        }
        if (organization != null && organization.length() > 0
                && PinYinMatch.pinyinMatch(organization, pattern, b_pos, len_len)) {
            SearchMatchItem item = new SearchMatchItem();
            item.mMatchType = 2;
            item.mContactInfo = contact;
            item.mSourceType = 3;
            item.mMatchBegin = b_pos.intValue();
            item.mMatchLength = len_len.intValue();
            item.mMatchedString = organization;
            // 计算列表项说明文的数据
            item.mLastCallTime = getLastCallLogsStartTimeQuick(phoneNumber);
            resultList.add(item);
            allResultList.add(item);
            return;
        }
        // 前两个都搜不到，就搜电话号码
        String primaryPhone = contact.getMainPhoneNumber();
        if (primaryPhone != null && primaryPhone.length() > 0) {
            if (PinYinMatch.telNumStrMatch(primaryPhone, pattern, b_pos, len_len)) {
                SearchMatchItem item = new SearchMatchItem();
                item.mMatchType = 1;
                item.mContactInfo = contact;
                item.mSourceType = 3;
                item.mMatchBegin = b_pos.intValue();
                item.mMatchLength = len_len.intValue();
                item.mMatchedString = primaryPhone;
                // A phone match is kept only if its length is at most the pattern length. allmatch
                // decides whether it also reaches resultList, and every call in this class passes
                // true.
                if (item.mMatchLength <= pattern.length()) {
                    if (allmatch) {
                        // 计算列表项说明文的数据
                        item.mLastCallTime = getLastCallLogsStartTimeQuick(phoneNumber);
                        resultList.add(item);
                    }
                    allResultList.add(item);
                }
            }
            return;
        }
    }

}
