/*
 * Keeps one FIFO list of items per pool id. add appends an item and reports whether it became the
 * head, and removeAndHead drops a finished item and returns the new head. Lists that removal
 * empties leave the map.
 */
package com.tencent.wework.sdk.thread;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class OrderTraceQueue<R> {

	private HashMap<String, LinkedList<R>> mMap;

	public OrderTraceQueue() {
		mMap = new HashMap<String, LinkedList<R>>();
	}

	/**
	 * 从队列中移除指定runnable并返回队列对应tag的头对象
	 * 
	 * @param r
	 * @param poolId
	 * @return
	 */
	public final synchronized R removeAndHead(R r, String poolId) {

		remove(r, poolId);

		LinkedList<R> ds = mMap.get(poolId);
		if (ds != null && ds.size() > 0) {
			return ds.getFirst();
		}

		return null;
	}

	/**
	 * 添加对象到队列
	 * 
	 * @param r
	 * @param poolId
	 * @return 该对象加入该队列后为第一个返回true，否则返回false
	 */
	public final synchronized boolean add(R r, String poolId) {
		LinkedList<R> ds = mMap.get(poolId);
		if (ds == null) {
			ds = new LinkedList<R>();
			mMap.put(poolId, ds);
		}

		// True only if the list was empty before this add: the first add for an id returns true,
		// and a second add returns false.
		boolean headable = ds.size() == 0;

		ds.add(r);

		return headable;
	}

	private synchronized boolean remove(R r, String poolId) {
		if (r == null) {
			return false;
		}

		LinkedList<R> ds = mMap.get(poolId);
		if (ds != null) {
			// Drops only the first element equal to r; the map entry goes once that empties the
			// list.
			boolean res = ds.remove(r);
			if (res && ds.size() == 0) {
				mMap.remove(poolId);
			}
			return res;
		}

		return false;
	}

	/**
	 * 从队列中移除指定runnable
	 * 
	 * @param r
	 * @return
	 */
	public final synchronized boolean remove(R r) {
		if (r == null) {
			return false;
		}

		boolean ret = false;
		Collection<LinkedList<R>> lls = mMap.values();
		Iterator<LinkedList<R>> it = lls.iterator();
		while (it.hasNext()) {
			LinkedList<R> ll = it.next();
			boolean removed = true;
			Iterator<R> it2 = ll.iterator();
			while (it2.hasNext()) {
				R rr = it2.next();
				// Matches by identity and removes every occurrence across all lists; removed stays
				// true only when a list held nothing but r, so that list leaves the map.
				if (r == rr) {
					it2.remove();
					ret = true;
				} else {
					removed = false;
				}
			}
			if (removed) {
				it.remove();
			}
		}

		return ret;
	}

	/**
	 * 从队列中移除tag相同的对象并清空之
	 * 
	 * @param poolId
	 * @return
	 */
	public final synchronized LinkedList<R> remove(String poolId) {
		// Null, empty or unknown ids give a new empty list, never null.
		if (poolId != null && !"".equals(poolId) && mMap.containsKey(poolId)) {
			return mMap.remove(poolId);
		}

		return new LinkedList<R>();
	}
}
