/*
 * Search screen for collected group conversations; its only content is a GroupSavedSearchFragment
 * added into the search_fragment_container view.
 */
package com.tencent.wework.msg.controller;

import com.veltevio.wxwork.R;
import com.tencent.wework.contact.controller.CommonSearchActivity;

/**
 * 群聊天的搜索收藏会话
 *
 */
public class GroupSavedSearchActivity extends CommonSearchActivity {

    @Override
    public void initView() {
        // 搜索Fragment
        final GroupSavedSearchFragment mGroupSavedSearchFragment = new GroupSavedSearchFragment();
        mGroupSavedSearchFragment.setFragmentContainer(R.id.search_fragment_container);
        this.addFragment(mGroupSavedSearchFragment, R.id.search_fragment_container);
    }

}
