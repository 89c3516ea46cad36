// Stand-in for the mini-program runtime's launch statistics (scene and its note).
package com.tencent.mm.plugin.appbrand.report;

import android.os.Parcel;
import android.os.Parcelable;

public class AppBrandStatObject implements Parcelable {
    public int scene;
    public String sceneNote;

    public AppBrandStatObject() {
    }

    protected AppBrandStatObject(Parcel in) {
        scene = in.readInt();
        sceneNote = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scene);
        dest.writeString(sceneNote);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppBrandStatObject> CREATOR = new Creator<AppBrandStatObject>() {
        @Override
        public AppBrandStatObject createFromParcel(Parcel in) {
            return new AppBrandStatObject(in);
        }

        @Override
        public AppBrandStatObject[] newArray(int size) {
            return new AppBrandStatObject[size];
        }
    };

    @Override
    public String toString() {
        return "AppBrandStatObject{scene=" + scene + ", sceneNote=" + sceneNote + "}";
    }
}
