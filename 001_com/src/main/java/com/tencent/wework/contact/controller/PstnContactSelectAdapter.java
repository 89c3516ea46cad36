/*
 * Builds the rows of a selectable contact list from fixed entry rows, recent or frequently called
 * contacts, device phone contacts and, while searching, workmate results, and writes them into the
 * inherited mDataList. Update methods store their raw input and, unless search mode is on, rebuild
 * the per-phone ContactItem sections. They then call merge, which lays the sections out with
 * header and divider rows and notifies the list. Searches run through two loaders keyed by task
 * id, and a result replaces a section only while its key still equals the current one. Hot
 * contacts and avatars are also resolved by asynchronous user lookups, whose callbacks write
 * shared caches and trigger a rebuild or a redraw.
 */
package com.tencent.wework.contact.controller;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactLoaderManager;
import com.tencent.pb.contact.model.ContactSearchLoader;
import com.tencent.pb.contact.model.ContactSearchResult;
import com.tencent.pb.contact.model.WrappedContact;
import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.pb.contact.util.PinyinUtil;
import com.tencent.pb.pstn.model.PbCallLogItem;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.PhoneContactProxy;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.views.CommonListItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the loader callbacks for both search tasks. mDataList is cleared and refilled on every
 * merge, so the section lists hold the real data and direct edits to mDataList are lost at the
 * next merge.
 */
public class PstnContactSelectAdapter extends CommonSelectAdapter implements CommonSelectConstants, LoaderManager.LoaderCallbacks<ContactSearchResult>
{
  private static final String TAG = "PstnContactSelectAdapter";
  private final FragmentActivity mContext;
  
  /**
   * Recent contacts as passed in, kept so they can be searched and turned back into rows when
   * search mode ends.
   */
  private List<Contact> mWrapperedRecentContacts = new ArrayList();
  /**
   * Device contacts after dropping those whose raw id matches ContactUtil.getPstnContactId(true)
   * or (false), except that lists over 540 are kept as given; also the input of the phone search
   * task.
   */
  private List<Contact> mRawPhoneContacts = new ArrayList();
  
  /**
   * Alphabet headers of device contacts that have at least one visible phone row; getIndexTitles
   * sorts them on demand.
   */
  private java.util.Set<String> mPhoneContactsTitleGroup = new java.util.HashSet();
  
  private List<ContactItem> mSpecialItems = new ArrayList();
  /**
   * In load mode this holds either recent phone rows or hot contacts, whichever was built last; in
   * search mode it holds recent search results.
   */
  private List<ContactItem> mRecentContacts = new ArrayList();
  private List<ContactItem> mPhoneContacts = new ArrayList();
  
  private List<ContactItem> mWorkContacts = new ArrayList();
  
  private boolean mSearchModeEnabled = false;
  
  private String mSearchKey;
  private PstnContactSelectAdapter.IOnContactSearchResult mSearchCallback;
  private boolean isMultiPstn = false;
  
  public static final int PHONE_CONTACT_SEARCH_TASK_ID = R.id.phone_contact_search_task_id;
  public static final int RECENT_CONTACT_SEARCH_TASK_ID = R.id.recent_contact_search_task_id;
  
  /**
   * Search loaders cached by task id, so onCreateLoader and requestContactSearch reach the same
   * instance.
   */
  private SparseArray<ContactSearchLoader> mSearchTasks = new SparseArray();
  
  private List<PbCallLogItem> mRecentCalllogItems = new ArrayList();
  /**
   * Cache of isRecentPstnCall answers per phone string; cleared whenever the call log list is
   * replaced.
   */
  private Map<String, Boolean> mRecentTagMap = new java.util.HashMap();
  
  private List<PbCallLogItem> mHotCalllogItems = new ArrayList();
  private Map<String, Contact> mRawPhoneContactsMap = null;
  
  /**
   * Hot contact items per normalized phone, shared with lookup callbacks and so read and written
   * only under its own lock.
   */
  private Map<String, ContactItem> mHotContactMap = new java.util.HashMap();
  
  /**
   * Phones already sent to the mobile-number lookup from bindView, so binding the same row again
   * does not repeat the request.
   */
  private Set<String> mSearchPhoneSet = new java.util.HashSet();
  
  /**
   * The special items depend on isMultiPstn, so the flag is set before initSpecialItems runs.
   */
  public PstnContactSelectAdapter(FragmentActivity context, boolean isMultiPstn)
  {
    super(context);
    mContext = context;
    this.isMultiPstn = isMultiPstn;
    initSpecialItems();
  }
  

