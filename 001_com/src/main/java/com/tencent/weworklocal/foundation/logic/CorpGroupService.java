/*
 * Wraps a native corp group service, identified by mNativeHandle, for syncing and reading the
 * cached group root list. Group membership of SaaS-only users is checked through the SaaS
 * CorpGroupService instead. Listeners are kept in a WeakObserverList. One internal observer,
 * created on demand, is registered with native code and relays root list changes to that list. The
 * internal observer stays registered until removeInernalObserver is called, even after every
 * listener is removed.
 */
package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.observer.IGroupCorpServiceObserverObserver;

public class CorpGroupService extends NativeHandleHolder {
	/**
	 * Holds the single native-registered relay. Null means none is registered right now.
	 */
	private CorpGroupServiceObserverImplInternal mObserverInternal = null;
    private WeakObserverList<IGroupCorpServiceObserverObserver> mObserverList = null;

    /**
     * 通过serviceManager底层获取CorpGroupService
     * 
     * @param nativeHandle
     */
    public CorpGroupService(long nativeHandle) {
        this.mObserverList = new WeakObserverList<IGroupCorpServiceObserverObserver>();

        mNativeHandle = nativeHandle;
    }
    
    /**
     * Returns null instead of throwing when any step of the profile and service manager chain
     * fails. The Throwable is discarded without logging.
     */
    public static CorpGroupService getService() {
        CorpGroupService service = null;
        try {
            service = Application.getInstance().GetProfileManager()
                    .GetCurrentProfile().getServiceManager().GetCorpGroupService();
        } catch(Throwable r) {
        }
        return service;
    }

    /**
     * Same null-on-failure lookup as getService, but for the SaaS service.
     */
    public static com.tencent.wework.foundation.logic.CorpGroupService getSaasService() {
    	com.tencent.wework.foundation.logic.CorpGroupService service = null;
    	try {
    		service = com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager()
                    .GetCurrentProfile().getServiceManager().GetCorpGroupService();
        } catch(Throwable r) {
        }
        return service;
    }


    /**
     * 同步企业群组列表到本地
     */
    public void SyncCorpGroupList() {
    	nativeSyncCorpGroupList(mNativeHandle);
    }

    /**
     * 得到保存到本地的企业目录列表
     */
    public Department[] GetCachedGroupRootList() {
    	return nativeGetCachedGroupRootList(mNativeHandle);
    }
    
    /**
     * 判断是否存在该user
     */
    public boolean IsExistInGroup(User user){
    	// Called before the null check, so it applies to null users too.
    	Check.ensureInMainThread();
    	if(user == null) {
    		return false;
    	}

		if(user.isOnlySaasUser()) {
			com.tencent.wework.foundation.logic.CorpGroupService saasService = getSaasService();
			// If the SaaS service cannot be obtained, the user is reported as not in any group.
			return saasService != null && saasService.IsExistInGroup(user.getSaasUser());
		} else {
			return nativeIsExistInGroup(mNativeHandle, user);
		}
    }

    public void addObserver(IGroupCorpServiceObserverObserver observer) {
    	Check.ensureInMainThread();
        if (null == observer)
            return;
        
        // One internal observer is registered with native code on the first add, and again on the
        // first add after removeInernalObserver. Native callbacks are then fanned out to every
        // observer in mObserverList.
        if(null == mObserverInternal) {
        	mObserverInternal = new CorpGroupServiceObserverImplInternal() {
        	
            	@Override
            	public void OnCorpGroupRootListChanged() {
            		// The callback name is handed to the list, which dispatches it to the
            		// registered listeners.
            		mObserverList.Notify("OnCorpGroupRootListChanged");
            	}
        	};
        	nativeAddObserver(mNativeHandle, mObserverInternal);
        }
        mObserverList.addObserver(observer);
    }
    
    // 客户端主动调用删除持有的mObserverInternal对象。
    public void removeInernalObserver() {
    	// Unregisters the internal observer from native code and drops it, so the next add
    	// registers a new one.
    	if(null != mObserverInternal) {
    		nativeRemoveObserver(mNativeHandle, mObserverInternal);
    		mObserverInternal = null;
    	}
    }

    public void removeObserver(IGroupCorpServiceObserverObserver observer) {
    	Check.ensureInMainThread();
        if (null == observer)
            return;

        // Only the listener is dropped. The internal native observer stays registered even when
        // the list becomes empty.
        mObserverList.removeObserver(observer);
    }

    /**
     * Gives every callback an empty default, so the anonymous relay overrides only the ones it
     * forwards.
     */
    abstract class CorpGroupServiceObserverImplInternal extends
    		NativeHandleHolder implements IGroupCorpServiceObserverObserver {

    	@Override
    	public void OnCorpGroupRootListChanged() {}
    }

    private native boolean nativeIsExistInGroup(long handle, User user);

    private native void nativeSyncCorpGroupList(long handle);

    private native Department[] nativeGetCachedGroupRootList(long handle);

    private native void nativeAddObserver(long handle,
            CorpGroupServiceObserverImplInternal observerImplInternal);

    private native void nativeRemoveObserver(long handle,
            CorpGroupServiceObserverImplInternal observerImplInternal);
}
