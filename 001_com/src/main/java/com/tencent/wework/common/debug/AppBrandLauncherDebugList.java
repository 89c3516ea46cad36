/*
 * Shows a debug screen listing entries fetched as JSON, with a top-bar search that filters the
 * list as the user types. initView inflates the layout, binds the top bar, list and empty view,
 * and then sets up the top bar and the list. initData subscribes to the manifest fetch and hands
 * the parsed items to the adapter. The adapter is shared with the TextWatcher, which pushes each
 * edited query into filterData. An adapter observer shows or hides the empty view whenever the
 * data set changes. Each view helper returns early when its view is missing from the layout.
 */
package com.tencent.wework.common.debug;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.plugin.wxapp.R;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

public class AppBrandLauncherDebugList extends SuperActivity {
   private TopBarView topBarView;
   private RecyclerView listView;
   private EmptyViewStub emptyView;

   /**
    * Created with the activity so the TextWatcher and the fetch callback can use it whether or not
    * the list has been bound yet.
    */
   private AppBrandLauncherDebugListAdapter listAdapter = new AppBrandLauncherDebugListAdapter();
   private AppBrandLauncherDebugListManifestJson manifestJson = new AppBrandLauncherDebugListManifestJson();

   /**
    * Only afterTextChanged acts. It refilters on the full current text, so each keystroke replaces
    * the previous filter rather than narrowing the last result.
    */
   final TextWatcher searchCallback =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            listAdapter.filterData(s.toString());
        }
    };


    @Override
    public void initView(){
        setContentView(R.layout.appbrand_launcher_debug_list_layout);
        // bindViews must run before the two init calls, which read the fields it sets and skip
        // their work when those fields are null.
        bindViews();
        initTopBarView();
        initListView();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // The list arrives on the main thread, as set up by fetchManifestJson, so the adapter can
        // be updated directly here.
        manifestJson.fetchManifestJson().subscribe(new Consumer<ArrayList<AppBrandLauncherDebugListManifestJson.AppBrandLauncherDebugListItem>>() {
            @Override
            public void accept(ArrayList<AppBrandLauncherDebugListManifestJson.AppBrandLauncherDebugListItem> appBrandLauncherDebugListItems) throws Exception {
                // If search mode is already on, bindData reapplies the current query, so a result
                // that arrives late still respects it.
                listAdapter.bindData(appBrandLauncherDebugListItems);
                updateViews();
            }
        });
    }

    private void bindViews(){
        topBarView = findViewById(R.id.top_bar_view);
        listView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_view);
    }

    private void initListView() {
        if(listView == null) {
            return;
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(listAdapter);
        // onChanged fires for every notifyDataSetChanged the adapter makes (bind, filter or mode
        // change), which keeps the empty view in step with whichever list is shown.
        listAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyView();
            }
        });
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }

        // isEmpty checks the list currently displayed, so a filter with no matches also shows the
        // empty view.
        if (listAdapter.isEmpty()) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }

    private void initTopBarView() {
        if (topBarView == null) {
            return;
        }
        topBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View button, int buttonId) {
                // Back leaves search mode first and closes the screen only on a second press;
                // search switches mode only when not already searching.
                switch (buttonId) {
                    case TopBarView.ButtonID.LEFT_BUTTON1: // 返回按钮
                        if (topBarView.isSearchMode()) {
                            updateSearchMode(false);
                        } else {
                            WwUtil.hideSoftInput(button);
                            finish();
                        }
                        break;
                    case TopBarView.ButtonID.RIGHT_BUTTON1: // 搜索按钮
                        if (!topBarView.isSearchMode()) {
                            updateSearchMode(true);
                        }
                        break;
                }
            }

        });
        // Starts outside search mode, which also sets up the normal back, title and search
        // buttons.
        updateSearchMode(false);
    }

    private void updateSearchMode(boolean isSearchMode) {
        if (topBarView == null) {
            return;
        }

        // Entering search makes the adapter snapshot the full list; leaving it restores the three
        // normal buttons and shows the full list again.
        if (isSearchMode) {
            topBarView.setSearchMode(searchCallback);
            listAdapter.changeSearchMode(true);
        } else {
            topBarView.setNoneSearchMode();
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.top_bar_back_normal, 0);
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.debug_appbrand_test_case2));
            topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_search_normal, 0);
            listAdapter.changeSearchMode(false);
        }
    }

    private void updateViews() {
    }
}
