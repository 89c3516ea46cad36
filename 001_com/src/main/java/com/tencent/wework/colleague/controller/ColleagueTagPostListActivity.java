/*
 * Shows the posts under one tag by reusing the general post list screen. The tag arrives as
 * serialized protobuf bytes and is parsed in onCreate. It is then used for the bar title, for the
 * tag id on each request built by prepareReq, and for the search screen. loadCache does nothing
 * and loadRemote fetches through getPostList. The watermark only shows while the list has no
 * posts, and refreshView updates it after each rebind.
 */
package com.tencent.wework.colleague.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.colleague.model.PostListCache;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

public class ColleagueTagPostListActivity extends ColleaguePostListActivity {
    private static final String TAG = "ColleagueTagPostListActivity";

    private static final String KEY_TAG_INFO = "key_tag_info";

    ColleagueBbsProtocol.BBSTagInfo mTagInfo;

    /**
     * Takes the tag already serialized; onSearchClicked passes the same byte form on to the search
     * screen.
     */
    public static Intent obtainIntent(Context context, byte[] tagInfo) {
        Intent intent = new Intent();
        intent.setClass(context, ColleagueTagPostListActivity.class);
        intent.putExtra(KEY_TAG_INFO, tagInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Without parsed tag info the screen closes and SuperActivity skips the rest of setup,
        // since the title, request and search all read mTagInfo.
        initParam();
        if (mTagInfo == null) {
            setIsFinishing(true);
            finish();
        }

        super.onCreate(bundle);
    }

    /**
     * The inherited mute icon update is turned off for this screen.
     */
    @Override
    protected void updateMuteIcon() {
    }

    private void initParam() {
        // Any exception from reading or parsing the extra, including a missing one, is logged and
        // leaves mTagInfo null, which onCreate treats as a reason to close.
        try {
            byte[] data = getIntent().getByteArrayExtra(KEY_TAG_INFO);
            mTagInfo = ColleagueBbsProtocol.BBSTagInfo.parseFrom(data);
        } catch (Exception e) {
            WwLog.e(TAG, e);
        }
    }

    @Override
    protected void initDataCache() {
        // Each tag screen gets its own new cache, ordered by the post comparator for the current
        // mOrderType.
        this.mDataCache = new PostListCache();
        this.mDataCache.setComparator(ColleagueBbsManager.getInstance().getPostComparator(this.mOrderType));
    }

    @Override
    protected void loadCache() {
    }

    @Override
    protected void loadRemote(NetworkRequestCallback callback) {
        this.getPostList(true, callback);
    }

    @Override
    protected ColleagueBbsProtocol.GetPostListReq prepareReq(boolean isNewest) {
        ColleagueBbsProtocol.GetPostListReq req = super.prepareReq(isNewest);
        // Narrows the request built by the parent to this tag's id.
        req.tagId = mTagInfo.tagId;

        return req;
    }

    private String getBarTitle() {
        // Wraps the UTF-8 tag name in '#' marks, so the bytes of "design" give "#design#".
        return "#" + StringUtil.utf8String(mTagInfo.tagName) + "#";
    }

    @Override
    protected void initTopBarView() {
        // Does not call the inherited version, so only these three buttons are set: back, the tag
        // title and search.
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, getBarTitle());
        this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_search, -1);

    }

    @Override
    protected void initTopBarEvent() {
        // RIGHT_BUTTON1 opens search; taps on any other button do nothing.
        this.mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int buttonId) {
                if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
                    onBackClick();
                } else if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON1) {
                    onSearchClicked();
                }
            }
        });
    }

    @Override
    protected void onSearchClicked() {
        // Serializes mTagInfo back to bytes so the search screen gets the tag in the same form
        // this screen was started with.
        startActivity(SearchPostActivity.obtainIntent(this, ColleagueBbsProtocol.BBSTagInfo.toByteArray(mTagInfo)));
    }

    @Override
    protected void initPullRefreshLayout() {
        // Pull-to-refresh stays off for tag lists.
        this.mPullRefreshLayout.setEnabled(false);
    }

    @Override
    public boolean shouldShowWaterMask() {
        // 没有吐槽且开了。就显示水印
        if (mListAdapter == null) {
            // Before initListView has created the adapter there is no row count to check, so no
            // watermark is shown.
            return false;
        }
        boolean hasPost = mListAdapter.getCount() > 0;
        if (hasPost) {
            return false;
        }
        return EnterpriseManagerEngine.isColleaguePostWatermarkEnabled();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Runs after the rebind so the watermark check sees the new row count.
        updateWaterMask();
    }

    @Override
    protected void handleOnDestroy() {
    }

    @Override
    public void initView() {
    }

    @Override
    protected void initEmptyView() {
        // An installed stub is just shown. On the first call it gets the normal style, the empty
        // icon and the tag-specific empty text before it is shown.
        if (this.mEmptyViewStub.isInstalled()) {
            this.mEmptyViewStub.show();
            return;
        }

        this.mEmptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);

        this.mEmptyViewStub.installViews()
                .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.ic_colleague_list_empty)
                .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.colleague_bbs_tag_post_list_empty)
                .show();
    }
}
