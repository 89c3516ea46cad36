/*
 * Opens the common search screen with an ExternalContactSearchFragment placed in the search
 * container.
 */
package com.tencent.wework.contact.controller;

import com.veltevio.wxwork.R;

public class ExternalContactSearchActivity extends CommonSearchActivity {
    @Override
    public void initView() {
        ExternalContactSearchFragment searchFragment = new ExternalContactSearchFragment();
        searchFragment.setFragmentContainer(R.id.search_fragment_container);
        addFragment(searchFragment, R.id.search_fragment_container);
    }
}
