/*
 * Hosts the favorites list. It builds its launch Intent from caller options, sets a root layout
 * holding a top bar and an empty-view stub, and adds MyFavoriteListFragment in one transaction
 * during initView. The top bar's back button finishes the activity. Its right button opens
 * FavoriteSearchActivity, forwarding the conversation and mail flags that FavoriteSearchFragment
 * reads in initData. Activity results are passed on to the list fragment, and package-level
 * helpers let that fragment place views below the top bar and get the empty view.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.myfile.controller.FilteredListFragment;
import com.tencent.pb.collectionfile.myfile.controller.TransParamActivity;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;

import java.util.ArrayList;

public class MyFavoriteActivity extends TransParamActivity implements TopBarView.IOnButtonClickedListener {
    private static final String TAG ="MyFavoriteActivity";
    private TopBarView mTopBarView = null;
    private ViewGroup mContentLayout = null;
    private FragmentManager mFragmentManager = null;
    private SuperFragment mCurrFragment = null;

    EmptyViewStub mListEmptyTips = null;
    /**
     * Same as the four-argument form with no Params, so only the conversation extras are set.
     */
    public static final Intent obtainIntent(Context context, boolean fromConv, long convId) {
      return  obtainIntent(context, fromConv, convId, null);
    }

    /**
     * Copies each Params field only when it is set: strings must be non-empty (untrimmed), and the
     * array and bundle non-null. A missing title leaves initView to show the default title.
     */
    public static final Intent obtainIntent(Context context, boolean fromConv, long convId, Params params) {
        Intent intent = new Intent(context, MyFavoriteActivity.class);
        intent.putExtra("Extra_Param_FromConv", fromConv);
        intent.putExtra("Extra_Param_ConvId", convId);
        if(params != null){
            if (!TextUtil.isNullOrEmptyWithoutTrim(params.title)) {
                intent.putExtra("Extra_Param_Title", params.title);
            }
            if (!TextUtil.isNullOrEmptyWithoutTrim(params.emptyListHintText)) {
                intent.putExtra("Extra_Param_EmptyMsg", params.emptyListHintText);
            }
            if (params.filterSupportMessageType != null) {
                intent.putExtra("extra_filter_message_type_list", params.filterSupportMessageType);
            }
            if (!(TextUtil.isNullOrEmptyWithoutTrim(params.filterSupportFileType))) {
                intent.putExtra("extra_filter_type_list", params.filterSupportFileType);
            }
            if (!(TextUtil.isNullOrEmptyWithoutTrim(params.callbackEventTopic))) {

                intent.putExtra("extra_callback_event_topic", params.callbackEventTopic);
            }
            if (params.selectForResultBundle != null) {
                intent.putExtra("extra_select_for_result", params.selectForResultBundle);
            }
        }

        return intent;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Sets the content view directly and returns null instead of an inflated view.
        setContentView(R.layout.sdk_collection_favorite_root_layout);
        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setOnButtonClickedListener(this);

        mContentLayout = (ViewGroup) findViewById(this, R.id.file_fragment_root);
        // The stub's views are installed here once, with the normal style, before any fragment can
        // request it through getEmptyView.
        mListEmptyTips = (EmptyViewStub) findViewById(R.id.list_mask_view);
        mListEmptyTips.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
        mListEmptyTips.installViews();
    }

    @Override
    public void initView() {

        // The title check here trims but obtainIntent's does not, so a title of "  " is stored in
        // the Intent yet replaced by the default string.
        Intent intent = getIntent();
        if (intent != null) {
            String topTitle = intent.getStringExtra("Extra_Param_Title");
            if (TextUtil.isNullOrEmptyWithTrim(topTitle)) {
                mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.setting_my_favorite);
            } else {
                mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, topTitle);
            }
        }

        mFragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss does not throw when state is already saved; any other exception
        // is logged and the page stays without a fragment.
        try {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            showFragment(ft);
            ft.commitAllowingStateLoss();
        } catch (Exception exp) {
            Log.w(TAG, "Exception switchPage. ", exp);
        }
    }

    /**
     * Creates and adds the list fragment on the first call; a later call invokes onResume on the
     * existing fragment directly. Either way the fragment is then shown.
     */
    private void showFragment(FragmentTransaction fragmentTransaction) {
        if (mCurrFragment == null) {
            mCurrFragment = new MyFavoriteListFragment();
            fragmentTransaction.add(R.id.file_fragment_root, mCurrFragment);
        } else {
            mCurrFragment.onResume();
        }

        fragmentTransaction.show(mCurrFragment);
    }

    private void doBackClicked() {
            finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("kadun","onStart activity",System.currentTimeMillis());
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON2:
                openFavoriteSearchPage();
                break;
            default:
                break;
        }
    }

    /**
     * The mail flag is true only when the launch Intent's "activity_request_code" equals 5. In the
     * conversation or mail case the search page starts for result with request code 2, so its
     * selection comes back through onActivityResult.
     */
    private void openFavoriteSearchPage() {
        Intent intent = new Intent(this, FavoriteSearchActivity.class);
        intent.putExtra("popupAnimation", true);
        boolean fromConv = getIntent().getBooleanExtra("Extra_Param_FromConv", false);
        intent.putExtra("Extra_Param_FromConv", fromConv);
        boolean mailFrom = getIntent().getIntExtra("activity_request_code", -1) == 5;
        intent.putExtra("Extra_Param_Mail", mailFrom);
        if (fromConv || mailFrom) {
            startActivityForResult(intent, 2);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mCurrFragment != null){
            mCurrFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void handleDataNotEmpty(boolean notEmpty) {
        if (notEmpty) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, -1, 0);
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, 0);
        }
    }
    /**
     * Caller options copied into the launch Intent by obtainIntent.
     */
    public static class Params{
        public String title = null;
        public String emptyListHintText = null;
        public int[] filterSupportMessageType = null;
        public String filterSupportFileType = null;
        public String callbackEventTopic = null;
        public FilteredListFragment.SelectForResultBundle selectForResultBundle= null;
    }

    public interface DadaChangedListener {
        void onDataChanged(ArrayList<CollectionEntity> list);

    }

    /**
     * Adds the view to the fragment container; it does nothing before bindView has run.
     */
    void addContentViewBelowTopBar(View view, ViewGroup.LayoutParams params) {
        if (null != mContentLayout) {
            mContentLayout.addView(view, params);
        }
    }

    void removeContentViewBelowTopBar(View view) {
        if (null != mContentLayout) {
            mContentLayout.removeView(view);
        }
    }

    /**
     * Falls back to a new stub that this activity does not add to its layout if bindView has not
     * run, so the result is never null.
     */
    @NonNull
    EmptyViewStub getEmptyView() {
        EmptyViewStub emptyView = mListEmptyTips;
        if(emptyView == null) {
            emptyView = new EmptyViewStub(this);
        }

        return emptyView;
    }
}
