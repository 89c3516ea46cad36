/*
 * Passes a parameter object through an Intent or Bundle under the key "intent_key_data".
 * Subclasses use putData(Parcel, Object) to keep an object in a static table and write only its
 * int key into the Parcel; getData(Parcel) reads that key back and removes the entry, so each
 * stored object can be taken out once.
 */
package com.tencent.wework.common.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SparseArrayCompat;

/**
 * 对象保存在静态表中，Parcel 里只写入对应的 key
 */
public abstract class AbsIntentParam implements Parcelable , IntentParam {
    /**
     * Shared by all subclasses and all instances; an entry stays until its key is read or reused.
     */
    private static SparseArrayCompat<Object> paramData = new SparseArrayCompat<>();
    private static int id = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Intent putIntent(Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("intent_key_data", this);
        return intent;
    }

    public Bundle putBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("intent_key_data", this);
        return bundle;
    }

    public static <T extends AbsIntentParam> T parse(Intent intent) {
        return intent == null ? null : intent.<T>getParcelableExtra("intent_key_data");
    }

    public static <T extends AbsIntentParam> T parse(Bundle bundle) {
        return bundle == null ? null : bundle.<T>getParcelable("intent_key_data");
    }

    public void putData(Parcel parcel, Object data) {
        parcel.writeInt(putData(data));
    }

    public <T> T getData(Parcel parcel) {
        return getData(parcel.readInt());
    }

    // key 在 0..49 之间循环使用
    private static int putData(Object data) {
        // Keys run 1, 2, …, 49, 0, 1, …, so a key comes back after 50 puts; an entry still unread
        // by then is replaced.
        id = (id + 1) % 50;
        paramData.put(id, data);
        return id;
    }

    private static <T> T getData(int id) {
        T data = (T) paramData.get(id);
        // A second read of the same key returns null, because the entry is removed here.
        paramData.remove(id);
        return data;
    }
}
