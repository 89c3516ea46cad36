/*
 * Builds, shows and tracks the app's modal dialogs through static helpers, so a caller gets a
 * configured dialog from one call. The confirm-style builders first cancel the CustomDialog held
 * in sCustomDialogRef. They then configure a new dialog and call show() inside a try block,
 * returning null when showing fails. The list builders dismiss their dialog on item click before
 * calling the caller's callback. State shared across calls lives in static soft references to the
 * current dialogs, plus one delayed runnable on a main-thread Handler that showProgressDelay
 * schedules and dissmissProgress removes before it dismisses the tracked dialogs.
 */
package com.tencent.wework.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.controller.CustomDialogListAdapter;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.CustomDialog;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.CustomDrawableDialog;
import com.tencent.wework.common.views.CustomInfoListDialog;
import com.tencent.wework.common.views.CustomInputDialog;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.DownloadAppDialog;
import com.tencent.wework.common.views.SingleListAdapter;
import com.tencent.wework.common.views.SingleSelectItem;
import com.tencent.wework.common.views.VerifyInputView;
import com.tencent.wework.common.views.WWProgressDialog;
import com.tencent.wework.common.views.WwDialog;
import com.tencent.wework.login.views.PcAutoLoginToastView;
import com.tencent.wework.setting.model.RemindUiItem;
import com.tencent.wework.setting.views.RemindAlertView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All members are static, so the dialog references and the pending progress runnable are
 * process-wide: two screens that use these helpers share the same tracked dialog and the same
 * pending delay.
 */
public class DialogUtil {
    private static final String TAG = "DialogUtil";
    /**
     * Bound to the main looper, so the runnable posted by showProgressDelay runs on the UI thread
     * even when the caller is on a background thread, and showing a dialog needs the UI thread.
     */
    static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * At most one delayed progress runnable is pending. showProgressDelay replaces it and
     * dissmissProgress removes it, and each clears this field after removeCallbacks.
     */
    static Runnable sDelayRun = null;

    /**
     * Soft references let the garbage collector reclaim a dialog under memory pressure, so every
     * reader here checks both the reference and its referent for null. Within this class only
     * sCustomDialogRef and sCustomProgressDialogRef are assigned; the other three are public
     * fields that this class never assigns.
     */
    public static SoftReference<CustomDialog> sCustomDialogRef;
    public static SoftReference<CustomListDialog> sCustomListDialogRef;
    public static SoftReference<CustomInputDialog> sCustomInputDialogRef;
    public static SoftReference<WWProgressDialog> sCustomProgressDialogRef;
    public static SoftReference<CustomInfoListDialog> sCustomInfoListDialogRef;

    /**
     * Replaces any earlier progress reference without dismissing the old dialog. A null argument
     * yields a reference whose get() is null, which isShowing and dismiss treat as nothing
     * tracked.
     */
    public static void setCustomProgressDialog(WWProgressDialog dialog) {
        DialogUtil.sCustomProgressDialogRef = new SoftReference<WWProgressDialog>(dialog);
    }

    /**
     * Returns true if any of the four tracked dialogs (confirm, list, input, progress) is on
     * screen. Once isShow is true the later checks keep it true, so the result is an OR over the
     * dialogs whose reference and referent are both non-null.
     */
    public static boolean isShowing() {
        boolean isShow = false;
        if (sCustomDialogRef != null && sCustomDialogRef.get() != null) {
            if (sCustomDialogRef.get().isShowing()) {
                isShow = true;
            }
        }

        if (sCustomListDialogRef != null && sCustomListDialogRef.get() != null) {
            if (isShow || sCustomListDialogRef.get().isShowing()) {
                isShow = true;
            }
        }

        if (sCustomInputDialogRef != null && sCustomInputDialogRef.get() != null) {
            if (isShow || sCustomInputDialogRef.get().isShowing()) {
                isShow = true;
            }
        }

        if (sCustomProgressDialogRef != null && sCustomProgressDialogRef.get() != null) {
            if (isShow || sCustomProgressDialogRef.get().isShowing()) {
                isShow = true;
            }
        }
        return isShow;
    }