  public void setSearchModeEnabled(boolean enable)
  {
    super.setSearchModeEnabled(enable);
    
    // The superclass is always told, but a repeated value returns here so the sections are not
    // rebuilt for nothing.
    if (mSearchModeEnabled == enable) {
      return;
    }
    mSearchModeEnabled = enable;
    if (!mSearchModeEnabled)
    {
      // Passing the stored lists makes the reference checks skip refiltering. The hot-contact pass
      // runs last and replaces the recent section built just before it.
      updatePhoneContact(mRawPhoneContacts, false);
      updateRecnetPhoneList(mWrapperedRecentContacts, false);
      updatePstnHotContacts(mHotCalllogItems, mRawPhoneContactsMap, false);
    }
    else {
      // Results of the previous search are dropped without a refresh, because the merge below
      // redraws once.
      clearSearchResult(false);
    }
    merge();
  }
  

  public void sortByAz() {}
  

  /**
   * An exact phone string match wins first. Otherwise both sides are converted to mobile numbers
   * and compared; if the given phone does not convert, only exact matches can succeed. Returns
   * null when nothing matches.
   */
  public ContactItem getItem(String phone)
  {
    for (ContactItem item : getAllContactList()) {
      if (StringUtil.equals(item.getPhone(), phone))
        return item;
      String phoneNumber = PhoneUtil.toMobilePhoneNumber(item.getPhone());
      String sPhone = PhoneUtil.toMobilePhoneNumber(phone);
      if ((sPhone != null) && (StringUtil.equals(phoneNumber, sPhone)))
        return item;
    }
    return null;
  }
  

  /**
   * Returns true, meaning the number is to be filtered out, when the string does not convert to a
   * mobile number.
   */
  public static boolean filterPhone(String item)
  {
    return PhoneUtil.toMobilePhoneNumber(item) == null;
  }
  
  /**
   * A result of true excludes the item; items with no phone are excluded as well.
   */
  public static IContactFilter sNonMobileFilter = new IContactFilter() {
    public boolean filter(ContactItem item) {
      if ((item == null) || (item.getPhone() == null)) {
        return true;
      }
      return PstnContactSelectAdapter.filterPhone(item.getPhone());
    }
  };
  
  public int getPhoneContactCount()
  {
    return mRawPhoneContacts == null ? 0 : mRawPhoneContacts.size();
  }
  



  /**
   * Outside search mode, every phone of every contact becomes its own row, so a contact with two
   * phones gives two items that share one contact. In multi-select mode, rows with the user's own
   * phone or a non-mobile number are skipped. Section titles are then recomputed, and merge runs
   * only when needRefresh is set.
   */
  public void updatePhoneContact(List<Contact> contacts, boolean needRefresh)
  {
    if (contacts == null)
      contacts = new ArrayList();
    // This is a reference check: passing the list already stored skips the filtering pass.
    if (mRawPhoneContacts != contacts)
      updatePhoneContactsWithFilter(contacts, new Long[] { Long.valueOf(ContactUtil.getPstnContactId(true)), Long.valueOf(ContactUtil.getPstnContactId(false)) });
    // In search mode the raw list is kept for later, but the visible section holds search results
    // and is left alone.
    if (mSearchModeEnabled)
      return;
    mPhoneContacts = new ArrayList(mRawPhoneContacts.size());
    Set<String> titles = new java.util.HashSet();
    
    for (Contact contact : mRawPhoneContacts)
    {
      int count = contact.phones.size();
      if (count <= 0) {}
      else
      {
        boolean isFilterAll = true;
        for (int i = 0; i != count; i++)
        {
          ContactItem phoneItem = new ContactItem(5, new PhoneContactProxy(contact, i), false);
          
          if ((!isMultiSelectMode()) || ((!mSelfFilter.filter(phoneItem)) && (!sNonMobileFilter.filter(phoneItem))))
          {
            mPhoneContacts.add(phoneItem);
            isFilterAll = false;
          }
        }
        // only contacts with at least one visible phone contribute an index title
        if (!isFilterAll) {
          titles.add(contact.getAlphabetHeader());
        }
      }
      
    }
    
    // An empty alphabet header would give a blank index entry, so it is removed.
    titles.remove("");
    mPhoneContactsTitleGroup = titles;
    
    updateIndexTitles();
    if (needRefresh)
      merge();
  }
  
  private void updatePhoneContactsWithFilter(List<Contact> contactsList, Long... filterIds) {
    if (contactsList == null) {
      return;
    }
    // With no ids to drop, or with more than 540 contacts, the list is stored as is without a
    // scan.
    if ((filterIds.length == 0) || (contactsList.size() > 540)) {
      mRawPhoneContacts = contactsList;
      
      return;
    }
    

    List<Contact> newList = new ArrayList();
    List<Long> filterList = java.util.Arrays.asList(filterIds);
    for (Contact contact : contactsList) {
      if (filterList.contains(contact.rawContactId)) {
        com.tencent.wework.common.utils.Log.w("PstnContactSelectAdapter", new Object[] { "updatePhoneContactsWithFilter pstnContactId: ", contact.rawContactId });
      }
      else {
        newList.add(contact);
      }
    }
    mRawPhoneContacts = newList;
  }
  

