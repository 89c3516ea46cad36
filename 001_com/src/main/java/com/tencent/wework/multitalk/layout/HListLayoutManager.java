/*
 * Places participant avatars in one horizontal row of 64 dp squares, each centred vertically and
 * shifted right by its index times the cell width. generateGridParams records the count, raises
 * the capacity mMax if the count is larger, and rebuilds a template array only when the capacity
 * outgrows it. It then returns a copy of the first size entries. getContainerWidth sizes the row
 * for the smaller of count and capacity. factory returns a meeting holder factory when the SDK's
 * getType() is 5, otherwise the shared avatar factory.
 */
package com.tencent.wework.multitalk.layout;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.view.AvatarLayoutHolderFactory;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.wework.multitalk.view.meeting.MeetingViewHolderFactory;

import java.util.Arrays;

public class HListLayoutManager extends ILayoutManager {

    private static final String TAG = "HListLayoutManager";

    private final int mTalkingAvatarWidth;
    private final int mTalkingAvatarPadding;

    private int mMax;
    private int mSize;

    /**
     * Template built for the capacity at build time; it is replaced only by a longer one, never a
     * shorter one.
     */
    private RelativeLayout.LayoutParams[] mGridParamsMaxArray;

    private final AbstractVoipSdkApi mSdkApi;

    public HListLayoutManager(int maxSize, AbstractVoipSdkApi sdkApi) {
        mSdkApi = sdkApi;
        mTalkingAvatarWidth = WwUtil.dip2px(64);
        mTalkingAvatarPadding = WwUtil.dip2px(0);

        mMax = maxSize;
        mSize = 0;
    }

    @Override
    public int getContainerWidth() {
        // Each cell takes its width plus padding, minus one trailing padding. Example: with 192 px
        // cells, padding p and 3 participants, the width is (192 + p) * 3 - p = 576 + 2p.
        return (mTalkingAvatarWidth + mTalkingAvatarPadding) * Math.min(mSize, mMax) - mTalkingAvatarPadding;
    }

    @Override
    public int getContainerHeight() {
        return mTalkingAvatarWidth;
    }

    @Override
    public RelativeLayout.LayoutParams[] generateGridParams(ViewGroup parent, int size, long[] vids) {
        mSize = size;
        // A count above the capacity raises the capacity, with a warning, instead of failing.
        if (mMax < size) {
            Log.w(TAG, "generateGridParams max<size ", mMax, mSize);
            mMax = size;
        }
        // The template is rebuilt only when it is missing or shorter than the capacity, so
        // repeated calls hand out the same LayoutParams objects.
        if (null == mGridParamsMaxArray || mMax > mGridParamsMaxArray.length) {
            mGridParamsMaxArray = new RelativeLayout.LayoutParams[mMax];
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mTalkingAvatarWidth, mTalkingAvatarWidth);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mGridParamsMaxArray[0] = params;

            int width = mTalkingAvatarWidth + mTalkingAvatarPadding;
            for (int i = 1; i < mMax; i++) {
                params = new RelativeLayout.LayoutParams(mTalkingAvatarWidth, mTalkingAvatarWidth);
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                params.leftMargin = i * width;
                mGridParamsMaxArray[i] = params;
            }
        }
        // Arrays.copyOf gives a new array that holds the same LayoutParams objects, so a change to
        // one entry also changes the entry returned by every other call.
        return Arrays.copyOf(mGridParamsMaxArray, size);
    }

    @Override
    public void setSize(int size) {
        // Changes only the width reported by getContainerWidth; the params are not rebuilt.
        mSize = size;
    }

    @Override
    public IVoipLayoutHolder.Factory factory() {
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
        return LAYOUT_TYPE_H_LIST;
    }

    @Override
    public int mapSize(int size) {
        return size;
    }
}
