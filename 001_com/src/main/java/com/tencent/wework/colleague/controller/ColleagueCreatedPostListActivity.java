/*
 * Shows the user's own posts for source type 2 in a list backed by a post cache, filling it first
 * from the locally cached list and then from the server. initData starts both loads, and their
 * replies may arrive in either order. The first successful server reply sets mLastUpdateTime and
 * clears the cache, and after that any cached reply is dropped. loadMore pages on from the
 * creation time of the last adapter item, and the footer's complete state depends on whether a
 * page came back short. Long-pressing a post calls delete on it.
 */
package com.tencent.wework.colleague.controller;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.colleague.model.ColleagueBbsPost;
import com.tencent.wework.colleague.util.ColleagueBbsPostComparator;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.util.List;

public class ColleagueCreatedPostListActivity extends ColleaguePostListBaseActivity {
    private final static String TAG = "ColleaguePostListActivity";
    /**
     * Source type passed both to the cache lookup and to each service request here, so cached and
     * remote lists refer to the same set of posts.
     */
    private final static int DATA_SOURCE_TYPE = 2;
    private final static int LOAD_TYPE = 2;

    /**
     * Stays -1 until the first successful server reply, then holds that request's lastUpdateTime
     * (0 for loadRemote); any value of 0 or more makes loadCache discard its result.
     */
    int mLastUpdateTime = -1;

    @Override
    protected void initEmptyView() {
        mEmptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
        mEmptyViewStub.installViews().setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.ic_colleague_list_empty)
                .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.colleague_bbs_list_empty).show();
    }

    @Override
    protected void initDataCache() {
        // The cache is looked up by source type from the manager singleton and then set up with
        // the created-order comparator.
        mDataCache = ColleagueBbsManager.getInstance().getPostListCache(DATA_SOURCE_TYPE);
        mDataCache.setComparator(ColleagueBbsPostComparator.get(ColleagueBbsPostComparator.OrderType.ORDER_TYPE_CREATED));
    }

    @Override
    protected void initData() {
        // Both loads start here and their replies may come in either order; the mLastUpdateTime
        // check in loadCache drops a cached reply that arrives after a server reply.
        loadCache();
        loadRemote();
    }

    private void loadCache() {
        ColleagueBbsService.getService().getCachedSelfRelatedPostList(DATA_SOURCE_TYPE, new ColleagueBbsService.GetPostListCallBack() {
            @Override
            public void onResult(int errorcode, List<ColleagueBbsProtocol.PostCompleteInfo> postList) {
                WwLog.w(TAG, "loadCache onResult type=", DATA_SOURCE_TYPE, " errorcode=", errorcode,
                        " postList.size=", postList == null ? "null" : postList.size());
                if (errorcode != 0) {
                    return;
                }
                // A server reply has already replaced the cache contents, so the local copy is not
                // merged in.
                if (mLastUpdateTime >= 0) {
                    return;
                }

                mDataCache.addAllPost(ColleagueBbsUtil.asPostList(postList));

                refreshView();
            }
        });
    }

    private void loadRemote() {
        // First page: lastUpdateTime 0 and at most 20 posts; on reply the footer stops loading and
        // shows the computed complete flag.
        getPost(0, 20, new NetworkRequestCallback() {
            @Override
            public void onLoad(int lastReqTime, boolean complete) {
                updateListFooterLoading(false, complete);
                WwLog.w(TAG, "reloadData end");
            }
        });
    }

    private void getPost(final int lastUpdateTime, final int maxShowCount, final NetworkRequestCallback callback) {
        ColleagueBbsService.getService().getSelfRelatedPostList(DATA_SOURCE_TYPE, lastUpdateTime, maxShowCount, new ColleagueBbsService.GetPostListCallBack() {
            @Override
            public void onResult(int errorcode, List<ColleagueBbsProtocol.PostCompleteInfo> postList) {
                WwLog.w(TAG, "getPost errorcode=", errorcode, "size=", getPostSize(postList));
                // On failure the footer keeps the current mLoadComplete value and the cache is
                // left unchanged.
                if (errorcode != 0) {
                    if (callback != null) {
                        callback.onLoad(lastUpdateTime, mLoadComplete);
                    }
                    return;
                }
                // Only the first successful reply clears the cache, so later pages from loadMore
                // are appended rather than replacing earlier ones.
                if (mLastUpdateTime < 0) {
                    mLastUpdateTime = lastUpdateTime;
                    mDataCache.clearCache();
                }

                mDataCache.addAllPost(ColleagueBbsUtil.asPostList(postList));
                mShouldShowEmptyView = true;
                refreshView();
                // On a null list the callback is not run, so the footer is left as it was.
                if (callback != null && postList != null) {
                    // A full page means more may follow: with maxShowCount 20, 20 posts give
                    // complete false and 12 posts give complete true.
                    callback.onLoad(lastUpdateTime, !(postList.size() >= maxShowCount));
                }
            }
        });
    }


    @Override
    protected void loadMore() {
        final int lastUpdateTime = lastItemUpdateTime();
        WwLog.log(Log.INFO, TAG, "loadMore, lastUpdateTime: " + lastUpdateTime);
        // An empty adapter yields 0 here, so no request is made until an item with a positive
        // creation time is listed.
        if (lastUpdateTime <= 0) {
            return;
        }
        updateListFooterLoading(true, mLoadComplete);

        getPost(lastUpdateTime, 20, new NetworkRequestCallback() {
            @Override
            public void onLoad(int lastReqTime, boolean complete) {
                WwLog.log(Log.INFO, TAG, "loadMore onLoad, lastReqTime: " + lastReqTime + ", "
                        + "lastUpdateTime: " + lastUpdateTime + ", " + "complete: " + complete);
                // getPost passes back the same lastUpdateTime it was called with, so this compares
                // the reply's request time with the one captured for this call.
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
        // Paging in this list is keyed by creation time, matching the created-order comparator set
        // in initDataCache.
        return colleagueBbsPost.data.createTime;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position counts list header views, so they are subtracted to index the adapter;
            // a negative result means a header was pressed.
            int realPosition = position - mPostListView.getHeaderViewsCount();
            if (realPosition < 0) {
                return false;
            }
            final ColleagueBbsPost postItem = mListAdapter.getPostItem(realPosition);
            if (postItem == null) {
                return false;
            }
            // Returning true consumes the long press; any exception falls through to return false.
            postItem.delete(this, true);

            return true;
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

}
