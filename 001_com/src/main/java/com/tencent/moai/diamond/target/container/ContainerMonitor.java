/*
 * Tracks targets per host container, keyed by the container's hashCode, so that destroying a
 * container unbinds every target registered for it. evict recycles and drops entries whose
 * container has been garbage-collected, and it runs only when a container is added or destroyed.
 * Every method synchronizes on the monitor.
 */
package com.tencent.moai.diamond.target.container;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import com.tencent.moai.diamond.logger.DLog;
import com.tencent.moai.diamond.target.Target;

import java.util.ArrayList;
import java.util.List;

public class ContainerMonitor {
    private static String TAG = "ContainerMonitor";

    /**
     * Maps container hash codes to their TargetContainer; it is accessed only inside synchronized
     * methods.
     */
    SparseArray<TargetContainer> mContainers = new SparseArray<>();

    public synchronized void monitor(@NonNull Object container, @NonNull Target target) {
        int key = container.hashCode();
        DLog.v(TAG, "monitor start");
        TargetContainer targetContainer = mContainers.get(key);
        if (targetContainer == null) {
            // The lookup above is made under the lock. onContainerAdd checks again under the lock, so
            // concurrent first calls create only one entry.
            targetContainer = onContainerAdd(container);
        }

        targetContainer.track(target);
    }

    private synchronized TargetContainer onContainerAdd(@NonNull Object container) {
        DLog.d(TAG, "onContainerAdd");
        int key = container.hashCode();
        TargetContainer targetContainer = mContainers.get(key);
        if (targetContainer != null) {
            return targetContainer;
        }

        targetContainer = new TargetContainer(container);
        mContainers.put(key, targetContainer);
        evict();
        return targetContainer;
    }

    /**
     * Unknown containers are ignored; a known one has its targets unbound before it is removed.
     */
    public synchronized void onContainerDestroyed(@NonNull Object container) {
        DLog.d(TAG, "onContainerDestroyed");
        int key = container.hashCode();
        TargetContainer targetContainer = mContainers.get(key);
        if (targetContainer != null) {
            targetContainer.recycle();
            mContainers.remove(key);
            evict();
        }
    }

    private synchronized void evict() {
        List<Integer> removeList = null;
        for (int i = 0; i < mContainers.size(); i++) {
            TargetContainer targetContainer = mContainers.valueAt(i);
            if(targetContainer == null){
                continue;
            }
            // checkAndRecycle has already unbound the targets of a collected container, so only
            // the map entry remains to remove.
            if (targetContainer.checkAndRecycle()) {
                if (removeList == null) {
                    removeList = new ArrayList<>();
                }
                DLog.d(TAG,"Container evicted");
                removeList.add(mContainers.keyAt(i));
            }
        }

        if (removeList == null) {
            return;
        }

        // Deletion waits until after the scan so the index-based loop over the array is not
        // disturbed.
        for (int key : removeList) {
            mContainers.delete(key);
        }

    }
}
