/*
 * Hosts an ExternalContactGroupSearchFragment and holds the group id it searches within.
 */
package com.tencent.wework.contact.controller;

import com.veltevio.wxwork.R;

public class ExternalContactGroupSearchActivity extends CommonSearchActivity {

    public static final String EXTRA_KEY_GROUPID = "key_group_id";
    /**
     * Public so the fragment can read it by casting its activity. It stays 0 when the extra is
     * missing.
     */
    public long mGroupId = 0;

    @Override
    public void initView() {
        if (getIntent() != null) {
            // Read before the fragment is added, so the id is already set when the fragment
            // searches.
            this.mGroupId = getIntent().getLongExtra(EXTRA_KEY_GROUPID, 0L);
        }

        ExternalContactGroupSearchFragment searchFragment = new ExternalContactGroupSearchFragment();
        searchFragment.setFragmentContainer(R.id.search_fragment_container);
        addFragment(searchFragment, R.id.search_fragment_container);
    }
}
