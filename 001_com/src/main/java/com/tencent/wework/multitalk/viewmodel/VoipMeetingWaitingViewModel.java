/*
 * Shows or hides an attached control panel depending on whether the recycler adapter holds any
 * items. bindView registers one data observer on the adapter, and both bindView and setAnimator
 * run it once, so the panel matches the current count whichever is called first.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.ipcinvoker.annotation.Nullable;
import com.tencent.wework.multitalk.layout.animator.CtrlPanelAnimator;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.view.RecyclerAdapterDataObserver;

public class VoipMeetingWaitingViewModel extends VoipRecyclerViewModel {

    @Nullable
    private CtrlPanelAnimator ctrlPanelAnimator;

	public VoipMeetingWaitingViewModel(AbstractVoipSdkApi sdkApi, VoipCaptureViewModel model) {
		super(sdkApi, model);
	}

	@Override
	public void bindView(RecyclerView view) {
		super.bindView(view);
        if (mAdapter != null) {
            // Unregistering first, ignoring any failure, keeps the same observer from being
            // registered twice when binding repeats.
            try {
                mAdapter.unregisterAdapterDataObserver(dataObserver);
            } catch (Throwable ignore) {}
            mAdapter.registerAdapterDataObserver(dataObserver);
        }
        dataObserver.onChanged();
    }

    public void setAnimator(View view) {
        ctrlPanelAnimator = new CtrlPanelAnimator()
                .showWith(CtrlPanelAnimator.SlideIn)
                .hideWith(CtrlPanelAnimator.SlideBottomOut)
                .attach(view);
        dataObserver.onChanged();
    }

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerAdapterDataObserver() {

        @Override
        public void onAny() {
            // A missing adapter counts as empty; each change shows or hides the panel after a 100
            // ms delay, and does nothing until setAnimator has created the animator.
            final int size = mAdapter == null ? 0 : mAdapter.getItemCount();
            if (ctrlPanelAnimator == null) {
                return;
            }
            if (size == 0) {
                ctrlPanelAnimator.delay(100L).hide();
            } else {
                ctrlPanelAnimator.delay(100L).show();
            }
        }
    };
}
