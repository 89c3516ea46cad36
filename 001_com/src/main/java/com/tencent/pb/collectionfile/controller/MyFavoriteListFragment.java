/*
 * Shows the current profile's favorites as a paged list, loading pages of up to 100 entries from
 * the collection protocol and merging them into mFavoriteData. Protocol callbacks are posted to
 * mHandler, where notifyDataPrepared parses the bytes, filters entries, advances the local-id and
 * time cursor and queues an adapter refresh through MSG_TYPE_DATA_REFRESH. Scrolling drives
 * loadMoreHistoryMessage, which checks mRequesting and mIsEnd before asking for the next page,
 * while service observer callbacks choose between restarting from the first page and refreshing
 * from the cursor. A click either hands the picked entry back to a calling conversation, mail or
 * disk-upload screen, or opens a type-specific preview through the static previewCollection. A
 * long click offers forward, unfavorite and save-to-disk actions. The observer and event listener
 * registered in onActivityCreated and initData are removed in onDestroyView.
 */
package com.tencent.pb.collectionfile.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.myfile.controller.FilteredListFragment;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.collectionfile.view.CollectionFileListLoadMoreView;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.enterprise.worklog.controller.LogDetailActivity;
import com.tencent.wework.enterprise.worklog.controller.WorkLogStatic;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.login.saas.LoginSaasParm;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.controller.ShowLocationActivity;
import com.tencent.wework.msg.controller.WechatFileDownloadPreviewActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.VoiceMsgEngine;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.wework.qydisk.QyDiskApiImpl;
import com.tencent.weworklocal.foundation.callback.ICollectionFavoriteListCallack;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.CollectionProtocol;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.ICollectionFavoriteServiceObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own list click, long-click and over-scroll listener and as the favorite-service
 * observer whose callbacks restart or refresh the list.
 */