  /**
   * Excludes null items and, through the inherited filterSelf, rows whose phone it reports as the
   * user's own.
   */
  private IContactFilter mSelfFilter = new IContactFilter()
  {
    public boolean filter(ContactItem item) {
      if (item == null)
        return true;
      return PstnContactSelectAdapter.this.filterSelf(item.getPhone());
    }
  };
  
  /**
   * Marks the first phone row under each index title by setting its mSectionIndex to that title.
   * Titles are sorted the same way as the rows, so the search for each title resumes at the row
   * matched for the previous one. For example, titles A and B over rows with headers A, A, B mark
   * rows 0 and 2. A title with no matching row leaves the resume point unchanged.
   */
  private void updateIndexTitles()
  {
    if (mPhoneContacts.isEmpty())
      return;
    String[] indexerTitles = getIndexTitles();
    int count = mPhoneContacts.size();
    int preIndex = 0;
    int j = 0; for (int t = indexerTitles.length; j != t; j++)
    {
      int i = preIndex; for (int p = count; i < p; i++) {
        if (mPhoneContacts.get(i).mPhoneContactBaseInfo.getIndexHeader().equals(indexerTitles[j])) {
          mPhoneContacts.get(i).mSectionIndex = indexerTitles[j];
          break;
        }
      }
      if (i != count) {
        preIndex = i;
      }
    }
  }
  
  /**
   * Search results are not grouped by letter, so the section markers set in load mode are removed.
   */
  private void clearIndexTitles() {
    for (ContactItem item : mPhoneContacts) {
      item.mSectionIndex = null;
    }
  }
  
  /**
   * The recent indexer goes first only when the recent section is non-empty, which matches its
   * place above device contacts in mergeLoadResult.
   */
  public String[] getIndexTitles() {
    List<String> strTitles = new ArrayList();
    strTitles.addAll(mPhoneContactsTitleGroup);
    Collections.sort(strTitles, PinyinUtil.AZ_IDNEXER_COMPARATOR);
    if (!mRecentContacts.isEmpty()) {
      strTitles.add(0, PinyinUtil.RECENT_INDEXER);
    }
    String[] retValue = strTitles.toArray(new String[strTitles.size()]);
    
    com.tencent.wework.common.utils.Log.d("PstnContactSelectAdapter", new Object[] { "getIndexTitles: ", java.util.Arrays.toString(retValue) });
    return retValue;
  }
  
  /**
   * The search flag is ignored; both overloads replace the workmate list.
   */
  public void updateDataList(List<ContactItem> list, boolean isSearchResult) {
    updateDataList(list);
  }
  
  public void updateDataList(List<ContactItem> list)
  {
    // Workmate rows are shown only in search mode, through mergeSearchResult; null becomes an
    // empty list.
    mWorkContacts = (list == null ? new ArrayList() : list);
    merge();
  }
  
  /**
   * Rebuilt from scratch each time. Entries appear in this fixed order, each only when its
   * enterprise switch is on, or, for the last one, when isMultiPstn is set.
   */
  private void initSpecialItems() {
    mSpecialItems.clear();
    ContactItem tmp;
    if (EnterpriseManagerEngine.isShowOpenDepartmentFolder()) {
      tmp = new ContactItem(-200002, 1);
      mSpecialItems.add(tmp);
    }
    
    if (EnterpriseManagerEngine.isShowOutFriend()) {
      tmp = new ContactItem(-200007, 1);
      mSpecialItems.add(tmp);
    }
    
    if (EnterpriseManagerEngine.isShowWorkmate()) {
      tmp = new ContactItem(-200009, 1);
      mSpecialItems.add(tmp);
    }
    if (isMultiPstn) {
      tmp = new ContactItem(-200014, 1);
      mSpecialItems.add(tmp);
    }
  }
  
  private boolean isSpecialItems(ContactItem item) {
    if (item == null) {
      return false;
    }
    return ContactItem.ContactSpecialItemId.isSepcialItemId(item.getItemId());
  }
  
  /**
   * Every update ends here: mDataList is cleared and refilled from the section lists for the
   * current mode, then the view is notified.
   */
  private void merge() {
    if (mDataList == null) {
      mDataList = new ArrayList();
    }
    mDataList.clear();
    if (mSearchModeEnabled) {
      mergeSearchResult();
    } else {
      mergeLoadResult();
    }
    notifyDataSetChanged();
  }
  
  /**
   * Layout: special items, then a header row and the recent section, then a header row and the
   * device contacts. Empty sections get no header. Index titles are applied again because the rows
   * may have been rebuilt.
   */
  private void mergeLoadResult() {
    mDataList.addAll(mSpecialItems);
    if (!mRecentContacts.isEmpty()) {
      ContactItem recentHeader = new ContactItem(-1000, 0);
      mDataList.add(recentHeader);
      mDataList.addAll(mRecentContacts);
    }
    if (!mPhoneContacts.isEmpty()) {
      ContactItem deviceHeader = new ContactItem(-1007, 0);
      mDataList.add(deviceHeader);
      
      mDataList.addAll(mPhoneContacts);
    }
    updateIndexTitles();
  }
  
