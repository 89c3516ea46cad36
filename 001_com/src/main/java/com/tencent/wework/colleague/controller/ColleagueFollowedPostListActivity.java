/*
 * Lists posts for source type 1, filling a post cache from the local copy and then from the
 * server, in the same way as the created-post list but paging by each post's link time.
 * mLastUpdateTime decides which reply owns the cache: the first successful server reply clears it,
 * and cached replies are ignored from then on. Long-pressing a post opens a one-item dialog whose
 * action calls unstarPost and refreshes the list when the reply returns, provided the activity is
 * neither collected nor destroyed. onUpdatePostInfo passes pushed post updates into the cache and
 * redraws.
 */
package com.tencent.wework.colleague.controller;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.colleague.util.ColleagueBbsPostComparator;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ColleagueFollowedPostListActivity extends ColleaguePostListBaseActivity {
    private final static String TAG = "ColleagueFollowedPostListActivity";
    /**
     * Source type used for the cache lookup and for both service requests, keeping local and
     * remote lists aligned.
     */
    private final static int DATA_SOURCE_TYPE = 1;
    private final static int LOAD_TYPE = 1;

    /**
     * -1 means no server page has arrived yet; the first successful reply sets it to that
     * request's lastUpdateTime, after which cached results are discarded.
     */
    private int mLastUpdateTime = -1;

    @Override
    protected void initEmptyView() {
        mEmptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
        mEmptyViewStub.installViews().setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.ic_colleague_star_empty)
                .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.colleague_bbs_star_empty).show();
    }

    @Override
    protected void initDataCache() {
        mDataCache = ColleagueBbsManager.getInstance().getPostListCache(DATA_SOURCE_TYPE);
        mDataCache.setComparator(ColleagueBbsPostComparator.get(ColleagueBbsPostComparator.OrderType.ORDER_TYPE_FOLLOWED));
    }

    @Override
    protected void initData() {
        WwLog.w(TAG, "initData");
        try {
            // Skips both loads when the activity is already finishing or destroyed; an exception
            // from either start is logged rather than thrown.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            loadCache();
            loadRemote();
        } catch (Exception e) {
            WwLog.w(TAG, "initData err?" ,e);
        }
    }

    private void loadCache() {
        ColleagueBbsService.getService().getCachedSelfRelatedPostList(DATA_SOURCE_TYPE, new ColleagueBbsService.GetPostListCallBack() {
            @Override
            public void onResult(int errorcode, List<ColleagueBbsProtocol.PostCompleteInfo> postList) {
                WwLog.w(TAG, "loadCache code ", errorcode," size=", getPostSize(postList));
                if (errorcode != 0) {
                    return;
                }
                // Once any server page has been stored, the local copy is not merged in.
                if (mLastUpdateTime >= 0) {
                    return;
                }

                mDataCache.addAllPost(ColleagueBbsUtil.asPostList(postList));

                refreshView();
            }
        });
    }

    private void loadRemote() {
        // Requests the first page (time 0, up to 20 posts) and, on reply, clears the footer
        // loading state with the computed complete flag.
        getPostList(0, 20, new NetworkRequestCallback() {
            @Override
            public void onLoad(int lastReqTime, boolean complete) {
                updateListFooterLoading(false, complete);
                WwLog.w(TAG, "loadRemote end");
            }
        });
    }

    @Override
    protected void loadMore() {
        final int lastUpdateTime = lastItemUpdateTime();
        WwLog.log(Log.INFO, TAG, "loadMore, lastUpdateTime: " + lastUpdateTime);
        // An empty adapter gives 0, and without a positive link time there is no point to page
        // from, so no request is sent.
        if (lastUpdateTime <= 0) {
            return;
        }
        // Shows the footer as loading while keeping the current complete flag until the reply
        // decides it.
        updateListFooterLoading(true, mLoadComplete);

        getPostList(lastUpdateTime, 20, new NetworkRequestCallback() {
            @Override
            public void onLoad(int lastReqTime, boolean complete) {
                WwLog.log(Log.INFO, TAG, "loadMore onLoad, lastReqTime: " + lastReqTime + ", "
                        + "lastUpdateTime: " + lastUpdateTime + ", " + "complete: " + complete);
                if (lastUpdateTime == lastReqTime) {
                    updateListFooterLoading(false, complete);
                }
            }
        });
    }

    private int lastItemUpdateTime() {
        ColleagueBbsPost colleagueBbsPost = mListAdapter.lastItem();
        if (colleagueBbsPost == null) {
            return 0;
        }
        // Paging in this list keys on getLinkTime(), where the created-post list uses createTime.
        return colleagueBbsPost.getLinkTime();
    }

    /**
     * Shared by loadRemote and loadMore. On success, each reply's posts are added and the view is
     * redrawn, and the callback gets complete when fewer than maxShowCount posts came back (20
     * requested, 7 returned gives true). On error the callback gets the unchanged mLoadComplete.
     */
    public void getPostList(final int lastUpdateTime, final int maxShowCount, final NetworkRequestCallback callback) {
        ColleagueBbsService.getService().getSelfRelatedPostList(DATA_SOURCE_TYPE, lastUpdateTime, maxShowCount, new ColleagueBbsService.GetPostListCallBack() {
            @Override
            public void onResult(int errorcode, List<ColleagueBbsProtocol.PostCompleteInfo> postList) {
                WwLog.w(TAG, "getPostList ", " errorcode=", errorcode," postList.size=", getPostSize(postList));
                if (errorcode != 0) {
                    if (callback != null) {
                        callback.onLoad(lastUpdateTime, mLoadComplete);
                    }
                    return;
                }
                if (mLastUpdateTime < 0) {
                    mLastUpdateTime = lastUpdateTime;
                    mDataCache.clearCache();
                }

                mDataCache.addAllPost(ColleagueBbsUtil.asPostList(postList));
                mShouldShowEmptyView = true;
                refreshView();
                // The callback receives the request's own lastUpdateTime, which loadMore compares
                // against the value it captured.
                if (callback != null && postList != null) {
                    callback.onLoad(lastUpdateTime, !(postList.size() >= maxShowCount));
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Header views are counted in the list position, so they are subtracted; a negative
            // result means a header was pressed.
            int realPosition = position - mPostListView.getHeaderViewsCount();
            if (realPosition < 0) {
                return false;
            }
            final ColleagueBbsPost post = mListAdapter.getPostItem(realPosition);
            if (post == null) {
                return false;
            }
            // The unstar reply arrives later, so its callback checks this weak reference and
            // returns without refreshing if the activity has been collected or destroyed.
            final WeakReference<ColleagueFollowedPostListActivity> weakReference =
                    new WeakReference<ColleagueFollowedPostListActivity>(this);
            CustomDialogItemData customDialogItemData = new CustomDialogItemData();
            // The dialog has a single entry; choosing it runs this Runnable, which asks the
            // manager to unstar the post by its id.
            customDialogItemData.put(WwUtil.getString(R.string.post_unstar), new Runnable() {
                @Override
                public void run() {
                    ColleagueBbsManager.getInstance().unstarPost(post.data.id, new ColleagueBbsService
                            .OperatePostCallback() {
                        @Override
                        public void onResult(int errorcode, int errorcode2, ColleagueBbsProtocol.PostCompleteInfo
                                postCompleteInfo) {
                            if (weakReference.get() == null) {
                                return;
                            }
                            if (weakReference.get().isDestroyed()
                                    ) {
                                return;
                            }
                            refreshView();
                        }
                    });
                }
            });
            // weakReference.get() still returns this activity here, because the handler itself
            // holds a strong reference to it.
            DialogUtil.showCommonListDialog(weakReference.get(), null, customDialogItemData);
            // Returning true consumes the long press; any exception above falls through to return
            // false.
            return true;
        } catch (Exception e) {
        }

        return false;
    }


    @Override
    public void onUpdatePostInfo(ArrayList<ColleagueBbsProtocol.PostCompleteInfo> infos) {
        // Pushed post changes go to the cache's followed-post update, and the list is redrawn at
        // once.
        mDataCache.updateFollowedPost(infos);
        refreshView();
    }
}
