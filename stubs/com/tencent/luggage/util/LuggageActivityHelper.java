// Stand-in for the mini-program runtime's activity-result helper: starts activities for a result through a headless
// fragment added to the activity and hands the result to the callback.
package com.tencent.luggage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class LuggageActivityHelper {
    public interface ActivityResultCallback {
        void onResult(int resultCode, Intent data);
    }

    public interface ActivityResultInterceptCallback {
        boolean onResult(int requestCode, int resultCode, Intent data);
    }

    private static final String TAG = "LuggageActivityHelper";
    private static final AtomicInteger REQUEST_CODES = new AtomicInteger(0x3000);

    private final Activity activity;

    private LuggageActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public static LuggageActivityHelper FOR(Context context) {
        Activity activity = com.tencent.mm.sdk.system.AndroidContextUtil.castActivityOrNull(context);
        if (activity == null) {
            throw new IllegalArgumentException("not an activity context: " + context);
        }
        return new LuggageActivityHelper(activity);
    }

    public void startActivityForResult(final Intent intent, final ActivityResultCallback callback) {
        // The fragment works on the activity's main thread: a call from another thread is handed to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int requestCode = REQUEST_CODES.incrementAndGet() & 0xFFFF;
                ResultFragment fragment = fragment();
                fragment.callbacks.put(requestCode, callback);
                fragment.startActivityForResult(intent, requestCode);
            }
        });
    }

    /** The callback sees the next activity result once; returning true consumes it. */
    public void interceptActivityResultOnce(ActivityResultInterceptCallback callback) {
        fragment().interceptors.add(callback);
    }

    @SuppressWarnings("deprecation")
    private ResultFragment fragment() {
        android.app.FragmentManager manager = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    @SuppressWarnings("deprecation")
    public static class ResultFragment extends android.app.Fragment {
        final Map<Integer, ActivityResultCallback> callbacks = new ConcurrentHashMap<>();
        final List<ActivityResultInterceptCallback> interceptors = new CopyOnWriteArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (ActivityResultInterceptCallback interceptor : interceptors) {
                interceptors.remove(interceptor);
                if (interceptor.onResult(requestCode, resultCode, data)) {
                    return;
                }
            }
            ActivityResultCallback callback = callbacks.remove(requestCode);
            if (callback != null) {
                callback.onResult(resultCode, data);
            }
        }
    }
}