  /**
   * Layout: recent results, device results, then workmates, each with its header. A divider row
   * (-11004) goes only between two non-empty groups, never before the first one.
   */
  private void mergeSearchResult() {
    boolean groupExst = false;
    if (!mRecentContacts.isEmpty()) {
      ContactItem recentHeader = new ContactItem(-1000, 0);
      mDataList.add(recentHeader);
      mDataList.addAll(mRecentContacts);
      groupExst = true;
    }
    if (!mPhoneContacts.isEmpty()) {
      if (groupExst) {
        ContactItem splite = new ContactItem(-11004, 2);
        mDataList.add(splite);
      }
      
      ContactItem deviceHeader = new ContactItem(-1007, 0);
      mDataList.add(deviceHeader);
      mDataList.addAll(mPhoneContacts);
      groupExst = true;
    }
    
    clearIndexTitles();
    List<ContactItem> workmates = new ArrayList();
    ContactItem workmatesHeader = new ContactItem(-1108, 0, getDepartmentName());
    
    workmates.add(workmatesHeader);
    // Only items of view type 1 from the workmate list are shown.
    for (ContactItem item : mWorkContacts) {
      if (1 == item.getViewType()) {
        workmates.add(item);
      }
    }
    // the header alone does not count as a result
    if (workmates.size() > 1) {
      if (groupExst) {
        ContactItem splite = new ContactItem(-11004, 2);
        mDataList.add(splite);
      }
      mDataList.addAll(workmates);
    }
  }
  
  private String getDepartmentName() {
    return WwUtil.APPLICATION_CONTEXT.getString(R.string.contact_list_header_department);
  }
  
  /**
   * Every phone of each recent contact becomes its own row, without the self and mobile filters
   * used for device contacts.
   */
  public void updateRecnetPhoneList(List<Contact> recentContacts, boolean needRefresh) {
    if (recentContacts == null)
      recentContacts = new ArrayList();
    if (mWrapperedRecentContacts != recentContacts)
      mWrapperedRecentContacts = recentContacts;
    if (mSearchModeEnabled) {
      return;
    }
    mRecentContacts = new ArrayList(mWrapperedRecentContacts.size());
    
    for (Contact contact : recentContacts)
    {
      int count = contact.phones.size();
      if (count <= 0) {}
      else
      {
        for (int i = 0; i != count; i++)
        {
          ContactItem phoneItem = new ContactItem(5, new PhoneContactProxy(contact, i), false);
          
          mRecentContacts.add(phoneItem);
        }
      }
    }
    if (needRefresh)
      merge();
  }
  
  /**
   * LoaderManager.initLoader calls this when no loader exists for the id; the new loader is cached
   * so later searches reach it directly.
   */
  public Loader<ContactSearchResult> onCreateLoader(int id, Bundle args)
  {
    ContactSearchLoader loader = mSearchTasks.get(id);
    if (loader == null) {
      loader = new ContactSearchLoader(mContext);
      mSearchTasks.put(id, loader);
    }
    return loader;
  }
  
  /**
   * Null results are ignored; otherwise the loader id tells which section the result belongs to.
   */
  public void onLoadFinished(Loader<ContactSearchResult> loader, ContactSearchResult result)
  {
    if ((result == null) || (loader == null)) {
      return;
    }
    
    updateContactSearchResult(loader.getId(), result);
  }
  
  /**
   * A reset loader is told to drop its search state.
   */
  public void onLoaderReset(Loader<ContactSearchResult> loader)
  {
    if (loader == null) {
      return;
    }
    
    if ((loader instanceof ContactSearchLoader)) {
      ((ContactSearchLoader)loader).clearSearch();
    }
  }
  
  /**
   * The key and callback are stored first, so that results can be matched against the newest key.
   * A blank key clears both sections and redraws; otherwise both tasks start, one over device
   * contacts and one over recent contacts.
   */
  public void requestContactSearch(String key, PstnContactSelectAdapter.IOnContactSearchResult callback) {
    com.tencent.wework.common.utils.Log.d("PstnContactSelectAdapter", new Object[] { "requestContactSearch", key });
    mSearchKey = key;
    mSearchCallback = callback;
    if (TextUtil.isNullOrEmptyWithTrim(key)) {
      clearSearchResult(true);
      return;
    }
    requestContactSearch(key, PHONE_CONTACT_SEARCH_TASK_ID, mRawPhoneContacts);
    requestContactSearch(key, RECENT_CONTACT_SEARCH_TASK_ID, mWrapperedRecentContacts);
  }
  
