package com.tencent.wework.msg.model;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.msg.controller.FaceAdapter;

/**
 * Makes the smiley panel's parser and cell views, and tells the panels that show it when its
 * smileys change.
 */
public abstract class SmileyCreator {
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract BaseSmileyParser getParser();

    public abstract View newView(FaceAdapter adapter, LayoutInflater inflater, int index, ViewGroup parent);

    public abstract void bindView(FaceAdapter adapter, View view, int index);

    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}
