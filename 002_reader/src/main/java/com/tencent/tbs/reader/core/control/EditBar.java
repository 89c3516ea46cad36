/*
 * Shows one text field for a table cell, filled from a Bundle that carries the cell's row, column
 * and text or formula, and returns the edited value as a Bundle. The caller builds the field with
 * initView, then passes a bundle to setEditBundle. That call fills the text, sets a cell name such
 * as "B3" as the hint and may open the keyboard. collectEditResult later compares the field
 * against that bundle's text. The editable flag is shared by the bar and its inner field:
 * setupStyle reads it once when the field is built, while setEditBundle and collectEditResult read
 * it on every call.
 */
package com.tencent.tbs.reader.core.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.common.utils.LogUtils;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.core.util.InputMethodListener;
import com.tencent.tbs.reader.core.util.InputMethodStatusMonitor;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.base.MttEditTextViewNew;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.edittext.EditTextCompat;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBLinearLayout;

public class EditBar extends QBLinearLayout {
    /**
     * Created once by initView and null until then, so the setters that forward to it do nothing
     * before initView.
     */
    private EditField editField = null;

    /**
     * Pixel cap on the field's height, applied in the EditField constructor.
     */
    private int maxHeight = ResourceManager.getDimension("reader_dp_64");
    /**
     * Set through setEditEnabled; it must be set before initView for the field's focusability to
     * match, because setupStyle reads it only once.
     */
    private boolean editable = false;

    private Context context = null;
    /**
     * Bundle from the last non-null setEditBundle call; its text or formula is the baseline that
     * collectEditResult compares against.
     */
    private Bundle editBundle = null;

    /**
     * Read at click time, so it may be set before or after initView; it runs before the keyboard
     * is shown.
     */
    View.OnClickListener editClickListener = null;

    /**
     * Text field that keeps the one external keyboard-status listener it registered, so it can
     * drop that listener from the shared monitor on detach and add it back on reattach.
     */
    public class EditField extends MttEditTextViewNew implements InputMethodListener {

        private int marginPx = ResourceManager.getDimension("reader_dp_8");
        private int paddingH = ResourceManager.getDimension("reader_dp_8");
        private int paddingV = ResourceManager.getDimension("reader_dp_8");

        protected int selectionStart = 0;
        protected int selectionEnd = 0;

        /**
         * Listener given to setInputMethodStatusListener, kept so that onAttachedToWindow can
         * register it again.
         */
        private InputMethodListener statusListener = null;
        /**
         * True only between a detach that removed statusListener and the next attach that restores
         * it.
         */
        private boolean statusListenerRemoved = false;

        public EditField(Context context) {
            super(context);

            setMaxHeight(maxHeight);
        }

        /**
         * Called by initView right after construction; text is centered and wraps to at most three
         * lines.
         */
        public void setupStyle() {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            setGravity(Gravity.CENTER);
            setSingleLine(false);
            setTextColor(ResourceManager.getColor("qb_theme_common_color_c1"));
            setFontSize(0, (float) ResourceManager.getDimension("reader_fontsize_t3"));
            setMinLines(1);
            setMaxLines(3);

            setHintTextColor(Color.argb(255, 171, 171, 171));

            setPadding(paddingH, paddingV, paddingH, paddingV);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = marginPx;
            lp.topMargin = marginPx;
            lp.rightMargin = marginPx;
            lp.bottomMargin = marginPx;
            this.setLayoutParams(lp);

            if (EditTextCompat.isExtrasSupported()) {
                Bundle bh = this.getEditorExtras(true);
                if (bh != null) {
                    bh.putByte("etype", (byte) 0);
                    bh.putString("heclass", "input");
                    bh.putString("heid", "search");
                    bh.putString("hename", "explorerinput");
                }
            }

            // A read-only bar leaves the field unable to take focus from touch; clearEditFocus
            // does the same later for an editable bar.
            if (!editable) {
                setFocusable(false);
                setFocusableInTouchMode(false);
            }
        }

        /**
         * Stores the listener, makes this field the monitor's watched view and registers the
         * listener; onAttachedToWindow calls this again to re-register after a detach.
         */
        public void setInputMethodStatusListener(InputMethodListener listener) {
            statusListener = listener;
            InputMethodStatusMonitor imm = InputMethodStatusMonitor.getInstance();
            imm.setWatchedView(this);
            if (imm != null) {
                imm.addListener(listener);
            }
        }

        @Override
        public void onShown() {
        }

        @Override
        public void onHidden() {
        }

        @Override
        public void onPositionChanged(int rootWidth, int rootTop, int r, int kbTop) {
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Re-adds the listener only when a previous detach removed it, so a listener that was
            // never removed is not added again here.
            if (statusListenerRemoved && statusListener != null) {
                statusListenerRemoved = false;
                setInputMethodStatusListener(statusListener);
            }
        }

        /**
         * Removes this field and the listener it added from the shared monitor before detaching.
         */
        @Override
        protected void onDetachedFromWindow() {
            InputMethodStatusMonitor imm = InputMethodStatusMonitor.getInstance();
            if (imm != null) {
                imm.removeListener(this);
                if (statusListener != null) {
                    imm.removeListener(statusListener);
                    statusListenerRemoved = true;
                }
            }
            super.onDetachedFromWindow();
        }

        @Override
        public void onThemeChanged() {
            setTextColor(ResourceManager.getColor("reader_theme_common_color_a1"));
            super.onThemeChanged();
        }

        @Override
        protected void handleTextChanged(CharSequence text, int start, int before, int after) {
            super.handleTextChanged(text, start, before, after);

        }

    }

