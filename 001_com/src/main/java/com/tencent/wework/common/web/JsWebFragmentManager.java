/*
 * Keeps one process-wide map from URL to web fragment, holding each fragment through a soft
 * reference. A fragment saved for a floating window can be found again by its URL, while the
 * garbage collector may still reclaim it under memory pressure. Saving and lookup are plain map
 * calls. Removal drops the entry at once, then clears the fragment's saved flag on a background
 * thread and can also destroy its view.
 */
package com.tencent.wework.common.web;

import android.view.ViewParent;

import com.tencent.wework.common.thread.Threads;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class JsWebFragmentManager {
    private static volatile JsWebFragmentManager sJsWebFragmentManager = null;
    /**
     * An entry whose fragment has been collected stays in the map; calling get() on its reference
     * then returns null.
     */
    private volatile Map<String, SoftReference<JsWebFragment>> mFloatFragmentLists = new HashMap<>();
    public static ViewParent mWindow;
    public JsWebFragmentManager() {
    }

    public void saveWebFragment(String url,SoftReference<JsWebFragment> fragment){
        mFloatFragmentLists.put(url,fragment);
    }

    public SoftReference<JsWebFragment> getSavedWebFragment(String url){
        return mFloatFragmentLists.get(url);
    }

    /**
     * The entry is removed synchronously, so a lookup right after this call already returns null,
     * even before the background work runs.
     */
    public void removeWebFragment(String url,boolean needDestoryView){
        SoftReference<JsWebFragment> fragment = mFloatFragmentLists.remove(url);
        Threads.runInBackground(() -> {
            if(fragment != null){
                JsWebFragment jsWebFragment = fragment.get();
                if(jsWebFragment != null){
                    jsWebFragment.setFragmentSave(false);
                    if(needDestoryView){
                        jsWebFragment.onDestroyView();
                    }
                }
            }
        });

    }

    /**
     * Uses double-checked locking. The volatile field lets the unlocked check see a fully built
     * instance, and the lock means only one instance is ever created.
     */
    public static JsWebFragmentManager getInstance() {
        if(sJsWebFragmentManager == null) {
            synchronized(JsWebFragmentManager.class) {
                if(sJsWebFragmentManager == null) {
                    sJsWebFragmentManager = new JsWebFragmentManager();
                }
            }
        }
        return sJsWebFragmentManager;
    }
}
