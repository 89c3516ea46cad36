/*
 * Runs a contact loader for the call-log numbers, tied to an activity that is held weakly.
 * Starting or restarting destroys any loader with the fixed id, checks contact permission, then
 * inits and force-loads with the numbers in a Bundle. Results from onLoadFinished or
 * notifyOnLoadConatctUpdate refill the maps from normalized phone to contact and to base info,
 * which the lookups use, then notify the listeners. mIsCalllogLoadFinished records whether the
 * latest incremental result was final.
 */
package com.tencent.pb.pstn.model;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactLoadResult;
import com.tencent.pb.contact.model.ContactsCommon;
import com.tencent.pb.contact.model.WrappedContact;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.permission.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallsContactLoaderManager implements
	LoaderManager.LoaderCallbacks<ContactLoadResult> {

	private static final String TAG = "CallsContactLoaderManager";

	public static final int CALLLOG_CONTACT_LOADER_ID = R.id.calllog_contact_loader_id;		/* 最近通话记录 */

	public static final String EXTRA_LOADE_NUMBERS = "loade_numbers";

	public interface IOnLoadContactListener {
		void onLoadContacFinished(int loadId, List<Contact> contacts, boolean isChanged);
	}

	/**
	 * When the activity has been collected, get() returns null. restart and destroy then fail
	 * inside their try blocks, and onCreateLoader returns null.
	 */
	final private WeakReference<FragmentActivity> mContextRef;
	private List<IOnLoadContactListener> mListeners = new ArrayList<>();
	private List<Contact> mContacts = new ArrayList<Contact>();
	private Map<String, Contact> mPhone2ContactMap = new HashMap<String, Contact>();
	private Map<String, ContactsCommon.ContactBaseInfo> mPhone2BaseInfoMap = new HashMap<>();
	public boolean mIsCalllogLoadFinished = false;

	/**
	 * Returns the manager even when permission is denied, in which case only a toast is shown;
	 * loading starts only inside the permission callback. Returns null if setup throws.
	 */
	public static CallsContactLoaderManager initLoaderManagerForActivity(final FragmentActivity activity, final String[] loadeNumbers) {
		try {
			final Bundle bundle = new Bundle();
			bundle.putStringArray(EXTRA_LOADE_NUMBERS, loadeNumbers);
			// Destroying first matters because initLoader reuses an existing loader with the same
			// id and ignores the new arguments.
			activity.getSupportLoaderManager().destroyLoader(CALLLOG_CONTACT_LOADER_ID);
			final CallsContactLoaderManager loaderManager = new CallsContactLoaderManager(activity);
			PermissionUtils.checkContactPermission(new PermissionUtils.IPermissionCallback() {
				@Override
				public void call(boolean isContactsPermissionOpen) {
					if (isContactsPermissionOpen) {
						activity.getSupportLoaderManager().initLoader(CALLLOG_CONTACT_LOADER_ID, bundle, loaderManager).forceLoad();
					} else {
						ToastUtil.showToast(R.string.running_permission_contact, Toast.LENGTH_LONG);
					}
				}
			});
			return loaderManager;
		} catch (Exception e) {
			Log.w(TAG, "initLoaderManagerForActivity err: ", e);
			return null;
		}
	}

	public void restartCalllogContactLoader(final String[] loadeNumbers) {
		try {
			final Bundle bundle = new Bundle();
			bundle.putStringArray(EXTRA_LOADE_NUMBERS, loadeNumbers);
			mContextRef.get().getSupportLoaderManager().destroyLoader(CALLLOG_CONTACT_LOADER_ID);
			PermissionUtils.checkContactPermission(new PermissionUtils.IPermissionCallback() {
				@Override
				public void call(boolean isContactsPermissionOpen) {
					if (isContactsPermissionOpen) {
						FragmentActivity activity = mContextRef.get();
						activity.getSupportLoaderManager().initLoader(CALLLOG_CONTACT_LOADER_ID, bundle, CallsContactLoaderManager.this).forceLoad();
					} else {
						ToastUtil.showToast(R.string.running_permission_contact, Toast.LENGTH_LONG);
					}
				}
			});
		} catch (Exception e) {
			Log.w(TAG, "restartCalllogContactLoader err: ", e);
		}
	}

	public CallsContactLoaderManager(FragmentActivity activity) {
		mContextRef = new WeakReference<FragmentActivity>(activity);
	}

	public void addOnLoadContactListener(IOnLoadContactListener listener) {
		mListeners.add(listener);
	}

	public void removeOnLoadContactListener(IOnLoadContactListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Lookups normalize the input the same way the map keys were normalized.
	 */
	public Contact getContactByPhone(String phone) {
		return mPhone2ContactMap.get(PhoneUtil.unformatPhoneNumber(phone));
	}

	public ContactsCommon.ContactBaseInfo getContactBaseInfoByPhone(String phone) {
		return mPhone2BaseInfoMap.get(PhoneUtil.unformatPhoneNumber(phone));
	}

	@Override
	public Loader<ContactLoadResult> onCreateLoader(int id, Bundle args) {
		Activity activity = mContextRef.get();
		if (activity == null) {
			return null;
		}

		Loader<ContactLoadResult> loader = null;
		if (id == CALLLOG_CONTACT_LOADER_ID) {
			String[] loadNumbers = args == null ? null
					: args.getStringArray(EXTRA_LOADE_NUMBERS);
			loader = new CallsNumberContactLoader(activity, this, true,
					loadNumbers);
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<ContactLoadResult> loader,
			ContactLoadResult result) {
		if (loader == null || result == null) {
			return;
		}
		int id = loader.getId();

		Log.d(TAG, "onLoadFinished: ", loader, result);
		if (id == CALLLOG_CONTACT_LOADER_ID) {
			// Passes false, so an empty result is never skipped by the early return.
			handleOnLoadContacFinished(id, result, false);
		}
	}

	private void handleOnLoadContacFinished(int id,
			ContactLoadResult result, boolean clearDataWhenEmpty) {
		// With true, an empty result returns without notifying anyone.
		if (clearDataWhenEmpty && result.contacts.isEmpty()) {
			return;
		}

		boolean isChanged = false;
		// A change means the result flags one, or it holds a different non-empty list. Otherwise
		// the old contacts are kept, but listeners are still called with isChanged false.
		if (result.changed) {
			isChanged = true;
		} else {
			if (mContacts != result.contacts
					&& result.contacts != null
					&& !result.contacts.isEmpty()) {
				isChanged = true;
			}
		}

		if (isChanged) {
			mContacts = result.contacts;
			updateContactMap(mContacts);
		}
		notifyOnLoadContacFinished(id, mContacts, isChanged);
	}

	/**
	 * Only adds or overwrites entries and never clears them. Null and wrapped contacts are
	 * skipped, and a number shared by two contacts maps to the later one.
	 */
	private void updateContactMap(List<Contact> list){
		for (Contact contact : list) {
			if(contact == null || contact instanceof WrappedContact) {
				continue;
			}

			ContactsCommon.ContactBaseInfo baseInfo = contact.getContactBaseInfo();
			String[] phones = baseInfo.phones;
			for (String phone : phones) {
				String phone2 = PhoneUtil.unformatPhoneNumber(phone);
				mPhone2ContactMap.put(phone2, contact);
				mPhone2BaseInfoMap.put(phone2, baseInfo);
			}
		}
	}

	void notifyOnLoadContacFinished(int id, List<Contact> contacts, boolean changed) {
		// Size is read once, so listeners added during the loop are not called this round.
		final int size = mListeners.size();
		for (int i = 0;i < size;++i) {
			IOnLoadContactListener listener = mListeners.get(i);
			listener.onLoadContacFinished(id, contacts, changed);
		}
	}
	
	/**
	 * The maps are cleared only when the result is final, so partial results pile up until then.
	 * Map updates happen on the calling thread, while listeners are posted to the main thread with
	 * changed false.
	 */
	void notifyOnLoadConatctUpdate(final int id, final ContactLoadResult mLoadResult) {
		if (mLoadResult == null || mLoadResult.contacts == null) {
			return;
		} 
		if (id == CALLLOG_CONTACT_LOADER_ID) {
			mContacts = mLoadResult.contacts;
			mIsCalllogLoadFinished = mLoadResult.finished;
			if (mIsCalllogLoadFinished) {
				mPhone2ContactMap.clear();
				mPhone2BaseInfoMap.clear();
			}
			updateContactMap(mContacts);
		}
		Threads.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				for (IOnLoadContactListener listener : mListeners) {
					listener.onLoadContacFinished(id, mLoadResult.contacts, false);
				}
			}
		});
	}

	/**
	 * Nothing is released here; the maps keep the last contacts.
	 */
	@Override
	public void onLoaderReset(Loader<ContactLoadResult> loader) {

	}

	public void destroy() {
		try {
			mContextRef.get().getSupportLoaderManager().destroyLoader(CALLLOG_CONTACT_LOADER_ID);
		} catch (Exception e) {
			Log.w(TAG, "destroy", e);
		}
	}

}
