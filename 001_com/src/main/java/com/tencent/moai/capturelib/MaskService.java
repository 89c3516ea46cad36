package com.tencent.moai.capturelib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.moai.capturelib.view.AssertButton;
import com.tencent.moai.capturelib.view.AssertLayout;
import com.tencent.moai.capturelib.view.AssertNotification;
import com.tencent.moai.capturelib.view.AssertView;
import com.tencent.moai.capturelib.view.OnModeChangedListener;

/**
 * Keeps the assert controls over the app: the floating button, or the selection layer while the
 * user picks a view to assert on. "toggle" from the notification, like a tap on the button,
 * switches between the two.
 */
public class MaskService extends Service implements OnModeChangedListener {

    private static final String ACTION_TOGGLE = "toggle";

    private AssertNotification mNotification;
    private AssertView mAssertView;
    private boolean mSelecting;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotification = new AssertNotification(this);
        mNotification.update(false);
        show(new AssertButton(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOGGLE.equals(intent.getAction())) {
            onModeChanged();
        }
        return START_STICKY;
    }

    @Override
    public void onModeChanged() {
        mSelecting = !mSelecting;
        show(mSelecting ? new AssertLayout(this) : new AssertButton(this));
        mNotification.update(mSelecting);
    }

    private void show(AssertView view) {
        if (mAssertView != null) {
            mAssertView.detach();
        }
        mAssertView = view;
        mAssertView.setOnModeChangedListener(this);
        mAssertView.attach();
    }

    @Override
    public void onDestroy() {
        if (mAssertView != null) {
            mAssertView.detach();
            mAssertView = null;
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