  /**
   * initLoader registers this adapter as the callbacks and, through onCreateLoader, fills
   * mSearchTasks, so later calls skip it.
   */
  private void requestContactSearch(String key, int id, List<Contact> contacts)
  {
    ContactSearchLoader loader = mSearchTasks.get(id);
    if (loader == null) {
      loader = (ContactSearchLoader)mContext.getSupportLoaderManager().initLoader(id, null, this);
    }
    loader.requestSearch(key, contacts);
  }
  
  /**
   * The callback hears of every finished search task, including one that is then discarded.
   */
  public void updateContactSearchResult(int searchTaskId, ContactSearchResult result)
  {
    if (mSearchCallback != null) {
      mSearchCallback.onContactSearchResult(result.searchKey, searchTaskId);
    }
    
    // Outside search mode, results are ignored so they cannot overwrite the load-mode sections.
    if (!mSearchModeEnabled) {
      com.tencent.wework.common.utils.Log.w("PstnContactSelectAdapter", new Object[] { "updateContactSearchResult no search, ContactSearchResult" });
      return;
    }
    
    // If the key was cleared after the search started, the sections are emptied instead of filled.
    if (TextUtil.isNullOrEmptyWithTrim(mSearchKey)) {
      com.tencent.wework.common.utils.Log.w("PstnContactSelectAdapter", new Object[] { "updateContactSearchResult empty search, ContactSearchResult" });
      
      clearSearchResult(true);

    }
    else if ((result.searchKey != null) && (result.searchKey.equals(mSearchKey)))
    {
      // Device results pass through the same self and mobile filters as load-mode rows; recent
      // results are used as returned.
      if (searchTaskId == PHONE_CONTACT_SEARCH_TASK_ID)
      {
        updatePhoneContactsWithFilter(result.result);
        merge();
      }
      else if (searchTaskId == RECENT_CONTACT_SEARCH_TASK_ID) {
        mRecentContacts = result.result;
        merge();
      }
    }
    else {
      com.tencent.wework.common.utils.Log.w("PstnContactSelectAdapter", new Object[] { "updateContactSearchResult bad ContactSearchResult for ", mSearchKey, result.searchKey });
    }
  }
  

  /**
   * Builds a new list, so the loader's result list itself is not changed; null gives an empty
   * section.
   */
  private void updatePhoneContactsWithFilter(List<ContactItem> contactItems)
  {
    if (contactItems == null) {
      mPhoneContacts = new ArrayList();
      return;
    }
    
    mPhoneContacts = new ArrayList(contactItems.size());
    for (ContactItem item : contactItems) {
      if ((!isMultiSelectMode()) || ((!mSelfFilter.filter(item)) && (!sNonMobileFilter.filter(item))))
      {
        mPhoneContacts.add(item);
      }
    }
  }
  
  /**
   * Counts only device contact matches and leaves recent matches out; outside search mode it is 0.
   */
  public int getSearchResultCount()
  {
    if (!mSearchModeEnabled)
      return 0;
    return mPhoneContacts.size();
  }
  

  /**
   * The raw lists are left as they are, so leaving search mode can rebuild the sections from them.
   */
  private void clearSearchResult(boolean needRefresh)
  {
    mRecentContacts.clear();
    mPhoneContacts.clear();
    if (needRefresh) {
      merge();
    }
  }
  
  /**
   * Receives the key and task id of each finished search task.
   */
  public static abstract interface IOnContactSearchResult
  {
    public abstract void onContactSearchResult(String searchKey, int searchTaskId);
  }
  
  /**
   * Returning true drops the item.
   */
  interface IContactFilter {
    boolean filter(ContactItem item);
  }
  
  /**
   * A null list clears the logs and the tag cache without notifying the view. Otherwise the new
   * list replaces the old one, and the tag cache is reset because recency order depends on it.
   */
  public void updatePstnCalllog(List<PbCallLogItem> items) { if (items == null) {
      mRecentCalllogItems.clear();
      mRecentTagMap.clear();
      return;
    }
    mRecentTagMap.clear();
    mRecentCalllogItems = items;
    

    notifyDataSetChanged();
  }
  

