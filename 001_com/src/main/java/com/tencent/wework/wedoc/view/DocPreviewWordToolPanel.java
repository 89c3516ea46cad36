package com.tencent.wework.wedoc.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.wework.common.utils.ViewUtil;
import com.veltevio.wxwork.R;
import com.tencent.wework.wedoc.model.DocPreviewState;
import com.tencent.wework.wedoc.model.ExcelPreviewState;
import com.tencent.wework.wedoc.views.DocPreviewWebView;

/**
 * The panel under a word document being edited, in place of the keyboard: the text style page
 * (size, style, colour, alignment) and the paragraph page (header, list, to-do). Each group is a
 * container whose children carry their value as tag; a click reports the child and the group's
 * tool type to the ActionListener.
 */
public class DocPreviewWordToolPanel extends FrameLayout implements DocPreviewWebView.OnDecorationStateListener {

    /** Tool types of the groups, as DocPreviewView.onToolPanelItemClicked reads them. */
    public static final int TOOL_TYPE_FONT_SIZE = 1;
    public static final int TOOL_TYPE_FONT_STYLE = 2;
    public static final int TOOL_TYPE_FONT_COLOR = 3;
    public static final int TOOL_TYPE_HEADER = 4;
    public static final int TOOL_TYPE_PARAGRAPH_SPOT = 5;
    public static final int TOOL_TYPE_TODO = 6;
    public static final int TOOL_TYPE_ALIGN = 7;

    public interface ActionListener {
        void onClick(View view, int toolType);
    }

    protected ActionListener actionListener;
    private View mTextStylePanel;
    private View mTextParagraphPanel;

    public DocPreviewWordToolPanel(Context context) {
        this(context, null);
    }

    public DocPreviewWordToolPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getMainLayout(), this);
        initUI();
    }

    protected int getMainLayout() {
        return R.layout.tcnt_doc_preview_toolpanel_layout;
    }

    protected void initUI() {
        mTextStylePanel = findViewById(R.id.doc_preview_tool_text_style);
        mTextParagraphPanel = findViewById(R.id.doc_preview_tool_text_paragraph);
        bindGroup(R.id.doc_preview_tool_font_size, TOOL_TYPE_FONT_SIZE);
        bindGroup(R.id.doc_preview_tool_font_style, TOOL_TYPE_FONT_STYLE);
        bindGroup(R.id.doc_preview_tool_font_color, TOOL_TYPE_FONT_COLOR);
        bindGroup(R.id.doc_preview_tool_align, TOOL_TYPE_ALIGN);
        bindGroup(R.id.doc_preview_tool_header, TOOL_TYPE_HEADER);
        bindGroup(R.id.doc_preview_tool_paragraph_spot, TOOL_TYPE_PARAGRAPH_SPOT);
        bindGroup(R.id.doc_preview_tool_todo, TOOL_TYPE_TODO);
    }

    private void bindGroup(int containerId, final int toolType) {
        View container = findViewById(containerId);
        if (container == null) {
            return;
        }
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClick(v, toolType);
                }
            }
        };
        if (container instanceof ViewGroup && ((ViewGroup) container).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) container;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                child.setOnClickListener(listener);
                if (toolType == TOOL_TYPE_FONT_SIZE || toolType == TOOL_TYPE_FONT_COLOR) {
                    toIntegerTag(child);
                }
            }
        } else {
            container.setOnClickListener(listener);
        }
    }

    /** Sizes and colours are read back as Integer tags; a layout can only give them as text. */
    private static void toIntegerTag(View child) {
        Object tag = child.getTag();
        if (!(tag instanceof String)) {
            return;
        }
        String text = ((String) tag).trim();
        try {
            child.setTag(text.startsWith("#") ? Color.parseColor(text) : Integer.valueOf(text));
        } catch (IllegalArgumentException e) {
            child.setTag(null);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void changeToTextStylePanel() {
        ViewUtil.setViewVisibility(mTextStylePanel, true);
        ViewUtil.setViewVisibility(mTextParagraphPanel, false);
    }

    public void changeToTextParagraphPanel() {
        ViewUtil.setViewVisibility(mTextStylePanel, false);
        ViewUtil.setViewVisibility(mTextParagraphPanel, true);
    }

    /** Hides both pages; a subclass shows its attach page. */
    public void changeToAttachPanel() {
        ViewUtil.setViewVisibility(mTextStylePanel, false);
        ViewUtil.setViewVisibility(mTextParagraphPanel, false);
    }

    /** Marks the size and colour under the cursor, and the to-do entry when the line is one. */
    @Override
    public void onWordStateChangeListener(DocPreviewState state) {
        if (state == null) {
            return;
        }
        markSelected(R.id.doc_preview_tool_font_size, state.getSize());
        markSelected(R.id.doc_preview_tool_font_color, state.getColor());
        View todo = findViewById(R.id.doc_preview_tool_todo);
        if (todo != null) {
            todo.setSelected(state.isToDo());
        }
    }

    private void markSelected(int containerId, Object value) {
        View container = findViewById(containerId);
        if (!(container instanceof ViewGroup) || value == null) {
            return;
        }
        ViewGroup group = (ViewGroup) container;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setSelected(value.equals(child.getTag()) || String.valueOf(child.getTag()).equalsIgnoreCase(String.valueOf(value)));
        }
    }

    @Override
    public void onExcelStateChangeListener(ExcelPreviewState excelPreviewState) {
    }
}
