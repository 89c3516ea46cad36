/*
 * Backs a clickable button that records one MINISIZI_CLICK statistics count and then calls hide on
 * the call activity; accept rejects every event.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.widget.ImageView;

import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;

public class VoipHideViewModel extends VoipButtonViewModel<ImageView> {

    private VoipCallActivity mVoipCallActivity;


    public VoipHideViewModel(VoipCallActivity voipCallActivity, AbstractVoipSdkApi sdkApi) {
        super(sdkApi);
        mVoipCallActivity = voipCallActivity;
    }

    @Override
    protected boolean isClickable() {
        return true;
    }

    @Override
    protected void onClick(AbstractVoipSdkApi api) {
        // The statistic is added on every click, before the activity is asked to hide.
        StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.MINISIZI_CLICK, 1);
        mVoipCallActivity.hide();
    }

    @Override
    protected boolean accept(VoipEvent eventType) {
        return false;
    }
}
