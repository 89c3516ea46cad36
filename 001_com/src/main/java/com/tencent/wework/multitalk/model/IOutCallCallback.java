package com.tencent.wework.multitalk.model;

import android.content.DialogInterface;

/**
 * Also a dialog click listener, so one object can serve as a dialog's button handler.
 */
public interface IOutCallCallback extends DialogInterface.OnClickListener
{
    /**
     * cancel
     */
    void onCancel();

    void onInterrupt();

    /**
     * get video ip and port success
     */
    void onComplete();


}