  /**
   * Turns the newest call logs into up to six hot contact rows, which replace the recent section.
   * Outside search mode, each distinct non-own phone is resolved to a cached item, a call log
   * user, a supplied or device contact, or skipped. Lookups started here finish later in
   * handleHotContactSearchResult, which may call this method again.
   */
  public void updatePstnHotContacts(List<PbCallLogItem> inerHostContacts, Map<String, Contact> map, boolean isRefresh)
  {
    if (inerHostContacts == null) {
      return;
    }
    mHotCalllogItems = inerHostContacts;
    mRawPhoneContactsMap = map;
    
    if (mSearchModeEnabled) {
      return;
    }
    mRecentContacts.clear();
    
    List<ContactItem> hots = new ArrayList();
    java.util.Set<String> phones = new java.util.HashSet();
    // at most 6 hot contacts, taken from at most four times as many call logs
    int maxContactsCount = Math.min(6, inerHostContacts.size());
    // For example, 10 logs give a maximum of 6 and a scan of min(24, 10) = 10 logs; 3 logs give 3
    // and 3.
    int cursorTotalCount = Math.min(maxContactsCount * 4, inerHostContacts.size());
    for (int i = 0; i < cursorTotalCount; i++) {
      PbCallLogItem item = inerHostContacts.get(i);
      if (item != null)
      {
        // Phones are unformatted and stripped of their prefix, so different spellings of one
        // number share a cache entry and count only once.
        String unformatPhone = PhoneUtil.unformatPhoneNumber(item.getPhone());
        final String phone = PhoneUtil.removeMobileNumberPrefix(unformatPhone);
        if ((!filterSelf(phone)) && (!phones.contains(phone)))
        {
          phones.add(phone);
          
          Contact contact = null;
          ContactItem contactItem = null;
          // Lookup callbacks also write this map, hence the lock.
          synchronized (mHotContactMap) {
            contactItem = mHotContactMap.get(phone);
          }
          if (contactItem == null) {
            int index = 0;
            // A log with a vid is wrapped as a contact, and its user is fetched by id; the answer
            // arrives later through handleHotContactSearchResult.
            if (item.getVid() != 0L) {
              contact = WrappedContact.valueOf(item);
              UserManager.getUserByIdWithScene(new long[] { item.getVid() }, 14, PbCallLogItem.getStoreId(item), new IGetUserByIdCallback()
              {
                public void onResult(int resultCode, User[] user) {
                  PstnContactSelectAdapter.this.handleHotContactSearchResult(resultCode, user, phone);
                }
              });
            }
            else {
              // Without a vid, the contact comes from the supplied map first and then from a
              // device lookup; index picks the phone that matches, or else stays 0.
              if (mRawPhoneContactsMap != null) {
                contact = mRawPhoneContactsMap.get(phone);
              }
              if (contact == null) {
                contact = ContactUtil.getContactByPhone(mContext, phone);
              }
              if (contact != null) {
                for (int j = 0; j < contact.phones.size(); j++) {
                  if (phone.equals(contact.phones.get(j).value)) {
                    index = j;
                    break;
                  }
                }
              }
              try
              {
                String mobile = PhoneUtil.unformatPhoneNumber(phone);
                mobile = PhoneUtil.removeMobileNumberPrefix(mobile);
                // Only numbers exactly 11 characters long after normalizing are searched as
                // workmates; any exception from the call chain is ignored.
                if (11 == mobile.length()) {
                  Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().SearchUserByMobileNumber(mobile, 1, new IGetUserByIdCallback()
                  {
                    public void onResult(int resultCode, User[] user) {
                      PstnContactSelectAdapter.this.handleHotContactSearchResult(resultCode, user, phone);
                    }
                  });
                }
              }
              catch (Exception ignored) {}
              // A log with no contact is skipped; a later lookup result may still add it.
              if (contact == null)
                continue; }
            // Checked again because a callback may have cached an item for this phone in the
            // meantime.
            synchronized (mHotContactMap) {
              contactItem = mHotContactMap.get(phone);
            }
            if (contactItem == null) {
              contactItem = new ContactItem(5, new PhoneContactProxy(contact, index), false);
              synchronized (mHotContactMap) {
                mHotContactMap.put(phone, contactItem);
              }
            }
          }
          com.tencent.wework.common.utils.Log.d("PstnContactSelectAdapter", new Object[] { "updatePstnHotContacts count: ", item.getCallCount(), phone, contactItem.getItemId() });
          
          contactItem.isFrequentContact = true;
          // Items whose user has attr bit 4 set are left out; the scan stops once maxContactsCount
          // items are collected.
          if ((contactItem != null) && ((contactItem.mUser == null) || 
          
            (!WwUtil.hasBit(contactItem.mUser.getInfo().attr, 4L))))
          {

            hots.add(contactItem);
            if (hots.size() >= maxContactsCount) {
              break;
            }
          }
        }
      }
    }
    mRecentContacts = hots;
    if (isRefresh) {
      merge();
    }
  }
  
