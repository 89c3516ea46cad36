/*
 * Video tile render contract: draws frames from byte arrays with size and rotation or from int
 * arrays with a format code, sets video alpha, and shows or hides a camera-switch prompt, possibly
 * animated.
 */
package com.tencent.wework.multitalk.view;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.Nullable;

public interface IVoipVideoRender {

    boolean render8(byte[] data, int encLen, int origLen, int width, int height, int rot);

    boolean render32(int[] data, int fmt, int encLen, int origLen, int origDataLen, int origRot);

    void setVideoAlpha(float ratio);

    void setOnExchangeCaptureListener(View.OnClickListener exchangeCaptureListener);

    @Nullable
    Animator toastShowExchangeCamera(boolean show, long vid);

}
