/*
 * Shows the user's saved receipt addresses in a searchable list and closes once one is picked.
 * initView builds the layout, wires the top bar and the list, and shows the addresses kept in a
 * static cache from the last successful load. The data is requested again on each resume, but only
 * after the user has confirmed a one-time warning dialog whose answer is stored in WwConfig. The
 * asynchronous response rebinds the adapter and refreshes the cache. An adapter observer keeps the
 * empty view in step with whatever the adapter shows.
 */
package com.tencent.mm.plugin.appbrand.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.luggage.login.ReceiptAddressQuery;
import com.tencent.mm.protocal.protobuf.RcptInfoNode;
import com.tencent.mm.protocal.protobuf.RcptInfoQueryResponse;
import com.tencent.mm.vending.pipeline.PipeableTerminal;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.plugin.wxapp.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class AppBrandOpenAddressUI extends SuperActivity {
    private static final String TAG = "AppBrandOpenAddressUI";

    private TopBarView topBarView;
    private RecyclerView listView;
    private EmptyViewStub emptyView;

    /**
     * Created along with the activity, so the adapter exists before initView binds it and before
     * any response arrives.
     */
    private AppBrandOpenAddressListAdapter listAdapter = new AppBrandOpenAddressListAdapter();

    @Override
    public void initView() {
        setContentView(R.layout.appbrand_open_address_ui_layout);
        bindViews();
        initTopBarView();
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the flag is set, every resume fetches the data again. Before that, data is
        // requested only from the dialog's confirm button, which also sets the flag so the dialog
        // is not shown again.
        if (WwConfig.AppBrandOpenAddressWarnOnce.value_bool()) {
            doRequestData();
        } else {
            DialogUtil.showCommonDialogNoCancelOutside(this,
                    WwUtil.getString(R.string.app_brand_open_addr_list_warn_title),
                    WwUtil.getString(R.string.app_brand_open_addr_list_warn_detail),
                    WwUtil.getString(R.string.common_sure),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WwConfig.AppBrandOpenAddressWarnOnce.set(true);
                            doRequestData();
                        }
                    });
        }
    }

    private void bindViews() {
        topBarView = findViewById(R.id.top_bar_view);
        listView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_view);
    }

    private void initListView() {
        // If the layout has no list view, nothing is bound and the observer below is never
        // registered.
        if (listView == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(listAdapter);
        // notifyDataSetChanged in the adapter triggers onChanged, so binding, filtering and
        // search-mode switches all refresh the empty view.
        listAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyView();
            }
        });

        // Shows the previous successful result straight away. Because the cache is static, the
        // list stays empty until a request in this process has succeeded.
        listAdapter.bindData(simpleCache);
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }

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
            public void onTopBarViewButtonClicked(View v, int id) {
                switch (id) {
                    // back button
                    case TopBarView.ButtonID.LEFT_BUTTON1: {
                        // In search mode, back only leaves search and restores the full list.
                        // Otherwise it hides the keyboard and closes the screen.
                        if (topBarView.isSearchMode()) {
                            updateSearchMode(false);
                        } else {
                            WwUtil.hideSoftInput(v);
                            finish();
                        }
                        break;
                    }
                    // search button
                    case TopBarView.ButtonID.RIGHT_BUTTON1: {
                        if (!topBarView.isSearchMode()) {
                            updateSearchMode(true);
                        }
                        break;
                    }
                }
            }
        });

        // Starts outside search mode, which also sets up the back icon and the title button.
        updateSearchMode(false);
    }

    final TextWatcher searchCallback = new TextWatcher() {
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

    private void updateSearchMode(boolean enable) {
        if (topBarView == null) {
            return;
        }

        if (enable) {
            // Hands searchCallback to the top bar; its afterTextChanged filters the adapter after
            // each edit.
            topBarView.setSearchMode(searchCallback);
            listAdapter.changeSearchMode(true);
        } else {
            topBarView.setNoneSearchMode();
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.app_brand_open_addr_title));
            listAdapter.changeSearchMode(false);
        }
    }

    /**
     * Static, so it outlives this activity and is shared by every instance in the process.
     */
    private static ArrayList<RcptInfoNode> simpleCache = new ArrayList<>();
    private void doRequestData() {
        ReceiptAddressQuery.sync().onTerminate(
                new PipeableTerminal.Terminate<RcptInfoQueryResponse>() {
                    @Override
                    public void onTerminate(RcptInfoQueryResponse rcptInfoQueryResponse) {
                        try {
                            // If the outer rcptinfolist field is null, this line throws and the
                            // catch leads to onRequestDataFail. A null inner list is replaced by
                            // an empty one, so the screen shows its empty view instead.
                            LinkedList<RcptInfoNode> rcptinfolist = rcptInfoQueryResponse.rcptinfolist.rcptinfolist;
                            if (rcptinfolist == null) {
                                rcptinfolist = new LinkedList<>();
                            }
                            onRequestDataDone(rcptinfolist);
                            if (rcptinfolist == null) {
                                simpleCache = new ArrayList<>();
                            } else {
                                // The cache gets its own ArrayList copy, separate from the
                                // LinkedList the adapter now holds.
                                simpleCache = new ArrayList<>(rcptinfolist);
                            }
                        } catch (Exception err) {
                            onRequestDataFail();
                        }
                    }
                }
        ).onInterrupt(
                new PipeableTerminal.Interrupt() {
                    @Override
                    public void onInterrupt(Object failedData) {
                        // An interrupted request logs its reason and then takes the same failure
                        // path as an exception in the response handler.
                        Log.w(TAG, "onInterrupt, reason:", failedData);
                        onRequestDataFail();
                    }
                }
        );
    }

    private void onRequestDataFail() {
        // The cached list stays shown; the user is told the refresh failed.
        ToastUtil.showToast(R.string.common_failed, Toast.LENGTH_SHORT);
    }

    private void onRequestDataDone(LinkedList<RcptInfoNode> rcptinfolist) {
        listAdapter.bindData(rcptinfolist);
        // The click listener is installed only after a successful load, so rows bound earlier from
        // the cache got a null listener.
        listAdapter.setOnItemClickListner(new AppBrandOpenAddressListAdapter.IOnItemClickListner() {
            @Override
            public void onItemClick(AppBrandOpenAddressListVH holder, RcptInfoNode node) {
                onSelectDone(node);
            }
        });

        updateViews();
    }

    private void onSelectDone(RcptInfoNode node) {
        // A null node leaves the screen open, and any other selection closes it.
        if (node == null) {
            return;
        }
        Intent data = new Intent();
        this.finish();
    }

    private void updateViews() {

    }
}
