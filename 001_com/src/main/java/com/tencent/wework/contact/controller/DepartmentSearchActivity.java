/*
 * Search screen that puts one department search fragment into the shared search container.
 */
package com.tencent.wework.contact.controller;

import com.veltevio.wxwork.R;

public class DepartmentSearchActivity extends CommonSearchActivity {

    @Override
    public void initView() {
        DepartmentSearchFragment searchFragment = new DepartmentSearchFragment();
        searchFragment.setFragmentContainer(R.id.search_fragment_container);
        addFragment(searchFragment, R.id.search_fragment_container);
    }
}
