package com.tencent.wework.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.FuncN;
import rx.subjects.PublishSubject;

/**
 * Runtime permissions as an observable: {@code request(...)} emits once, true when every
 * permission is granted, and completes. Permissions not yet granted are asked for through the
 * transparent {@link ShadowActivity}, so any context (even the application's) can ask.
 */
public class RxPermissions {

    private static RxPermissions sInstance;

    private final Context mContext;
    /** The pending question per permission; answered by the shadow activity. */
    private final Map<String, PublishSubject<Boolean>> mSubjects = new HashMap<>();

    private RxPermissions(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized RxPermissions getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RxPermissions(context);
        }
        return sInstance;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true when all the permissions are granted (asking for the missing ones), then completes. */
    public Observable<Boolean> request(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return Observable.just(true);
        }
        List<Observable<Boolean>> answers = new ArrayList<>(permissions.length);
        List<String> toAsk = new ArrayList<>();
        synchronized (this) {
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    answers.add(Observable.just(true));
                    continue;
                }
                PublishSubject<Boolean> subject = mSubjects.get(permission);
                if (subject == null) {
                    subject = PublishSubject.create();
                    mSubjects.put(permission, subject);
                    toAsk.add(permission);
                }
                answers.add(subject.take(1));
            }
        }
        Observable<Boolean> all = Observable.zip(answers, new FuncN<Boolean>() {
            @Override
            public Boolean call(Object... results) {
                for (Object result : results) {
                    if (!Boolean.TRUE.equals(result)) {
                        return false;
                    }
                }
                return true;
            }
        });
        if (!toAsk.isEmpty()) {
            final String[] asked = toAsk.toArray(new String[0]);
            // Asked only when subscribed, so the answer cannot arrive before anyone listens.
            return all.doOnSubscribe(new rx.functions.Action0() {
                @Override
                public void call() {
                    startShadowActivity(asked);
                }
            });
        }
        return all;
    }

    private void startShadowActivity(String[] permissions) {
        Intent intent = new Intent(mContext, ShadowActivity.class);
        intent.putExtra(ShadowActivity.EXTRA_PERMISSIONS, permissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /** The answers from the shadow activity; a permission it did not report counts as refused. */
    void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Boolean> subject;
            synchronized (this) {
                subject = mSubjects.remove(permissions[i]);
            }
            if (subject != null) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(granted);
                subject.onCompleted();
            }
        }
    }
}
