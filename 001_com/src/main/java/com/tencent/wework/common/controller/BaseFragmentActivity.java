/*
 * Installs fragment_container as the whole content view directly inside initLayout and returns no
 * view from it.
 */
package com.tencent.wework.common.controller;

import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;

public class BaseFragmentActivity extends SuperActivity {
    @Override
    public View initLayout(final LayoutInflater layoutInflater) {
        setContentView(R.layout.fragment_container);
        return null;
    }

}
