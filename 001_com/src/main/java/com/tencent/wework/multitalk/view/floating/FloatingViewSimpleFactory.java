/*
 * Builds the plain call icon, picking the video style when the flag is set and the audio style
 * otherwise. A click starts the call activity from the application context, and the view is
 * attached to the window before create returns it.
 */
package com.tencent.wework.multitalk.view.floating;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.floating.FloatingView;
import com.tencent.wework.floating.FloatingViewFactory;
import com.tencent.wework.multitalk.controller.VoipCallActivity;

public class FloatingViewSimpleFactory implements FloatingViewFactory {

    private final boolean isHWOpenTalk;

    public FloatingViewSimpleFactory(boolean isHWOpenTalk) {
        this.isHWOpenTalk = isHWOpenTalk;
    }

    @Override
    public @NonNull
    FloatingView create(@NonNull Context context) {

        FloatingStatedView currentView;
        if (isHWOpenTalk) {
            currentView = new FloatingStatedView(context, FloatingStatedIcon.VoipVideo);
        } else {
            currentView = new FloatingStatedView(context, FloatingStatedIcon.VoipAudio);
        }
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WwUtil.APPLICATION_CONTEXT.startActivity(VoipCallActivity.obtainIntent(null, "floating-view"));
            }
        });

        currentView.attachToWindow();
        return currentView;
    }
}
