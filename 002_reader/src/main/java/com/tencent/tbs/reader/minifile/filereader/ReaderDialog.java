/*
 * An untitled, transparent, match-parent dialog that hosts a FileReaderView and acts as its
 * IFileCallback, attached before the view builds its layout. Back presses and dismiss go to the
 * content view first. closeDialog is guarded by the dismissed flag, so reaching it from both
 * dismiss and the view's onClose dismisses only once. The screen size reported to the view comes
 * from the window's display, with the status bar taken off the height when the window is not full
 * screen.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.tbs.reader.minifile.api.IFileCallback;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.ScreenUtils;

public class ReaderDialog extends Dialog implements IFileCallback {
    FileReaderView contentView = null;
    boolean cancelable = true;
    /**
     * Set on the first closeDialog and never cleared, so later calls skip super.dismiss.
     */
    boolean dismissed = false;

    public ReaderDialog(Context context, FileReaderView contentView, boolean cancelable) {
        super(context);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.cancelable = cancelable;
        this.contentView = contentView;
        contentView.setIFileCallback(this);
        contentView.initViews(context);
        setContentView(this.contentView);
        Window window = getWindow();
        // No dimming, and the window takes focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With a top-left anchor, y set to 0 and a match-parent layout, the window covers the
        // whole display.
        lp.gravity = (Gravity.LEFT | Gravity.TOP);
        lp.y = 0;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.setCanceledOnTouchOutside(true);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onBackPressed() {
        // The dialog does not close itself here; the content view decides.
        if (contentView != null)
            contentView.onBackPressed();
    }

    @Override
    public void dismiss() {
        // The content view is told first, then the window is closed.
        if (contentView != null)
            contentView.dismiss();
        closeDialog();
    }

    void closeDialog() {
        if (!dismissed) {
            // The fullscreen flags are cleared only after the first real dismissal.
            super.dismiss();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        dismissed = true;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClose() {
        LogUtils.logInfo("FileReaderDialog", "onClose");
        closeDialog();
    }

    @Override
    public int getScreenWidth() {
        // Width of the default display in pixels.
        return getWindow().getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getScreenHeight() {
        // For example, a 1920-pixel-tall display that is not full screen with a 72-pixel status
        // bar reports 1848.
        int value = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        if (ScreenUtils.isNotFullScreen(getWindow()))
            value -= ScreenUtils.getStatusBarHeight();
        return value;
    }

    @Override
    public boolean isCancelable() {
        // Reports the flag given to the constructor, so the content view can query it through
        // IFileCallback.
        return cancelable;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.logInfo("FileReaderDialog", "onWindowFocusChanged hasFocus:" + hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        LogUtils.logInfo("FileReaderDialog", "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        LogUtils.logInfo("FileReaderDialog", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }
}