    public EditBar(Context context) {
        super(context);

        this.context = context;

        this.setBackgroundColor(Color.rgb(255, 255, 255));
    }

    /**
     * Key handling goes to the inner field instead of the bar; before initView the listener is
     * dropped, as in the two setters below.
     */
    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        if (editField != null) {
            editField.setOnKeyListener(listener);
        }
    }

    public void setTextWatcher(TextWatcher watcher) {
        if (editField != null) {
            editField.addTextWatcher(watcher);
        }
    }

    public void setInputMethodStatusListener(InputMethodListener listener) {
        if (editField != null) {
            editField.setInputMethodStatusListener(listener);
        }
    }

    public void setEditTextClickListener(View.OnClickListener listener) {
        this.editClickListener = listener;
    }

    /**
     * Builds the field only once, and later calls only reset the orientation. The click handler
     * runs the external click listener first, then opens the keyboard.
     */
    public void initView() {
        setOrientation(LinearLayout.HORIZONTAL);

        if (editField == null) {
            GradientDrawable drb = new GradientDrawable();
            drb.setColor(Color.rgb(240, 240, 240));
            drb.setCornerRadius(6.0f);

            editField = new EditField(context);
            editField.setBackgroundDrawable(drb);
            editField.setupStyle();
            editField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (editClickListener != null) {
                        editClickListener.onClick(view);
                    }

                    editField.showInputMethod();
                }
            });
            addView(editField);
        }

    }

    /**
     * Consumes every touch that reaches the bar itself, so the bar's parent and views behind it do
     * not handle it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        String dsp = "w:" + w + " h:" + h + " oldW:" + oldw + " oldh:" + oldh;

    }

    /**
     * Only updates the flag: focusability follows it only when this is called before initView,
     * while setEditBundle and collectEditResult see it at once.
     */
    public void setEditEnabled(boolean editable) {
        this.editable = editable;
    }

    /**
     * Requires initView to have run, since editField is used directly. A null bundle is ignored
     * and the previous one is kept. The cursor goes to the end of the text, and row 3, col 2 gives
     * the hint "B3".
     */
    public void setEditBundle(Bundle bd) {

        if (bd != null) {
            LogUtils.d("MttReaderEditBar", "setEditBundle:" + bd.toString());
            editBundle = bd;

            setVisibility(View.VISIBLE);
            editField.setEnabled(true);

            String text = getEditText();
            editField.setText(text);
            editField.setSelection(text.length());

            int row = editBundle.getInt("row");
            int col = editBundle.getInt("col");
            String cellName = toColumnLabel(col) + row;
            editField.setHint(cellName);

            // Read-only bars still show the text but disable the field; only editable bars honor
            // the bundle's activeedit flag.
            if (!editable) {
                // read only ,disable control
                editField.setEnabled(false);
            } else if (editBundle.getBoolean("activeedit")) {
                LogUtils.d("MttReaderEditBar", "active edit:" + text);
                activateEdit();
            }
        }
    }

    /**
     * A bundle with a formula key shows that formula with a leading "=", even when a text key is
     * also present; otherwise it shows the text, or "" if there is none.
     */
    private String getEditText() {
        if (editBundle.containsKey("formula")) {
            return "=" + editBundle.getString("formula", "");
        } else {
            return editBundle.getString("text", "");
        }
    }

    /**
     * Turns a 1-based column into letters: 1 gives "A" and 26 gives "Z". 28 becomes 27, whose
     * digit 1 gives 'B', then 0, whose digit 0 gives 'A' prepended, so "AB". A column of 0 or
     * below gives "", leaving only the row in the hint.
     */
    private String toColumnLabel(int col) {
        // Shifting to 0-based and subtracting 1 after each division gives digits with no zero
        // letter, so "Z" is followed by "AA".
        col--;

        StringBuffer sb = new StringBuffer();
        while (col >= 0) {
            int m = col % 26;
            col = col / 26 - 1;
            sb.insert(0, (char) (m + (int) 'A'));
        }

        return sb.toString();
    }

    private void activateEdit() {
        if (editField != null) {
            editField.showInputMethod();
        }
    }

    /**
     * Besides dropping focus, this makes the field unfocusable so touch cannot give it focus
     * again, and it hides the keyboard.
     */
    public void clearEditFocus() {
        if (editField != null) {
            editField.clearFocus();
            editField.setFocusable(false);
            editField.setFocusableInTouchMode(false);

            editField.hideInputMethod();
        }
    }

    /**
     * Returns null before any bundle is set. When read-only, it returns the stored bundle itself
     * with modified=false. When editable, a copy gets the field's text, a modified flag and the
     * apply flag. With apply true, the stored bundle's text is updated as well.
     */
    public Bundle collectEditResult(boolean apply) {
        if (editBundle == null) {
            return null;
        }

        if (!editable) {
            editBundle.putBoolean("modified", false);
            return editBundle;
        }

        // not read only mode, gen result
        Bundle collectData = (Bundle) editBundle.clone();

        // Compared against the "="-prefixed formula when one is present, so an unchanged formula
        // field reads as unmodified.
        String oldEditText = getEditText();
        Editable newEditable = editField.getText();
        String newText = "";
        if (newEditable != null) {
            newText = newEditable.toString();
        }

        collectData.putBoolean("modified", !newText.equals(oldEditText));
        collectData.putString("text", newText);
        collectData.putBoolean("applymodify", apply);

        if (apply) {
            editBundle.putString("text", newText);
        }
        return collectData;
    }
}
