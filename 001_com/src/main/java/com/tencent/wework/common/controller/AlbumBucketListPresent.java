/*
 * Drives a single-choice list of album buckets in a SuperListView. On construction it fills the
 * adapter with the bucket list the shared album helper already holds, either video-only or
 * general, and registers for a refreshed list that later replaces both the adapter data and the
 * cached list. showBucketListView slides the list up with a fade-in, or down with a fade-out and
 * then hides it. Item clicks are passed, with the bucket at that position, to the listener set
 * through setBucketItemSelectedListener.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.wework.common.model.AlbumBucket;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.msg.controller.AlbumBucketListAdapter;
import com.tencent.wework.msg.model.CustomAlbumEngine;

import java.util.List;

public class AlbumBucketListPresent implements AdapterView.OnItemClickListener {

    private static final String TAG = "AlbumBucketListPresent";

    private SuperListView mListView;

    private Context mContext;

    private AlbumBucketListAdapter mAdapter;

    private List<AlbumBucket> mBucketList;

    private IOnBucketItemSelectedListener mBucketItemSelectedListener;

    /**
     * Duration in milliseconds applied to both the show and hide animation sets.
     */
    private final int mAnimationDuration = 300;

    private ScaleAnimation mShowAnimation = null;
    private ScaleAnimation mHideAnimation = null;

    /**
     * Last requested visibility. The hide animation's end callback reads it, so a show requested
     * while the list is still hiding keeps the list visible.
     */
    private boolean isShow = false;

    // 是否显示视频
    private boolean mHasVideo = true;
    /**
     * When true, init loads only the video bucket list, and mHasVideo is not consulted.
     */
    private boolean mOnlyVideo = false;

    public AlbumBucketListPresent(Context context, SuperListView listView, boolean hasVideo, boolean isOnlyVideo) {
        mContext = context;
        mListView = listView;
        mHasVideo = hasVideo;
        mOnlyVideo = isOnlyVideo;
        init();
    }

    private void init() {
        mAdapter = new AlbumBucketListAdapter(mContext);
        // Bucket data comes from the shared album engine's helper; the first list shown is
        // whatever that helper already holds.
        CommonAlbumHelper albumHelper = CustomAlbumEngine.getInstance().getmAlbumHelper();
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);

        // 先用本地已有的
        List<AlbumBucket> list = null;
        if (mOnlyVideo) {
            list = albumHelper.getVideoBucketList();
        } else {
            list = albumHelper.getAlbumBucketList(false, mHasVideo);
        }
        mAdapter.setArrayList(list);
        mBucketList = list;
        mAdapter.notifyDataSetChanged();

        // 更新
        albumHelper.setAlbumBucketListListener(new CommonAlbumHelper.IOnAlbumBucketListListener() {
            @Override
            public void onAlbumBucketListDone(List<AlbumBucket> list) {
                // The refreshed list replaces both the adapter data and mBucketList, which
                // onItemClick indexes, so a row position and its bucket stay aligned.
                mAdapter.setArrayList(list);
                mAdapter.notifyDataSetChanged();
                mBucketList = list;
            }
        });

        // 默认选中
        mListView.setItemChecked(0, true);
    }

    public void setBucketItemSelectedListener(IOnBucketItemSelectedListener listener) {
        mBucketItemSelectedListener = listener;
    }

    public void showBucketListView(boolean show) {
        // Showing makes the list visible at once; hiding leaves it visible until the animation ends.
        isShow = show;
        if (show) {
            mListView.setVisibility(View.VISIBLE);
            animateUp();
        } else {
            animateDown();
        }
    }

    /**
     * Slides the list up from one full height below its place (Y offset 1 to 0, relative to
     * itself) while alpha goes from 0 to 1, over 300 ms with deceleration.
     */
    private void animateUp() {
        if (mListView == null) {
            return;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(mAnimationDuration);
        animationSet.setFillEnabled(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Restores the vertical scale that animateDown sets to 0 when it ends; without
                // this, a list hidden once would stay collapsed when shown again.
                mListView.setScaleY(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        mListView.startAnimation(animationSet);
    }

    private void animateDown() {
        if (mListView == null) {
            return;
        }
        // Reverse of animateUp: the list moves down by its own height, and the fade-out starts
        // with a 200 ms offset, so the list first slides while still opaque.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        alphaAnimation.setStartOffset(200);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(mAnimationDuration);
        animationSet.setFillEnabled(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Scale Y of 0 keeps the list from drawing once the animation stops; animateUp
                // sets it back to 1.
                mListView.setScaleY(0.0f);
                // Skips the GONE step if a show was requested while this animation ran.
                if (!isShow) {
                    mListView.setVisibility(View.GONE);
                }
            }
        });

        mListView.startAnimation(animationSet);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clicks are ignored until a listener and a bucket list are present; the position indexes
        // the same list that was given to the adapter.
        if (mBucketItemSelectedListener != null && mBucketList != null) {
            mBucketItemSelectedListener.onBucketItemSelected(position,
                    mBucketList.get(position));
        }
    }

    /**
     * Callback that receives the clicked row position and its bucket.
     */
    public interface IOnBucketItemSelectedListener {
        void onBucketItemSelected(int position, AlbumBucket albumBucket);
    }
}
