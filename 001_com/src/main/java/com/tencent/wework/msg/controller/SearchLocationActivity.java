/*
 * Lets the user type a keyword and find places with TencentSearch in one of three modes: inside a
 * circle around a point, inside a city, or as suggestions within a city region. Each edit records
 * the time and starts a CheckThread. The thread polls every 500 ms and, once the text has been
 * still for SEARCH_DELAY, posts WHAT_SEARCH to MyHandler on the main thread. The handler resets
 * paging, bumps a generation counter so replies to older keywords are dropped, and runs a fresh
 * search. Scrolling to the bottom fetches the next page and appends it. Tapping a result returns
 * it through setResult. Callers launch the screen with obtainIntent and a Param.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.GeographyUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.BottomLoadListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.LocationListManager.LocationDataItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchLocationActivity extends SuperActivity
        implements TextWatcher, AdapterView.OnItemClickListener,
        BottomLoadListView.BottomLoadListViewListener,
        TopBarView.IOnButtonClickedListener {
    private static final String LOG_TAG_KROSS = "SearchLocationActivity:kross";
    /**
     * This is the quiet period in milliseconds after the last edit before a search is sent.
     */
    private static final long SEARCH_DELAY = 700;    //搜索间隔时间
    public static final String INTENT_KEY_LAT = "INTENT_KEY_LAT";
    public static final String INTENT_KEY_LNG = "INTENT_KEY_LNG";
    public static final String INTENT_KEY_RAD = "INTENT_KEY_RAD";
    public static final String INTENT_KEY_SEARCH_MODE = "INTENT_KEY_SEARCH_MODE";
    public static final String INTENT_KEY_CITY = "INTENT_KEY_CITY";

    /**
     * In circle mode, results farther than mRadius from the center point are also dropped.
     */
    public static final int SEARCH_MODE_CIRCLE_REGION = 2; //圆形区域搜索
    public static final int SEARCH_MODE_CITY = 1; //城市下搜索
    public static final int SEARCH_MODE_COUNTRY = 3; //搜索建议模式

    /**
     * Pages are counted from 1, and the count is reset to this value for every new keyword search.
     */
    private static final int PAGE_INDEX_DEFAULT = 1;
    private BottomLoadListView mResultListView = null;
    private TopBarView mTopBarView = null;
    private View mLoading = null;
    private RelativeLayout mEmptyView = null;
    private View mBottomLoading = null;
    private LocationListAdapter mAdapter = null;

    private TencentSearch mTencentSearch = null;
    private CheckThread mCheckThread = null;

    /**
     * The handler is created while the activity is constructed, so it binds to that thread's
     * Looper and runs searches on the main thread.
     */
    private MyHandler mHandler = new MyHandler();

    /**
     * The list object comes from the LocationListManager singleton rather than being owned by this
     * activity; it is cleared in onCreate and onDestroy.
     */
    private ArrayList<LocationDataItem> mSearchResultList = null; //搜索的结果列表

    /**
     * The Editable from the watcher is stored, not a copy of its text, so toString reads the text
     * as it is when the search actually runs.
     */
    private Editable mKeyword = null;
    private int mPageIndex = PAGE_INDEX_DEFAULT;
    /**
     * This is the page size sent with each search, and also the threshold for whether more pages
     * may exist.
     */
    private int mPageSize = 20;

    private int mSearchMode = SEARCH_MODE_CITY;
    /**
     * onCreate overwrites this with the INTENT_KEY_CITY extra when the intent carries one, otherwise
     * this default is kept.
     */
    private String mCity = "北京";
    private double mLatitude = 0.0d;
    private double mLongitude = 0.0d;
    private float mRadius = 1000f;

    /**
     * Uptime in milliseconds of the last edit; it stays -1 until the first edit.
     */
    private long mLastTextChangedTime = -1;

    private boolean mIsFirst = true;

    /**
     * This flag stops onTriggerLoad from starting a second page request while one is in flight. It
     * is cleared on success, on failure and when a new keyword search begins.
     */
    private boolean mIsRequesting = false; //是否正在请求搜索结果

    /**
     * Each request captures this value and ignores its reply if the value has changed since. Only
     * new keyword searches increment it, so page loads for the current keyword still apply.
     */
    private int mSearchGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG_KROSS, "onCreate 用户进入搜索位置页面");

        final Intent intent = getIntent();
        // If extras are missing, latitude and longitude fall back to 0, the radius keeps 1000, and
        // the mode falls back to city search.
        this.mLatitude = intent.getDoubleExtra(INTENT_KEY_LAT, 0d);
        this.mLongitude = intent.getDoubleExtra(INTENT_KEY_LNG, 0d);
        this.mRadius = intent.getFloatExtra(INTENT_KEY_RAD, this.mRadius);
        String city = intent.getStringExtra(INTENT_KEY_CITY);
        if (city != null) {
            this.mCity = city;
        }
        this.mSearchMode = intent.getIntExtra(INTENT_KEY_SEARCH_MODE, SEARCH_MODE_CITY);

        this.mAdapter = new LocationListAdapter(this, 2);
        this.mSearchResultList = LocationListManager.getInstance().getSearchResultList();
        // The shared list may still hold results from an earlier visit, so it is emptied before
        // the list view is attached.
        this.mSearchResultList.clear();

        this.mCheckThread = new CheckThread();

        setContentView(R.layout.message_list_search_location_layout);
        initUI();

        this.mTencentSearch = new TencentSearch(this);
        // The flag makes onResume hide the empty mask once, so it does not show before any search
        // has run.
        this.mIsFirst = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mIsFirst) {
            mEmptyView.setVisibility(View.GONE);
            this.mIsFirst = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(LOG_TAG_KROSS, "onDestroy 用户退出搜索位置页面");
        // This only clears the polling flag; a running CheckThread exits at its next check, within
        // about 500 ms.
        this.mCheckThread.die();
        this.mSearchResultList.clear();
    }

    private void initUI() {
        this.mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);

        mTopBarView.setSearchMode(this);
        mTopBarView.setOnButtonClickedListener(this);

        mEmptyView = (RelativeLayout) findViewById(R.id.list_mask_view);

        // The footer is inflated without a parent, so its layout params are set here to give it
        // full width and wrapped height.
        mBottomLoading = LayoutInflater.from(this).inflate(R.layout.view_location_bottom_load_more, null);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomLoading.setLayoutParams(layoutParams);

        this.mResultListView = (BottomLoadListView) findViewById(R.id.lv_search_result);
        this.mResultListView.setBottomLoadingView(mBottomLoading);
        this.mResultListView.setAdapter(this.mAdapter);
        this.mResultListView.setOnItemClickListener(this);
        // The list shows mEmptyView by itself whenever the adapter has no rows.
        this.mResultListView.setEmptyView(mEmptyView);
        this.mResultListView.setTriggerMode(1);
        this.mResultListView.setListener(this);

        mLoading = findViewById(R.id.ll_loading);
        mLoading.setVisibility(View.GONE);//默认不显示
    }

    /**
     * With a null param the intent carries no extras, so onCreate's defaults apply. With a Param,
     * its city is always written; an empty city is non-null and replaces the default city.
     */
    public static Intent obtainIntent(Context context, Param param) {
        Intent intent = new Intent();

        if (param != null) {
            intent.putExtra(INTENT_KEY_LAT, param.latitude);
            intent.putExtra(INTENT_KEY_LNG, param.longitude);
            intent.putExtra(INTENT_KEY_RAD, param.radius);
            intent.putExtra(INTENT_KEY_SEARCH_MODE, param.searchMode);
            intent.putExtra(INTENT_KEY_CITY, param.city);
        }

        intent.setClass(context, SearchLocationActivity.class);
        return intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(LOG_TAG_KROSS, "onItemClick 用户点击了搜索列表结果中的某个item");

        // A position with no matching result is logged at level 6 and ignored instead of being
        // indexed.
        if (mSearchResultList.size() <= position) {
            WwLog.log(6, LOG_TAG_KROSS, "exception item click mSearchResultList.size(): " + mSearchResultList.size() + ", position " + position);
            return;
        }

        WwUtil.hideSoftInput(this);

        Intent intent = new Intent();
        // The chosen item writes its own data into the result intent for the caller to read.
        mSearchResultList.get(position).putDataToIntent(intent);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.i(LOG_TAG_KROSS, "afterTextChanged [UO] keyword: " + s.toString());
        // Every edit pushes the timestamp forward. start() does nothing while a CheckThread is
        // running, so one polling thread covers a whole burst of typing.
        this.mLastTextChangedTime = SystemClock.uptimeMillis();
        this.mKeyword = s;
        this.mCheckThread.start();
    }

    private void requestSearch(String key, boolean clear) {//提交搜索请求
        Log.i(LOG_TAG_KROSS, "requestSearch: keyword: " + key + " needClear: " + clear + " index: " + this.mPageIndex + " size:" + mPageSize);

        // With an empty keyword, no request is sent and the existing results are left as they are.
        if (key.equals("")) { //如果当前字段为空，隐藏loading动画
            setListViewAndLoadingVisible(false);
            return;
        }

        // Only a fresh search covers the list with the full-screen loader; page loads rely on the
        // bottom footer instead.
        if (clear) {
            this.setListViewAndLoadingVisible(true);
        }

        switch (mSearchMode) {
            case SEARCH_MODE_CIRCLE_REGION: {
                SearchParam.Nearby nearby = new SearchParam.Nearby();
                // The coordinates are narrowed to float for Location, and the radius is truncated
                // to an int.
                nearby.point(new Location((float) this.mLatitude, (float) this.mLongitude));
                nearby.r((int) this.mRadius);

                doSearch(new SearchParam()
                        .keyword(key)
                        .boundary(nearby)
                        .page_index(mPageIndex)
                        .page_size(this.mPageSize), clear);
                break;
            }
            // Suggestion mode sends no page index or size; the city is used only as the region.
            case SEARCH_MODE_COUNTRY: {
                //推荐词搜索
                SuggestionParam param = new SuggestionParam();
                param.keyword(key).region(this.mCity);

                doSearch(param, clear);
                break;
            }
            // This branch handles SEARCH_MODE_CITY and any other unrecognised mode value.
            default: {
                SearchParam.Region region = new SearchParam.Region();
                region.poi(mCity);

                //在指定城市内搜索
                doSearch(new SearchParam()
                        .keyword(key)
                        .boundary(region)
                        .page_index(mPageIndex)
                        .page_size(this.mPageSize), clear);
                break;
            }
        }
    }

    private void doSearch(SuggestionParam param, final boolean needClear) {
        // The generation is captured when the request is sent, so a reply that arrives after a
        // newer keyword search is dropped.
        final int generation = mSearchGeneration;
        this.mTencentSearch.suggestion(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                if (generation != mSearchGeneration) {
                    return;
                }
                handleRequestSucc(getResponseLocationDatas(baseObject), needClear);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                if (generation != mSearchGeneration) {
                    return;
                }
                handleRequestFail();
            }
        });
    }

    private void doSearch(SearchParam param, final boolean needClear) {
        final int generation = mSearchGeneration;
        this.mTencentSearch.search(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                if (generation != mSearchGeneration) {
                    return;
                }
                handleRequestSucc(getResponseLocationDatas(baseObject), needClear);
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                if (generation != mSearchGeneration) {
                    return;
                }
                handleRequestFail();
            }
        });
    }

    private void handleRequestFail() {
        this.mIsRequesting = false;

        setListViewAndLoadingVisible(false);
        this.mResultListView.hideBottomLoadingView();
    }

    private void handleRequestSucc(List<LocationDataItem> resultList, boolean needClear) {
        this.mIsRequesting = false;

        if (resultList == null) {
            return;
        }

        setListViewAndLoadingVisible(false);

        // The count is taken after distance filtering. For example, 20 kept items show the footer,
        // while 13 hide it, treating the page as the last one.
        if (resultList.size() < mPageSize) {
            this.mResultListView.hideBottomLoadingView();
        } else {
            this.mResultListView.showBottomLoadingView();
        }
        if (needClear) {
            this.mSearchResultList.clear();
        }
        Log.i(LOG_TAG_KROSS, "onSuccess 搜索到 " + resultList.size() + " 个结果");

        Iterator<LocationDataItem> iterator = resultList.iterator();
        while (iterator.hasNext()) {
            LocationDataItem item = iterator.next();
            if (mSearchMode == SEARCH_MODE_CIRCLE_REGION &&
                    GeographyUtil.computeGeoDistance(item.getLatitude(), item.getLongitude(), mLatitude, mLongitude) > mRadius) {
                Log.i(LOG_TAG_KROSS, "onSuccess 搜索到的位置太远了，超过：" + mRadius + "，跳过");
                continue;
            }
            this.mSearchResultList.add(item);
        }

        // A fresh search invalidates the whole adapter, while an appended page only signals that
        // the data changed.
        if (needClear) {
            mAdapter.notifyDataSetInvalidated();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Either result type is converted to LocationDataItem. A null object, or any other type, gives
     * an empty list, never null. In circle mode, items beyond mRadius are skipped here.
     */
    private ArrayList<LocationDataItem> getResponseLocationDatas(BaseObject baseObject) {
        ArrayList<LocationDataItem> locationDatas = new ArrayList<>();
        if (baseObject == null) {
            return locationDatas;
        }

        if (baseObject instanceof SuggestionResultObject) {
            SuggestionResultObject suggestionResultObject = (SuggestionResultObject) baseObject;
            if (suggestionResultObject.data != null) {
                //下面for循环 将新的数据加入到locationDatas中去
                for (SuggestionResultObject.SuggestionData suggestionData : suggestionResultObject.data) {
                    LocationDataItem locationDataItem = LocationDataItem.newInstance(suggestionData);
                    if (mSearchMode == SEARCH_MODE_CIRCLE_REGION &&
                            GeographyUtil.computeGeoDistance(locationDataItem.getLatitude(), locationDataItem.getLongitude(), mLatitude, mLongitude) > mRadius) {
                        continue;
                    }
                    locationDatas.add(locationDataItem);
                }
            }
            return locationDatas;
        }

        if (baseObject instanceof SearchResultObject) {
            SearchResultObject searchResultObject = (SearchResultObject) baseObject;
            if (searchResultObject.data != null) {
                for (SearchResultObject.SearchResultData searchResultData : searchResultObject.data) {
                    LocationDataItem locationDataItem = LocationDataItem.newInstance(searchResultData);
                    if (mSearchMode == SEARCH_MODE_CIRCLE_REGION &&
                            GeographyUtil.computeGeoDistance(locationDataItem.getLatitude(), locationDataItem.getLongitude(), mLatitude, mLongitude) > mRadius) {
                        continue;
                    }
                    locationDatas.add(locationDataItem);
                }
            }
        }

        return locationDatas;
    }

    @Override
    public void onTopBarViewButtonClicked(View btn, int action) {
        if (action == TopBarView.ButtonID.LEFT_BUTTON1) {
            Log.i(LOG_TAG_KROSS, "onTopBarViewButtonClicked [UO] 用户点击topbar的返回");
            WwUtil.hideSoftInput(this);
            finish();
        }
    }

    /**
     * Passing false hides the loader and shows the list, leaving the empty mask to the list's own
     * empty-view handling.
     */
    private void setListViewAndLoadingVisible(boolean visiable) {
        if (visiable) {
            mLoading.setVisibility(View.VISIBLE);
            mResultListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mLoading.setVisibility(View.GONE);
            mResultListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTriggerLoad() {
        Log.i(LOG_TAG_KROSS, "onTriggerLoad [UO] 用户滚动ListView到底部，触发搜索");

        if (!this.mIsRequesting) {
            this.mIsRequesting = true;
            // The next page is requested with clear set to false, so handleRequestSucc appends its
            // items to the current results.
            this.mPageIndex++;
            this.requestSearch(this.mKeyword.toString(), false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch on the screen hides the soft keyboard before the event is dispatched as usual.
        WwUtil.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }

    class MyHandler extends Handler {
        public static final int WHAT_SEARCH = 1;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_SEARCH) {
                // The order matters: paging is reset and the generation bumped before the request
                // is sent, so only replies to this request are accepted. The requesting flag is
                // also cleared, so a page load is allowed again.
                mPageIndex = PAGE_INDEX_DEFAULT;
                mSearchGeneration++;
                mIsRequesting = false;
                requestSearch(mKeyword.toString(), true);
                mCheckThread.die();
            }
        }
    }

    class CheckThread implements Runnable { //搜索线程：关键字变化后延时SEARCH_DELAY毫秒再发送搜索请求，发送后结束本线程，下次关键字变化后重新创建
        /**
         * The flag is volatile so that die() called on the main thread is seen by the polling
         * thread.
         */
        private volatile boolean allowRun = false;

        @Override
        public void run() {//不断检查是否应该去搜索，如果是，发送获得搜索结果的请求
            while (allowRun) {//标志位控制
                // For example, with the last edit at 1000 ms, a check at 1500 sees 500, which is
                // not over 700, so the thread sleeps. The check at 2000 sees 1000 and posts the
                // search. The search therefore fires between 700 and 1200 ms after the last edit.
                if (SystemClock.uptimeMillis() - mLastTextChangedTime > SEARCH_DELAY) { //如果当前节点与最后一次文字变化间隔超过搜索延时，执行搜索
                    mHandler.obtainMessage(MyHandler.WHAT_SEARCH).sendToTarget();//发送搜索请求
                    // The flag is cleared before the thread returns, so the next edit's start()
                    // launches a new thread.
                    die();
                    return;
                }

                try {
                    Thread.sleep(500);//每隔500毫秒check一次
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void start() {
            // If a thread is already polling, no second one is started.
            if (allowRun) {
                return;
            }

            this.allowRun = true;
            Log.w("SearchLocationActivity", "start new thread");
            new Thread(this).start();
        }

        public void die() {
            this.allowRun = false;
        }
    }

    /**
     * The fields are package-private and set by callers in this package. Circle mode is the
     * default with a radius of 0 and an empty city, and all of them are written as extras by
     * obtainIntent.
     */
    public final static class Param {
        int searchMode = SEARCH_MODE_CIRCLE_REGION;
        double latitude = 0d;
        double longitude = 0d;
        float radius = 0f;
        String city = "";
    }
}
