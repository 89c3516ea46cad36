/*
 * Placeholder container that shows itself only when the VoIP SDK reports the Tencent Cloud meeting
 * implementation, and hides itself otherwise.
 */
package com.tencent.wework.multitalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wework.multitalk.model.VoipSdkFactory;

public class VoipMeetingRenderStub extends FrameLayout {


    public VoipMeetingRenderStub(@NonNull Context context) {
        super(context);
    }

    public VoipMeetingRenderStub(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoipMeetingRenderStub(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VoipMeetingRenderStub(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Checked on every attach, so a stub re-added to a window picks up the current
        // implementation. GONE also frees the layout space, unlike INVISIBLE.
        if (VoipSdkFactory.getVoipSdkapi().isMeetingTencentCloudImpl()) {

            this.setVisibility(VISIBLE);

        } else {

            this.setVisibility(GONE);
        }
    }

}
