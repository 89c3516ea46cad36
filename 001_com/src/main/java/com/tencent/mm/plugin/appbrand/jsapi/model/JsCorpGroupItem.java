package com.tencent.mm.plugin.appbrand.jsapi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group of a corp picked in the contact chooser, as the chooser returns it and the mini program
 * gets it (by these field names).
 */
public class JsCorpGroupItem implements Parcelable {
    public String corpId;
    public String groupId;
    public String name;

    public JsCorpGroupItem() {
    }

    protected JsCorpGroupItem(Parcel in) {
        corpId = in.readString();
        groupId = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(corpId);
        dest.writeString(groupId);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JsCorpGroupItem> CREATOR = new Creator<JsCorpGroupItem>() {
        @Override
        public JsCorpGroupItem createFromParcel(Parcel in) {
            return new JsCorpGroupItem(in);
        }

        @Override
        public JsCorpGroupItem[] newArray(int size) {
            return new JsCorpGroupItem[size];
        }
    };
}
