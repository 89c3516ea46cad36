/*
 * Sample Activity showing the order in which onCreate drives the IUIInitialization hooks: inflate
 * the layout, bind views, read data, then set up the view. Every hook is empty and initLayout
 * returns null, so the screen shows nothing.
 */
package com.tencent.wework.common.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

class DemoActivity extends Activity implements IUIInitialization {

    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout(LayoutInflater.from(this));
        bindView();
        initData(this, null);
        initView();
    }

    @Override
    public void bindView() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void updateData() {

    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void initView() {

    }

}
