/*
 * Search screen for enterprise applications: initView creates an EnterpriseAppSearchFragment,
 * gives it the container id and adds it to that same container.
 */
package com.tencent.wework.enterprise.controller;

import com.veltevio.wxwork.R;
import com.tencent.wework.contact.controller.CommonSearchActivity;
import com.tencent.wework.contact.controller.CommonSearchFragment;

public class EnterpriseAppSearchActivity extends CommonSearchActivity {

    @Override
    public void initView() {
        CommonSearchFragment fragment = new EnterpriseAppSearchFragment();
        fragment.setFragmentContainer(R.id.search_fragment_container);
        addFragment(fragment, R.id.search_fragment_container);
    }
}
