/*
 * Describes an activity launch that can cross processes as a Parcelable. Subclasses supply the
 * client-side steps, which build the launch extras and handle the result, and the main-side steps,
 * which create a FutureReuslt and handle the result with it. Only the concrete class name and an
 * optional outer class name are written to the parcel. The CREATOR rebuilds the object by
 * reflection with default constructor arguments, so fields are rebuilt from those defaults rather
 * than read back. The hasPendingResult flag is set by awaitForResult.
 */
package com.tencent.mm.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.IntentUtil;
import com.tencent.wework.foundation.callback.CgiError;

import java.lang.reflect.Constructor;

import org.json.JSONException;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;

public abstract class IntentTransform implements Parcelable {

    /**
     * Writes exactly two strings, in the order createFromParcel reads them back: the runtime class
     * name, then the outer class name or the literal "null".
     */
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        final Class<?> coCls = outerClass();
        if (coCls == null) {
            dest.writeString("null");
        } else {
            dest.writeString(coCls.getName());
        }
    }

    private void parseFromParcel(Parcel parcel) {
    }

    public static final Creator<IntentTransform> CREATOR = new Creator<IntentTransform>() {

        public IntentTransform createFromParcel(Parcel parcel) {
            final String className = parcel.readString();
            Class<?> outerCls = null;
            try {
                final String p = parcel.readString();
                // The literal "null" means there is no outer class. A class that cannot be loaded
                // is also treated as no outer class, because the exception is swallowed.
                if (TextUtil.equalsString(p, "null")) {
                    outerCls = null;
                } else {
                    outerCls = Class.forName(p);
                }
            } catch (Exception e) {
                // ignore
            }
            try {
                IntentTransform result;
                Class<?> inClass = Class.forName(className);
                // has only one constructor
                Constructor<?> cons = inClass.getDeclaredConstructors()[0];
                cons.setAccessible(true); // access private constructor
                Class<?>[] paramClses = cons.getParameterTypes();
                Object[] params = new Object[paramClses.length];
                // Each primitive parameter gets a fixed default and each object parameter gets
                // null. The exception is the first parameter, which may receive a new instance of
                // the outer class.
                for (int i = 0; i < paramClses.length; i++) {
                    Class<?> cls = paramClses[i];
                    if (cls.isPrimitive()) {
                        if (int.class == cls) {
                            params[i] = 0;
                        } else if (boolean.class == cls) {
                            params[i] = false;
                        } else if (long.class == cls) {
                            params[i] = 0L;
                        } else if (float.class == cls) {
                            params[i] = 0f;
                        } else if (byte.class == cls) {
                            params[i] = (byte) 0;
                        } else if (double.class == cls) {
                            params[i] = 0d;
                        } else if (char.class == cls) {
                            params[i] = 'c';
                        } else if (short.class == cls) {
                            params[i] = (short) 0;
                        }
                    } else {
                        // For a non-static inner class, the first constructor parameter is the
                        // enclosing instance. It is created with the outer class's no-argument
                        // constructor. If that fails, if the outer class is null, or if the
                        // instance has the wrong type, null is passed instead.
                        if (i == 0) { // first parameter may be the outer instance
                            try {
                                params[i] = outerCls.newInstance();
                                if (!cls.isInstance(params[i])) {
                                    params[i] = null;
                                }
                            } catch (Exception e) {
                                params[i] = null;
                            }
                        } else {
                            params[i] = null;
                        }
                    }
                }
                // Any failure while constructing yields null from createFromParcel, so readers of
                // the parcel must allow a null transform.
                try {
                    result = (IntentTransform) cons.newInstance(params);
                } catch (Exception e) {
                    return null;
                }
                result.parseFromParcel(parcel);
                return result;
            } catch (Exception e) {
                // ignore
            }
            return null;
        }

        public IntentTransform[] newArray(int size) {
            return new IntentTransform[size];
        }
    };

    private boolean hasPendingResult = false;

    /**
     * Holds the runtime subclass name rather than IntentTransform, since getClass() is evaluated
     * on the constructed instance.
     */
    private final String className = getClass().getName();

    public int describeContents() {
        return 0;
    }

    public abstract void onActivityResultInClientProc(int resultCode, int requestCode, Bundle intentExtras);

    public abstract FutureReuslt onCreateFutureResultInMainProc(ActivityTransitionUtil transition, Bundle data) throws JSONException;

    public abstract Bundle onCreateInClientProc(Activity app);

    public abstract void onActivityResultInMainProc(
        ActivityTransitionUtil transition, FutureReuslt future, Bundle data);

    @Nullable
    protected Class<?> outerClass() {
        return null;
    }

    public final boolean startActivity(@NonNull Activity curActivity) {
        return startActivity(curActivity, 0);
    }

    public final boolean startActivity(
        @NonNull Activity curActivity, int requestCode) {
        return startActivity(curActivity, requestCode, true);
    }

    /**
     * The two shorter overloads call this one with request code 0 and animation on. The subclass's
     * client-side bundle becomes the intent extras. Any exception from building the bundle or
     * starting the transition is turned into a false return.
     */
    public final boolean startActivity(
        @NonNull Activity curActivity, int requestCode, boolean animation) {
        try {
            Bundle bundle = onCreateInClientProc(curActivity);
            Intent intent = new Intent();
            IntentUtil.setExtras(intent, bundle);
            ActivityTransitionUtil.startActivityForResult(
                curActivity, this, intent, requestCode, animation);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean hasPendingResult() {
        return hasPendingResult;
    }

    // do not call this method, if you dont want to implement Android.onActivityResult
    public final void awaitForResult() {
        // Marks that a result is expected; nothing in this class clears the flag once it is set.
        hasPendingResult = true;
    }

    /**
     * Deferred carrying a Bundle on success and a CgiError on failure. resolve and reject act only
     * while the deferred is pending, so settling it a second time has no further effect.
     */
    public static final class FutureReuslt extends DeferredObject<Bundle, CgiError, Void> {

        public static final Bundle EMPTY = new Bundle();

        public static final int RESULT_OK = 0;
        public static final int RESULT_CANCELED = 1000;

        public static final int ERROR_PARSE_FROM_PARCEL = 2000;
        public static final int ERROR_ACTIVITY_RESULT = 2001;
        public static final int ERROR_ACTIVITY_NOT_FOUND = 2002;

        /**
         * Resolves with a fresh empty Bundle and returns this for chaining.
         */
        public FutureReuslt resolve() {
            resolve(new Bundle());
            return this;
        }

        public Deferred<Bundle, CgiError, Void> resolve(final Bundle resolve) {
            if (!isPending()) {
                return this;
            }
            return super.resolve(resolve);
        }

        public Deferred<Bundle, CgiError, Void> reject(final CgiError reject) {
            if (!isPending()) {
                return this;
            }
            return super.reject(reject);
        }
    }
}
