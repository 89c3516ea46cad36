/*
 * Times a screen share from beginTraceShareVideo to endTraceShareVideo using uptimeMillis, and
 * records one counter when it lasts over 10 seconds. It uses separate counters for meeting and
 * plain voip calls and skips data flagged by isTencentMeetingDataType. A start value of 0 means no
 * trace is running. Only the first completed trace per instance is ever judged.
 */
package com.tencent.wework.multitalk.model;

import android.os.SystemClock;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.statistics.SS;

public class VoipReportImpl implements IVoipReport {

    private static final String TAG = "VoipReportImpl";

    private long startShareVideoMillis = 0;// 记录共享视频开始时间

    private boolean hasReportShareVideoTimeout = false;// 只上报一次分享超时


    @Override
    public void beginTraceShareVideo() {
        Log.w(TAG, "beginTraceShareVideo");

        try {
            startShareVideoMillis = SystemClock.uptimeMillis();
        } catch (Throwable e) {
            // Falling back to 0 means a later endTraceShareVideo does nothing.
            startShareVideoMillis = 0;
        }
    }

    @Override
    public void endTraceShareVideo() {
        try {
            // An end without a begin, or a second end, returns here with no effect.
            if (startShareVideoMillis == 0) {
                return;
            }

            long beginMillis = startShareVideoMillis;
            // The start is reset before the once-only check, so a repeated end is ignored even
            // when the report is skipped.
            startShareVideoMillis = 0;

            Log.w(TAG, "endTraceShareVideo");

            if (hasReportShareVideoTimeout) {
                return;
            }

            // The flag is set whether or not this share timed out. Example: a first share of 5 s
            // records nothing and sets the flag, so a second share of 15 s is never recorded.
            hasReportShareVideoTimeout = true;
            long costMillis = SystemClock.uptimeMillis() - beginMillis;
            // The test is strictly greater than, so exactly 10000 ms does not count as a timeout.
            boolean bTimeouted = costMillis > 10000L;
            if (bTimeouted) {
                if (VoipSdkFactory.getVoipSdkapi().isMeetingType()) {
                    if (VoipSdkFactory.getVoipSdkapi().isTencentMeetingDataType()) {
                        // 腾讯会议分享数据过滤掉
                        Log.w(TAG, "endTraceShareVideo ignore isTencentMeetingDataType");
                        return;
                    }
                    // 屏幕分享超过10s
                    SS.addCommonRecordByVid(79505787, "selfmeeting_screenshare_10", 1);
                } else {
                    SS.addCommonRecordByVid(79505787, "voip_screenshare_10", 1);
                }
            }
        } catch (Throwable e) {
            // Any exception, including one from the SDK checks, only clears the running trace.
            startShareVideoMillis = 0;
        }
    }

}
