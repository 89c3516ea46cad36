package com.tencent.wework.wedoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltevio.wxwork.R;
import com.tencent.wework.wedoc.model.DocPreviewState;
import com.tencent.wework.wedoc.model.ExcelPreviewState;
import com.tencent.wework.wedoc.views.DocPreviewWebView;

/**
 * The bar over the keyboard while a sheet is edited: keyboard, cell format, insert table, undo,
 * redo, mention and done. Undo and redo follow what the sheet reports it can do.
 */
public class DocExcelToolBar extends FrameLayout implements DocPreviewWebView.OnDecorationStateListener {

    public interface ActionListener {
        void onClick(View view);
    }

    public interface onFocusChangeListener {
        void setIsFocusTitle(boolean isFocusTitle);
    }

    protected ImageView keyboardIv;
    protected ImageView formatFontIv;
    protected ImageView tableIv;
    protected ImageView undoIv;
    protected ImageView redoIv;
    protected ImageView mentionIv;
    protected View doneView;
    private ActionListener actionListener;
    private onFocusChangeListener onFocusChangeListener;

    public DocExcelToolBar(Context context) {
        this(context, null);
    }

    public DocExcelToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.doc_excel_toolbar, this);
        keyboardIv = findViewById(R.id.excel_preview_toolbar_keyboard);
        formatFontIv = findViewById(R.id.excel_preview_toolbar_font);
        tableIv = findViewById(R.id.excel_preview_toolbar_inline_table);
        undoIv = findViewById(R.id.excel_preview_toolbar_undo);
        redoIv = findViewById(R.id.excel_preview_toolbar_redo);
        mentionIv = findViewById(R.id.excel_preview_toolbar_mention);
        doneView = findViewById(R.id.excel_preview_toolbar_done);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClick(v);
                }
            }
        };
        for (View view : new View[]{keyboardIv, formatFontIv, tableIv, undoIv, redoIv, mentionIv, doneView}) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnFocusChangeListener(onFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    public void setUndo(boolean enable) {
        undoIv.setEnabled(enable);
    }

    public void setRedo(boolean enable) {
        redoIv.setEnabled(enable);
    }

    public void clearBarSelectedState() {
        setKeyboardIvSelected(false);
        setFormatFontIvSelected(false);
        setTableIvSelected(false);
    }

    public void setKeyboardIvSelected(boolean select) {
        keyboardIv.setSelected(select);
    }

    public void setFormatFontIvSelected(boolean select) {
        formatFontIv.setSelected(select);
    }

    public void setTableIvSelected(boolean select) {
        tableIv.setSelected(select);
    }

    /** Word state does not apply to this bar, except whether the title has the focus. */
    @Override
    public void onWordStateChangeListener(DocPreviewState state) {
        if (onFocusChangeListener != null && state != null) {
            onFocusChangeListener.setIsFocusTitle(state.isTitle());
        }
    }

    @Override
    public void onExcelStateChangeListener(ExcelPreviewState state) {
        if (state == null) {
            return;
        }
        setUndo(state.isCanUnDo());
        setRedo(state.isCanReDo());
    }
}