    /**
     * Narrower than isShowing: it consults only the CustomDialog reference, and it swallows any
     * Throwable from isShowing() so that it answers false instead of propagating.
     */
    public static boolean isConfirmDialogShow() {
        try {
            if (sCustomDialogRef != null && sCustomDialogRef.get() != null) {
                return sCustomDialogRef.get().isShowing();
            }
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Dismisses each of the four tracked dialogs that is currently showing, in the order confirm,
     * list, input, progress. The references stay in place, so a later isShowing call still reads
     * the same dialogs and finds them hidden.
     */
    public static void dismiss() {
        if (sCustomDialogRef != null && sCustomDialogRef.get() != null) {
            if (sCustomDialogRef.get().isShowing()) {
                sCustomDialogRef.get().dismiss();
            }
        }

        if (sCustomListDialogRef != null && sCustomListDialogRef.get() != null) {
            if (sCustomListDialogRef.get().isShowing()) {
                sCustomListDialogRef.get().dismiss();
            }
        }

        if (sCustomInputDialogRef != null && sCustomInputDialogRef.get() != null) {
            if (sCustomInputDialogRef.get().isShowing()) {
                sCustomInputDialogRef.get().dismiss();
            }
        }

        if (sCustomProgressDialogRef != null && sCustomProgressDialogRef.get() != null) {
            if (sCustomProgressDialogRef.get().isShowing()) {
                sCustomProgressDialogRef.get().dismiss();
            }
        }
    }

    /**
     * Shortest entry into the CustomDialog chain. Traced through the overloads, it sets the
     * listener to null, then maxLine to 32767, the drawable to null, cancelOutside to true and
     * cancelable to true. It ends in the builder that calls cancelDialog and show().
     */
    public static CustomDialog showCommonDialog(Context context, String title, CharSequence message,
                                                String positive, String negative) {
        return showCommonDialog(context, title, message, positive, negative, (DialogInterface.OnClickListener) null);
    }

    /**
     * Joins the same chain with an icon, but passes 10 as maxLine where the text-only overloads
     * pass 32767.
     */
    public static CustomDialog showCommonDialog(Context context, Drawable drawable, String title, CharSequence message,
                                               String positive, String negative) {
        return showCommonDialog(context, drawable, title, message, 10, positive, negative, (DialogInterface.OnClickListener)null);
    }

    /**
     * Adds cancelOutside true and continues to the overload that also fixes cancelable to true.
     */
    public static CustomDialog showCommonDialog(Context context, Drawable drawable, String title, CharSequence message, int maxLine,
                                               String positive, String negative, DialogInterface.OnClickListener clickListener) {
        return showCommonDialog(context, drawable, title, message, maxLine, positive, negative, true, clickListener);
    }

    /**
     * Builds a CustomDrawableDialog, which has an icon with its own click listener, a third left
     * button and a drawable in the content area. All three buttons get the same clickListener. The
     * returned dialog is not stored in sCustomDialogRef, so a later cancelDialog does not reach
     * it.
     */
    public static CustomDialog showCommmonDrawableDialog(Context context, Drawable icon, View.OnClickListener iconClickListener,
                                                         String title, CharSequence message, Drawable contentDrawable, int maxLine,
                                                         String positive, String negative, String left, boolean cancelOutside,
                                                         DialogInterface.OnClickListener clickListener) {
        // Cancels the CustomDialog tracked by sCustomDialogRef, if there is one, and clears that
        // reference before the new dialog appears.
        cancelDialog();
        final CustomDrawableDialog dialog = new CustomDrawableDialog(context);
        dialog.setTvTitle(title);
        dialog.setIcon(icon, iconClickListener);
        dialog.setMessage(message);
        dialog.setPositiveButton(positive, clickListener);
        dialog.setNegativeButton(negative, clickListener);
        dialog.setLeftButton(left, clickListener);
        // The values 200 and 100 go to the dialog unchanged; the text and check-box builders
        // further down pass 240 as the first value instead.
        dialog.setDialogWidthAndHeight(200, 100);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.setTextMaxLine(maxLine);
        dialog.setDrawableContent(contentDrawable);
        // show() can throw, for example when the window token is no longer valid. The failure is
        // logged and null is returned, so callers must null-check the result.
        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, "showCommonDialog: ", e);
            return null;
        }

        return dialog;
    }

