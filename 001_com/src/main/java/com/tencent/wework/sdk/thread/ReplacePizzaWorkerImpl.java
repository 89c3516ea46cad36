/*
 * Adapts the pizza-worker interface to an IThreadPool, forwarding each call to the pool given at
 * construction.
 */
package com.tencent.wework.sdk.thread;

import com.tencent.wework.sdk.thread.api.IReplacePizzaWorker;
import com.tencent.wework.sdk.thread.api.IThreadPool;

public final class ReplacePizzaWorkerImpl implements IReplacePizzaWorker {

	private IThreadPool mThreadPool;

	public ReplacePizzaWorkerImpl(IThreadPool threadPool) {
		mThreadPool = threadPool;
	}

	@Override
	public final void replacePizzaWorkerExecuteDelay(Runnable runnable, String poolId, long delay) {
		// Zero or negative delays go through plain execute instead of the delayed path.
		if (0 >= delay) {
			mThreadPool.execute(runnable, poolId);
		} else {
			mThreadPool.executeDelay(runnable, poolId, delay);
		}
	}


	@Override
	public final void replacePizzaWorkerRemove(Runnable runnable) {
		mThreadPool.remove(runnable);
	}

}
