/*
 * Hosts a FavoriteSearchFragment in a shared container layout. It starts the fragment with the
 * keyword and, when present, the from value carried in an Intent built by one of the obtainIntent
 * methods.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;

public class FavoriteSearchActivity extends SuperActivity {
    private static final String INTENT_KEY_KEYWORD = "intent_key_keyword";
    private static final String INTENT_KEY_FROM = "intent_key_from";

    @Override
    public View initLayout(LayoutInflater inflater) {
        super.initLayout(inflater);
        // The layout is installed here with setContentView, so the method returns null instead of
        // a view.
        setContentView(R.layout.sdk_collection_common_activity_layout);

        return null;
    }

    @Override
    public void initView() {
        FavoriteSearchFragment fragment;
        // Only the three-argument obtainIntent adds the from extra; the default of 1 applies only
        // if that extra is present but not an int.
        if (getIntent().hasExtra(INTENT_KEY_FROM)) {
            fragment = FavoriteSearchFragment.newInstance(getIntent().getStringExtra(INTENT_KEY_KEYWORD), getIntent().getIntExtra(INTENT_KEY_FROM, 1));
        } else {
            fragment = FavoriteSearchFragment.newInstance(getIntent().getStringExtra(INTENT_KEY_KEYWORD));
        }
        // The same container id is given to the fragment and used to add it, so both refer to one
        // view in the activity layout.
        fragment.setFragmentContainer(R.id.fragment_container);
        addFragment(fragment, R.id.fragment_container);
    }

    /**
     * Omits the from extra, so initView uses the one-argument fragment factory.
     */
    public static Intent  obtainIntent(Context context, String searchKeyword) {
        Intent intent = new Intent();
        intent.setClass(context, FavoriteSearchActivity.class);
        intent.putExtra(INTENT_KEY_KEYWORD, searchKeyword);
        return intent;
    }

    public static Intent  obtainIntent(Context context, String searchKeyword, int from) {
        Intent intent = new Intent();
        intent.setClass(context, FavoriteSearchActivity.class);
        intent.putExtra(INTENT_KEY_KEYWORD, searchKeyword);
        intent.putExtra(INTENT_KEY_FROM, from);
        return intent;
    }

}
