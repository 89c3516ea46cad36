/*
 * Intercepts a SurfaceView's pre-draw callback by using reflection to swap the view's private
 * mDrawListener field for this proxy, keeping the old listener to delegate to. On each pre-draw
 * the old listener either runs at once or, when shouldInterruptOnPreDraw returns true, is posted
 * to the main handler. Exceptions it throws go to the onPreDrawException hook.
 */
package com.tencent.mm.plugin.voip.video;

import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ReflecterHelper;

public class SurfaceDrawProxy implements ViewTreeObserver.OnPreDrawListener {
    private static String TAG = "SurfaceDrawProxy";
    private static boolean DEBUG = false;
    private ViewTreeObserver.OnPreDrawListener mDrawListener;
    /**
     * Shared by the direct and posted paths, so both skip a null delegate and catch any Exception
     * the delegate throws; Errors still propagate.
     */
    private Runnable mOnPreDraw = new Runnable() { 
        @Override
        public void run() {
            if (null != mDrawListener) {
                try {
                    mDrawListener.onPreDraw();
                } catch (Exception e) {
                    onPreDrawException(SurfaceDrawProxy.this, e);
                }
            }
            if (DEBUG) {
                Log.w(TAG, "after onPreDraw");
            }
        }   
    };

    /**
     * Reads the current listener before overwriting the field so it can still be called. Any
     * reflection failure returns false, and if only the write fails, the view keeps its own
     * listener.
     */
    public static boolean proxyHookBeforeOnAttachedToWindow(SurfaceDrawProxy proxy, SurfaceView sv) {        
        try {
            proxy.setDrawListener((ViewTreeObserver.OnPreDrawListener) ReflecterHelper.getProperty(sv, "mDrawListener"));
            ReflecterHelper.setProperty(sv, "mDrawListener", proxy);
            return true;
        } catch (Exception e) {
            return false;
        }        
    }
    
    public SurfaceDrawProxy(){
    }
    
    public void setDrawListener(ViewTreeObserver.OnPreDrawListener drawListener) {
        this.mDrawListener = drawListener;
    }
    
    public boolean onPreDraw() {
        if (DEBUG) {
            Log.w(TAG, "before onPreDraw");
        }
        if (this.shouldInterruptOnPreDraw()) {
            Threads.MAIN_HANDLER.post(mOnPreDraw);    
        } else {
            mOnPreDraw.run();
        }        
        // Always returns true, so the draw pass continues even when the delegate is deferred or
        // would itself have returned false.
        return true;
    }

    protected void onPreDrawException(SurfaceDrawProxy drawProxy, Exception e) {
        if (DEBUG) {
            Log.w(TAG, "onPreDrawException err: ", e);
        }
    }

    /**
     * The default false keeps delegation synchronous; a subclass returning true makes the delegate
     * run later from the main handler's queue.
     */
    protected boolean shouldInterruptOnPreDraw() {
        return false;
    }    
}
