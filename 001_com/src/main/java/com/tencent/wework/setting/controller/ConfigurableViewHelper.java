/*
 * Scales a view's layout width and height by FontEngine's view scale rate, once on construction
 * and again on each font-level event with id 100. The base size is stored once, so each rescale
 * multiplies the original size, not the last scaled one. The view is held weakly; once it has been
 * collected, the next scale attempt unregisters the listener.
 */
package com.tencent.wework.setting.controller;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.utils.WwUtil;

import java.lang.ref.WeakReference;

public class ConfigurableViewHelper implements ITPFEventListener {
    private static final String TAG = "ConfigurableViewHelper";
    private final static String[] TOPICS = new String[]{"event_topic_font_level_changed"};
    private PointF mDefaultSize = null;
    private WeakReference<View> mViewRef = null;

    public ConfigurableViewHelper(View value) {
        mViewRef = new WeakReference<>(value);
        if (mViewRef.get() != null && mViewRef.get().getLayoutParams() != null) {
            mDefaultSize = new PointF();
            mDefaultSize.x = mViewRef.get().getLayoutParams().width;
            mDefaultSize.y = mViewRef.get().getLayoutParams().height;
        }

        // Registered before the first doScal, which may unregister right away if the view is
        // already gone.
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

        doScal();
    }

    private void doScal() {
        if (mViewRef.get() == null) {
            WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
            return;
        }

        if (mViewRef.get().getLayoutParams() != null) {
            if (mDefaultSize == null) {
                mDefaultSize = new PointF(mViewRef.get().getLayoutParams().width, mViewRef.get().getLayoutParams().height);
            }
            // For example, a base width of 100 at rate 1.2 becomes Math.round(120.0) = 120.
            mViewRef.get().getLayoutParams().width = Math.round(mDefaultSize.x * FontEngine.getInstance().getViewScaledRate());
            mViewRef.get().getLayoutParams().height = Math.round(mDefaultSize.y * FontEngine.getInstance().getViewScaledRate());
        }

    }

    @Override
    public void onTPFEvent(String topic, int eventID, int arg1, int arg2, Object data) {
        if (TextUtils.equals(topic, "event_topic_font_level_changed") && eventID == 100) {
            doScal();
        }
    }
}
