/*
 * Keeps a set of callbacks held only through weak references and dispatches each notification to
 * every live one. add skips a callback already present by equals, and both add and remove prune
 * cleared references as they scan. Callers must keep their own strong reference, or the callback
 * can vanish without remove.
 */
package com.tencent.wework.common.model;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public class CommonCallbacks {
	
	/**
	 * A HashSet of WeakReference compares references by identity, so duplicates are found by
	 * scanning with equals instead.
	 */
	private HashSet<WeakReference<ICallback>> mCallbackSet = null;

	public interface ICallback {
		/**
		 * 通知回调接口
		 * @param ntfType 传递信息类型
		 * @param action 操作类型
		 * @param errorCode 返回错误码
		 * @param errorText 错误描述
		 */
		void commonCallback(int ntfType, int action, int errorCode, String errorText, Object data);
	}

	public CommonCallbacks() {
		mCallbackSet = new HashSet<WeakReference<ICallback>>();
	}

	public void add(ICallback cb) {
		if (cb == null) {
			return;
		}
		boolean bFind = false;
		WeakReference<ICallback> wrCb;
		Iterator<WeakReference<ICallback>> it = mCallbackSet.iterator();
		while (it.hasNext()) {
			wrCb = it.next();
			if (wrCb.get() == null) {
				it.remove();
				continue;
			}
			if (wrCb.get().equals(cb)) {
				bFind = true;
				// The scan stops at the match, so cleared references after it remain until a later
				// scan.
				break;
			}
		}
		if (!bFind) {
			mCallbackSet.add(new WeakReference<ICallback>(cb));
		}
	}

	public void remove(ICallback cb) {
		if(cb == null) {
			return;
		}
		WeakReference<ICallback> wrCb;
		Iterator<WeakReference<ICallback>> it = mCallbackSet.iterator();
		while (it.hasNext()) {
			wrCb = it.next();
			if (wrCb.get() == null) {
				it.remove();
				continue;
			}
			if (wrCb.get().equals(cb)) {
				it.remove();
				break;
			}
		}
	}

	public void removeAll() {
		mCallbackSet.clear();
	}


	public void doCallbacks(int ntfType, int action, int errorCode, String errorText, Object data) {
		// Dispatch runs over a copy, so a callback may add or remove itself without disturbing the
		// loop.
		Iterator<WeakReference<ICallback>> it = new HashSet<WeakReference<ICallback>>(mCallbackSet).iterator();
		while (it.hasNext()) {
			WeakReference<ICallback> wrCb = it.next();
			if (wrCb.get() != null) {
				wrCb.get().commonCallback(ntfType, action, errorCode, errorText, data);
			}
		}
	}

	/**
	 * Also counts cleared references not yet pruned.
	 */
	public int getCount() {
		return mCallbackSet.size();
	}
}
