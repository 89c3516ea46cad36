/*
 * Installs itself in place of the ActivityThread's Instrumentation, so activity starts that the
 * framework sends through Instrumentation reach this class first. Each overridden exec-start
 * method calls processIntent. That method notifies the static listener, ends the intent trace, and
 * asks MultiTaskInterceptor and then the InterceptorConfig factory whether to block and redirect a
 * single intent. A redirect is signalled by throwing InterruptedException, which the calling
 * method turns into its own return value. Otherwise the call goes on to the original
 * Instrumentation through a dynamic proxy that finds the matching public method by name and
 * parameter types. Call create before install; uninstall writes the original back.
 */
package com.tencent.wework.launch;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;

import com.google.common.reflect.Reflection;
import com.tencent.tinker.loader.TinkerRuntimeException;
import com.tencent.tinker.loader.shareutil.ShareReflectUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.launch.multitask.MultiTaskBackStack;
import com.tencent.wework.launch.multitask.MultiTaskDebugConfig;
import com.tencent.wework.launch.multitask.MultiTaskInterceptor;
import com.tencent.wework.statistics.SS;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/**
 * 安卓5.x 以上Hook方法
 */
public class ActivityInterceptor extends Instrumentation implements InstReflectInterface {
    private static final String TAG = "ActivityInterceptor";
    /**
     * Static and read once into a local per start, so a change between the null check and the call
     * cannot leave a null reference.
     */
    public static ActivityExecStartListener mActivityExecStartListener = null;

    // activity 对应的hook 点和关联的对象：
    private final Instrumentation mOriginal;

    /**
     * The ActivityThread field named mInstrumentation; install and uninstall both write through
     * it.
     */
    private final Field mInstrumentationField;
    private final Object mActivityThread;

    /**
     * Proxy that forwards each call reflectively to mOriginal, so the wrapper never runs the base
     * Instrumentation code itself.
     */
    private final InstReflectInterface mInstInvoker;

    /**
     * Returns false below API 21 or when create or install throws. Returns true otherwise,
     * including when an interceptor was already in place and install skipped the write.
     */
    public static boolean installInterceptor(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            ActivityInterceptor callback = ActivityInterceptor.create(context);
            callback.install();
        } catch (Throwable e) {
            Log.w(TAG, "installInterceptor fail:", e);
            return false;
        }

