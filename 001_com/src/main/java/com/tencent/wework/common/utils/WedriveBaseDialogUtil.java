/*
 * Static helpers that build, show and track the app's dialogs: confirm dialogs, list pickers,
 * text-input dialogs and progress indicators. Most show methods construct a dialog, wire listeners
 * that dismiss it and call back the caller, call show() and return it. They return null when
 * construction or showing throws. A few dialogs are remembered in static soft references, so
 * cancelDialog, dismiss, isShowing and the single-choice accessors can reach the current one
 * later. Progress display is handed to a Context implementing IProgressUI, optionally delayed
 * through a main-thread Handler whose pending task dismissProgress removes.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.support.ui_foundation.R;
import com.tencent.wework.common.controller.CustomDialogListAdapter;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.WWProgressDialog;
import com.tencent.wework.common.views.dialog.CustomDialog;
import com.tencent.wework.common.views.dialog.CustomInputDialog;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WedriveBaseDialogUtil {

    private static final String TAG = "WedriveBaseDialogUtil";

    /**
     * Soft references let the runtime reclaim a tracked dialog under memory pressure, so every
     * reader must treat get() returning null as no dialog. The progress one is set only through
     * setCustomProgressDialog.
     */
    private static SoftReference<WWProgressDialog> sCustomProgressDialogRef;
    /**
     * The tracked confirm dialog. Within this class it is set by createCustomDialog and
     * showCommonDialogNoCancelOutside, cleared by cancelDialog, and read by dismiss, isShowing,
     * isConfirmDialogShow and the single-choice accessors.
     */
    public static SoftReference<CustomDialog> sCustomDialogRef;
    /**
     * Read by dismiss and isShowing; no method in this class assigns it, so it holds a dialog only
     * when code elsewhere sets this public field.
     */
    public static SoftReference<CustomListDialog> sCustomListDialogRef;

    public static WWProgressDialog getCustomProgressDialog() {
        // Null either when nothing was registered or when the soft referent has been reclaimed.
        return sCustomProgressDialogRef != null ? sCustomProgressDialogRef.get() : null;
    }

    public static void setCustomProgressDialog(WWProgressDialog dialog) {
        // Replaces any earlier registration without dismissing the old dialog; passing null wraps
        // null, which reads back as no dialog.
        sCustomProgressDialogRef = new SoftReference<WWProgressDialog>(dialog);
    }

    public static CustomDialog showCommonDialog(Context context, String title, CharSequence message, String positiveStr, String negtiveStr) {
        // Delegates with a null click listener; the overload it reaches supplies the 32767 line
        // cap.
        return showCommonDialog(context, title, message, positiveStr, negtiveStr, null);
    }

    public static CustomDialog showCommonDialog(Context context, Drawable icon, String title, CharSequence message, int maxLines, String postive, String negative, DialogInterface.OnClickListener l) {
        // Defaults canceledOnTouchOutside to true.
        return showCommonDialog(context, icon, title, message, maxLines, postive, negative, true, l);
    }

    public static CustomDialog showCommonDialog(Context context, Drawable icon, String title, CharSequence message, int maxLines, String postive, String negative, boolean canceledOnTouchOutside,
            DialogInterface.OnClickListener l) {
        // Defaults cancelable to true.
        return showCommonDialog(context, icon, title, message, maxLines, postive, negative, canceledOnTouchOutside, true, l);
    }

    public static CustomDialog showCommonDialog(Context context, Drawable icon, String title, CharSequence message, int maxLines, String postive, String negative, boolean canceledOnTouchOutside, boolean cancelable,
            DialogInterface.OnClickListener l) {
        // Passes no cancel listener.
        return showCommonDialog(context, icon, title, message, maxLines, postive, negative, canceledOnTouchOutside, cancelable, l, null);
    }

    /**
     * Full form that every shorter overload in this chain ends at. It does not store the new
     * dialog in sCustomDialogRef, so a later cancelDialog reaches only a dialog recorded
     * elsewhere. One listener serves both buttons, so it must tell them apart from its arguments.
     */
    public static CustomDialog showCommonDialog(Context context, Drawable icon, String title, CharSequence message, int maxLines, String postive, String negative, boolean canceledOnTouchOutside, boolean cancelable,
            DialogInterface.OnClickListener l, DialogInterface.OnCancelListener cancelListener) {
        // Cancels any tracked confirm dialog first, so the new one does not stack on it.
        cancelDialog();

        CustomDialog dialog = null;
        try {
            dialog = new CustomDialog(context);
            dialog.setTvTitle(title);
            dialog.setIcon(icon);
            dialog.setMessage(message);
            dialog.setPositiveButton(postive, l);
            dialog.setNegativeButton(negative, l);
            dialog.setOnCancelListener(cancelListener);
            // Size values are fixed here; the three-button variant uses 240 for the first one.
            dialog.setDialogWidthAndHeight(200, 100);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setTextMaxLine(maxLines);
            dialog.setCancelable(cancelable);
            // show() runs last, after every setter, and sits inside the try, so a failure to show
            // yields null instead of an exception.
            dialog.show();
        } catch (Exception e) {
            // Null signals failure to the caller; the exception is only logged.
            dialog = null;
            Log.w(TAG, "showCommonDialog: ", e);
        }

        return dialog;
    }

    public static CustomDialog showCommonDialog(Context context, String title, CharSequence message, int maxLines, String postive, String negative, DialogInterface.OnClickListener l) {
        return showCommonDialog(context, null, title, message, maxLines, postive, negative, l);
    }

    public static CustomDialog showCommonDialog(Context context, String title, CharSequence message, String postive, String negative, DialogInterface.OnClickListener l) {
        // Uses 32767 as the message line cap, while the icon overload further down uses 10.
        return showCommonDialog(context, title, message, 32767, postive, negative, l);
    }

    /**
     * Cancels the tracked confirm dialog, which, as Android's Dialog.cancel does, fires its
     * OnCancelListener. Exceptions from cancel are swallowed and the reference is cleared in
     * finally either way. If the soft referent was already reclaimed, the reference itself stays
     * non-null and nothing happens.
     */
    public static void cancelDialog() {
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
     * Builds a list dialog with a title and a subtitle, each with its own line cap; singleLine
     * goes to the adapter with the data. Picking an item dismisses the dialog and then reports the
     * picked DialogListData. Back and outside touch both cancel, so the OnCancelListener is where
     * a caller learns the user backed out.
     */
    public static CustomListDialog showListDialogWithMultiTitle(Context context, CharSequence title, CharSequence subTitle, int maxLines, int subTitleMaxLines, boolean singleLine, List<DialogListData> dataList,
            final CustomListDialog.IListDialogItemClickLisener callback, DialogInterface.OnCancelListener listener) {
        try {
            final CustomListDialog dialog = new CustomListDialog(context);

            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);

            final AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissal happens before the callback runs, so a callback that opens another
                    // dialog finds this one already gone.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        // position is looked up in the caller's list, not in the adapter, so
                        // changing dataList after showing would make positions disagree with what
                        // is displayed.
                        callback.onListItemClick((DialogListData) dataList.get(position));
                    }
                }

            };

            dialog.setTitleText(title);
            dialog.setTitleMaxLines(maxLines);
            dialog.setSutTitleText(subTitle);
            dialog.setSubTtileMaxLines(subTitleMaxLines);
            adapter.updateListData(dataList, singleLine);
            dialog.setListAdapter(adapter, o);
            dialog.setOnCancelListener(listener);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed and turned into cancel(), which fires the OnCancelListener;
                    // returning true stops the default back handling. Other keys return false and
                    // keep default handling.
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        dialog.cancel();
                        return true;
                    }

                    return false;
                }

            });
            dialog.show();
            // Set after show(); outside touches then cancel rather than dismiss, so they reach the
            // same OnCancelListener.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Delegates with singleLine false.
     */
    public static CustomListDialog showListDialogWithMultiTitle(Context context, CharSequence title, CharSequence subTitle, int maxLines, int subTitleMaxLines, List<DialogListData> dataList,
            final CustomListDialog.IListDialogItemClickLisener callback, DialogInterface.OnCancelListener listener) {
        return showListDialogWithMultiTitle(context, title, subTitle, maxLines, subTitleMaxLines, false, dataList,
                callback, listener);
    }

    /**
     * Does nothing unless the context implements IProgressUI, which draws the progress itself; a
     * plain Context or null is ignored.
     */
    public static void showProgress(Context activity, String text) {
        if (null == activity) {
            return;
        }

        if (activity instanceof IProgressUI) {
            IProgressUI progressUI = (IProgressUI) activity;
            progressUI.showProgress(text);
        }
    }

    /**
     * Order matters: first drop any pending delayed show so it cannot appear after this call, then
     * ask the IProgressUI to hide, then dismiss every tracked dialog. A null context returns
     * before any of that, so a pending delayed task survives.
     */
    public static void dismissProgress(Context activity) {
        if (null == activity) {
            return;
        }

        if (sDelayRun != null) {
            sHandler.removeCallbacks(sDelayRun);
            sDelayRun = null;
        }

        if (activity instanceof IProgressUI) {
            IProgressUI progressUI = (IProgressUI) activity;
            progressUI.dismissProgress();
        }

        dismiss();
    }

    /**
     * Dismisses each tracked dialog that is alive and showing, independently of the others. Unlike
     * cancel, dismiss does not fire OnCancelListener, and the references are left in place.
     */
    public static void dismiss() {
        if (sCustomDialogRef != null
                && sCustomDialogRef.get() != null
                && sCustomDialogRef.get().isShowing()) {
            sCustomDialogRef.get().dismiss();
        }

        if (sCustomListDialogRef != null
                && sCustomListDialogRef.get() != null
                && sCustomListDialogRef.get().isShowing()) {
            sCustomListDialogRef.get().dismiss();
        }

        if (sCustomInputDialogRef != null
                && sCustomInputDialogRef.get() != null
                && sCustomInputDialogRef.get().isShowing()) {
            sCustomInputDialogRef.get().dismiss();
        }

        // Only the dialog registered through setCustomProgressDialog; showCustomProgressDialog
        // does not register its dialog here.
        WWProgressDialog progressDialog = getCustomProgressDialog();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Read by dismiss and isShowing along with the other references; no show method in this class
     * stores an input dialog here.
     */
    public static SoftReference<CustomInputDialog> sCustomInputDialogRef;

    /**
     * Shows a single-field input dialog that touches outside never close. Each button hides the
     * soft keyboard and dismisses only when onInputFinish returns true, so the callback can keep
     * the dialog open to reject input. callback is dereferenced on click, outside the try, so it
     * must be non-null.
     */
    public static CustomInputDialog showInputDialog(Context context, String title, String content, String positiveStr, String negtiveStr, String editHintText, String editInitText, int inputType, int maxInputLines,
            int maxInputTextLength, final boolean canInputNone, final CustomInputDialog.IPosButtonClickLisener callback) {
        try {
            final CustomInputDialog dialog = new CustomInputDialog(context);

            dialog.setTitleText(title);
            dialog.setEditViewHint(editHintText);
            dialog.setEditViewInputType(inputType);
            dialog.setMessage(content);
            // Null initial text is normalised to an empty field.
            dialog.setInputTextView(StringUtil.isNullOrEmpty(editInitText) ? "" : editInitText);
            // Example: canInputNone false with editInitText null starts the positive button
            // disabled; a non-empty initial text or canInputNone true leaves it enabled.
            dialog.setPositiveBtnInitDisable(!canInputNone && StringUtil.isNullOrEmpty(editInitText));
            dialog.setTextMaxLength(maxInputTextLength);
            dialog.setMaxInputLines(maxInputLines);
            dialog.setCanInputNone(canInputNone);
            dialog.setPositiveButton(positiveStr, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WwUtil.hideSoftInput(v);
                    // The positive button passes true with an empty string, not the field's text;
                    // the negative button below passes false with the field's text.
                    if (callback.onInputFinish(true, "")) {
                        dialog.dismiss();
                    }
                }

            });

            dialog.setNegativeButton(negtiveStr, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WwUtil.hideSoftInput(v);
                    String inputText = dialog.getInputText();
                    if (callback.onInputFinish(false, inputText)) {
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

    public static CustomInputDialog showInputDialog(Context context, String title, String content, String positiveStr, String negtiveStr, String editHintText, String editInitText, int inputType,
            final CustomInputDialog.IPosButtonClickLisener callback) {
        // Defaults: one input line, no length cap (Integer.MAX_VALUE) and empty input not allowed.
        return showInputDialog(context, title, content, positiveStr, negtiveStr, editHintText, editInitText, inputType, 1, Integer.MAX_VALUE, false, callback);
    }

    public static CustomInputDialog showInputDialog(Context context, String title, String content, String positiveStr, String negtiveStr, String editHintText, int inputType, final CustomInputDialog.IPosButtonClickLisener lisener) {
        // No initial text, so the positive button starts disabled.
        return showInputDialog(context, title, content, positiveStr, negtiveStr, editHintText, null, inputType, lisener);
    }

    /**
     * The title is capped at one line when singleLineTitle is set and at two otherwise, and the
     * items always go to the adapter as single-line. No cancel or key listener is installed.
     */
    public static CustomListDialog showListDialog(Context context, String title, boolean singleLineTitle, List<DialogListData> dataList, final CustomListDialog.IListDialogItemClickLisener callback) {
        try {
            final CustomListDialog dialog = new CustomListDialog(context);

            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);

            final AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onListItemClick((DialogListData) dataList.get(position));
                    }
                }

            };
            dialog.setTitleMaxLines(singleLineTitle ? 1 : 2);
            dialog.setTitleText(title);
            adapter.updateListData(dataList, true);
            dialog.setListAdapter(adapter, o);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Caps the title at one line and loads the items through the one-argument updateListData. Back
     * and outside touch both cancel and reach listener; a pick dismisses and then reports the
     * DialogListData.
     */
    public static CustomListDialog showListDialogMultiLineTitle(Context context, String title, List<DialogListData> dataList, final CustomListDialog.IListDialogItemClickLisener callback,
            DialogInterface.OnCancelListener listener) {
        try {
            final CustomListDialog dialog = new CustomListDialog(context);

            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);

            final AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onListItemClick((DialogListData) dataList.get(position));
                    }
                }

            };

            dialog.setTitleText(title);
            dialog.setTitleMaxLines(1);
            adapter.updateListData(dataList);
            dialog.setListAdapter(adapter, o);
            dialog.setOnCancelListener(listener);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        dialog.cancel();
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
            return null;
        }
    }

    /**
     * An itemMaxLines of 0 is passed on to the adapter unchanged; its meaning is up to
     * CustomDialogListAdapter.
     */
    public static CustomListDialog showListDialog(Context context, CharSequence title, List<DialogListData> list, final CustomListDialog.IListDialogItemClickLisener callback) {
        return showListDialog(context, title, list, 0, callback);
    }

    /**
     * Same pick-then-callback flow, with the per-item line cap set on the adapter before the data
     * is loaded.
     */
    public static CustomListDialog showListDialog(Context context, CharSequence title, List<DialogListData> dataList, int itemMaxLines, final CustomListDialog.IListDialogItemClickLisener callback) {
        try {
            final CustomListDialog dialog = new CustomListDialog(context);

            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);
            adapter.setItemMaxLines(itemMaxLines);

            final AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onListItemClick((DialogListData) dataList.get(position));
                    }
                }

            };

            dialog.setTitleText(title);
            adapter.updateListData(dataList);
            dialog.setListAdapter(adapter, o);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            // Logs the whole exception rather than only its message, unlike the sibling builders.
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * Defaults singleLine false and no cancel listener, and through the next overload a one-line
     * cap.
     */
    public static CustomListDialog showCommonListDialog(Context context, String title, List<String> content, final DialogInterface.OnClickListener click) {
        return showCommonListDialog(context, title, content, false, click, null);
    }

    /**
     * String-list variant: after the dialog is dismissed, the click listener gets the dialog and
     * the clicked index instead of a data object. The same maxLines caps both the title and each
     * item.
     */
    public static CustomListDialog showCommonListDialog(Context context, String title, List<String> content, boolean singleLine, int maxLines, final DialogInterface.OnClickListener mOnClickListener,
            DialogInterface.OnCancelListener listener1) {
        try {
            final CustomListDialog dialog = new CustomListDialog(context);

            // Outside touch and the cancel listener are set before show, unlike the DialogListData
            // variants that set outside touch after it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(listener1);

            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);

            final AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(dialog, position);
                    }
                }
            };

            dialog.setTitleText(title);
            dialog.setTitleMaxLines(maxLines);
            adapter.setItemMaxLines(maxLines);
            adapter.setItemSingleLine(singleLine);
            adapter.updateData(content);
            dialog.setListAdapter(adapter, o);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
    }


    public static CustomListDialog showCommonListDialog(Context context, String title, List<String> content, boolean singleLine, final DialogInterface.OnClickListener mOnClickListener,
            DialogInterface.OnCancelListener listener1) {
        // maxLines is fixed at 1 for the title and the items.
        return showCommonListDialog(context, title, content, singleLine, 1, mOnClickListener, listener1);
    }

    /**
     * Single-line title by default.
     */
    public static CustomListDialog showCommonListDialog(Context context, String title, CustomDialog.CustomDialogItemData data) {
        return showCommonListDialog(context, title, true, data);
    }

    /**
     * Titles come from itemData.getTitleList(), and a click runs itemData.doOperation with the
     * clicked index, so titles and operations share indices. A null itemData throws inside the try
     * and yields null.
     */
    public static CustomListDialog showCommonListDialog(Context context, String title, boolean singleLineTitle, final CustomDialog.CustomDialogItemData itemData) {
        try {
            final CustomListDialog dialog = new CustomListDialog(context);
            dialog.setCanceledOnTouchOutside(true);
            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);

            final AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    itemData.doOperation(i);
                }
            };

            dialog.setTitleMaxLines(singleLineTitle ? 1 : 2);
            dialog.setTitleText(title);
            adapter.updateData(itemData.getTitleList());
            dialog.setListAdapter(adapter, o);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Plain string picker with a title cap of one or two lines; no outside-touch or cancel setup
     * here.
     */
    public static CustomListDialog showCommonListDialog(Context context, String title, List<String> content, boolean singleLineTitle, final DialogInterface.OnClickListener mOnClickListener) {
        try {
            final CustomListDialog dialog = new CustomListDialog(context);
            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);

            final AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(dialog, position);
                    }
                }

            };

            dialog.setTitleMaxLines(singleLineTitle ? 1 : 2);
            dialog.setTitleText(title);
            adapter.updateData(content);
            dialog.setListAdapter(adapter, o);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Needs one height per item: if the sizes differ it logs and returns null before building
     * anything, so three strings with a two-element array return null. The size check runs before
     * the try, so a null content or height throws instead of returning null. Heights go to the
     * adapter together with the rich-item height dimension.
     */
    public static CustomListDialog showCommonListDialog(Context context, String title, List<String> content, int[] height, final DialogInterface.OnClickListener mOnClickListener) {
        if (content.size() != height.length) {
            Log.e(TAG, "content error");
            return null;
        }

        try {
            final CustomListDialog dialog = new CustomListDialog(context);
            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);

            final AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(dialog, position);
                    }
                }

            };

            dialog.setTitleText(title);
            adapter.updateData(content, height, WwUtil.getDimen(R.dimen.common_list_dialog_rich_item_height));
            dialog.setListAdapter(adapter, o);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Settings for the two-field form of showInputCustomTextListenerDialog. The fields ending in 2
     * drive the optional second edit box, shown when showEditText2 is true. btnCallback is called
     * without a null check on every button click, so it must be set.
     */
    public static class InputDialogParams extends DialogParams {

        public String hintText;
        public String hintText2;

        public String initText;
        public String initText2;

        public String bottomLinkBtnText;
        public int bottomLinkBtnDrawableIconId;

        public boolean showEditText2;

        public int inputType;
        public int inputType2;

        /**
         * True disables the matching edit box.
         */
        public boolean et1Disable;
        public boolean et2Disable;

        public CustomInputDialog.IInputDialogButtonClickLisener btnCallback;
        public TextWatcher textWatcher;
    }

    /**
     * Fields shared by dialog parameter objects; positiveBtnDisable gives the positive button's
     * initial enabled state.
     */
    public static class DialogParams {
        public String title;
        public String content;
        public String negativeBtnText;
        public String positiveBtnText;
        public boolean canCanceledOnTouchOutside;
        public boolean positiveBtnDisable;
    }

    /**
     * Builds the input dialog entirely from params. Both buttons hide the keyboard and pass both
     * fields' texts, with true for positive and false for negative. The bottom option item reports
     * its view. Each of these closes the dialog only when btnCallback returns true; any
     * construction failure is logged and gives null.
     */
    public static CustomInputDialog showInputCustomTextListenerDialog(Context context, final InputDialogParams params) {
        try {
            final CustomInputDialog dialog = new CustomInputDialog(context);

            dialog.setTitleText(params.title);
            dialog.setEditViewHint(params.hintText);
            dialog.setEditViewInputType(params.inputType);
            dialog.setMessage(params.content);
            dialog.setInputTextView(StringUtil.isNullOrEmpty(params.initText) ? "" : params.initText);
            dialog.disableEditView1(params.et1Disable);
            dialog.setShowEditText2(params.showEditText2);
            dialog.setEditView2Hint(params.hintText2);
            dialog.setEditView2InputType(params.inputType2);
            dialog.setEditView2InitText(StringUtil.isNullOrEmpty(params.initText2) ? "" : params.initText2);
            dialog.disableEditView2(params.et2Disable);
            dialog.setBottomOptionBtnDrawableIconId(params.bottomLinkBtnDrawableIconId);
            dialog.setBottomOptionText(params.bottomLinkBtnText);
            // Taken as given; unlike showInputDialog, it is not derived from the initial text.
            dialog.setPositiveBtnInitDisable(params.positiveBtnDisable);
            dialog.setPositiveButton(params.positiveBtnText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WwUtil.hideSoftInput(v);
                    String inputText1 = dialog.getInputText();
                    String inputText2 = dialog.getInputText2();

                    if (params.btnCallback.onInputFinish(true, inputText1, inputText2)) {
                        dialog.dismiss();
                    }
                }

            });

            dialog.setNegativeButton(params.negativeBtnText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WwUtil.hideSoftInput(v);
                    String inputText1 = dialog.getInputText();
                    String inputText2 = dialog.getInputText2();

                    if (params.btnCallback.onInputFinish(false, inputText1, inputText2)) {
                        dialog.dismiss();
                    }
                }

            });

            dialog.setBottomOptionItemListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (params.btnCallback.onButtomOptionItemClick(view)) {
                        dialog.dismiss();
                    }
                }

            });
            dialog.setCanceledOnTouchOutside(params.canCanceledOnTouchOutside);

            dialog.setTextChangeListener(params.textWatcher);

            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, "showCommonDialog: ", e);
            return null;
        }
    }

    /**
     * Single-field variant with a caller-supplied TextWatcher. The positive button starts disabled
     * whenever the initial text is null or empty, with no canInputNone override; button handling
     * matches showInputDialog.
     */
    public static CustomInputDialog showInputCustomTextListenerDialog(Context context, String title, String content, String positiveStr, String negtiveStr, String editHintText, String editInitText,
            int inputType, TextWatcher textWatcher, final CustomInputDialog.IPosButtonClickLisener callback) {
        try {
            final CustomInputDialog dialog = new CustomInputDialog(context);

            dialog.setTitleText(title);
            dialog.setEditViewHint(editHintText);
            dialog.setEditViewInputType(inputType);
            dialog.setMessage(content);
            dialog.setInputTextView(StringUtil.isNullOrEmpty(editInitText) ? "" : editInitText);
            dialog.setPositiveBtnInitDisable(StringUtil.isNullOrEmpty(editInitText));
            dialog.setPositiveButton(positiveStr, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WwUtil.hideSoftInput(v);
                    if (callback.onInputFinish(true, "")) {
                        dialog.dismiss();
                    }
                }

            });

            dialog.setNegativeButton(negtiveStr, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WwUtil.hideSoftInput(v);
                    String inputText = dialog.getInputText();
                    if (callback.onInputFinish(false, inputText)) {
                        dialog.dismiss();
                    }
                }

            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTextChangeListener(textWatcher);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, "showCommonDialog: ", e);
            return null;
        }
    }

    /**
     * Shows a confirm dialog that neither back nor an outside touch can close, and records it in
     * sCustomDialogRef so cancelDialog and dismiss can reach it. If showCommonDialog returns null,
     * the setCancelable call throws and the catch turns that into null. setCancelable is applied
     * after the dialog is already showing.
     */
    public static CustomDialog showCommonDialogNoCancelOutside(Context context, String title, CharSequence content, String positiveStr, String negtiveStr, DialogInterface.OnClickListener l) {
        try {
            CustomDialog dialog = showCommonDialog(context, null, title, content, 32767, positiveStr, negtiveStr, false, l);
            dialog.setCancelable(false);
            sCustomDialogRef = new SoftReference<CustomDialog>(dialog);
            return dialog;
        } catch (Throwable e) {
            return null;
        }
    }

    public static CustomDialog showCommonDialog(Context context, Drawable icon, String title, CharSequence content, String postiveStr, String negtiveStr) {
        // Message capped at 10 lines, with no listener.
        return showCommonDialog(context, icon, title, content, 10, postiveStr, negtiveStr, null);
    }

    public static CustomDialog showCommonDialog(Context context, String title, CharSequence content, String positiveStr, String negtiveStr, DialogInterface.OnClickListener l,
            DialogInterface.OnCancelListener cancelListener) {
        // Cancelability follows the listener: a non-null cancelListener gives cancelable true, so
        // back can cancel and reach it; null gives false.
        return showCommonDialog(context, null, title, content, 32767, positiveStr, negtiveStr, true, cancelListener != null, l, cancelListener);
    }

    /**
     * Builds a confirm dialog around a caller view. createCustomDialog cancels the previous
     * tracked dialog and records this one. A null title or button text leaves that part unset. The
     * content view is added to R.id.custom_dialog_content only after show(), filling the parent's
     * width and wrapping its height.
     */
    public static CustomDialog showCommonDialog(Context context, CharSequence title, View contentView, String positive, String nagtive, final DialogInterface.OnClickListener callback, boolean cancel,
            DialogInterface.OnCancelListener cancelListener) {
        CustomDialog dialog = null;
        try {
            dialog = createCustomDialog(context, cancel, cancelListener);

            // createCustomDialog returns null when construction throws.
            if (dialog == null) {
                return null;
            }

            setDialogCancelOutside(dialog);

            if (title != null) {
                dialog.setTitle(title);
            }

            if (nagtive != null) {
                dialog.setNegativeButton(nagtive, callback);
            }

            if (positive != null) {
                dialog.setPositiveButton(positive, callback);
            }

            dialog.show();

            if (contentView != null) {
                // If this lookup or the insert throws, the catch below returns null while the
                // dialog has already been shown.
                ViewGroup container = (ViewGroup) dialog.findViewById(R.id.custom_dialog_content);
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.addView(contentView, lp);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return null;
        }

        return dialog;
    }

    /**
     * Makes the dialog cancelable and puts a touch listener on its window's decor view; any touch
     * that reaches it dismisses the dialog and is consumed. Because this dismisses rather than
     * cancels, an OnCancelListener is not called for these touches. A null dialog is ignored and
     * failures, such as a dialog with no window, are logged.
     */
    public static void setDialogCancelOutside(final Dialog dialog) {
        if (dialog == null) {
            return;
        }

        try {
            dialog.setCancelable(true);
            View parent = dialog.getWindow().getDecorView();

            if (parent == null) {
                return;
            }

            parent.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dialog.dismiss();
                    return true;
                }

            });
        } catch (Exception e) {
            Log.w(TAG, "setDialogCancelOutside err: ", e);
        }
    }

    /**
     * Package-private factory: cancels the current tracked dialog, builds a new one with the given
     * cancelability and listener, and records it as the tracked dialog before it is shown. The
     * caller must call show().
     */
    static CustomDialog createCustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
        try {
            cancelDialog();

            CustomDialog dialog = new CustomDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(listener);
            sCustomDialogRef = new SoftReference<CustomDialog>(dialog);
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, "createCustomDialog: ", e);
            return null;
        }
    }

    /**
     * Three-button confirm dialog: centerStr goes to setLeftButton and one listener serves all
     * three buttons. Like the main overload, it cancels the tracked dialog first and does not
     * record the new one.
     */
    public static CustomDialog showCommonDialog(Context context, String title, String content, String postiveStr, String negtiveStr, String centerStr, boolean canceledOnTouchOutside,
            DialogInterface.OnClickListener l) {
        cancelDialog();

        CustomDialog dialog = null;
        try {
            dialog = new CustomDialog(context);
            dialog.setTvTitle(title);
            dialog.setMessage(content);
            dialog.setPositiveButton(postiveStr, l);
            dialog.setNegativeButton(negtiveStr, l);
            dialog.setLeftButton(centerStr, l);
            dialog.setDialogWidthAndHeight(240, 100);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
        } catch (Exception e) {
            dialog = null;
            Log.w(TAG, e.getMessage());
        }

        return dialog;
    }

    /**
     * Picker with an initially marked item: selectIconRes is set on the adapter before the data is
     * loaded, and initSelectedId is applied after the adapter is attached. A pick dismisses and
     * then reports the DialogListData.
     */
    public static CustomListDialog showCommonSelectedListDialog(Context context, CharSequence title, List<DialogListData> dataList, boolean singleLine, int initSelectedId, int selectIconRes,
            final CustomListDialog.IListDialogItemClickLisener callback) {
        try {
            final CustomListDialog dialog = new CustomListDialog(context);

            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);

            final AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onListItemClick((DialogListData) dataList.get(position));
                    }
                }

            };

            dialog.setTitleText(title);
            adapter.setSelectIconRes(selectIconRes);
            adapter.updateListData(dataList, singleLine);
            dialog.setListAdapter(adapter, o);
            dialog.setInitSelectedItemId(initSelectedId);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
    }

    public static CustomListDialog showListDialogCancelable(Context context, String title, List<DialogListData> list, final CustomListDialog.IListDialogItemClickLisener callback,
            DialogInterface.OnCancelListener listener) {
        // One-line title by default.
        return showListDialogCancelable(context, title, list, 1, callback, listener);
    }

    /**
     * Same flow as showListDialogWithMultiTitle without the subtitle: back and outside touch
     * cancel and reach listener, and a pick dismisses and then reports the item.
     */
    public static CustomListDialog showListDialogCancelable(Context context, String title, List<DialogListData> dataList, int maxLines, final CustomListDialog.IListDialogItemClickLisener callback,
            DialogInterface.OnCancelListener listener) {
        try {
            final CustomListDialog dialog = new CustomListDialog(context);

            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);

            final AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onListItemClick((DialogListData) dataList.get(position));
                    }
                }

            };

            dialog.setTitleText(title);
            dialog.setTitleMaxLines(maxLines);
            adapter.updateListData(dataList);
            dialog.setListAdapter(adapter, o);
            dialog.setOnCancelListener(listener);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        dialog.cancel();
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
            return null;
        }
    }

    public static Dialog showCommonProgressDialog(Context activity) {
        // Uses the login_waiting string as the default text.
        return showCommonProgressDialog(activity, WwUtil.getString(R.string.login_waiting));
    }

    /**
     * Inflates the progress layout, sets its text and puts the layout's common_progress_dialog
     * view into a new Dialog styled AppTheme_ProgressDialog. It returns without calling show(), so
     * the caller must show and later dismiss it; this class does not track it. Nothing here is
     * wrapped in a try, so inflation failures reach the caller.
     */
    public static Dialog showCommonProgressDialog(Context activity, String text) {
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.common_progress_dialog_layout,
                null);
        TextView textView = (TextView) dialogView.findViewById(R.id.dialog_text);
        textView.setText(text);
        RelativeLayout contentView = (RelativeLayout) dialogView.findViewById(R.id.common_progress_dialog);
        Dialog dialog = new Dialog(activity, R.style.AppTheme_ProgressDialog);
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(contentView, lp);
        return dialog;
    }

    /**
     * Builds the dialog through WWProgressDialog.getProgressDialog, sets the message again and
     * shows it. The result is not registered with setCustomProgressDialog, so dismiss and
     * isShowing see it only if the caller registers it.
     */
    public static WWProgressDialog showCustomProgressDialog(Context context, String msg) {
        try {
            WWProgressDialog dialog = WWProgressDialog.getProgressDialog(context, msg, false, null);
            dialog.setMessage(msg);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, "showCustomProgressDialog: ", e);
            return null;
        }
    }

    /**
     * Single-choice picker: a click records the index as the chosen item, dismisses, then reports
     * the index. After show, choice mode is switched on and initChoice is clamped into the list's
     * range.
     */
    public static CustomListDialog showCommonListCheckDialog(Context context, String title, List<String> content, boolean singleLineTitle, final DialogInterface.OnClickListener mOnClickListener, int initChoice) {
        try {
            final CustomListDialog dialog = new CustomListDialog(context);
            final CustomDialogListAdapter adapter = new CustomDialogListAdapter(context);

            final AdapterView.OnItemClickListener o = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialog.isShowing()) {
                        // The choice is recorded only while the dialog is still showing.
                        dialog.setInitChoice(position);
                        dialog.dismiss();
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(dialog, position);
                    }
                }

            };

            dialog.setTitleMaxLines(singleLineTitle ? 1 : 2);
            dialog.setTitleText(title);
            adapter.updateData(content);
            dialog.setListAdapter(adapter, o);
            dialog.show();

            dialog.setListChoiceMode(true);

            // Clamping: with three items, -2 becomes 0, 7 becomes 2 and 1 stays 1. An empty list
            // gives size minus one of -1, so -1 is passed on.
            if (initChoice < 0) {
                initChoice = 0;
            }
            dialog.setInitChoice((initChoice > content.size() - 1) ? (content.size() - 1) : (initChoice));
            return dialog;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Handler on the main looper, so delayed progress runs on the UI thread whatever thread
     * scheduled it. sDelayRun is the one pending task that showProgressDelay replaces and
     * dismissProgress removes.
     */
    static Handler sHandler = new Handler(Looper.getMainLooper());
    static Runnable sDelayRun;

    /**
     * Schedules showProgress after delay milliseconds, replacing any earlier pending request, so
     * only the latest can fire. The context is held weakly, so nothing is shown if it is collected
     * before the delay ends. Because dismissProgress removes the pending task, an operation that
     * finishes within the delay never shows progress.
     */
    public static void showProgressDelay(final Context activity, final String text, long delay) {
        if (sDelayRun != null) {
            sHandler.removeCallbacks(sDelayRun);
            sDelayRun = null;
        }

        sDelayRun = new Runnable() {
            WeakReference<Context> ctxRef = new WeakReference<Context>(activity);

            @Override
            public void run() {
                Context ctx = ctxRef.get();
                if (null == ctx) {
                    return;
                }

                showProgress(ctx, text);
            }
        };
        sHandler.postDelayed(sDelayRun, delay);
    }

    /**
     * Returns -1 when no confirm dialog is tracked or it was reclaimed; otherwise it returns the
     * dialog's own selection value.
     */
    public static int getSingleChoiceSelect() {
        CustomDialog dialog = geCustomDialog();
        return dialog != null ? dialog.getSingleChoiceSelect() : -1;
    }

    /**
     * The tracked confirm dialog, or null when none is tracked.
     */
    public static CustomDialog geCustomDialog() {
        return sCustomDialogRef != null ? sCustomDialogRef.get() : null;
    }

    /**
     * Does nothing when no dialog is tracked.
     */
    public static void setSingleChoiceSelect(int select) {
        CustomDialog dialog = geCustomDialog();
        if (dialog != null) {
            dialog.setSingleChoiceSelect(select);
        }
    }

    /**
     * True if any of the four tracked dialogs is alive and showing; dialogs created here but not
     * recorded in a reference do not count.
     */
    public static boolean isShowing() {
        boolean isShow = false;
        if (sCustomDialogRef != null && sCustomDialogRef.get() != null) {
            isShow = sCustomDialogRef.get().isShowing();
        }

        if (sCustomListDialogRef != null && sCustomListDialogRef.get() != null) {
            isShow = isShow || sCustomListDialogRef.get().isShowing();
        }

        if (sCustomInputDialogRef != null && sCustomInputDialogRef.get() != null) {
            isShow = isShow || sCustomInputDialogRef.get().isShowing();
        }

        if (getCustomProgressDialog() != null) {
            isShow = isShow || getCustomProgressDialog().isShowing();
        }
        return isShow;
    }

    /**
     * Checks only the tracked confirm dialog; any Throwable gives false.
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
     * Ordered menu of titles, each with an action to run when picked and an icon, kept as three
     * parallel lists that always share indices. Titles are unique keys: putting an existing title
     * moves it to the end with the new action and icon.
     */
    public static class MoreOperationListData {
        private ArrayList<String> mTitleList;
        private ArrayList<Runnable> mOperationList;
        private ArrayList<Integer> mIconList;

        public MoreOperationListData() {
            mTitleList = new ArrayList<String>();
            mOperationList = new ArrayList<Runnable>();
            mIconList = new ArrayList<Integer>();
        }

        /**
         * Empty or null titles are ignored. Example: put A, put B, then put A again leaves B at
         * index 0 and the new A at index 1.
         */
        public void put(int iconId, String title, Runnable Operation) {
            if (TextUtils.isEmpty(title)) {
                return;
            }

            int index = mTitleList.indexOf(title);

            if (index >= 0) {
                // All three lists drop the same index, so they stay aligned.
                mTitleList.remove(index);
                mOperationList.remove(index);
                mIconList.remove(index);
            }

            mTitleList.add(title);
            mOperationList.add(Operation);
            mIconList.add(iconId);
        }

        public void put(String title, Runnable operation) {
            // Icon id 0, the same value getIcon returns for an index out of range.
            put(0, title, operation);
        }

        public List<String> getTitleList() {
            // A read-only view over the live list, so later puts show through it.
            return Collections.unmodifiableList(mTitleList);
        }

        public void doOperation(int index) {
            // Indices out of range and null actions are ignored.
            Runnable runnable = getRunnable(index);

            if (runnable != null) {
                runnable.run();
            }
        }

        public Runnable getRunnable(int index) {
            if (index >= 0 && index < mOperationList.size()) {
                return mOperationList.get(index);
            } else {
                return null;
            }
        }

        public int getIcon(int index) {
            if (index >= 0 && index < mIconList.size()) {
                return mIconList.get(index);
            } else {
                return 0;
            }
        }
    }

    public static class PreBuild {
        /**
         * Shows an untitled one-item list holding the delete string. Picking it calls l with a
         * null View, so l must not rely on its argument.
         */
        public static void showDeleteMenu(Context ctx, final View.OnClickListener l) {
            List<DialogListData> list = new ArrayList<DialogListData>();

            list.add(new DialogListData(WwUtil.getString(R.string.delete)));

            showListDialog(ctx, null, list, new CustomListDialog.IListDialogItemClickLisener() {

                @Override
                public void onListItemClick(DialogListData data) {
                    if (l != null) {
                        l.onClick(null);
                    }
                }
            });
        }
    }

}
