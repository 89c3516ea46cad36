package com.tencent.youtu.sdkkit.uicommon.component;

/**
 * Stand-in for the face liveness SDK's title bar; the app hands its button callback to the
 * fragment.
 */
public class TitleBar {

    public interface TitleBarClick {
        void onLeftClick();

        void onRightClick();
    }
}
