/*
 * Spreadsheet reader view that adds a bottom edit bar and relays editing between that bar and the
 * reader core. Numeric commands and events arrive through onCommand, onEvent and onCommandResult.
 * They update the editExtras bundle, switch the ReaderSettings edit mode, and call refreshEditor,
 * which builds the EditBar once and then pushes editExtras to it. As TextWatcher and key listener,
 * it turns Enter or a typed newline into a committed edit sent with command 318, and sends other
 * focused text changes through 318 as well. As input method listener, it reports show, hide and
 * resize through command 319.
 */
package com.tencent.tbs.reader.core.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.common.utils.LogUtils;
import com.tencent.tbs.reader.core.control.EditBar;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.core.util.InputMethodListener;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.ReaderToast;

public class XlsxEditView extends BaseReaderView implements TextWatcher, View.OnKeyListener, InputMethodListener {
	/**
	 * State handed to the edit bar. A Bundle from event 222 replaces it wholesale; otherwise its
	 * activeedit and enableedit flags are changed in place.
	 */
	Bundle editExtras = new Bundle();
	EditBar editView = null;
	/**
	 * Set by onTextChanged when the latest change starts with a newline, and read by
	 * afterTextChanged straight after.
	 */
	boolean newlinePending = false;
	/** Index of the newline found by onTextChanged. */
	int newlinePos = -1;

	public XlsxEditView(Context context) {
		super(context);
	}

	@Override
	public int onInit() {
		super.onInit();
        {
            Bundle extras = new Bundle();
            extras.putBoolean("enableedit", ReaderSettings.isEditEnabled());
            Bundle outBundle = new Bundle();
            // Command 316 carries the edit-enabled setting and is sent only when editing is
            // supported; onInit returns 0 in either case.
            if (ReaderSettings.isEditSupported()) {
                sendCommand(316, extras, outBundle);
            }
        }
		return 0;
	}

	@Override
	public void onCommand(int action, Object arg, Object resultArg) {
        switch (action) {
        // Command 102 turns edit mode on both globally and in editExtras, then shows the bar with
        // that bundle.
        case 102:
            EditModeController.setEditActive(true);
            editExtras.putBoolean("activeedit", true);
            refreshEditor();
            break;
        default:
            super.onCommand(action, arg, resultArg);
            break;
        }
	}

	@Override
	protected void onEvent(int action, Object arg, Object resultArg) {
		super.onEvent(action, arg, resultArg);
		switch (action) {
		case 104: {
			if (arg instanceof Bundle) {
				Bundle bundle = (Bundle) arg;
				boolean canUndo = bundle.getBoolean("canrevert", false);
				boolean modified = bundle.getBoolean("modified", false);
			}
		}
			break;
		// Event 221 prepares the reader for closing before passing the same arguments on as event
		// 3004.
		case 221:
			ReaderHelper.prepareClose();
			notifyEvent(3004, arg, resultArg);
			break;
		case 222: {
            // The event is forwarded before arg is checked, so listeners see it even when it is
            // not a Bundle.
            notifyEvent(action, arg, resultArg);
			if (arg != null && arg instanceof Bundle) {
				// Replacing the bundle drops keys set earlier, such as activeedit from command
				// 102, unless the new bundle carries them.
				editExtras = (Bundle) arg;
				String link = editExtras.getString("hyperlink");
				boolean activeEdit = ((Bundle) arg).getBoolean("activeedit");
				// Example: with a hyperlink and activeedit false, the link opens and the bar is
				// left alone. With no link, or with active edit, the bar is refreshed instead.
				if (!TextUtils.isEmpty(link) && !activeEdit) {
                    openHyperlink(link);
                } else {
					// For a file that is not editable, both flags are forced to false before the
					// refresh, and the prompt appears only if the event asked for active editing.
					if (!ReaderSettings.isFileEditable()) {
						if (activeEdit)
							showDisabledEditPrompt();
						editExtras.putBoolean("activeedit", false);
						editExtras.putBoolean("enableedit", false);
					}
					refreshEditor();
				}
			}
		}
			break;
		}
	}

    @Override
    protected boolean onCommandResult(int commandId, Object arg, Object result) {
        // Returns true when the result is handled here, false otherwise. 20015 re-applies the
        // bottom margin to a bar that is attached, yet still returns false.
        switch (commandId) {
        case 20015:
            if (editView != null && editView.getParent() != null) {
                FrameLayout.LayoutParams editParams = (FrameLayout.LayoutParams) editView.getLayoutParams();
                editParams.bottomMargin = ReaderSettings.editBarMargin;
                editView.setLayoutParams(editParams);
            }
            return false;
        case 3030:
            sendCommand(319, arg, null);
            break;
        // 3034 is also raised by taps on the bar's text field, and it notifies 3002 only for
        // editable files.
        case 3034:
            if (ReaderSettings.isFileEditable())
                notifyEvent(3002, null, null);
            break;
        // 20001 enters edit mode 3 and shows the bar as active. 20002 returns to mode 1, sends
        // 10006 with the same arguments, clears the bar's focus and notifies 3003.
        case 20001:
            ReaderSettings.setEditMode(3);
            editExtras.putBoolean("activeedit", true);
            refreshEditor();
            notifyEvent(3002, null, null);
            break;
        case 20002:
            ReaderSettings.setEditMode(1);
            sendCommand(10006, arg, result);
            stopEditing();
            notifyEvent(3003, null, null);
            break;
        default:
            return false;
        }
        return true;
    }

