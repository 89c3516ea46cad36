/*
 * Search screen that hosts one GlobalSearchFragment in R.id.search_fragment_container and lets the
 * launching Intent choose which data type it shows.
 */
package com.tencent.wework.contact.controller;

import android.content.Intent;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;

@SwipeBackAttribute(32)
public class GlobalSearchActivity extends CommonSearchActivity {
    /**
     * Extra类型：int。
     * 表示搜索页面展示的数据类型。
     */
    public static final String GLOBAL_SEARCH_ACTIVITY_TYPE = "GLOBAL_SEARCH_ACTIVITY_TYPE";

    @Override
    public void initView() {
        final Intent intent = getIntent();
        int fragmentType = 0;
        if (intent != null) {
            fragmentType = intent.getIntExtra(GLOBAL_SEARCH_ACTIVITY_TYPE, 0);
        }
        GlobalSearchFragment fragment = new GlobalSearchFragment();
        fragment.setFragmentContainer(R.id.search_fragment_container);
        // Only positive values are passed on; a missing extra, 0 or a negative value leaves the
        // fragment's own default.
        if (fragmentType > 0) {
            fragment.setShowDataType(fragmentType);
        }
        addFragment(fragment, R.id.search_fragment_container);
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }
}
