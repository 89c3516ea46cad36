/*
 * Carries a Class across a Parcel by its name. The caller side records the runtime class of an
 * object, or null. writeToParcel stores the class name or the "__null__" marker, and the Parcel
 * constructor loads the class back with Class.forName. Tuple uses it to record each argument's
 * type before the values themselves.
 */
package com.tencent.wework.jsapi.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.tencent.wework.common.utils.Log;

class ClassParcel implements Parcelable {

    private static final String TAG = "ClassParcel";

    @Nullable
    public Class<?> type;

    // ------------------------------------
    // caller process
    // ------------------------------------
    public ClassParcel(Object o) {
        if (null == o) {
            this.type = null;
        } else {
            this.type = o.getClass();
        }
    }


    // ------------------------------------
    // callee process
    // ------------------------------------
    protected ClassParcel(Parcel in) {
        // The string read here must match what writeToParcel wrote. If Class.forName fails, the
        // warning is logged and type keeps its default null.
        String className = in.readString();
        if ("__null__".equals(className)) {
            type = null;
        } else {
            try {
                type = Class.forName(className);
            } catch (ClassNotFoundException e) {
                Log.w(ClassParcel.TAG, "reflect error:", e);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (null == type) {
            dest.writeString("__null__");
        } else {
            dest.writeString(type.getName());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }



    public static final Creator<ClassParcel> CREATOR = new Creator<ClassParcel>() {
        @Override
        public ClassParcel createFromParcel(Parcel in) {
            return new ClassParcel(in);
        }

        @Override
        public ClassParcel[] newArray(int size) {
            return new ClassParcel[size];
        }
    };
}