    /**
     * Follows the same flow as the confirm builders, but with a DownloadAppDialog. It cancels the
     * tracked CustomDialog, sets the title, the message and two buttons that share one listener,
     * then shows the dialog and returns null if show() throws. No size, line cap or cancel flags
     * are set here.
     */
    public static DownloadAppDialog showDownloadDialog(Context context, CharSequence title, CharSequence message,
                                                              String positive, String negative, DialogInterface.OnClickListener clickListener) {
        cancelDialog();
        final DownloadAppDialog dialog = new DownloadAppDialog(context);
        dialog.setTvTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(positive, clickListener);
        dialog.setNegativeButton(negative, clickListener);
        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, "showCommonDialog: ", e);
            return null;
        }

        return dialog;
    }

    /**
     * Fixes cancelable to true; a caller that needs a dialog the back key cannot close must use
     * the overload that takes the cancelable flag directly.
     */
    public static CustomDialog showCommonDialog(Context context, Drawable drawable, String title, CharSequence message, int maxLine,
                                                String positive, String negative, boolean cancelOutside,
                                                DialogInterface.OnClickListener clickListener) {
        return showCommonDialog(context, drawable, title, message, maxLine, positive, negative, cancelOutside,true, clickListener);
    }

    /**
     * Core CustomDialog builder where the shorter overloads above end. The constructor and the
     * setters run outside the try block, so a failing constructor or setter propagates to the
     * caller. Only a failure in show() turns into a null return.
     */
    public static CustomDialog showCommonDialog(Context context, Drawable drawable, String title, CharSequence message, int maxLine,
                                                String positive, String negative, boolean cancelOutside, boolean cancelable, DialogInterface.OnClickListener clickListener) {

        cancelDialog();

        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTvTitle(title);
        dialog.setIcon(drawable);
        dialog.setMessage(message);
        dialog.setPositiveButton(positive, clickListener);
        dialog.setNegativeButton(negative, clickListener);
        dialog.setDialogWidthAndHeight(200, 100);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.setTextMaxLine(maxLine);
        dialog.setCancelable(cancelable);


        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, "showCommonDialog: ", e);
            return null;
        }

        return dialog;
    }

    /**
     * Variant of the core builder that also installs an OnCancelListener. That listener fires on
     * cancel(), which the platform calls for the back key and for an outside touch; a plain
     * dismiss() does not trigger it. Here the constructor and every setter are inside the try
     * block too, so a failure in any of them yields null instead of an exception.
     */
    public static CustomDialog showCommonDialog(Context context, Drawable drawable, String title, CharSequence message, int maxLine,
                                                String positive, String negative, boolean cancelOutside, boolean cancelable, DialogInterface.OnClickListener clickListener,
                                                DialogInterface.OnCancelListener cancelListener) {

        cancelDialog();

        final CustomDialog dialog;
        try {
            dialog = new CustomDialog(context);
            dialog.setTvTitle(title);
            dialog.setIcon(drawable);
            dialog.setMessage(message);
            dialog.setPositiveButton(positive, clickListener);
            dialog.setNegativeButton(negative, clickListener);
            dialog.setOnCancelListener(cancelListener);
            dialog.setDialogWidthAndHeight(200, 100);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            dialog.setTextMaxLine(maxLine);
            dialog.setCancelable(cancelable);
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, "showCommonDialog: ", e);
            return null;
        }

        return dialog;
    }

    /**
     * Inserts a null drawable and forwards the call; debugClickListener is used as the ordinary
     * button listener.
     */
    public static CustomDialog showCommonDialog(Context context, String title, CharSequence message, int maxLine,
                                                String positive, String negative,
                                                DialogInterface.OnClickListener debugClickListener) {

        return showCommonDialog(context, null, title, message, maxLine, positive, negative, debugClickListener);
    }

    /**
     * Reorders the arguments for showCommmonDrawableDialog and fixes the line cap at 32767.
     * cancelOutside is the only cancel flag exposed here; cancelable is not set.
     */
    public static CustomDialog showCommonDrawableDialog(Context context, String title, CharSequence message,
                                                        String positive, String negative, String left,
                                                        Drawable contentDrawable, Drawable icon,
                                                        View.OnClickListener iconClickListener,
                                                        DialogInterface.OnClickListener clickListener, boolean cancelOutside) {
        return showCommmonDrawableDialog(context, icon, iconClickListener, title, message, contentDrawable, 32767, positive, negative, left, cancelOutside,
                clickListener
        );
    }

    /**
     * Adds maxLine 32767 and continues down the chain traced at the five-argument overload.
     */
    public static CustomDialog showCommonDialog(Context context, String title, CharSequence message,
                                                String positive, String negative,
                                                DialogInterface.OnClickListener debugClickListener) {
        return showCommonDialog(context, title, message, 32767, positive, negative, debugClickListener);
    }

    /**
     * Makes a confirm dialog that neither an outside touch nor the back key closes. It goes
     * through the chain with cancelOutside false, and that chain still sets cancelable to true.
     * This method then overrides that with setCancelable(false) after show(), and registers the
     * dialog in sCustomDialogRef so that dismiss() and a later cancelDialog can reach it.
     */
    public static CustomDialog showCommonDialogNoCancelOutside(Context context, String title, CharSequence message, String positive, String negative,
                                                               DialogInterface.OnClickListener debugClickListener) {
        final CustomDialog dialog = showCommonDialog(context, null, title, message, 32767, positive, negative, false, debugClickListener);
        // A null here means show() failed inside the chain, and nothing is registered in that
        // case.
        if (dialog == null) {
            return null;
        }
        dialog.setCancelable(false);
        sCustomDialogRef = new SoftReference<CustomDialog>(dialog);
        return dialog;
    }

    /**
     * Confirm dialog with an arbitrary caller view in its content area. createCustomDialog cancels
     * the previously tracked dialog and registers this one. setDialogCancelOutside then calls
     * setCancelable(true), which overrides the cancelable argument.
     */
    public static CustomDialog showCommonDialog(Context context, CharSequence title, View cstView, String positiveBtnStr,
                                          String negtiveBtnStr, DialogInterface.OnClickListener debugClickListener,
                                          boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        final CustomDialog dialog = createCustomDialog(context, cancelable, cancelListener);

        if (dialog == null) {
            return null;
        }

        setDialogCancelOutside(dialog);

        // The title and the two buttons are each applied only when their text is non-null, so
        // passing null skips that setter.
        if (title != null) {
            dialog.setTvTitle(title.toString());
        }
        if (negtiveBtnStr != null) {
            dialog.setNegativeButton(negtiveBtnStr, debugClickListener);
        }
        if (positiveBtnStr != null) {
            dialog.setPositiveButton(positiveBtnStr, debugClickListener);
        }

        // The custom view is attached only after show(), by finding R.id.custom_dialog_content in
        // the shown dialog. LayoutParams(-1, -2) means MATCH_PARENT width and WRAP_CONTENT height.
        // If the container is missing, or the view already has a parent, the exception is caught
        // and null is returned. The dialog is then already on screen and still referenced by
        // sCustomDialogRef.
        try {
            dialog.show();

            if (cstView != null) {
                ViewGroup contentGroup = (ViewGroup) dialog.findViewById(R.id.custom_dialog_content);
                contentGroup.addView(cstView, new LinearLayout.LayoutParams(-1, -2));
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
        return dialog;
    }

    /**
     * Makes a dialog close on touch by putting a touch listener on its window's decor view. Any
     * event that reaches that listener, meaning one that no child view consumed, calls dismiss()
     * and is consumed, so the OnCancelListener does not run on this path. A null dialog is
     * ignored, and a null window from getWindow() throws inside the try and is only logged.
     */
    public static void setDialogCancelOutside(final Dialog dialog) {

        if (dialog == null) {
            return;
        }

        try {
            dialog.setCancelable(true);
            final View view = dialog.getWindow().getDecorView();
            if (view != null) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent motion) {
                        dialog.dismiss();
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            Log.w(TAG, "setDialogCancelOutside err: ", e);
        }
    }

    /**
     * List dialog that marks a selection: iconResId becomes the adapter's select icon and
     * selectedId goes to setInitSelectedItemId. Everything, including the construction of the
     * dialog, sits in one try block, so any failure is logged and null is returned.
     */
    public static CustomListDialog showCommonSelectedListDialog(Context context, CharSequence title,
                                                                final List<DialogListData> datas, boolean multiSelect,
                                                                int selectedId, int iconResId,
                                                                final CustomListDialog.IListDialogItemClickLisener callback) {
        try {
            final CustomListDialog dialog = new CustomListDialog(context);
            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
            // An item click closes the dialog first and then hands the clicked DialogListData to
            // the callback. The position indexes datas directly, so the adapter must present items
            // in the same order as that list.
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onListItemClick(datas.get(position));
                    }
                }
            };

            dialog.setTitleText(title);
            adapter.setSelectIconRes(iconResId);
            adapter.updateListData(datas, multiSelect);
            dialog.setListAdapter(adapter, itemClickListener);
            dialog.setInitSelectedItemId(selectedId);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Shows the dialog only when datas is non-empty, but returns it either way, so a non-null
     * result does not prove that anything appeared. Construction and adapter setup run outside the
     * try, so they can throw to the caller.
     */
    public static CustomListDialog showListDialog(Context context,
                                                  CharSequence title, final List<DialogListData> datas, final CustomListDialog.IListDialogItemClickLisener callback) {
        final CustomListDialog dialog = new CustomListDialog(context);
        final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onListItemClick(datas.get(position));
                }
            }
        };

        dialog.setTitleText(title);
        adapter.updateListData(datas);
        dialog.setListAdapter(adapter, itemClickListener);
        try {
            // A null or empty list skips show(), and the unshown dialog is still returned.
            if ((datas != null) && (datas.size() > 0)) {
                dialog.show();
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }

        return dialog;
    }

    /**
     * 带有取消事件的列表显示对话框
     */
    public static CustomListDialog showListDialogCancelable(Context context,
                                                            String title, final List<DialogListData> datas,
                                                            final CustomListDialog.IListDialogItemClickLisener callback, DialogInterface.OnCancelListener onCancelListener) {
        // Besides the shared click handling, this variant sends cancellation to onCancelListener.
        // The key listener turns back presses into cancel(), and touch-outside cancel is enabled
        // after show().
        final CustomListDialog dialog = new CustomListDialog(context);
        final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onListItemClick(datas.get(position));
                }
            }
        };
        dialog.setTitleText(title);
        adapter.updateListData(datas);
        dialog.setListAdapter(adapter, itemClickListener);
        dialog.setOnCancelListener(onCancelListener);
        // Calls cancel() for both the down and the up event of the back key and consumes them.
        // Other keys return false and keep the dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialogInterface.cancel();
                    return true;
                }
                return false;
            }
        });
        try {
            dialog.show();
            // Runs only after show() succeeds; if show() throws, this line is skipped and the
            // unshown dialog is still returned.
            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return dialog;
    }

    /**
     * The title is capped at one line when titleSingleLine is true and at two lines otherwise. The
     * adapter receives true for the flag that showCommonSelectedListDialog passes as multiSelect.
     */
    public static CustomListDialog showListDialog(Context context,
                                                  String title, boolean titleSingleLine, final List<DialogListData> datas, final CustomListDialog.IListDialogItemClickLisener callback) {
        final CustomListDialog dialog = new CustomListDialog(context);
        final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onListItemClick(datas.get(position));
                }
            }
        };
        dialog.setTitleMaxLines(titleSingleLine ? 1 : 2);
        dialog.setTitleText(title);
        adapter.updateListData(datas, true);
        dialog.setListAdapter(adapter, itemClickListener);
        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }

        return dialog;
    }

    /**
     * Caps the title at one line through setTitleMaxLines(1). Otherwise it matches
     * showListDialogCancelable, including the back-key handler and the touch-outside cancel
     * enabled after show().
     */
    public static CustomListDialog showListDialogMultiLineTitle(Context context,
                                                                String title, final List<DialogListData> datas,
                                                                final CustomListDialog.IListDialogItemClickLisener callback,
                                                                DialogInterface.OnCancelListener onCancelListener) {
        final CustomListDialog dialog = new CustomListDialog(context);
        final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onListItemClick(datas.get(position));
                }
            }
        };

        dialog.setTitleText(title);
        dialog.setTitleMaxLines(1);
        adapter.updateListData(datas);
        dialog.setListAdapter(adapter, itemClickListener);
        dialog.setOnCancelListener(onCancelListener);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialogInterface.cancel();
                    return true;
                }
                return false;
            }
        });
        try {
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return dialog;
    }

    /**
     * Item-action list built from CustomDialogItemData. The adapter shows getTitleList(), and a
     * click dismisses the dialog and then calls doOperation with the clicked position, so titles
     * and operations must share indexes. The whole body is in a try and returns null on failure.
     */
    public static CustomListDialog showCommonListDialog(Context context,
                                                        String title, boolean titleSingleLine, final CustomDialogItemData itemToTitle) {
        try {
            final CustomListDialog dialog = new CustomListDialog(context);
            // Enabled before show() here, whereas the cancelable list variants enable it after
            // show().
            dialog.setCanceledOnTouchOutside(true);
            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    itemToTitle.doOperation(position);
                }
            };

            dialog.setTitleMaxLines(titleSingleLine ? 1 : 2);
            dialog.setTitleText(title);
            adapter.updateData(itemToTitle.getTitleList());
            dialog.setListAdapter(adapter, itemClickListener);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Same as the previous overload, but without title-line control and with only show() guarded.
     * Construction failures therefore reach the caller, and a failed show() still returns the
     * dialog.
     */
    public static CustomListDialog showCommonListDialog(Context context,
                                                        String title, final CustomDialogItemData itemToTitle) {
        final CustomListDialog dialog = new CustomListDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                itemToTitle.doOperation(position);
            }
        };

        dialog.setTitleText(title);
        adapter.updateData(itemToTitle.getTitleList());
        dialog.setListAdapter(adapter, itemClickListener);
        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return dialog;
    }

    /**
     * Same flow for CustomDialog.CustomDialogItemData, which is a different type from the
     * CustomDialogItemData imported from the views package.
     */
    public static CustomListDialog showCommonListDialog(Context context,
                                                        String title, final CustomDialog.CustomDialogItemData itemToTitle) {
        final CustomListDialog dialog = new CustomListDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                itemToTitle.doOperation(position);
            }
        };

        dialog.setTitleText(title);
        adapter.updateData(itemToTitle.getTitleList());
        dialog.setListAdapter(adapter, itemClickListener);
        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return dialog;
    }


    /**
     * Defaults: the item rows are not forced to a single line, there is no cancel listener, and
     * the next overload caps the title at one line.
     */
    public static CustomListDialog showCommonListDialog(Context context,
                                                        String title, final List<String> itemToTitle,
                                                        final DialogInterface.OnClickListener mOnClickListener) {
        return showCommonListDialog(context, title, itemToTitle, false, mOnClickListener, null);
    }

    /**
     * Fills in titleLine 1. titleSingleLine is applied to the item rows, not to the title.
     */
    public static CustomListDialog showCommonListDialog(Context context,
                                                        String title, final List<String> itemToTitle, boolean titleSingleLine,
                                                        final DialogInterface.OnClickListener mOnClickListener, DialogInterface.OnCancelListener cancelListener) {
        return DialogUtil.showCommonListDialog(context,
                title, itemToTitle, titleSingleLine, 1, mOnClickListener, cancelListener
        );
    }

    /**
     * Plain string list. A click reports the position as the which argument of
     * DialogInterface.OnClickListener, with the dialog itself as the DialogInterface. titleLine
     * caps the title, while titleSingleLine goes to the adapter's item rows. Touch-outside cancel
     * is enabled, and cancelListener receives those cancels.
     */
    public static CustomListDialog showCommonListDialog(Context context,
                                                        String title, final List<String> itemToTitle, boolean titleSingleLine,
                                                        int titleLine,
                                                        final DialogInterface.OnClickListener mOnClickListener, DialogInterface.OnCancelListener cancelListener) {
        final CustomListDialog dialog = new CustomListDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(cancelListener);
        final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(dialog, position);
                }
            }
        };

        dialog.setTitleText(title);
        dialog.setTitleMaxLines(titleLine);
        adapter.setItemSingleLine(titleSingleLine);
        adapter.updateData(itemToTitle);
        dialog.setListAdapter(adapter, itemClickListener);
        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return dialog;
    }

    /**
     * Single-choice list that marks the current choice. Choice mode and the initial choice are
     * applied after show() inside the same try, so both are skipped if show() throws.
     */
    public static CustomListDialog showCommonListCheckDialog(Context context,
                                                             String title, final List<String> itemToTitle, boolean titleSingleLine,
                                                             final DialogInterface.OnClickListener mOnClickListener, int initChoice) {
        final CustomListDialog dialog = new CustomListDialog(context);
        final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only a dialog that is still showing records the clicked position; the listener
                // below is called whether or not it was showing.
                if (dialog.isShowing()) {
                    dialog.setInitChoice(position); //提前设置初始值
                    dialog.dismiss();
                }
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(dialog, position);
                }

            }
        };

        dialog.setTitleMaxLines(titleSingleLine ? 1 : 2);
        dialog.setTitleText(title);
        adapter.updateData(itemToTitle);
        dialog.setListAdapter(adapter, itemClickListener);
        try {
            dialog.show();
            dialog.setListChoiceMode(true);
            // Clamps initChoice into the list range. For example, -3 becomes 0, and 7 with three
            // items becomes 2. With an empty list the upper clamp gives size() - 1 = -1, and that
            // is the value setInitChoice receives.
            int finalInitChoice = initChoice >= 0 ? initChoice : 0;
            finalInitChoice = finalInitChoice > itemToTitle.size() - 1 ? itemToTitle.size() - 1 : finalInitChoice;
            dialog.setInitChoice(finalInitChoice);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return dialog;
    }

    /**
     * Rich list where each title has a matching number. A length mismatch is logged and returns
     * null before any dialog exists. Both itemToTitle and numbers are dereferenced outside any
     * try, so null for either one throws to the caller.
     */
    public static CustomListDialog showCommonListDialog(Context context,
                                                        String title, final List<String> itemToTitle,
                                                        int[] numbers,
                                                        final DialogInterface.OnClickListener mOnClickListener) {
        if (itemToTitle.size() != numbers.length) {
            Log.e(TAG, "content error");
            return null;
        }

        final CustomListDialog dialog = new CustomListDialog(context);
        final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(dialog, position);
                }
            }
        };

        dialog.setTitleText(title);
        // The row height comes from R.dimen.common_list_dialog_rich_item_height, read through
        // WwUtil.getDimen.
        adapter.updateData(itemToTitle, numbers, WwUtil.getDimen(R.dimen.common_list_dialog_rich_item_height));
        dialog.setListAdapter(adapter, itemClickListener);
        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return dialog;
    }

    /**
     * Uses R.string.login_waiting as the default message.
     */
    public static Dialog showCommonProgressDialog(Context context) {
        return showCommonProgressDialog(context, WwUtil.getString(R.string.login_waiting));
    }

    /**
     * Builds a plain Dialog with the progress style and the inflated message layout, but does not
     * call show(); the caller must show it and later dismiss it. Only the RelativeLayout found as
     * R.id.common_progress_dialog becomes the content, sized WRAP_CONTENT in both directions.
     */
    public static Dialog showCommonProgressDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layoutView = inflater.inflate(R.layout.common_progress_dialog_layout, null);

        TextView text = (TextView) layoutView.findViewById(R.id.dialog_text);
        text.setText(msg);

        RelativeLayout layout = (RelativeLayout) layoutView.findViewById(R.id.common_progress_dialog);

        Dialog dlg = new Dialog(context, R.style.AppTheme_ProgressDialog);
            dlg.setContentView(layout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        return dlg;
    }

    /**
     * Defaults cancelOutside to false, whereas the confirm chain defaults it to true.
     */
    public static CustomDialog showCommonCheckDialog(Context context, String title, String message,
                                                     String positive, String negative, boolean autoCancel,
                                                     DialogInterface.OnClickListener yesListener) {
        return showCommonCheckDialog(context, title, message, positive, negative, autoCancel, false, yesListener);
    }

    /**
     * Three-button confirm dialog in which the positive, negative and left buttons share one
     * listener, with 240 as the first size value. No line cap or cancelable flag is set, and the
     * dialog is not stored in sCustomDialogRef.
     */
    public static CustomDialog showCommonDialog(Context context, String title, String message, String positive,
                                                String negative,String left, boolean cancelOutside, DialogInterface.OnClickListener yesListener) {

        cancelDialog();
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTvTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(positive, yesListener);
        dialog.setNegativeButton(negative, yesListener);
        dialog.setLeftButton(left,yesListener);
        dialog.setDialogWidthAndHeight(240, 100);
        dialog.setCanceledOnTouchOutside(cancelOutside);

        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
        return dialog;
    }

    /**
     * Confirm dialog with a check box: it passes true and autoCancel to showCheckBox. Like the
     * other confirm builders, it cancels the tracked dialog first and returns null when show()
     * fails.
     */
    public static CustomDialog showCommonCheckDialog(Context context, String title, String message,
                                                     String positive, String negative, boolean autoCancel,
                                                     boolean cancelOutside, DialogInterface.OnClickListener yesListener) {

        cancelDialog();

        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTvTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(positive, yesListener);
        dialog.setNegativeButton(negative, yesListener);
        dialog.setDialogWidthAndHeight(240, 100);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.showCheckBox(true, autoCancel);


        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
        return dialog;
    }

    /**
     * Cancels the tracked CustomDialog rather than dismissing it, so that dialog's
     * OnCancelListener runs. The reference is cleared in finally even if cancel() throws. The
     * clearing sits inside the null check, so when the referent has already been collected, the
     * empty reference stays in place.
     */
    private static void cancelDialog() {
        if (sCustomDialogRef != null) {
            CustomDialog dialog = sCustomDialogRef.get();
            if (dialog != null) {
                try {
                    dialog.cancel();
                } catch (Exception e) {

                } finally {
                    sCustomDialogRef = null;
                }
            }
        }
    }

    /**
     * Blocking reminder list that neither the back key nor an outside touch closes. Within this
     * method, the only way it closes is RemindAlertView reporting done through onRemindAlertDone.
     * requestWindowFeature comes before setContentView, which is the order the platform requires.
     * The width is R.dimen.common_dialog_width and the height wraps the content.
     */
    public static WwDialog showRemindListDialog(Context context, List<RemindUiItem> items) {
        final WwDialog dialog = new WwDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        RemindAlertView remindAlertView = new RemindAlertView(context);
        remindAlertView.updateList(items);

        int dialogWidth = WwUtil.getDimen(R.dimen.common_dialog_width);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(remindAlertView, params);
        // Registered after setContentView. The listener captures the dialog and dismisses it; this
        // dialog is never placed in the static references.
        remindAlertView.setLisener(new RemindAlertView.IRemindAlertLisener() {
            @Override
            public void onRemindAlertDone() {
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return dialog;
    }

    /**
     * Cancelable toast-style dialog. Its content view is constructed with
     * WwUtil.APPLICATION_CONTEXT instead of the dialog's context, and toastContent is an int
     * passed unchanged to setToastContent.
     */
    public static WwDialog showPcAutoLoginDialog(Context context, int toastContent) {
        final WwDialog dialog = new WwDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        PcAutoLoginToastView pcAutoLoginToastView = new PcAutoLoginToastView(WwUtil.APPLICATION_CONTEXT);
        pcAutoLoginToastView.setToastContent(toastContent);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(pcAutoLoginToastView, params);

        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return dialog;
    }

    /**
     * Verification dialog that the back key can close but an outside touch cannot. The inner
     * listener wraps the caller's, so lisener may be null. In that case code requests report false
     * and verification results go nowhere, but the dialog still closes.
     */
    public static WwDialog showVerifyInputtDialog(Context context,
                                                  String title, String message, boolean codeRequired, final VerifyInputView.IVerifyLisener lisener) {
        final WwDialog dialog = new WwDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        VerifyInputView verifyInputView = new VerifyInputView(context);
        verifyInputView.setTitle(title);
        verifyInputView.setMessage(message, codeRequired);

        int dialogWidth = WwUtil.getDimen(R.dimen.common_dialog_width);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(verifyInputView, params);
        verifyInputView.setVerifyLisener(new VerifyInputView.IVerifyLisener() {
            @Override
            public boolean onGetVerifyCode(VerifyInputView view) {
                if (lisener != null) {
                    return lisener.onGetVerifyCode(view);
                }
                return false;
            }

            @Override
            public void onVerifyWithCode(VerifyInputView view, String message,
                                         boolean verified) {
                WwUtil.hideSoftInput(view);
                if (lisener != null) {
                    lisener.onVerifyWithCode(view, message, verified);
                }

                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return dialog;
    }



    /**
     * Forwards with a null initial text. Through the overloads below, that gives one input line,
     * no practical length cap and empty input not allowed.
     */
    public static CustomInputDialog showInputDialog(Context context,
                                                    String title, String message, String positive, String negative,
                                                    String hint, int inputType, CustomInputDialog.IPosButtonClickLisener callback) {
        return showInputDialog(context, title, message, positive, negative, hint, null, inputType, callback);
    }


    /**
     * Input dialog with a caller TextWatcher attached through setTextChangeListener. The positive
     * button starts disabled exactly when editViewText is null or empty. Both buttons call
     * callback without a null check, so callback must be non-null.
     */
    public static CustomInputDialog showInputCustomTextListenerDialog(Context context,
                                                                      String title, String message, final String positiveBtnText,
                                                                      String negtiveBtnText, final String editViewHint, final String editViewText, final int inputType,
                                                                      TextWatcher watcher, final CustomInputDialog.IPosButtonClickLisener callback) {
        try {
            final CustomInputDialog dialog = new CustomInputDialog(context);
            dialog.setTitleText(title);
            dialog.setEditViewHint(editViewHint);
            dialog.setEditViewInputType(inputType);
            dialog.setMessage(message);
            dialog.setInputTextView(StringUtil.isNullOrEmpty(editViewText) ? "" : editViewText);  //设置默认值
            dialog.setPositiveBtnInitDisable(StringUtil.isNullOrEmpty(editViewText));
            // Hides the keyboard, then reports true with an empty string. The dialog stays open
            // unless the callback returns true.
            dialog.setPositiveButton(positiveBtnText, new View.OnClickListener() {
                public void onClick(View v) {
                    WwUtil.hideSoftInput(v);
                    if (callback.onInputFinish(true, "")) {
                        dialog.dismiss();
                    }
                }
            });
            // Reads the current text and reports it with false; again, only a true return closes
            // the dialog.
            dialog.setNegativeButton(negtiveBtnText, new View.OnClickListener() {
                public void onClick(View v) {
                    WwUtil.hideSoftInput(v);
                    String inputString = dialog.getInputText();
                    if (callback.onInputFinish(false, inputString)) {
                        dialog.dismiss();
                    }
                }
            });

            dialog.setCanceledOnTouchOutside(false);
            dialog.setTextChangeListener(watcher);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, "showCommonDialog: ", e);
            return null;
        }
    }


    /**
     * Fully parameterised input dialog. The positive button starts disabled only when empty input
     * is not allowed and there is no initial text: nullAvailable false with editViewText ""
     * disables it, while nullAvailable true never does. Construction and show() share one try, so
     * any failure is logged and returns null.
     */
    public static CustomInputDialog showInputDialog(Context context,
                                                    String title, String message, final String positiveBtnText,
                                                    String negtiveBtnText, final String editViewHint, final String editViewText, final int inputType,
                                                    final int maxInputLines, final int maxInputLength, final boolean nullAvailable,
                                                    final CustomInputDialog.IPosButtonClickLisener callback) {
        try {
            final CustomInputDialog dialog = new CustomInputDialog(context);
            dialog.setTitleText(title);
            dialog.setEditViewHint(editViewHint);
            dialog.setEditViewInputType(inputType);
            dialog.setMessage(message);
            dialog.setInputTextView(StringUtil.isNullOrEmpty(editViewText) ? "" : editViewText);  //设置默认值
            dialog.setPositiveBtnInitDisable(!nullAvailable && StringUtil.isNullOrEmpty(editViewText));
            dialog.setTextMaxLength(maxInputLength);
            dialog.setMaxInputLines(maxInputLines);
            dialog.setCanInputNone(nullAvailable);
            dialog.setPositiveButton(positiveBtnText, new View.OnClickListener() {
                public void onClick(View v) {
                    WwUtil.hideSoftInput(v);
                    if (callback.onInputFinish(true, "")) {
                        dialog.dismiss();
                    }
                }
            });

            dialog.setNegativeButton(negtiveBtnText, new View.OnClickListener() {
                public void onClick(View v) {
                    WwUtil.hideSoftInput(v);
                    String inputString = dialog.getInputText();
                    if (callback.onInputFinish(false, inputString)) {
                        dialog.dismiss();
                    }
                }
            });

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, "showCommonDialog: ", e);
            return null;
        }
    }

    /**
     * Supplies one input line, Integer.MAX_VALUE as the length cap, and nullAvailable false.
     */
    public static CustomInputDialog showInputDialog(Context context,
                                                    String title, String message, String positiveBtnText,
                                                    String negtiveBtnText, String editViewHint, String editViewText, int inputType,
                                                    CustomInputDialog.IPosButtonClickLisener callback) {
        return showInputDialog(context, title, message, positiveBtnText, negtiveBtnText, editViewHint, editViewText, inputType,
                1, Integer.MAX_VALUE, false, callback);
    }

    /**
     * Schedules showProgress after delay milliseconds on the main thread and replaces any pending
     * request, so only the latest text can appear. For example, showProgressDelay(a, "x", 500)
     * followed by dissmissProgress(a) after 200 ms removes the runnable, and nothing appears.
     */
    public static void showProgressDelay(final Context activity, final String text, long delay) {
        if (sDelayRun != null) {
            sHandler.removeCallbacks(sDelayRun);
            sDelayRun = null;
        }
        sDelayRun = new Runnable() {
            // The context is held weakly, so a pending delay does not keep an activity reachable.
            // If the context has been collected by the time the runnable fires, nothing is shown.
            WeakReference<Context> ctxRef = new WeakReference<>(activity);

            @Override
            public void run() {
                Context activity = ctxRef.get();
                if (null == activity) {
                    return;
                }
                DialogUtil.showProgress(activity, text);
            }
        };
        // sDelayRun stays set after the runnable has run. The next showProgressDelay or
        // dissmissProgress removes it, which does nothing once it has already run.
        sHandler.postDelayed(sDelayRun, delay);
    }

    /**
     * Only a SuperActivity shows progress through this method; a null context or any other context
     * is ignored without a log.
     */
    public static void showProgress(Context context, String msg) {
        if (context == null) {
            return;
        }

        if (context instanceof SuperActivity) {
            ((SuperActivity) context).showProgress(msg);
        }
    }

    /**
     * A null context returns before the pending delayed show is removed. Otherwise the pending
     * runnable is removed, a SuperActivity hides its own progress, and dismiss() hides the four
     * tracked dialogs, including confirm dialogs that are not progress indicators.
     */
    public static void dissmissProgress(Context context) {
        if (context == null) {
            return;
        }
        if (sDelayRun != null) {
            sHandler.removeCallbacks(sDelayRun);
            sDelayRun = null;
        }

        if (context instanceof SuperActivity) {
            ((SuperActivity) context).dismissProgress();
        }
        dismiss();
    }

    /**
     * Gets the dialog from WWProgressDialog.getProgressDialog and sets the message again before
     * show(); returns null if show() throws. The result is not stored in sCustomProgressDialogRef,
     * because only setCustomProgressDialog assigns that reference.
     */
    public static WWProgressDialog showCustomProgressDialog(Context context, String text) {
        final WWProgressDialog dialog = WWProgressDialog.getProgressDialog(context, text, null);
        dialog.setMessage(text);
        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, "showCustomProgressDialog: ", e);
            return null;
        }

        return dialog;
    }

    /**
     * Same as showCustomProgressDialog, but built by WWProgressDialog.getRedEnvPayProgressDialog.
     */
    public static WWProgressDialog showRedEnvPayProgressDialog(Context context, String text) {
        final WWProgressDialog dialog = WWProgressDialog.getRedEnvPayProgressDialog(context, text, null);
        dialog.setMessage(text);
        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, "showCustomProgressDialog: ", e);
            return null;
        }

        return dialog;
    }

    /**
     * Single-choice dialog whose result is read later through getSingleChoiceSelect;
     * createCustomDialog registers it in sCustomDialogRef, which is where that method looks.
     * Nothing is returned, and a failed creation or show() is only logged. The title and buttons
     * are set only for non-null text, and row clicks go to mOnItemClickListener rather than to the
     * button listener.
     */
    public static void showSingleChoiceDialog(Context context, CharSequence title, final List<SingleSelectItem> list, int initIndex,
                                              String positive, String negative,
                                              final DialogInterface.OnClickListener debugClickListener,
                                              final AdapterView.OnItemClickListener mOnItemClickListener,
                                              final DialogInterface.OnCancelListener cancelListener,
                                              boolean cancelable) {

        final CustomDialog dialog = createCustomDialog(context, cancelable, cancelListener);

        if (dialog == null) {
            return;
        }

        if (title != null) {
            dialog.setTvTitle(title.toString());
        }

        if (positive != null) {
            dialog.setPositiveButton(positive, debugClickListener);
        }
        if (negative != null) {
            dialog.setNegativeButton(negative, debugClickListener);
        }

        dialog.setAdapter(new SingleListAdapter(context, list, initIndex), mOnItemClickListener);

        try {
            dialog.show();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
    }

    /**
     * Shared start for dialogs that are meant to be tracked. It cancels the previously tracked
     * dialog, applies cancelable and the cancel listener, and registers the new dialog before any
     * content is set. Any exception, including one from the constructor, is logged and turned into
     * null.
     */
    private static CustomDialog createCustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        try {
            cancelDialog();

            CustomDialog dialog = new CustomDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);

            // Registered before anything is shown, so if a later show() fails, this reference
            // still points at the unshown dialog.
            DialogUtil.sCustomDialogRef = new SoftReference<CustomDialog>(dialog);
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, "createCustomDialog: ", e);
            return null;
        }
    }

    /**
     * Returns -1 when no dialog is tracked or the tracked one has been collected. Otherwise it
     * returns that dialog's own value, even if the dialog is no longer showing.
     */
    public static int getSingleChoiceSelect() {
        final CustomDialog dialog = geCustomDialog();
        if (dialog != null) {
            return dialog.getSingleChoiceSelect();
        }

        return -1;
    }

    /**
     * Does nothing when no dialog is tracked.
     */
    public static void setSingleChoiceSelect(int select) {

        final CustomDialog dialog = geCustomDialog();
        if (dialog != null) {
            dialog.setSingleChoiceSelect(select);
        }
    }

    /**
     * May return a dialog that was already dismissed, because dismiss() leaves the reference in
     * place. Returns null once cancelDialog has cleared the reference or the referent has been
     * collected.
     */
    public static CustomDialog geCustomDialog() {

        if (sCustomDialogRef != null) {
            return sCustomDialogRef.get();
        }

        return null;
    }

    /**
     * Two-button dialog with three fixed info lines, each text going to its own setter. Building
     * and showing sit in one try that returns null on failure. The dialog is not stored in
     * sCustomInfoListDialogRef.
     */
    public static CustomInfoListDialog showCommonInfoListDialog(Context context, CharSequence title,
                                                                final String positive, final String negative,
                                                                String infoText1, String infoText2, String infoText3,
                                                                final DialogInterface.OnClickListener debugClickListener) {
        try {
            final CustomInfoListDialog dialog = new CustomInfoListDialog(context);

            dialog.setTitleText(title);
            dialog.setPositiveButton(positive, debugClickListener);
            dialog.setNegativeButton(negative, debugClickListener);
            dialog.setItemText1(infoText1);
            dialog.setItemText2(infoText2);
            dialog.setItemText3(infoText3);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Cancelable list with a title and a subtitle, each with its own line cap. Back presses and
     * outside touches cancel it and reach onCancelListener. Everything is in one try, so any
     * failure returns null.
     */
    public static CustomListDialog showListDialogWithMultiTitle(Context context,
                                                                CharSequence title, CharSequence subTitle, int titleLines, int subTitleLines, boolean multiSelect,
                                                                final List<DialogListData> datas, final CustomListDialog.IListDialogItemClickLisener callback,
                                                                DialogInterface.OnCancelListener onCancelListener) {
        try {

            final CustomListDialog dialog = new CustomListDialog(context);
            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onListItemClick(datas.get(position));
                    }
                }
            };

            dialog.setTitleText(title);
            dialog.setTitleMaxLines(titleLines);
            dialog.setSutTitleText(subTitle);
            dialog.setSubTtileMaxLines(subTitleLines);
            adapter.updateListData(datas, multiSelect);
            dialog.setListAdapter(adapter, itemClickListener);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        dialogInterface.cancel();
                        return true;
                    }
                    return false;
                }
            });

            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return null;
    }

    public static CustomListDialog showListDialogWithMultiTitle(Context context,
                                                                CharSequence title, CharSequence subTitle, int titleLines, int subTitleLines, final List<DialogListData> datas,
                                                                final CustomListDialog.IListDialogItemClickLisener callback,
                                                                DialogInterface.OnCancelListener onCancelListener) {
        // Fixes multiSelect to false.
        return showListDialogWithMultiTitle(context, title, subTitle, titleLines, subTitleLines, false, datas, callback, onCancelListener);
    }

    /**
     * Ordered table from titles to actions for item-action lists. Titles and Runnables live in two
     * parallel lists of equal length, so the position of a clicked row selects its action.
     */
    public static class MoreOperationListData {
        private ArrayList<String> mTitleList;
        private ArrayList<Runnable> mOperationList;

        /**
         * 初始化缺省的 Item ＋ Runnable 集合
         */
        public MoreOperationListData() {
            mTitleList = new ArrayList<>();

            mOperationList = new ArrayList<>();

        }

        /**
         * 添加Item
         *
         * @param title  标题
         * @param action 操作回调
         */
        public void put(String title, Runnable action) {
            // Null or empty titles are ignored, so an action without a title is never stored.
            if (TextUtils.isEmpty(title)) {
                return;
            }

            // A duplicate title replaces the old entry and moves it to the end. For example,
            // put("A", r1), put("B", r2), put("A", r3) leaves titles [B, A] with actions [r2, r3].
            // Removing from both lists at the same index keeps them aligned.
            int index = mTitleList.indexOf(title);
            if (index >= 0) {
                mTitleList.remove(index);
                mOperationList.remove(index);
            }


            mTitleList.add(title);
            mOperationList.add(action);
        }

        /**
         * Read-only view over the live title list: later put calls show through it, but callers
         * cannot change it.
         */
        public List<String> getTitleList() {
            return Collections.unmodifiableList(mTitleList);
        }

        /**
         * 执行
         */
        public void doOperation(int position) {
            // Out-of-range positions, including -1, do nothing. The action runs on the calling
            // thread, and a null action stored by put throws when it is run.
            if (position < 0 || position >= mOperationList.size()) {
                return;
            }
            Runnable r = mOperationList.get(position);
            r.run();
        }
    }
}
