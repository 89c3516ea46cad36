/*
 * Detail screen whose lifecycle hooks do nothing of their own. initLayout sets no content view and
 * returns null, bindView and initView bind nothing, and initData only defers to the superclass.
 */
package com.tencent.wework.enterprise.apply.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.wework.common.controller.SuperActivity;

public class ApplyExpenseDetailActivity extends SuperActivity {
    private static final String TAG = "ApplyExpenseDetailActivity";

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void bindView() {

    }

    @Override
    public void initView() {

    }
}
