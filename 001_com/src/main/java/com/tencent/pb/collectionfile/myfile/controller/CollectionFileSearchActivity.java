/*
 * Hosts the search screen for collection files as a single fragment in a common container layout.
 * initData creates the fragment, then initView passes it the launching intent's extras as
 * arguments and adds it to the container, so initData must run before initView. Activity results
 * are handed on to the fragment, and the top bar takes the search-bar colour.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 我的文件的搜索窗口
 */

public class CollectionFileSearchActivity extends SuperActivity {
    /**
     * Created in initData; stays null until then, which is why onActivityResult checks it.
     */
    CollectionFileSearchFragment mSearchFrag = null;

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        setContentView(R.layout.sdk_collection_common_activity_layout);
        // The content view is already set by setContentView, so no view is returned here.
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mSearchFrag = new CollectionFileSearchFragment();
    }

    @Override
    public void initView() {
        mSearchFrag.setFragmentContainer(R.id.fragment_container);
        if (getIntent() != null) {
            // The extras carry the search type and conversation id that the fragment reads in its
            // own initData.
            mSearchFrag.setArguments(getIntent().getExtras());
        }
        addFragment(mSearchFrag, R.id.fragment_container);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSearchFrag != null) {
            mSearchFrag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getTopBarBackgroundColor(){
        return WwUtil.getColor(com.tencent.R.color.custom_color_search_bar);
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }
}
