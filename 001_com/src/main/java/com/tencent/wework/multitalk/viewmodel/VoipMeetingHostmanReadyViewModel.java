/*
 * Controls the button a host taps to start a meeting from hostman ready mode. bindView wires the
 * click, which activates the meeting and records a statistic keyed on whether meeting time is
 * ready; it then locates the bottom container and refreshes. updateView hides the button unless
 * the cloud service is open and ready mode is on, then applies constructor-built constraint rules
 * to hide, disable or enable it. A visible button also gets the container resized and the label
 * set. onVoipEvent reruns updateView for room, member, time, start and hostman-ready events.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;

public class VoipMeetingHostmanReadyViewModel
        implements IVoipViewModel<View> {
    private static final String TAG = "VoipMeetingHostmanReadyViewModel";
    private AbstractVoipSdkApi mSdkApi;
    /**
     * Maps call conditions to UI states; check returns the state that applies to the current SDK
     * state.
     */
    private final VoipButtonConstraints constraints;

    /**
     * Found from the root view in bindView. It stays null if the lookup fails, and height updates
     * are then skipped.
     */
    private ViewGroup mContainer;
    private View mButton;

    public VoipMeetingHostmanReadyViewModel(AbstractVoipSdkApi sdkApi) {
        mSdkApi = sdkApi;
        // An ending call disables the button, while hold, share or the WX engine type hide it.
        constraints = new VoipButtonConstraints();
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_END, VoipButtonConstraints.UIState.DISABLE);
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_HOLD, VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_CALL_SUB_STATE_SHARE, VoipButtonConstraints.UIState.GONE);
        constraints.addRule(VoipButtonConstraints.VOIP_ENGINE_TYPE_WX, VoipButtonConstraints.UIState.GONE);
    }

    private boolean isHostmanReadyMode() {
        return mSdkApi.isHostmanReadyMode();
    }

    @Override
    public void bindView(View v) {
        if (v == null) {
            return;
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "VoipMeetingHostmanReadyViewModel bindView onClick");
                mSdkApi.activeMeeting();
                if (mSdkApi.isMeetingTimeReady()) {
                    SS.addCommonRecordPbByVid(79505634, "meeting_host_ostart", 1);
                } else {
                    SS.addCommonRecordPbByVid(79505634, "meeting_host_bstart", 1);
                }
            }
        });

        // Lookup errors are swallowed, and mContainer keeps whatever value it held before.
        try {
            View container = ((ViewGroup) v.getRootView()).findViewById(R.id.bottom_container);
            View child = container.findViewById(v.getId());

            // Logs whenever a different view is bound, including the first bind when mButton is
            // still null.
            if (mButton != v) {
                Log.w(TAG, "bindView:", container, child, v);
            }

            mContainer = (ViewGroup) container;
        } catch (Throwable e) {

        }

        // Must be assigned before updateView, which returns early while mButton is null.
        mButton = v;

        updateView();
    }

    @Override
    public void updateView() {
        if (mButton == null) {
            return;
        }

        if (!CloudServiceUtil.isCouldServiceOpen()) {
            ViewUtil.setViewGone(mButton);
            return;
        }

        if (!isHostmanReadyMode()) {
            ViewUtil.setViewGone(mButton);
            return;
        }

        // Reached only after the cloud and ready-mode checks pass. DISABLE keeps the button
        // visible but turns it off.
        VoipButtonConstraints.UIState state = constraints.check(mSdkApi);
        if (state == VoipButtonConstraints.UIState.GONE) {
            ViewUtil.setViewGone(mButton);
            return;
        } else if (state == VoipButtonConstraints.UIState.DISABLE) {
            ViewUtil.setViewEnable(mButton, false);
        } else {
            ViewUtil.setViewEnable(mButton, true);
        }
        ViewUtil.setViewVisible(mButton);

        // The height changes only while the button is visible, because every hiding path returns
        // earlier.
        updateLayoutHeight(R.dimen.voip_meeting_ctrl_footer_height_hostman_ready);

        updateWording();
    }

    private void updateWording() {
        if (mButton == null) {
            return;
        }

        // Looks for the label in order: a TextView held in the tag, the button itself, then a
        // ViewGroup's first child. The result is cached in the tag, so later calls take the first
        // branch. A first child that is not a TextView throws; the error is swallowed and txt
        // stays null.
        TextView txt = null;
        try {
            Object obj = mButton.getTag();
            if (obj instanceof TextView) {
                txt = (TextView) obj;
            } else if (mButton instanceof TextView) {
                txt = (TextView) mButton;
            } else if (mButton instanceof ViewGroup) {
                txt = (TextView) ((ViewGroup) mButton).getChildAt(0);
            }

            mButton.setTag(txt);
        } catch (Throwable e) {

        }
        if (txt == null) {
            return;
        }

        txt.setText(R.string.voip_meeting_btn_hostman_start_ready);
    }

    private void updateLayoutHeight(int dimenId) {
        if (mContainer == null) {
            return;
        }

        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        if (params == null) {
            return;
        }

        int height = WwUtil.getDimen(dimenId);
        // Skips setLayoutParams when the height already matches, avoiding a needless relayout.
        if (height == params.height) {
            return;
        }

        params.height = height;
        mContainer.setLayoutParams(params);
    }

    @Override
    public void onVoipEvent(VoipEvent e) {
        // These events can change ready mode, the constraint state or the meeting time, and those
        // decide visibility and enablement.
        if (VoipEvent.STATE_ROOM_SET.contains(e)
                || VoipEvent.STATE_MEMBER_CHANGE == e
                || VoipEvent.STATE_MEETING_TIME_READY == e
                || VoipEvent.STATE_MEETING_START == e
                || VoipEvent.ACTION_HOSTMAN_READY == e) {
            updateView();
        }
    }
}
