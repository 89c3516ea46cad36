/*
 * Holds one host object and the targets registered for it, both weakly, and unbinds every
 * still-reachable target when recycled.
 */
package com.tencent.moai.diamond.target.container;

import androidx.annotation.NonNull;
import com.tencent.moai.diamond.resource.Recyclable;
import com.tencent.moai.diamond.target.Target;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class TargetContainer implements Recyclable {

    /**
     * Weak-keyed set: a target reachable only from here can be collected and silently leaves the
     * set, and adding the same target twice keeps one entry.
     */
    private Set<Target> mTrackedTargets = Collections.newSetFromMap(new WeakHashMap<Target, Boolean>());
    private final WeakReference<Object> mRawContainerRef;

    public TargetContainer(Object rawContainer) {
        mRawContainerRef = new WeakReference<>(rawContainer);
    }

    public WeakReference getRawContainerRef() {
        return mRawContainerRef;
    }

    public void track(@NonNull Target target) {
        mTrackedTargets.add(target);
    }

    /**
     * Returns true after unbinding, which lets the monitor drop this entry.
     */
    public boolean checkAndRecycle() {
        Object actual = mRawContainerRef.get();
        if (actual == null) {
            recycle();
            return true;
        }
        return false;
    }

    @Override
    public void recycle() {
        for (Target target : mTrackedTargets) {
            target.unBind();
        }
    }
}
