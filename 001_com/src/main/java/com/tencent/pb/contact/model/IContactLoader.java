/*
 * Base for background contact loaders that a ContactLoaderManager schedules by integer id. A
 * subclass supplies loadInBackground and getFlags. doLoadInBackground wraps the load so that the
 * manager receives either the result or the thrown Throwable. Subclasses may push partial results
 * earlier through notifyOnLoadConatctUpdate.
 */
package com.tencent.pb.contact.model;

import android.content.Context;

public abstract class IContactLoader implements ContactLoaderConstans
{
  protected final String TAG = getClass().getSimpleName();
  protected final ContactLoaderManager mLoadManager;
  protected final int mLoaderId;
  
  public void doLoadInBackground()
  {
    try
    {
      ContactLoadResult result = loadInBackground();
      
      this.mLoadManager.onLoadFinished(this, result);
    }
    catch (Throwable ex)
    {
      this.mLoadManager.onLoadException(this, ex);
    }
  }
  
  public IContactLoader(ContactLoaderManager loaderManager, int loaderId)
  {
    this.mLoadManager = loaderManager;
    this.mLoaderId = loaderId;
  }
  
  public int getId()
  {
    return this.mLoaderId;
  }
  
  public void reload()
  {
    // Cancels any request still pending for this id before issuing a fresh one with no extra
    // argument.
    this.mLoadManager.cancelLoad(getId());
    this.mLoadManager.requestLoad(getId(), null);
  }
  
  protected abstract ContactLoadResult loadInBackground();
  
  protected Context getContext()
  {
    return this.mLoadManager.getContext();
  }
  
  public abstract int getFlags();
  
  protected void notifyOnLoadConatctUpdate(ContactLoadResult contactList)
  {
    if (this.mLoadManager != null) {
      this.mLoadManager.notifyOnLoadContacFinished(this, contactList);
    }
  }
}