	private void refreshEditor() {
        if (editExtras == null) {
            LogUtils.e("ReaderXLSXView", "Unexpected logic ...");
            return;
        }
        showEditor(editExtras);
    }

	void showEditor(Bundle bundle) {
		if (bundle == null || !ReaderSettings.isEditSupported())
			return;
        // A missing enableedit key counts as false. canEdit is applied only when the bar is first
        // built; later calls reach the bar only through setEditBundle.
        boolean canEdit;
		if (bundle.containsKey("enableedit")) {
			canEdit = bundle.getBoolean("enableedit");
		} else {
			canEdit = false;
		}
		// The bar is added to the root layout once, at full width and anchored to the bottom with
		// the settings margin. Later calls reuse it.
		if (this.editView == null) {
			this.editView = new EditBar(context);
			this.editView.setEditEnabled(canEdit);
			this.editView.initView();
			FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			editParams.bottomMargin = ReaderSettings.editBarMargin;
			editParams.gravity = Gravity.BOTTOM;
			this.editView.setOnKeyListener(this);
			this.editView.setTextWatcher(this);
			this.editView.setInputMethodStatusListener(this);
			this.editView.setEditTextClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCommandResult(3034, null, null);
				}
			});
			getRootLayout().addView(this.editView, editParams);
		}
		this.editView.setEditBundle(bundle);
		this.editView.setVisibility(View.VISIBLE);
	}

	void stopEditing() {
		if (editView != null)
			editView.clearEditFocus();
	}

	@Override
	public void onShown() {
		// Each input method callback reports to the core with command 319 and an event name; only
		// this one adds the current edit mode.
		Bundle extras = new Bundle();
		extras.putString("event", "onShowInputMethod");
		extras.putInt("mode", ReaderSettings.getEditMode());
		sendCommand(319, extras, null);
	}

	@Override
	public void onHidden() {
		Bundle extras = new Bundle();
		extras.putString("event", "onHiddenInputMethod");
		sendCommand(319, extras, null);
	}

	@Override
	public void onPositionChanged(int currentWidth, int currentBottom, int previousWidth, int previousBottom) {
		Bundle extras = new Bundle();
		extras.putString("event", "onInputMethodViewSizeChange");
		extras.putInt("i", currentWidth);
		extras.putInt("i1", currentBottom);
		extras.putInt("i2", previousWidth);
		extras.putInt("i3", previousBottom);
		sendCommand(319, extras, null);
	}

	private void showDisabledEditPrompt() {
		// The protected-file prompt is used only for the extensions xlse or xlsxe, compared
		// ignoring case. An empty or any other extension gets the general disabled-edit prompt.
		if (TextUtils.isEmpty(fileExt) || !fileExt.equalsIgnoreCase("xlse") && !fileExt.equalsIgnoreCase("xlsxe"))
			ReaderToast.show(ResourceManager.getString("reader_prompt_text_file_disabled_edit"), Toast.LENGTH_SHORT);
		else
			ReaderToast.show(ResourceManager.getString("reader_prompt_protected_file_disabled_edit"), Toast.LENGTH_SHORT);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
		if (editView != null) {
			// Only Enter's key-down is consumed: it collects the edit, sends 318 if modified and
			// clears focus. Other keys, Enter's key-up, or a missing bar return false.
			if (KeyEvent.KEYCODE_ENTER == keyCode
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				Bundle bundle = editView.collectEditResult(true);
				if (bundle != null && bundle.getBoolean("modified", false))
					sendCommand(318, bundle, null);
				editView.clearEditFocus();
                handled = true;
            }
		}
        return handled;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		// remember whether the latest change inserted a newline
		if (count > 0 && cs.charAt(start) == '\n') {
			LogUtils.d("MttMenuController", "received \n");
			// Only the first inserted character is checked. Typing Enter at index 5 sets
			// newlinePos to 5, while pasting "a\n" there leaves the flag false.
			newlinePending = true;
			newlinePos = start;
		} else
			newlinePending = false;
	}

	@Override
	public void afterTextChanged(Editable editable) {
        if (newlinePending) {
            int len = editable.length();
            if (len > 0) {
                // Drops the typed newline at the index recorded by onTextChanged. The delete re-enters
                // these callbacks and resets newlinePending.
                editable.delete(newlinePos, newlinePos + 1);
                // With the newline removed, the edit is committed the same way as Enter in onKey.
                if (editView != null) {
                    Bundle bundle = editView.collectEditResult(true);
                    if (bundle != null && bundle.getBoolean("modified", false)) {
                        sendCommand(318, bundle, null);
                    }
                    editView.clearEditFocus();
                }
            }
        } else if(editView.hasFocus()) {
            sendCommand(318, editView.collectEditResult(false), null);
        }
	}
}
