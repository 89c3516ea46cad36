/*
 * Drives a RecyclerView of member tiles by creating an adapter for the current layout style and
 * turning VoIP events into adapter refreshes. bindView swaps in the new adapter, releases the
 * previous one, forces a data update and starts a one-second check on the view. Member events
 * update the data only when the adapter reports a change, and otherwise just redraw the visible
 * items. The check resets tiles found scaled on more than one pass.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.view.meeting.VoipMeetingAdapter;
import com.tencent.wework.multitalk.viewmodel.recycle.LayoutStyle;
import com.tencent.wework.multitalk.viewmodel.recycle.VoipMultiTalkVideoViewModelAdapter;
import com.tencent.wework.multitalk.viewmodel.recycle.VoipRecyclerViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class VoipRecyclerViewModel implements IVoipViewModel<RecyclerView> {

    private static final String TAG = "VoipRecyclerViewModel";

    private final VoipCaptureViewModel mCaptureViewModel;
    private final boolean mListStyle;
    private @Nullable RecyclerView mRecyclerView;
    protected @Nullable VoipRecyclerViewAdapter mAdapter;
    private final AbstractVoipSdkApi mSdkApi;

    public VoipRecyclerViewModel(AbstractVoipSdkApi api, VoipCaptureViewModel vm) {
        this.mSdkApi = api;
        this.mCaptureViewModel = vm;
        this.mListStyle = false;
    }

    public VoipRecyclerViewModel(AbstractVoipSdkApi api, VoipCaptureViewModel vm, boolean listStyle) {
        this.mSdkApi = api;
        this.mCaptureViewModel = vm;
        this.mListStyle = listStyle;
    }

    /**
     * Defaults to MEETING; changing it through applyStyle rebuilds the adapter on the same view.
     */
    private LayoutStyle mLayoutStyle = LayoutStyle.MEETING;
    public void applyStyle(LayoutStyle layoutStyle) {
        if (mLayoutStyle != layoutStyle) {
            this.mLayoutStyle = layoutStyle;
            // The field is cleared so bindView's same-view check does not skip the rebuild. The
            // pending check is removed so the rebind does not start a second loop.
            if (mRecyclerView != null) {
                RecyclerView recyclerView = mRecyclerView;
                recyclerView.removeCallbacks(uiCheckRunnable);
                mRecyclerView = null;
                bindView(recyclerView);
            }
        }
    }

    /**
     * Only MEETING style reacts: margins are recomputed for the new orientation, then the adapter
     * rebinds to the same view.
     */
    public void onConfigurationChanged() {
        if (mRecyclerView == null || mAdapter == null) {
            return ;
        }

        if (mLayoutStyle == LayoutStyle.MEETING) {
            updateRecycleLayoutParam();
            mAdapter.bindView(mRecyclerView);
        }
    }

    /**
     * Assumes the parent is a RelativeLayout. In landscape each side gets one sixth of the screen
     * width, so 1920 gives 320 per side and leaves 1280 for the list. Portrait clears both
     * margins, and any other orientation leaves them unchanged.
     */
    private void updateRecycleLayoutParam() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        int orientation = mRecyclerView.getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.leftMargin = WwUtil.getScreenWidth() / 6;
            layoutParams.rightMargin = layoutParams.leftMargin;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        }
        mRecyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void bindView(RecyclerView recyclerView) {
        // Binding the same view again changes nothing, so its adapter and check loop are kept.
        if (mRecyclerView == recyclerView) {
            return;
        }

        VoipRecyclerViewAdapter adapter;
        switch (mLayoutStyle) {
            case MEETING:
                adapter = new VoipMeetingAdapter(mSdkApi);
                break;
            case LINEAR_H:
                adapter = new VoipMultiTalkVideoViewModelAdapter(mSdkApi, mCaptureViewModel);
                break;
            default:
                // Other styles throw before any field changes, leaving the old binding in place.
                throw new IllegalArgumentException("Not impl " + mLayoutStyle);
        }

        // The new adapter is bound before the old one is released.
        adapter.bindView(recyclerView);
        this.mRecyclerView = recyclerView;
        if (this.mAdapter != null) {
            this.mAdapter.release();
        }
        this.mAdapter = adapter;
        WwLog.i(TAG, "bindView start ui check runnable");
        mRecyclerView.post(uiCheckRunnable);

        if (mLayoutStyle == LayoutStyle.MEETING) {
            updateRecycleLayoutParam();
        }
        // Forces updateData even when the adapter reports no change, so a new adapter starts
        // filled.
        requestMemberChange(true);
    }

    @Override
    public void updateView() {
        // When the data changed, updateData runs instead of the lighter visible-item refresh.
        if (requestMemberChange(false)) {
            return ;
        }
        if (mAdapter != null) {
            mAdapter.notifyVisibleItemsChange(mRecyclerView);
        }
    }

    @Override
    public void onVoipEvent(VoipEvent event) {
        // These checks are not exclusive, so an event found in both sets triggers both refreshes.
        if (VoipEvent.STATE_ROOM_MEMBER_SET.contains(event)) {
            updateView();
        }
        if (VoipEvent.STATE_ROOM_VIDEO_SET.contains(event)) {
            if (mAdapter != null) {
                mAdapter.renderVisibleItemsVideo(mRecyclerView);
            }
        }
        if (VoipEvent.STATE_MEMBER_TALK_CHANGE == event) {
            if (mAdapter != null) {
                mAdapter.notifyVisibleItemsFastChange(mRecyclerView);
            }
        }

        if (VoipEvent.ACTION_CHANGE_VIDEO_LAYOUT == event) {
            requestMemberChange(true);
        }
    }

    /**
     * Returns true only when updateData ran. It returns false when nothing is bound, or when force
     * is false and the adapter reports no change.
     */
    private boolean requestMemberChange(boolean force) {
        boolean requested = true;
        if (mRecyclerView == null || mAdapter == null) {
            requested = false;
        } else if (force) {
            mAdapter.updateData();
        } else if (mAdapter.hasDataChanged()) {
            mAdapter.updateData();
        } else {
            requested = false;
        }
        return requested;
    }

    public void notifyOnResume() {
        if (mAdapter != null) {
            mAdapter.notifyVisibleItemsChange(mRecyclerView);
        }
    }

    /**
     * Counts, per child view, how many checks found it scaled; views stay as keys until the model
     * is dropped.
     */
    private Map<View, Integer> map = new HashMap<>();

    // 定时检查，每秒执行一次
    private Runnable uiCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts are not cleared when a view returns to scale 1. Two scaled sightings, even on
            // separate passes, trigger a reset: scaled at one tick gives 1, scaled again later
            // gives 2, so the scale and the count go back to 1.0 and 0.
            if (mRecyclerView != null && mRecyclerView.getChildCount() > 0) {
                for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                    View view = mRecyclerView.getChildAt(i);
                    // 检测小窗口的大小是否不为1
                    if (view.getScaleX() != 1.0f) {
                        // 如果已经存在key对应的值
                        if (map.containsKey(view)) {
                            if (map.get(view) == null) {
                                map.put(view, 1);
                            } else {
                                int value = map.get(view) + 1;
                                map.put(view,value);
                            }
                        } else {
                            // 如果不存在key对应的值
                            map.put(view,1);
                        }
                    }

                    // 检测到缩放次数超过1次的窗口，强制恢复原大小
                    if (map.get(view) != null && map.get(view) > 1) {
                        // Both axes are reset, although only scaleX is tested.
                        view.setScaleX(1.0f);
                        view.setScaleY(1.0f);
                        map.put(view,0);
                        WwLog.w(TAG,"uiCheck",i, "try fix it");
                    }
                }
            }
            // The check keeps rescheduling itself while a view is bound; applyStyle removes it
            // before rebinding.
            if (mRecyclerView != null) {
                // 每秒执行一次
                mRecyclerView.postDelayed(this, 1000);
            }
        }
    };
}