public class MyFavoriteListFragment extends FilteredListFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        SuperListView.IOnOverScrolledListener,
        TopBarView.IOnButtonClickedListener,
        ICollectionFavoriteServiceObserver {
    public static final String REQUEST_DETAIL_BACK_DEL_ID = "REQUEST_DETAIL_BACK_DEL_ID";
    private static final String TAG = "MyFavoriteListFragment";

    /**
     * Message codes handled by mHandler: 1 pushes mFavoriteData into the adapter, 3 refetches used
     * space and redraws the top tip.
     */
    private static final int MSG_TYPE_DATA_REFRESH = 1;
    private static final int MSG_TYPE_UPDATE_USEAGE = 3; // 更新容量使用量

    /**
     * Page size passed to GetFavoriteDataNextList, the cap on entries handed to
     * CollectionFileEngine.setFavoriteDatas, and the list size at which over-scrolling reacts.
     */
    private static final int CONST_SCENE_SIZE = 100;

    public static final int REQUEST_CODE_START_DETAIL = 1;

    /**
     * Request code checked in onActivityResult; a RESULT_OK return forwards the engine's stored
     * selection to the conversation, or returns RESULT_OK to the mail caller.
     */
    public static final int REQUEST_CODE_SEARCH_SELECT = 2;
    /**
     * Event-center topics registered in initData and unregistered in onDestroyView with this same
     * array.
     */
    private static final String[] TOPICS = {
            "topic_message_list_message_forward"
    };


    /*
     * 从sdk拉列表的起始id和起始时间
     */
    private int mFavoriteStartLocalIdPos = 0;
    /**
     * Paging cursor passed with the local id. It is updated together with mFavoriteStartLocalIdPos
     * from the last item of each page.
     */
    private long mFavoriteStartTimePos = 0;

    /**
     * 我的收藏列表
     */
    private SuperListView mFavoriteListView = null;

    /**
     * 我的收藏列表适配器
     */
    private FavoriteListAdapter mFavoriteListAdapter = null;

    /**
     * No-space tip found in bindView; updateToptips dereferences it, so bindView has to have run
     * before any updateToptips call.
     */
    private View mNoSpaceView = null;

    /**
     * 初始加载中的View
     */
    private CollectionFileListLoadMoreView mInitFilesLoaadingView = null;

    /**
     * 是否从会话中启动的标识
     */
    private boolean mIsFromConv = false;

    /**
     * 是否从邮件中启动该fragment的
     */
    private boolean mIsFromMail = false;

    /**
     * 要求后台返回符合条件的数据集合
     */
    private int mFilterType = 1073741823;

    /**
     * Intent extras read from the host activity's intent: the source page and conversation flag in
     * initData, the empty message for EmptyStr, and the conversation id when forwarding.
     */
    public static final String Extra_Param_From_Page = "Extra_Param_From_Page";
    public static final String Extra_Param_FromConv = "Extra_Param_FromConv";
    public static final String Extra_Param_FromMail = "Extra_Param_Mail";

    public static final String Extra_Param_Title = "Extra_Param_Title";
    public static final String Extra_Param_EmptyMsg = "Extra_Param_EmptyMsg";
    public static final String Extra_Param_ConvId = "Extra_Param_ConvId";

    /**
     * Source page from Extra_Param_From_Page; 2 and 3 switch on the forwarded-only filtering in
     * filterList, and 2 also turns a click into an upload confirmation.
     */
    private int mFromPage = 0;

    /**
     * 列表的所有item
     */
    private ArrayList<CollectionEntity> mFavoriteData = new ArrayList<CollectionEntity>();

    /**
     * Set in notifyDataPrepared to the inverse of the callback's isEnd flag; while it is true,
     * loadMoreHistoryMessage sends no request.
     */
    private boolean mIsEnd = false;

    /**
     * Set when deleteCollection removes an entry and cleared when a refresh response arrives that
     * does not end the list; while set, OnCollectionFavoriteDataChanged uses the refresh path even
     * at cursor 0.
     */
    private boolean mbHasDelete = false;

    /**
     * True from requestData until its response reaches notifyDataPrepared, failures included;
     * loadMoreHistoryMessage returns early while it is set, so that path keeps at most one
     * next-page request outstanding. refreshData does not set it.
     */
    private boolean mRequesting = false;

    /**
     * Empty-state text used by updateEmptyTip: the caller's Extra_Param_EmptyMsg when it has
     * non-blank content, otherwise favorite_empty_tips.
     */
    private String EmptyStr = "";

    @Override
    public View initLayout(LayoutInflater inflater) {
        WwLog.d("kadun", "initLayout", System.currentTimeMillis());
        super.initLayout(inflater);
        mRootView = inflater.inflate(R.layout.sdk_collection_favorite_list_fragment_layout, null);
        return mRootView;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // All launch options come from the host activity's intent, so an attached activity is
        // needed at this point.
        mIsFromConv = getActivity().getIntent().getBooleanExtra(Extra_Param_FromConv, false);

        mFromPage = getActivity().getIntent().getIntExtra(Extra_Param_From_Page, 0);
        mFavoriteListAdapter = new FavoriteListAdapter(getActivity());
        // Mail mode is detected by an activity_request_code extra of 5, not by
        // Extra_Param_FromMail.
        mIsFromMail = getActivity().getIntent().getIntExtra("activity_request_code", -1) == 5;
        if (mIsFromMail) {
            mFilterType = 1073741823;
        }
        // Asks the engine to check space and fetch used space; updateToptips later reads the
        // engine's stored total, used size and no-space flag.
        CollectionFileEngine.getSingleInstance().checkSpaceUsage();
        CollectionFileEngine.getSingleInstance().getFavoriteUsedSpace();
        EmptyStr = getActivity().getIntent().getStringExtra(Extra_Param_EmptyMsg);
        // A null, empty or whitespace-only extra falls back to the default resource text.
        if (TextUtil.isNullOrEmptyWithTrim(EmptyStr)) {
            EmptyStr = getString(R.string.favorite_empty_tips);
        } else {
            EmptyStr = getActivity().getIntent().getStringExtra(Extra_Param_EmptyMsg);
        }
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    public interface DetailDataDeleted {
        void IDataDeleted();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First page load; on first creation the cursor is still 0, so notifyDataPrepared treats
        // the response as a fresh list and clears before adding. The observer is added after this
        // request is sent.
        requestData(mFavoriteStartLocalIdPos, mFilterType);
        getCollectionService().AddFavoriteServiceObserver(this);
    }

    /**
     * Requests up to CONST_SCENE_SIZE entries after the given local id and the stored time cursor
     * and marks mRequesting; fromLocalId is captured so notifyDataPrepared can tell a first-page
     * response (0) from a follow-on page.
     */
    private void requestData(int fromLocalId, int filterType) {
        WwLog.d("requestdata", "requestData...", mFavoriteStartLocalIdPos, mFavoriteStartTimePos, mRequesting);
        mRequesting = true;
        getCollectionService().GetFavoriteDataNextList(fromLocalId, mFavoriteStartTimePos, CONST_SCENE_SIZE, new ICollectionFavoriteListCallack() {

            @Override
            public void onResult(final int errorCode, final boolean isEnd, final byte[] data) {
                /*
                 * 切换线程更新UI
                 */
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on mHandler's thread; isEnd is passed unchanged here and inverted
                        // inside notifyDataPrepared.
                        notifyDataPrepared(fromLocalId, errorCode, data, true, isEnd);
                    }
                });

            }
        }, filterType);
    }

    @Override
    public void onResume() {
        super.onResume();
        WwLog.d("kadun", "onresume fragment", System.currentTimeMillis());
    }

    /**
     * Asks for a refreshed list from the given cursor, with no page size and without touching
     * mRequesting; the response reaches notifyDataPrepared with isLoadMore false, so it clears
     * mFavoriteData before adding the result.
     */
    private void refreshData(int fromLocalId, int filterType) {
        getCollectionService().GetFavoriteDataRefreshList(fromLocalId, mFavoriteStartTimePos, new ICollectionFavoriteListCallack() {

            @Override
            public void onResult(final int errorCode, final boolean isEnd, final byte[] data) {

                /*
                 * 切换线程更新UI
                 */
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        notifyDataPrepared(fromLocalId, errorCode, data, false, isEnd);

                    }
                });

            }
        }, filterType);
    }

    // 加载业务数据后通知性更新
    protected void notifyDataPrepared(final int fromLocalId, int errorCode, byte[] data, boolean isLoadMore, boolean isEnd) {
        // Cleared before the error check so that a failed request does not block later loads; on a
        // non-zero error the list, cursor and views stay unchanged.
        mRequesting = false;
        if (errorCode != 0) {
            return;
        }

        // Guards against a null list, since initView replaces mFavoriteData with whatever
        // initFavoriteData returns.
        if (mFavoriteData == null) {
            mFavoriteData = new ArrayList<CollectionEntity>();
        }
        // A false callback flag marks the list ended and stops further paging. For a refresh that
        // does not end the list, the delete flag is reset and a manual load is tried; that runs
        // before this response is merged, so its size check and cursor still reflect the state
        // before this response.
        mIsEnd = !isEnd;
        if (mIsEnd) {
            onMoreHistoryMessageLoaded();
        } else if (!isLoadMore) {
            mbHasDelete = false;
            loadMoreHistoryMessage(false);
        }
        // A refresh or a first-page response replaces the list, and a follow-on page appends.
        // Example: fromLocalId 0 with isLoadMore true still clears, so a restart from the top does
        // not duplicate earlier entries.
        if (!isLoadMore || fromLocalId == 0) {
            mFavoriteData.clear();
        }
        // A parse failure yields null and is handled below like an empty page.
        WwCollection.WWCollectionItem[] itemlist = genCollectionItem(data);
        /*
         *有数据，则直接刷新并更新起始位置，没有说明已经全部拉取完毕，显示缺省页
         */
        if (null != itemlist && itemlist.length > 0) {
            List<CollectionEntity> tmplist = new ArrayList<CollectionEntity>();
            WwLog.d("requestdata", "notifyDataPrepared()...", mFavoriteStartLocalIdPos, mFavoriteStartTimePos, itemlist.length);
            MessageItem.FilterHelper helper = getFilterHelper();
            for (WwCollection.WWCollectionItem item : itemlist) {
                if (item != null) {
                    // Each raw item is wrapped even if it is dropped later, because the wrapper
                    // supplies mTime for the cursor.
                    CollectionEntity tmpEntity = new CollectionEntity(item, true);
                    // An entry is kept only when it carries a message item whose content type is
                    // not 29 and, if the base class supplies a filter helper, that helper accepts
                    // it.
                    if (tmpEntity.mMsgItem != null && tmpEntity.mMsgItem.getContentType() != 29 && (helper == null || helper.filter(tmpEntity.mMsgItem))) {
                        tmplist.add(tmpEntity);
                    }
                    // The cursor moves past every item of the page, including items dropped by
                    // content type 29, a null message item or the filter helper, so the cursor
                    // ends on the last item of the page.
                    mFavoriteStartLocalIdPos = item.localId;
                    mFavoriteStartTimePos = tmpEntity.mTime;
                }
            }
            //再次根据条件过滤一下
            List<CollectionEntity> entities = this.filterList(tmplist);
            mFavoriteData.addAll(entities);
            //只将内存中前一百条数据传递给CollectionFileEngine
            int size = mFavoriteData.size();
            // Only a first-page or refresh result is pushed to the engine, capped at
            // CONST_SCENE_SIZE entries from the head: 250 entries give subList(0, 100), 40 give
            // subList(0, 40). Follow-on pages leave the engine's list as it was.
            if (fromLocalId == 0 || !isLoadMore) {
                if (size > 0) {
                    CollectionFileEngine.getSingleInstance().setFavoriteDatas(mFavoriteData.subList(0, size > CONST_SCENE_SIZE ? CONST_SCENE_SIZE : size));
                }
            }
            // The adapter update is queued through mHandler rather than done inline, so it runs
            // after this method returns.
            mHandler.sendEmptyMessage(MSG_TYPE_DATA_REFRESH);
            // Follow-on pages leave the loading or empty view as it is.
            if (fromLocalId == 0) { //重置过才隐藏
                updateEmptyTip(false);
            }
        } else {
            // An empty page still refreshes the adapter, but the empty tip changes only once the
            // service reports that server history is complete; until then the loading view stays
            // up until OnGetServerHistoryFinished.
            mHandler.sendEmptyMessage(MSG_TYPE_DATA_REFRESH);
            if (getCollectionService().IsFinishGetServerHistory()) {
                updateEmptyTip(false);
            }
        }
    }

    /**
     * For pages other than 2 and 3 outside mail mode, every non-null entry passes. For page 2,
     * page 3 or mail mode, an entry needs a non-null mMailIdMap and mIsTransFavSuc; then, on page
     * 3 or for content types other than 5, only messages of content type 8, 20 or 221 pass,
     * otherwise any entry with a message item. Example: a type 5 entry with a message item passes
     * on page 2 but needs message type 8, 20 or 221 on page 3. A null or empty input is returned
     * as it is.
     */
    private List<CollectionEntity> filterList(List<CollectionEntity> tmplist) {
        if (tmplist != null && tmplist.size() > 0) {
            ArrayList<CollectionEntity> filterdList = new ArrayList<CollectionEntity>();
            for (CollectionEntity en : tmplist) {
                if (en == null) {
                    continue;
                }
                //上传网盘的特殊处理
                if (this.mFromPage == 2 || this.mFromPage == 3 || this.mIsFromMail) {
                    //只展示转发成功的
                    if (en.mMailIdMap != null && en.mIsTransFavSuc) {
                        if (mFromPage != 2 && mFromPage == 3 || !this.isCloudDiskSupportType(en.mContentType)) {
                            if (en.mMsgItem != null && (en.mMsgItem.getContentType() == 8
                                    || en.mMsgItem.getContentType() == 20
                                    || en.mMsgItem.getContentType() == 221)) {
                                filterdList.add(en);
                            }
                        } else {
                            if (en.mMsgItem != null) {
                                filterdList.add(en);
                            }
                        }
                    }
                } else {
                    filterdList.add(en);
                }
            }

            return filterdList;
        }
        return tmplist;
    }

    /**
     * Removes the first entry whose mLocalId equals id and flags the delete; ids of zero or below
     * are ignored, and an id not in the list changes nothing. It does not refresh the adapter;
     * delLocalDatas adds that step.
     */
    public void deleteCollection(long id) {
        if (id <= 0) {
            return;
        }
        for (int i = 0; i < mFavoriteData.size(); i++) {
            CollectionEntity t = mFavoriteData.get(i);
            if (t.mLocalId == id) {
                mFavoriteData.remove(i);
                mbHasDelete = true;
                break;
            }
        }
    }

    /**
     * Resolves the protocol through the current profile on every call, so each request and each
     * observer add or remove goes to whichever profile is current at that moment.
     */
    private CollectionProtocol getCollectionService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCollectionProtocol();
    }

    /**
     * 将后台传递的集合转换为收藏列表
     *
     * @param data
     * @return
     */
    private static WwCollection.WWCollectionItem[] genCollectionItem(byte[] data) {
        // Anything thrown while parsing is logged and turned into a null result, which
        // notifyDataPrepared treats as an empty page.
        WwCollection.WWCollectionItemList itemlist = null;
        try {
            itemlist = WwCollection.WWCollectionItemList.parseFrom(data);
        } catch (Throwable throwable) {
            WwLog.w(TAG, "parse Exception. ", throwable);
            return null;
        }
        return itemlist.collectionItemList;
    }

    @Override
    public void bindView() {
        super.bindView();

        // Views are looked up in mRootView from initLayout; the loading view is created here but
        // is only added to the activity by updateEmptyTip.
        mFavoriteListView = (SuperListView) mRootView.findViewById(R.id.myfile_list);

        mInitFilesLoaadingView = new CollectionFileListLoadMoreView(getActivity());

        mNoSpaceView = mRootView.findViewById(R.id.top_tips);
    }

    /*
     * 当数据加载完成之后，没有则显示空，有则移除
     */
    public void updateEmptyTip(boolean isFromDB) {
        // Returns quietly when the fragment is detached or has no host activity.
        if (!isAdded()) {
            return;
        }
        if (this.myFavoriteActivity() == null) {
            return;
        }
        // Loading state: the view is removed before it is added, so repeated calls leave a single
        // instance below the top bar, showing progress without text, and the empty view is hidden.
        if (isFromDB) {
            mInitFilesLoaadingView.setVisibility(View.VISIBLE);
            this.myFavoriteActivity().removeContentViewBelowTopBar(mInitFilesLoaadingView);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.myFavoriteActivity().addContentViewBelowTopBar(mInitFilesLoaadingView, params);
            mInitFilesLoaadingView.setProgress(true);
            mInitFilesLoaadingView.setProgressTxtShow(true);
            mInitFilesLoaadingView.setTextVisible(false);
            this.myFavoriteActivity().getEmptyView().hide();
        } else {
            // Finished state: the loading view is taken down, then the empty view is hidden or
            // filled with the icon and EmptyStr depending on whether mFavoriteData has entries;
            // handleDataNotEmpty receives false when entries exist and true when the list is
            // empty.
            this.myFavoriteActivity().removeContentViewBelowTopBar(mInitFilesLoaadingView);
            mInitFilesLoaadingView.setTextVisible(false);
            mInitFilesLoaadingView.setProgress(false);
            mInitFilesLoaadingView.setProgressTxtShow(false);
            if (mFavoriteData.size() > 0) {
                this.myFavoriteActivity().getEmptyView().hide();


                if (getActivity() instanceof MyFavoriteActivity) {
                    ((MyFavoriteActivity) getActivity()).handleDataNotEmpty(false);
                }
            } else {

                this.myFavoriteActivity().getEmptyView().setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.sdk_collection_favorite_icon_list_empty)
                        .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, EmptyStr).show();

                if (getActivity() instanceof MyFavoriteActivity) {
                    ((MyFavoriteActivity) getActivity()).handleDataNotEmpty(true);
                }

            }
        }
    }

    /**
     * Unchecked cast of the host activity; it returns null when the fragment is detached.
     */
    private MyFavoriteActivity myFavoriteActivity() {
        return (MyFavoriteActivity) getActivity();
    }

    @Override
    public void initView() {
        super.initView();

        // Wires the adapter and listeners, shows the space tip, then seeds the list from the
        // engine's cache so the page is not blank while the first request runs; an empty cache
        // shows the loading view instead.
        mFavoriteListView.setAdapter(mFavoriteListAdapter);
        mFavoriteListView.setOnItemClickListener(this);
        mFavoriteListView.setOnItemLongClickListener(this);
        updateToptips();
        mFavoriteListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                WwLog.v(TAG, "onScrollStateChanged", scrollState, view.getFirstVisiblePosition(), view.getLastVisiblePosition(), view.getCount());
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        if (view.getCount() <= 0) {
                            break;
                        }

                        if (view.getLastVisiblePosition() - mFavoriteListView.getHeaderViewsCount() == view.getCount() - 1) {
                            //在底部
                            if (mFavoriteData.size() < CONST_SCENE_SIZE && !mbHasDelete) {
                            } else {
                            }
                        } else if (view.getFirstVisiblePosition() == 0) {
                            //在顶部
                        } else {
                            //在中间
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                } // end switch
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll callback tries an automatic load; the guards in
                // loadMoreHistoryMessage decide whether a request goes out.
                loadMoreHistoryMessage(true);
            }
        });
        mFavoriteListView.setOnOverScrolledListener(this);
        // Replaces the field with the engine's cached data; a later first-page response clears it
        // again before adding.
        mFavoriteData = initFavoriteData();
        if (mFavoriteData.size() <= 0) {
            updateEmptyTip(true);
        } else {
            mFavoriteListAdapter.updateDataList(mFavoriteData);
        }
    }

    /**
     * Returns the engine's cached favorites, narrowed by the base class filter helper when one
     * exists; null entries and entries without a message item are dropped only in that case. With
     * no helper, the engine's own list object is returned.
     */
    private ArrayList<CollectionEntity> initFavoriteData() {
        ArrayList<CollectionEntity> temp = CollectionFileEngine.getSingleInstance().getFavoriteData();
        if (temp != null && temp.size() > 0) {
            MessageItem.FilterHelper helper = getFilterHelper();
            if (helper != null) {
                ArrayList<CollectionEntity> ramDatas = new ArrayList<CollectionEntity>();
                for (CollectionEntity entity : temp) {
                    if (entity != null && entity.mMsgItem != null && helper.filter(entity.mMsgItem)) {
                        ramDatas.add(entity);
                    }
                }
                return ramDatas;
            } else {
                return temp;
            }
        }
        return temp;
    }


    /**
     * Low-space threshold as a fraction: 9 out of 10 of the total.
     */
    private static final int CONST_NO_SPACE_PERCENT = 9;
    private static final int CONST_NO_SPACE_PERCENT_TOTAL = 10;

    /**
     * Shows the tip when the server flag is set or used space exceeds nine tenths of the total; a
     * total of 0 hides it even if the server flag is set. The total is divided before multiplying,
     * so the threshold truncates: total 1000 and used 950 give 900 < 950, shown; total 15 and used
     * 9 give 15/10*9 = 9, not below 9, hidden.
     */
    private void updateToptips() {
        long total = CollectionFileEngine.getSingleInstance().getFavoriteTotalSize();
        long used = CollectionFileEngine.getSingleInstance().getFavoriteUsedSize();
        boolean noSpaceStatus_fromServer = CollectionFileEngine.getSingleInstance().getIsNoSpace();
        if (total == 0) {
            mNoSpaceView.setVisibility(View.GONE);
            return;
        }

        boolean noSpaceStatus_FromDynamicJuage = false;

        // 已用超过总容量的九成
        if (total / CONST_NO_SPACE_PERCENT_TOTAL * CONST_NO_SPACE_PERCENT < used) {
            noSpaceStatus_FromDynamicJuage = true;
        }
        if (noSpaceStatus_FromDynamicJuage || noSpaceStatus_fromServer) {
            String text = getString(R.string.favorite_no_space);
            // Performance-test builds replace the text with the raw used and total figures.
            if (WwConfig.IS_PERFORMANCE_TEST) {
                text = "used:" + used + "| total:" + total;
            }
            String tempString = text;
            TextView content = (TextView) mNoSpaceView.findViewById(R.id.tip_text);
            content.setText(tempString);
            mNoSpaceView.setVisibility(View.VISIBLE);
        } else {
            mNoSpaceView.setVisibility(View.GONE);
        }
    }

    // 静态方法，其他类也可调用以预览收藏
    public static void previewCollection(Activity activity, final CollectionEntity interruptItem) {
        // Dispatches on the entity's content type: 7 opens the location viewer, 6 the multi-item
        // detail, 5 a file preview, 4 a video viewer, 8 a journal or web page, and any other type
        // the single-item detail. A null activity falls back to the application context for the
        // starts that take tmpcontext. Types 7, 6, 5 and the fallback store the entity as the
        // engine's selected entity before starting.
        Context tmpcontext = activity;
        if (activity == null) {
            tmpcontext = WwUtil.APPLICATION_CONTEXT;
        }
        if (interruptItem.mContentType == 7) {
            CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(interruptItem);
            ShowLocationActivity.start(tmpcontext, 0L, 0L, 0L, 3, LocationListManager.LocationDataItem.newInstance(interruptItem.mMsgItem.getLocationMessage()));

        } else if (interruptItem.mContentType == 6) {
            CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(interruptItem);
            MyFavoriteItemMultiDetailActivity.start(tmpcontext, 0L, 0L, 0L, 4);
        } else if (interruptItem.mContentType == 5) {

            CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(interruptItem);
            int imgid = interruptItem.mMsgItem.getFileTypeImageId();
            String fileName = "";
            long size = 0;
            int senderDevType = 0;
            WwRichmessage.FileMessage fileMsg = new WwRichmessage.FileMessage();
            // File name and sender device type come from the message's file content when present;
            // otherwise they stay empty and 0 and an empty FileMessage is passed on.
            if (interruptItem.mMsgItem != null && interruptItem.mMsgItem.getFileContent() != null) {
                fileMsg = interruptItem.mMsgItem.getFileContent();
                fileName = StringUtil.getStringFromUTF8ByteString(fileMsg.fileName);
                senderDevType = fileMsg.senderDevType;
            }

            size = interruptItem.mMsgItem.getFileSize();
            String fileKey = StringUtil.getStringFromUTF8ByteString(fileMsg.fileId);
            byte[] aesKey = new byte[0];
            int type = interruptItem.mMsgItem.getContentType();
            // An AES key is passed only for message content types 15 and 20; other types get an
            // empty array.
            aesKey = (type == 15 || type == 20) ? interruptItem.mMsgItem.getmAesKey() : new byte[0];
            // WeChat file message items go to their own preview activity; others open the generic
            // file preview with the message's ids, sizes and keys.
            if (interruptItem != null && MessageItem.isInstanceOfWechatFileMessageItem(interruptItem.mMsgItem)) {
                WechatFileDownloadPreviewActivity.startWechatFileDownloadPreviewActivityFromCollection(interruptItem.mMsgItem, activity, 3, null);
            } else {
                FileDownloadPreviewActivity.openPreview(activity, interruptItem.mMsgItem.getConversationId(), interruptItem.mMsgItem.getId(),
                        interruptItem.mMsgItem.getRemoteId(), interruptItem.mMsgItem.getSubId(), imgid, fileName, size, interruptItem.mMsgItem.getFileEncryptSize(), fileKey, 3, aesKey, type, interruptItem.mMsgItem.getFileEncryptKey(), interruptItem.mMsgItem.getFileRandomKey(), interruptItem.mMsgItem.getFileSessionId(), fileMsg, senderDevType, false, false);
            }
        } else if (interruptItem.mContentType == 4) {
            // With no video id, the path-based viewer is used, or, for message content type 103,
            // the image-message viewer via previewWechatVideo. With an id, the id-based viewer
            // receives a key that is the video's AES key only for message types 17 and 23.
            WwRichmessage.VideoMessage videoMsg = interruptItem.mMsgItem.getVideoMessage();
            String fileId = StringUtil.getStringFromUTF8ByteString(videoMsg.videoId);
            byte[] aesKey = new byte[0];
            int type = interruptItem.mMsgItem.getContentType();
            aesKey = (type == 17 || type == 23) ? videoMsg.aesKey : new byte[0];
            if (StringUtil.isNullOrEmpty(fileId)) {
                String path = StringUtil.getStringFromUTF8ByteString(videoMsg.previewImgUrl);
                if (103 == type) {
                    previewWechatVideo(interruptItem);
                } else {
                    ShowImageController.startActivityByVideoPath(path, StringUtil.getStringFromUTF8ByteString(videoMsg.url), videoMsg.size, MessageItem.getFileEncryptSize(videoMsg), 3);
                }
            } else {
                ShowImageController.startActivityByVideoId(StringUtil.getStringFromUTF8ByteString(videoMsg.previewImgUrl), fileId,
                        StringUtil.getStringFromUTF8ByteString(videoMsg.thumbnailFileId), videoMsg.size, MessageItem.getFileEncryptSize(videoMsg), aesKey, type, 3, videoMsg.encryptKey, videoMsg.randomKey, videoMsg.sessionId);
            }
        } else if (interruptItem.mContentType == 8) {
            //工作日志链接
            WwRichmessage.LinkMessage linkMessage = interruptItem.mMsgItem.getLinkMessage();
            // Journal links open the log detail and return even when no entry can be extracted, so
            // they never fall through to the web page.
            if (WorkLogStatic.isJournalLinkMessage(linkMessage)) {
                WwJournal.JournalEntry journalEntry = WorkLogStatic.getJournalEntryFromLinkMsg(linkMessage);
                if (journalEntry != null) {
                    LogDetailActivity.startLogDetailActivity(journalEntry, false);
                }
                return;
            }
            // For links that need a SaaS login, the page opens only if the asynchronous login
            // check reports 0; any other result opens nothing.
            if (needLoginSaasFirst(linkMessage)) {
                Context selfContext = tmpcontext;
                LoginSaasManager.getInstance().checkSaasLoginWithSence(tmpcontext, 1000, new LoginSaasManager.ISaasLoginCallback() {
                    @Override
                    public void onResult(int result, int extendResult, String encMobile, LoginSaasParm loginSaasParm) {
                        if (result == 0) {
                            JsWebActivity.startWebActivityForAuth(selfContext, StringUtil.getStringFromUTF8ByteString(linkMessage.title), StringUtil.getStringFromUTF8ByteString(linkMessage.linkUrl), "", true, null);
                        }
                    }
                });
                return;
            }
            //link跳转
            JsWebActivity.startWebActivityForAuth(tmpcontext, StringUtil.getStringFromUTF8ByteString(linkMessage.title), StringUtil.getStringFromUTF8ByteString(linkMessage.linkUrl), "", true, null);
        } else {
            CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(interruptItem);
            MyFavoriteItemDetailActivity.start(tmpcontext, interruptItem.mLocalId);
        }
    }

    /**
     * True only when the message and its URL are non-null and the UTF-8 URL starts with one fixed
     * admin prefix.
     */
    private static boolean needLoginSaasFirst(WwRichmessage.LinkMessage linkMessage) {
        if (linkMessage == null || linkMessage.linkUrl == null) {
            return false;
        }
        String linkUrl = StringUtil.utf8String(linkMessage.linkUrl);
        return linkUrl.startsWith("https://work.weixin.qq.com/wework_admin/external_room/join/exceed");
    }

    /**
     * Stores a single-entry list as the engine's selected image list, then opens the image viewer
     * by conversation, message, remote and sub id.
     */
    public static void previewWechatVideo(CollectionEntity interruptItem){
        long msgId = interruptItem.mMsgItem.getId();
        long subId = interruptItem.mMsgItem.getSubId();
        ArrayList<CollectionEntity> imageList = new ArrayList<>();
        imageList.add(interruptItem);
        CollectionFileEngine.getSingleInstance().setSelectedChatImageList(imageList);
        ShowImageController.startActivityByImageMsgId(interruptItem.mConversationId, msgId, interruptItem.mMsgItem.getRemoteId(), subId, 5);
    }

    /**
     * 预览收藏文件
     *
     * @param interruptItem
     */
    private void previewFile(final CollectionEntity interruptItem) {
        // When the cross-network limit check returns true for the forward message item, nothing is
        // opened.
        if (CrossNetworkLimitManager.getInstance().check(this.getContext(), interruptItem.getForwardMessageItem())) {
            return;
        }
        previewCollection(getActivity(), interruptItem);
    }

    /*
     * 加载更多收藏列表
     */
    int mLastScrollReqPos = 0;

    /**
     * Sends the next-page request from the stored cursor unless one is in flight or the list has
     * ended. Automatic loads need the first visible row at or past half the list size and beyond
     * mLastScrollReqPos; manual loads need 10 or fewer entries. Either kind records the first
     * visible row. Example: with 100 entries and mLastScrollReqPos 0, scrolling to row 50 sends a
     * request and records 50, so the next automatic load needs a row past 50 that is also at least
     * half the list size.
     */
    private void loadMoreHistoryMessage(boolean isAutoLoad) {
        if (mRequesting) {
            return;
        }
        if (((mFavoriteListView.getFirstVisiblePosition() >= mFavoriteData.size() / 2
                && mFavoriteListView.getFirstVisiblePosition() > mLastScrollReqPos
                && isAutoLoad)
                || (mFavoriteData.size() <= 10 && !isAutoLoad)) && !mIsEnd) { //自动加载看滚动位置，手动只检测数据量
            WwLog.d("requestdata", "onScroll load firstvisible", mFavoriteListView.getFirstVisiblePosition(), " oldpos", mLastScrollReqPos, " curtotal", mFavoriteData.size());
            mLastScrollReqPos = mFavoriteListView.getFirstVisiblePosition();
            WwLog.d(TAG, "loadMoreHistoryMessage");
            updateHistoryLoadBtnState(true);
            requestData(mFavoriteStartLocalIdPos, mFilterType);
        }
    }

    private void onMoreHistoryMessageLoaded() {
        WwLog.d(TAG, "onMoreHistoryMessageLoaded removefooter");
    }

    private void updateHistoryLoadBtnState(boolean forLoadingMore) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //获取点中项
        final CollectionEntity cliCheckedItem = (CollectionEntity) mFavoriteListAdapter.getItem(position);

        // The inherited interrupt and selection hooks see the item before the null check; when the
        // selection hook returns true, the screen closes.
        if (shoudInterruptOnItemClick(cliCheckedItem)) {
            return;
        }
        if (notifyOnCollectionEntitySelect(cliCheckedItem)) {
            finish();
            return;
        }
        if (cliCheckedItem == null) {
            return;
        }
        // When picking for a conversation or mail, content type 3 is refused with a dialog, and in
        // mail mode a file of 29360128 bytes or more is refused too; otherwise a send confirmation
        // dialog decides.
        if (mIsFromConv || mIsFromMail) {
            if (cliCheckedItem.mContentType == 3) {
                DialogUtil.showCommonDialog(getActivity(), null, WwUtil.getString(R.string.message_voice_cannot_forward),
                        WwUtil.getString(R.string.common_ok), null);
                return;
            }
            if (mIsFromMail && null != cliCheckedItem.mFileMsg && cliCheckedItem.mFileMsg.size >= 29360128L) {
                DialogUtil.showCommonDialog(getActivity(), null, WwUtil.getString(R.string.mail_attachment_28m_limit),
                        WwUtil.getString(R.string.common_ok), null);
                return;
            }
            // Mail mode adds a hint text to the confirmation dialog; conversation mode passes an
            // empty hint.
            String hintMsg = mIsFromMail ? WwUtil.getString(R.string.mail_add_image) : "";
            CollectionSendConfirmDialogUtil.showCollectionSendDialog(getActivity(), cliCheckedItem,
                    new CollectionSendConfirmDialogUtil.ConfirmCallBack() {
                        @Override
                        public void onCallBack(boolean confirm) {
                            // The conversation id defaults to 0 when the extra is absent, as in
                            // mail mode.
                            long convId = getActivity().getIntent().getLongExtra(Extra_Param_ConvId, 0L);

                            if (confirm) {
                                if (mIsFromConv) {

                                    // An invalid conversation sets result code 100 instead of
                                    // forwarding.
                                    if (MessageManager.checkMessageSendValidity(getActivity(), convId)) {
                                        CollectionFileEngine.getSingleInstance().forwardMessage(getActivity(), convId, cliCheckedItem);
                                    } else {
                                        getActivity().setResult(100);
                                    }

                                } else if (mIsFromMail) {
                                    //返回邮箱
                                    CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(cliCheckedItem);
                                    getActivity().setResult(Activity.RESULT_OK);
                                }
                                // Closing depends on the external-file availability check in both
                                // modes, so if the check fails the screen stays open after the
                                // result was set.
                                if (MessageManager.checkExternalFileMessageAvailable(getActivity(), convId, cliCheckedItem)) {
                                    finish();
                                }
                            }
                        }
                    }, hintMsg, ""
            );
        } else {
            // Page 2 asks to confirm an upload, then stores the entity and returns RESULT_OK;
            // cancelling does nothing. Any other page stores the selection and previews the entry.
            if (mFromPage == 2) {
                BaseDialogUtil.showCommonDialog(getActivity(), null, WwUtil.getString(R.string.enterprise_disk_upload_from_my_favorite_confirm_dialog_content),
                        WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(cliCheckedItem);
                                    getActivity().setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        });
            } else {
                //预览收藏
                CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(cliCheckedItem);
                previewFile(cliCheckedItem);
            }
        }
    }

    @Override
    public void onDestroyView() {

        // Unregisters what onActivityCreated and initData registered before the base class tears
        // down the view, so service callbacks stop reaching this fragment.
        getCollectionService().RemoveFavoriteServiceObserver(this);
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        super.onDestroyView();
    }

    @Override
    public void onTopBarViewButtonClicked(View button, int buttonid) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // No menu while picking for a conversation or mail; returning false leaves the event
        // unconsumed.
        if (mIsFromConv || mIsFromMail) {
            return false;
        }
        final CollectionEntity entity = (CollectionEntity) mFavoriteListAdapter.getItem(position);
        if (entity == null) {
            return false;
        }
        // Menu item ids: 0 forward (left out for content type 3), 1 unfavorite (always present), 6
        // save to disk when canSaveToQyDiskMenu allows it.
        List<DialogListData> list = new ArrayList<>(2);
        if (entity.mContentType != 3) {
            list.add(new DialogListData(WwUtil.getString(R.string.favorite_more_operation_fordward), 0));
        }
        list.add(new DialogListData(WwUtil.getString(R.string.favorite_more_operation_cancel), 1));
        if (this.canSaveToQyDiskMenu(entity)) {
            list.add(new DialogListData(WwUtil.getString(R.string.qy_disk_file_save), 6));
        }

        DialogUtil.showListDialog(getActivity(), null, list, new CustomListDialog.IListDialogItemClickLisener() {
            @Override
            public void onListItemClick(DialogListData listItem) {
                switch (listItem.mItemId) {

                    case 1:   //取消收藏
                        // Unfavorite sends the adapter's item id, narrowed to int, to the service,
                        // drops the entry locally at once, and redraws the usage tip after a
                        // one-second delay.
                        int[] move_message_id_array = new int[1];
                        long itemid = mFavoriteListAdapter.getItemId(position);
                        move_message_id_array[0] = (int) itemid;
                        getCollectionService().DeleteFavoriteCollection(move_message_id_array);
                        StatisticsUtil.addCommonRecordByVid(78502182, "my_favorite_del", 1);
                        delLocalDatas(itemid);
                        mHandler.sendEmptyMessageDelayed(MSG_TYPE_UPDATE_USEAGE, 1000L);
                        break;
                    case 0: //弹出转发提示窗口

                        // Forwarding stores the entity as the selection and opens the picker with
                        // request code 104, which onActivityResult routes to forwardMessage.
                        CollectionFileEngine.getSingleInstance().setSelectedMessageEntity(entity);
                        Intent intent = new Intent();
                        if (entity != null && entity.mMsgItem != null) {
                            intent.putExtra("select_extra_key_forward_summary", entity.mMsgItem.getForwardSummary());
                        }
                        SelectFactory.openSelectForMsgForward(getActivity(), 104, 1, entity.mConversationId, 1L, null,
                                "", "", intent, 0, 1);
                        break;
                    case 6:
                        QyDiskApiImpl.getInstance().forwardToCloudDisk(getActivity(), entity.mForwardMsg);
                        break;
                }
            }
        });
        return true;
    }

    //根据id删除内存里面的数据
    protected void delLocalDatas(long id) {
        // Local removal plus an adapter refresh through mHandler; ids of zero or below are skipped
        // before deleteCollection's own check.
        if (id <= 0) {
            return;
        }
        this.deleteCollection(id);
        mHandler.sendEmptyMessage(MSG_TYPE_DATA_REFRESH);
    }

    /**
     * Offers the save item only for a non-null entity when the disk app is enabled, the content
     * type is supported and the forward message is not under the cross-network limit.
     */
    private boolean canSaveToQyDiskMenu(CollectionEntity ce) {
        if (ce == null) {
            return false;
        }
        if (!QyDiskApiImpl.getInstance().isCloudDiskAppEnabled()) {
            return false;
        }
        if (this.isSupportToDisk(ce)) {
            //需要判断跨网络转发的限制
            return !MessageItem.isCrossNetworkLimited(ce.getForwardMessageItem());
        } else {
            return false;
        }
    }

    private boolean isSupportToDisk(CollectionEntity ce) {
        // Content types 5, 2 and 4 can be saved to disk.
        return ce.mContentType == 5 || ce.mContentType == 2 || ce.mContentType == 5 || ce.mContentType == 4;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (mFavoriteData.size() >= CONST_SCENE_SIZE) {
            updateHistoryLoadBtnState(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WwLog.d(TAG, "onActivityResult", requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SEARCH_SELECT:  //搜索选择
                // A search pick in conversation mode forwards the engine's stored selection only
                // if sending is valid and the user is still in the conversation; otherwise it sets
                // result 100. Either way the screen closes.
                if (mIsFromConv && requestCode == REQUEST_CODE_SEARCH_SELECT && resultCode == Activity.RESULT_OK) {
                    long tmpConvId = getActivity().getIntent().getLongExtra(Extra_Param_ConvId, 0L);
                    if (MessageManager.checkMessageSendValidity(getActivity(), tmpConvId)
                            && ConversationEngine.getInstance().isSelfExist(tmpConvId)) {
                        CollectionFileEngine.getSingleInstance().forwardMessage(getActivity(), tmpConvId, CollectionFileEngine.getSingleInstance().getSelectedMessageEntity());
                    } else {
                        getActivity().setResult(100);
                    }
                    finish();
                }
                //返回邮箱
                else if (mIsFromMail && requestCode == REQUEST_CODE_SEARCH_SELECT && resultCode == Activity.RESULT_OK) {
                    // In mail mode only RESULT_OK is set before the screen closes.
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            // Both 104 and 102 forward using the intent returned by the picker.
            case 104: //选择转发界面返回
            case 102:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    CollectionFileEngine.getSingleInstance().forwardMessage(getActivity(), data, false);
                }
                break;
        }
    }

    @Override
    public void OnCollectionFavoriteDataChanged() {
        WwLog.d("requestdata", "OnCollectionFavoriteDataChanged...", mFavoriteStartLocalIdPos, mFavoriteStartTimePos);
        // With the cursor still at 0 and no local deletes, a normal first-page request is sent;
        // otherwise refreshData reloads from the cursor, and its result replaces mFavoriteData.
        if (mFavoriteStartLocalIdPos == 0 && !mbHasDelete) {
            requestData(mFavoriteStartLocalIdPos, mFilterType);
        } else {
            refreshData(mFavoriteStartLocalIdPos, mFilterType);
        }
    }

    @Override
    public void OnCollectionFavoriteUsageChanged() {
        // Only asks the engine to fetch used space; the tip itself is redrawn by
        // MSG_TYPE_UPDATE_USEAGE or initView.
        CollectionFileEngine.getSingleInstance().getFavoriteUsedSpace();
    }


    @Override
    public void OnCollectionEmotionChanged() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any voice playback when the fragment stops.
        VoiceMsgEngine.getSingleInstance().stopPlay();
    }

    @Override
    public void OnGetServerHistoryFinished() {
        // Completion of server history switches from the loading view to the list or the empty
        // view.
        updateEmptyTip(false);
    }


    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that creates
     * the fragment; protocol callbacks post here so the list and views change on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Pushes the current mFavoriteData into the adapter; skipped if initData has not
                // yet created the adapter.
                case MSG_TYPE_DATA_REFRESH:
                    if (null != mFavoriteListAdapter) {
                        onMoreHistoryMessageLoaded();
                        mFavoriteListAdapter.updateDataList(mFavoriteData);
                        WwLog.d(TAG, "onScroll load oldpos", mLastScrollReqPos, " curtotal", mFavoriteData.size());
                    }
                    break;

                // Refetches used space, then redraws the tip from the engine's stored values.
                case MSG_TYPE_UPDATE_USEAGE:
                    CollectionFileEngine.getSingleInstance().getFavoriteUsedSpace();
                    updateToptips();
                    break;
            }
        }
    };

    @Override
    public void onTPFEvent(String topic, int event, int err, int seq, Object cookie) {
        super.onTPFEvent(topic, event, err, seq, cookie);
        if (TextUtils.equals(topic, "topic_message_list_message_forward")) {
        }
    }

    //云盘支持的消息类型，目前只有文件
    private boolean isCloudDiskSupportType(int mContentType) {
        // Only content type 5 counts; filterList uses it to decide which entries skip the
        // message-type check on pages other than 3.
        switch (mContentType) {
            case 5:
                return true;
        }
        return false;
    }
}