  /**
   * Applies the first non-null user of a successful lookup to the cached item for the phone. An
   * item whose user has attr bit 4 set, or a new user-only item, needs the hot list rebuilt with a
   * refresh; otherwise a redraw is enough to show the user data.
   */
  private void handleHotContactSearchResult(int resultCode, User[] users, String phone) {
    com.tencent.wework.common.utils.Log.d("PstnContactSelectAdapter", new Object[] { "handleHotContactSearchResult: ", phone });
    if ((resultCode != 0) || (users == null) || (users.length <= 0)) {
      return;
    }
    for (User user : users) {
      if (user == null) {
        continue;
      }
      ContactItem item = null;
      synchronized (mHotContactMap) {
        item = mHotContactMap.get(phone);
      }
      if (item != null) {
        item.mType = 1;
        item.mUser = user;
        if (WwUtil.hasBit(user.getInfo().attr, 4L))
        {

          updatePstnHotContacts(mHotCalllogItems, mRawPhoneContactsMap, true);
        } else {
          notifyDataSetChanged();
        }
      } else {
        item = new ContactItem(1, user, false);
        synchronized (mHotContactMap) {
          mHotContactMap.put(phone, item);
        }
        updatePstnHotContacts(mHotCalllogItems, mRawPhoneContactsMap, true);
      }
      break;
    }
  }
  

  /**
   * Tags one phone of a multi-phone contact as recently called. Rows of frequent contacts, rows
   * without phone info and contacts with fewer than two phones are never tagged.
   */
  protected boolean isRecentPstnCall(ContactItem contactItem)
  {
    ContactItem item = contactItem;
    
    if (mRecentCalllogItems.isEmpty()) {
      return false;
    }
    if ((item == null) || (item.isFrequentContact) || (item.mPhoneContactBaseInfo == null))
      return false;
    List<String> phoneNumbers = item.mPhoneContactBaseInfo.getAllPhones();
    if ((phoneNumbers == null) || (phoneNumbers.size() <= 1))
      return false;
    String checkedPhone = item.mPhoneContactBaseInfo.getPhone();
    // The cached answer is used when this phone was tagged before.
    if (mRecentTagMap.get(checkedPhone) != null) {
      return mRecentTagMap.get(checkedPhone).booleanValue();
    }
    int recentIndex = -1;
    int recentOrderValue = -1;
    
    // only the most recently called phone of the contact is tagged as recent
    for (int i = 0; i != phoneNumbers.size(); i++) {
      String phone = phoneNumbers.get(i);
      int order = getRecentOrderOfPhone(phone);
      // A lower order means an earlier place in the log list. For example, phones [p0, p1] with
      // logs [x, p1, p0] give orders 2 and 1, so p1, at index 1, wins.
      if ((order >= 0) && ((recentIndex < 0) || (order < recentOrderValue))) {
        recentIndex = i;
        recentOrderValue = order;
      }
    }
    
    // Every phone of the contact is tagged in one pass, so rows for its other phones hit the
    // cache; if no phone is in the logs, all get false.
    for (int i = 0; i != phoneNumbers.size(); i++) {
      String phone = phoneNumbers.get(i);
      if (recentIndex < 0) {
        mRecentTagMap.put(phone, Boolean.valueOf(false));
      } else
        mRecentTagMap.put(phone, Boolean.valueOf(i == recentIndex));
    }
    return mRecentTagMap.get(checkedPhone).booleanValue();
  }
  

  /**
   * Returns the position of the first log whose phone equals this string exactly, or -1; no
   * normalizing is done.
   */
  private int getRecentOrderOfPhone(String phone)
  {
    int order = 0;
    for (PbCallLogItem item : mRecentCalllogItems) {
      if (phone.equals(item.getPhone()))
        return order;
      order++;
    }
    return -1;
  }
  

  /**
   * A pooled callback for the mobile-number lookups in bindView. It forwards to the wrapped
   * callback, stores the first user's head URL under its contact id, then returns itself to the
   * pool. Each instance is recycled after its one result, so it must not be kept after onResult.
   */
  public static class RecycledCallback
    implements IGetUserByIdCallback
  {
    private IGetUserByIdCallback mCallback;
    
    private long mContactId;
    
    /**
     * A shared pool of at most 20 idle instances, guarded by locking on the list.
     */
    static List<RecycledCallback> sRecycleList = new java.util.LinkedList();
    
    private void clear() {
      mContactId = 0L;
      mCallback = null;
    }
    
    /**
     * The wrapped callback is told first, whatever the result.
     */
    public void onResult(int result, User[] users) {
      if (mCallback != null) {
        mCallback.onResult(result, users);
      }
      if ((result != 0) || (users == null) || (users.length <= 0)) {
        recycle();
        return;
      }
      
      for (User user : users) {
        if (user == null) {
          continue;
        }
        PstnContactSelectAdapter.updateByUser(mContactId, user);
        break;
      }
      

      recycle();
    }
    
    /**
     * remove(0) on an empty pool throws; the catch turns that into null, and a fresh instance is
     * made.
     */
    public static RecycledCallback obtain(long contactId, String phone, IGetUserByIdCallback cb) {
      RecycledCallback callback = null;
      try {
        synchronized (sRecycleList) {
          callback = sRecycleList.remove(0);
        }
      } catch (Exception ignored) {
        // pool is empty
        callback = null;
      }
      
      if (callback == null) {
        callback = new RecycledCallback();
      }
      callback.mContactId = contactId;
      callback.mCallback = cb;
      return callback;
    }
    
    /**
     * Fields are cleared before pooling, so a reused instance carries no earlier contact or
     * callback.
     */
    public void recycle() {
      if (sRecycleList.size() < 20) {
        clear();
        synchronized (sRecycleList) {
          sRecycleList.add(this);
        }
      }
    }
  }
  
