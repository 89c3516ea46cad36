/*
 * Hosts a CommonSearchFragment inside the search_fragment_container view of its layout. It tints
 * the top bar with the search bar colour. Unlike ChatApplyActivity, bindView neither calls super
 * nor binds views, because all the content comes from the fragment.
 */
package com.tencent.wework.contact.controller;

import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;

public class CommonSearchActivity extends SuperActivity {
    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.common_search_list_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
    }

    @Override
    public void initView() {
        CommonSearchFragment commonSearchFragment = new CommonSearchFragment();
        // The same container id is given to the fragment and to addFragment.
        commonSearchFragment.setFragmentContainer(R.id.search_fragment_container);
        addFragment(commonSearchFragment, R.id.search_fragment_container);
    }


    @Override
    public int getTopBarBackgroundColor() {
        return WwUtil.getColor(com.tencent.R.color.custom_color_search_bar);
    }



}