        return true;
    }

    /**
     * If the installed Instrumentation is already an ActivityInterceptor, that instance is
     * returned so wrappers never nest. Any reflection failure is rethrown wrapped in a
     * TinkerRuntimeException.
     */
    public static ActivityInterceptor create(Context base) {
        try {
            final Object activityThread = ShareReflectUtil.getActivityThread(base, null);
            final Field instrumentationField = ShareReflectUtil.findField(activityThread, "mInstrumentation");
            final Instrumentation originalInstrumentation = (Instrumentation) instrumentationField.get(activityThread);

            if (originalInstrumentation instanceof ActivityInterceptor) {
                return (ActivityInterceptor) originalInstrumentation;
            } else {
                final ActivityInterceptor wrapper = new ActivityInterceptor(originalInstrumentation, activityThread, instrumentationField);
                return wrapper;
            }
        }  catch (Throwable e) {
            throw new TinkerRuntimeException("see next stacktrace", e);
        }
    }

    /**
     * Reads the field again at install time rather than trusting the value seen in create, so a
     * second install leaves the current interceptor in place.
     */
    public void install() throws IllegalAccessException {
        final Object currentInstrumentation = mInstrumentationField.get(mActivityThread);

        if (currentInstrumentation instanceof ActivityInterceptor) {
            Log.w(TAG, "already installed, skip rest logic.");
        } else {
            mInstrumentationField.set(mActivityThread, this);
        }
    }

    /**
     * Restores mOriginal whatever the field holds at the moment of the call.
     */
    public void uninstall() throws IllegalAccessException {
        mInstrumentationField.set(mActivityThread, mOriginal);
    }

    @SuppressWarnings("unchecked")
    private ActivityInterceptor(Instrumentation original, Object activityThread, Field instrumentationField) throws TinkerRuntimeException {

        // The handler only reads mOriginal when it is invoked, and no call happens during
        // construction, so building the proxy before the fields are assigned is fine.
        mInstInvoker = Reflection.newProxy(InstReflectInterface.class, new InvocationHandler() {

            // Caches interface method to original method, so getMethod and setAccessible run once
            // per interface method.
            final LinkedHashMap<Method, Method> methodBridge = new LinkedHashMap<>();

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                try {
                    Method original = methodBridge.get(method);
                    if (original == null) {
                        // getMethod finds only public methods, including inherited ones. A method
                        // that is absent throws NoSuchMethodException and takes the failsafe path
                        // below.
                        original = ActivityInterceptor.this.mOriginal.getClass().getMethod(method.getName(), method.getParameterTypes());
                        original.setAccessible(true);
                        methodBridge.put(method, original);
                    }

                    return original.invoke(ActivityInterceptor.this.mOriginal, args);

                } catch (Throwable t) {
                    // An unchecked exception thrown by the call is passed on to the caller. Any
                    // other failure, such as a missing method, removes the interceptor and returns
                    // the default value of the return type. The start that was being forwarded
                    // is then dropped.
                    if (t instanceof InvocationTargetException) {
                        final Throwable cause = t.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                    }
                    // Failsafe path: the interceptor removes itself so later starts go straight to
                    // the original Instrumentation.
                    Log.e(TAG, "assert not fail!!!", t);
                    try {
                        ActivityInterceptor.this.uninstall();
                    } catch (Throwable e1) {
                        try {
                            // Uninstall also failed. A statistic is recorded, and the call ends
                            // with the default value while the interceptor stays installed.
                            SS.addCommonRecordByVid(79505430, "activity_interceptor_wtf_uninstall", 1);
                            Log.e(TAG, "assert uninstall not fail!!!", t);
                        } catch (Throwable e2) {

                        }
                        return defaultValue(method.getReturnType());
                    }
                    try {
                        // Uninstall succeeded. This statistic is recorded, and control falls
                        // through to the default return below.
                        SS.addCommonRecordByVid(79505430, "activity_interceptor_failsafe_uninstall", 1);
                    } catch (Throwable e2) {

                    }
                }
                // Reached only after a failure, since a successful forward returns from inside the
                // try.
                return defaultValue(method.getReturnType());
            }
        });

        // These are assigned after the proxy is built. copyAllFields must come after them because
        // it reads the original's state.
        this.mOriginal = original;
        this.mActivityThread = activityThread;
        this.mInstrumentationField = instrumentationField;
        try {
            copyAllFields(this.mOriginal);
        } catch (Throwable t) {
            throw new TinkerRuntimeException(t.getMessage(), t);
        }
    }

    /**
     * Copies each field declared on Instrumentation itself, so the state the framework set on the
     * original is also present on this instance. Fields added by a subclass of the original are
     * not copied.
     */
    private void copyAllFields(Instrumentation original) throws IllegalAccessException {
        Field[] declaredFields = Instrumentation.class.getDeclaredFields();
        for (int i = 0; i < declaredFields.length; i++) {
            declaredFields[i].setAccessible(true);
            Object e = declaredFields[i].get(original);
            declaredFields[i].set(this, e);
        }
    }

    /**
     * On interruption, the ActivityResult carried by the exception is returned and nothing is
     * forwarded, so the start does not take place.
     */
    @Override
    public ActivityResult execStartActivity(
            final Context who, final IBinder contextThread, final IBinder token, final Activity target,
            final Intent intent, final int requestCode, final Bundle options) {
        Context nWho = who;
        try {
            nWho = processIntent(who, target, intent);
        } catch (final MultiTaskInterceptor.InterruptedException e) {
            return e.result;
        }
        return mInstInvoker.execStartActivity(nWho, contextThread, token, target, intent, requestCode, options);
    }

    /**
     * This overload returns nothing, so an interrupted start simply returns without forwarding.
     */
    @Override
    public void execStartActivities(
            final Context who, final IBinder contextThread, final IBinder token, final Activity target,
            final Intent[] intents, final Bundle options) {
        Context nWho = who;
        try {
            nWho = processIntent(who,target, intents);
        } catch (final MultiTaskInterceptor.InterruptedException e) {
            return;
        }
        mInstInvoker.execStartActivities(nWho,contextThread,token,target,intents,options);
    }

    /**
     * An interrupted start returns the result code of the ActivityResult carried by the exception.
     */
    @Override
    public int execStartActivitiesAsUser(
            final Context who, final IBinder contextThread, final IBinder token, final Activity target,
            final Intent[] intents, final Bundle options, final int userId) {
        Context nWho = who;
        try {
            nWho = processIntent(who, target, intents);
        } catch (final MultiTaskInterceptor.InterruptedException e) {
            return e.result.getResultCode();
        }
        return mInstInvoker.execStartActivitiesAsUser(nWho,contextThread,token,target,intents,options,userId);
    }

    /**
     * Here the target is already a class-name string, so it goes straight to the string form of
     * processIntent.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        Context nWho = who;
        try {
            nWho = processIntent(who, target, intent);
        } catch (final MultiTaskInterceptor.InterruptedException e) {
            return e.result;
        }
        return mInstInvoker.execStartActivity(nWho, contextThread,token,target,intent,requestCode,options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        Context nWho = who;
        try {
            nWho = processIntent(who, target, intent);
        } catch (final MultiTaskInterceptor.InterruptedException e) {
            return e.result;
        }
        return mInstInvoker.execStartActivity(nWho, contextThread,token,target,intent,requestCode,options,user);
    }

    /**
     * Same pattern for a start made on behalf of a caller. The extra security and user arguments
     * are forwarded unchanged.
     */
    @Override
    public ActivityResult execStartActivityAsCaller(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options, boolean ignoreTargetSecurity, int userId) {
        Context nWho = who;
        try {
            nWho = processIntent(who, target, intent);
        } catch (final MultiTaskInterceptor.InterruptedException e) {
            return e.result;
        }
        return mInstInvoker.execStartActivityAsCaller(nWho,contextThread,token,target,intent,requestCode,options,ignoreTargetSecurity,userId);
    }

    /**
     * Works out the target class name: null when there is no target, the activity's canonical
     * class name when it has no component name, and otherwise the component's class name.
     */
    private Context processIntent(final Context context, final Activity target, final Intent...intents)
            throws MultiTaskInterceptor.InterruptedException {
        String targetClass = null;
        if (target == null) {
            targetClass = null;
        } else if (target.getComponentName() == null) {
            targetClass = target.getClass().getCanonicalName();
        } else {
            targetClass = target.getComponentName().getClassName();
        }
        return processIntent(context,targetClass,intents);
    }

    /**
     * The listener receives every intent. The block checks run only when there is exactly one
     * non-null intent, so multi-intent starts are never redirected. The context is always returned
     * unchanged.
     */
    private Context processIntent(final Context context, final String targetClass, final Intent...intents)
            throws MultiTaskInterceptor.InterruptedException {
        if (MultiTaskDebugConfig.DEBUG) {
            Log.w(TAG, "processIntent task trace ... ",getTaskId(context), context, targetClass, getIntent(intents));
        }
        final ActivityExecStartListener listener = mActivityExecStartListener;
        if(listener != null) {
            listener.onStart(context,targetClass,intents);
        }
        MultiTaskBackStack mtbs = null;
        try {
            // Finishing the trace here means an intent flagged by beginTrace carries the ignore
            // extra before the redirect checks run.
            if (intents.length == 1 && intents[0] != null) {
                final Intent intent = intents[0];
                ActivityInterceptorReport.endTrace(intent);
                mtbs = MultiTaskInterceptor.obtain(context);
                // The task check runs first. If shouldInterruptStart is true but redirectIntent
                // returns false, the start continues to the next check.
                if (MultiTaskInterceptor.shouldInterruptStart(mtbs, context, intent)) {
                    if (MultiTaskInterceptor.redirectIntent(mtbs, context, intent)) {
                        throw new MultiTaskInterceptor.InterruptedException("blocked and redirect");
                    }
                }
                // 对于main activity 不认为是从launcher 做的启动
                if (!isMainActivity(intent)
                        && InterceptorConfig.Factory.INSTANCE != null
                        && InterceptorConfig.Factory.INSTANCE.shouldInterruptStart(context, intent)) {
                    // Reached only when the intent does not explicitly target WwMainActivity and a
                    // config instance exists. A false redirect again lets the start go ahead.
                    if (InterceptorConfig.Factory.INSTANCE.redirectIntent(context, intent)) {
                        throw new MultiTaskInterceptor.InterruptedException("intent interceptor");
                    }
                }
            }
        } catch (final MultiTaskInterceptor.InterruptedException e) {
            // Rethrown here so the Throwable catch below does not swallow it and lose the
            // interruption.
            throw e;
        } catch (final Throwable t) {
            // Any other failure in the checks is logged and ignored, and the start proceeds
            // normally.
            Log.w(TAG, "processIntent in");
        }
        return context;
    }

    /**
     * Gives the proxy's fallback return value. Reference types and void get null. A primitive gets
     * the element of a fresh one-element array, which is its zero value, e.g. int gives 0 and
     * boolean gives false.
     */
    private static Object defaultValue(final Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        return Array.get(Array.newInstance(type, 1), 0);
    }

    /**
     * Used only in the debug trace. Returns the short component string of the first intent, or
     * null for an implicit intent.
     */
    private static String getIntent(final Intent...intents) {
        final Intent intent = intents[0];
        if (intent.getComponent() == null) return null;
        else return intent.getComponent().toShortString();
    }

    /**
     * Matches only an explicit component with that exact class name; implicit intents return
     * false.
     */
    private boolean isMainActivity(Intent intent) {
        if (intent.getComponent() != null) {
            return TextUtils.equals("com.tencent.wework.launch.WwMainActivity", intent.getComponent().getClassName());
        }
        return false;
    }

    /**
     * Returns -1 for a null context or for any context that is not an Activity.
     */
    private static int getTaskId(final Context context) {
        if (context == null) return -1;
        final Activity act;
        if (context instanceof Activity) {
            act = (Activity) context;
            return act.getTaskId();
        }
        return -1;
    }

}
