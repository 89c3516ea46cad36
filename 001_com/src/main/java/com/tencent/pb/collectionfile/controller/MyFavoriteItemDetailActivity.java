/*
 * Hosts the detail fragment for one favorite entry inside a fragment container. initData reads the
 * entry currently selected in the CollectionFileEngine singleton; when none is selected it
 * finishes before any fragment is created. initView then swaps in the fragment together with the
 * activity's intent, and activity results are passed on to that fragment. The two start overloads
 * put the local id extra that the fragment requires to be positive.
 */
package com.tencent.pb.collectionfile.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;

/**
 * 单个收藏的详情页
 */
public class MyFavoriteItemDetailActivity extends SuperActivity {

    /**
     * Set as the intent action only by the Context overload of start.
     */
    public static final String LAUNCH_ACTION="com.tencent.pb.collectionfile.controller.favoritedetail";

    public static final String DETAIL_ENTITY_LOCALID="detail_entity_localid";

    private SuperFragment mCurFragment =null;


    /**
     * Filled in initData from the engine's selected entity, not looked up by the id extra.
     */
    public CollectionEntity mCollection = null;

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mCollection=CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
        // Finishing here returns before mCurFragment is assigned, so it stays null.
        if(mCollection==null)
        {
            finish();
            return;
        }

        mCurFragment= new MyFavoriteItemDetailFragment();

    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        View result=super.initLayout(inflater);
        setContentView(R.layout.fragment_container);
        return result;
    }

    @Override
    public void initView() {
        super.initView();
        changeToFragment(mCurFragment,getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment's forward flow starts a picker with request code 104, and its result
        // arrives here first.
        if(mCurFragment!=null)
            mCurFragment.onActivityResult(requestCode, resultCode, data);
    }

    public static void start(Activity activity,long id){
        Intent intent=new Intent(activity,MyFavoriteItemDetailActivity.class);
        intent.putExtra(DETAIL_ENTITY_LOCALID, id);
        activity.startActivity(intent);
    }
    /**
     * A plain Context may not be an Activity, and Android then requires FLAG_ACTIVITY_NEW_TASK to
     * start one.
     */
    public static void start(Context context,long id){
        Intent intent=new Intent(context,MyFavoriteItemDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(LAUNCH_ACTION);
        intent.putExtra(DETAIL_ENTITY_LOCALID, id);
        context.startActivity(intent);
    }
}