  /**
   * Stores a non-blank head URL from the user under both the contact id and the user's mobile, in
   * the static maps that bindView reads.
   */
  static void updateByUser(long contactId, com.tencent.weworklocal.foundation.model.User user) {
    if (user == null) {
      return;
    }
    com.tencent.wework.login.model.UserInfo info = com.tencent.wework.login.model.UserInfo.getUserInfoFromUser(user, null);
    if (info == null) {
      return;
    }
    String headUrl = info.mHeadUrl;
    if (!com.tencent.pb.common.util.TextUtil.isNullOrEmptyWithTrim(headUrl)) {
      ContactLoaderManager.sRtxContactHeadUrlMap.put(contactId, headUrl);
      ContactLoaderManager.sRtxNumberHeadUrlMap.put(info.mMobile, headUrl);
    }
  }
  
  /**
   * Reused for each avatar set in bindView and holds one URL at a time.
   */
  List<String> imageUrls = new ArrayList();
  
  /**
   * After the superclass binds, phone contact rows look up a head URL by contact id and then by
   * phone, and ask the server once per unknown phone. Special rows are drawn checked.
   */
  public void bindView(View view, int position, int index)
  {
    super.bindView(view, position, index);
    final ContactItem item = (ContactItem)getItem(position);
    if (item == null) {
      return;
    }
    if ((item.getViewType() == 1) && (item.mType == 5)) {
      String phone = item.mPhoneContactBaseInfo.getUnformatPhone();
      long contactId = item.mPhoneContactBaseInfo.getContactId();
      
      // Rows without a contact id, or whose source is 1, keep what the superclass bound.
      if ((0L == contactId) || (1 == item.mPhoneContactBaseInfo.getSource()))
      {
        return;
      }
      // Phone and id are stored on the holder, whose updateByUserCallback is passed into the
      // lookup below.
      final CommonSelectAdapter.ViewHolder holder = (CommonSelectAdapter.ViewHolder)view.getTag();
      holder.phoneNumber = phone;
      holder.contactId = contactId;
      
      // The id map is checked first; a URL found only by phone is copied under the id so later
      // binds find it directly.
      String headUrl = ContactLoaderManager.sRtxContactHeadUrlMap.get(contactId);
      if (headUrl == null) {
        headUrl = ContactLoaderManager.sRtxNumberHeadUrlMap.get(phone);
        if (headUrl != null) {
          ContactLoaderManager.sRtxContactHeadUrlMap.put(contactId, headUrl);
        }
      }
      
      // look each unknown phone up only once
      if ((headUrl == null) && (!mSearchPhoneSet.contains(phone))) {
        mSearchPhoneSet.add(phone);
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().SearchUserByMobileNumber(phone, 1, PstnContactSelectAdapter.RecycledCallback.obtain(contactId, phone, holder.updateByUserCallback));
      }
      
      if (headUrl != null) {
        ContactItem preItem = null;
        // Neighbor lookups may fall outside the list; a failure leaves the neighbor null.
        try {
          preItem = (ContactItem)getItem(position - 1);
        }
        catch (Exception ignored) {}
        int visibility = getItemShowHeadImageVisibility(preItem, item);
        if (visibility == 0) {
          // When the URL is known by contact id but not by phone, the photo is set only if
          // shouldShowShortBodyDivider agrees for this row and the next one.
          if (!ContactLoaderManager.sRtxNumberHeadUrlMap.containsKey(phone)) {
            ContactItem nextItem = null;
            try {
              nextItem = (ContactItem)getItem(position + 1);
            }
            catch (Exception ignored) {}
            if (!shouldShowShortBodyDivider(item, nextItem)) {
              return;
            }
          }
          imageUrls.clear();
          imageUrls.add(headUrl);
          ((CommonListItemView)view).setPhotoList(imageUrls, R.drawable.contact_avatar_default, false, -1);
          

          // Also asks the image loader to load the item's own head URL.
          WwImgLoaderManager.getInstance().loadImage(mContext, item.mPhoneContactBaseInfo.getHeadUrl(), -1, false, null);
        }
        
      }
    }
    else if (isSpecialItems(item)) {
      // Special rows are always drawn checked; if the view is not a CommonListItemView, the catch
      // ignores it.
      try {
        CommonListItemView itemView = (CommonListItemView)view;
        
        itemView.setItemCheckedRes(item.getSeleCheckBoxImageResid());
        itemView.setItemChecked(true);
      } catch (Exception ex) {}
    }
  }
}
