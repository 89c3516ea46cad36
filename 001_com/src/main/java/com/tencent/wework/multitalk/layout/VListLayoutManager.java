/*
 * Stacks fixed-size tiles in a horizontally centred column: up to three tiles, or up to four while
 * another participant shares a screen or document. setSize and mapSize apply that cap,
 * getContainerHeight sums the tile heights, and generateGridParams may lower the stored count
 * further to N before building and caching the margins for that count.
 */
package com.tencent.wework.multitalk.layout;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.view.AvatarLayoutHolderFactory;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.wework.multitalk.view.meeting.MeetingViewHolderFactory;

public class VListLayoutManager extends ILayoutManager {
    private static final String TAG = "VListLayoutManager";


    /**
     * The tile size is taken once from WwUtil.dip2px and stays fixed for the instance; the padding
     * is zero, so the tiles touch.
     */
    private final int mTalkingAvatarWidth;
    private final int mTalkingAvatarHight;
    private final int mTalkingAvatarPadding;

    private final AbstractVoipSdkApi mSdkApi;
    private int mSize;
    private SparseArray<RelativeLayout.LayoutParams[]> mGridParamsMap = new SparseArray<>();

    public VListLayoutManager(AbstractVoipSdkApi sdkApi) {
        mSdkApi = sdkApi;
        mTalkingAvatarPadding = 0;
        mTalkingAvatarWidth = WwUtil.dip2px(211.0f);
        mTalkingAvatarHight = WwUtil.dip2px(123.0f);
    }

    @Override
    public int getContainerWidth() {
        return mTalkingAvatarWidth;
    }

    @Override
    public int getContainerHeight() {
        // Padding counts only between tiles: three tiles of 369 pixels with zero padding give
        // 3*(369+0)-0 = 1107.
        return mSize * (mTalkingAvatarHight + mTalkingAvatarPadding) - mTalkingAvatarPadding;
    }

    @Override
    public RelativeLayout.LayoutParams[] generateGridParams(ViewGroup root, int N, long[] vidList) {
        // Can only lower mSize, so after a call with fewer participants the column stays shorter,
        // and getContainerHeight with it, until setSize runs again.
        mSize = Math.min(mSize, N);
        RelativeLayout.LayoutParams[] s = mGridParamsMap.get(mSize);
        if (s != null) {
            return s;
        }

        s = new RelativeLayout.LayoutParams[mSize];
        RelativeLayout.LayoutParams first = new RelativeLayout.LayoutParams(mTalkingAvatarWidth, mTalkingAvatarHight);
        first.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // With mSize zero the result is an empty array and the first params are discarded.
        if (mSize > 0) {
            s[0] = first;
        }

        // items are stacked vertically, one avatar height plus padding apart
        int k = mTalkingAvatarPadding + mTalkingAvatarHight;
        for (int i = 1; i < mSize; i++) {
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(mTalkingAvatarWidth, mTalkingAvatarHight);
            l.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // Tile i sits i tile heights below the first; with 369-pixel tiles the third tile is
            // at 738.
            l.topMargin = k * i;
            s[i] = l;
        }
        mGridParamsMap.put(mSize, s);
        return s;
    }

    @Override
    public void setSize(int size) {
        if (mSdkApi.isOtherShareScreen() || mSdkApi.isOtherShareDoc()) {
            // Screen or document sharing by another participant raises the cap from three tiles to
            // four.
            mSize = Math.min(size, 4);
        } else {
            mSize = Math.min(size, 3);
        }
    }

    @Override
    public int mapSize(int n) {
        // Applies the same cap as setSize but stores nothing.
        if(mSdkApi.isOtherShareScreen() || mSdkApi.isOtherShareDoc()) {
            return  Math.min(n, 4);
        } else {
            return Math.min(n, 3);
        }
    }

    @Override
    public IVoipLayoutHolder.Factory factory() {
        // Meetings get the shared meeting factory, with the argument chosen by whether it is a
        // video meeting; all other types use the avatar factory.
        if (isMeeting()) {
            return MeetingViewHolderFactory.sharedFactory(mSdkApi.isVideoMeeting() ? 3 : 1);
        }
        return AvatarLayoutHolderFactory.sharedFactory();
    }

    private boolean isMeeting() {
        return mSdkApi.getType() == 5;
    }

    @Override
    public int getLayoutType() {
        return 5;
    }
}
