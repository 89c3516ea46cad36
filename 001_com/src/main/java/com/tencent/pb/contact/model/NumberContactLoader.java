/*
 * Loads the contacts for a fixed set of phone numbers in two passes. The first pass asks
 * ContactDao for contacts by phone and, if any match, publishes them as an unfinished result.
 * Numbers still unmatched are then looked up separately and appended, and the full list is
 * published and returned as finished. A ContentObserver callback schedules reload() on the main
 * thread after a 1.5 second delay.
 */
package com.tencent.pb.contact.model;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.wework.common.utils.Log;
import com.tencent.pb.contact.dao.ContactDao;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.wework.common.thread.Threads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumberContactLoader
        extends IContactLoader
{
  private ContactLoadResult mLoadResult = null;
  
  public NumberContactLoader(ContactLoaderManager loaderManager, int loaderId, String[] numbers)
  {
    super(loaderManager, loaderId);
    this.mNumbers = numbers;
  }
  
  String[] mNumbers = null;
  /**
   * Each change cancels the pending reload and schedules it again 1500 ms later, so changes at 0,
   * 1000 and 2000 ms lead to a single reload at 3500 ms.
   */
  private ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper()))
  {
    public void onChange(boolean selfChange)
    {
      Log.w(NumberContactLoader.this.TAG, "onChange");
      requestForceLoad();
    }
    
    private void requestForceLoad()
    {
      Threads.cancleAction(NumberContactLoader.this.requestReload);
      Threads.runOnMainThread(NumberContactLoader.this.requestReload, 1500L);
    }
  };
  private Runnable requestReload = new Runnable()
  {
    public void run()
    {
      NumberContactLoader.this.reload();
    }
  };
  
  protected ContactLoadResult loadInBackground()
  {
    if ((this.mNumbers == null) || (this.mNumbers.length <= 0)) {
      // With no numbers the previous result is returned unchanged, which is null before any load.
      return this.mLoadResult;
    }
    
    long offset = SystemClock.uptimeMillis();
    Log.i(this.TAG, "loadInBackground", Long.valueOf(offset));
    
    List<Contact> resultAll = ContactDao.getContactByPhone(getContext(), this.mNumbers);
    if (resultAll == null) {
      resultAll = new ArrayList();
    }
    this.mLoadResult = new ContactLoadResult(resultAll);
    if (resultAll.size() > 0) {
      this.mLoadResult.finished = false;
      notifyOnLoadConatctUpdate(this.mLoadResult);
    }
    long offset2 = SystemClock.uptimeMillis() - offset;
    offset = SystemClock.uptimeMillis();
    Log.i(this.TAG, "loadInBackground end 1: ", Long.valueOf(offset2), Integer.valueOf(this.mNumbers.length), Long.valueOf(offset));
    
    // numbers not matched by the local contacts are looked up afterwards
    List<String> phones = new ArrayList();
    if (resultAll != null)
    {
      Map phoneMap = new HashMap();
      for (Contact item : resultAll) {
        // WrappedContact entries add no phones to the map, so the numbers they matched go through
        // the second lookup too.
        if ((item != null) &&
          (!(item instanceof WrappedContact))) {
          for (String phone : item.getPhones()) {
            phoneMap.put(PhoneUtil.unformatPhoneNumber(phone), item);
          }
        }
      }
      List numbers = new ArrayList(Arrays.asList(this.mNumbers));
      for (int i = 0; i < numbers.size(); i++)
      {
        String number = (String)numbers.get(i);
        // Requested numbers are compared as given against unformatted phones. For example, numbers
        // {"100","200","300"} and one matched contact whose phone unformats to "200" leave
        // {"100","300"} for the lookup.
        if (phoneMap.containsKey(number))
        {
          numbers.remove(i);
          // Steps back so that the element shifted into slot i is also checked.
          i--;
        }
      }
      if (numbers.size() > 0) {
        phones = numbers;
      }
    }
    offset2 = SystemClock.uptimeMillis() - offset;
    offset = SystemClock.uptimeMillis();
    
    Log.i(this.TAG, "loadInBackground end 2: ", Long.valueOf(offset2), Integer.valueOf(phones.size()), Long.valueOf(offset));
    if ((phones != null) && (phones.size() > 0))
    {
      List addList = ContactDao.lookUpContactByPhone(getContext(), phones.toArray(new String[0]), null);
      if ((addList != null) && (addList.size() > 0)) {
        resultAll.addAll(addList);
      }
      offset2 = SystemClock.uptimeMillis() - offset;
      Log.i(this.TAG, "loadInBackground end 3: ", Long.valueOf(offset2), Integer.valueOf(phones.size()), Long.valueOf(offset));
    }
    // A new result object is built, so the earlier unfinished one is not changed after it was
    // handed out.
    this.mLoadResult = new ContactLoadResult(resultAll);
    this.mLoadResult.finished = true;
    notifyOnLoadConatctUpdate(this.mLoadResult);
    return this.mLoadResult;
  }
  
  public int getFlags()
  {
    return 197377;
  }
}
