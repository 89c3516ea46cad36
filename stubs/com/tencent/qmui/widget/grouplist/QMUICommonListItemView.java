package com.tencent.qmui.widget.grouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the QMUI kit's list row: a title, a detail text and an accessory on the right
 * (nothing, a chevron, a switch, or the app's own views).
 */
public class QMUICommonListItemView extends LinearLayout {
    public static final int ACCESSORY_TYPE_NONE = 0;
    public static final int ACCESSORY_TYPE_CHEVRON = 1;
    public static final int ACCESSORY_TYPE_SWITCH = 2;
    /** The accessory holds the views added with addAccessoryCustomView. */
    public static final int ACCESSORY_TYPE_CUSTOM = 4;

    private final TextView textView;
    private final TextView detailTextView;
    private final FrameLayout accessoryView;
    private CheckBox switchView;

    public QMUICommonListItemView(Context context) {
        this(context, null);
    }

    public QMUICommonListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        textView = new TextView(context);
        detailTextView = new TextView(context);
        detailTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        accessoryView = new FrameLayout(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(detailTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(accessoryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setDetailText(CharSequence text) {
        detailTextView.setText(text);
    }

    public void setAccessoryType(int type) {
        accessoryView.removeAllViews();
        switch (type) {
            case ACCESSORY_TYPE_CHEVRON:
                TextView chevron = new TextView(getContext());
                chevron.setText("\u203A");
                accessoryView.addView(chevron);
                accessoryView.setVisibility(VISIBLE);
                break;
            case ACCESSORY_TYPE_SWITCH:
                accessoryView.addView(getSwitch());
                accessoryView.setVisibility(VISIBLE);
                break;
            case ACCESSORY_TYPE_CUSTOM:
                accessoryView.setVisibility(VISIBLE);
                break;
            default:
                accessoryView.setVisibility(GONE);
                break;
        }
    }

    public void addAccessoryCustomView(View view) {
        accessoryView.addView(view);
    }

    /** The switch shown with ACCESSORY_TYPE_SWITCH; the row takes its clicks. */
    public CheckBox getSwitch() {
        if (switchView == null) {
            switchView = new CheckBox(getContext());
            switchView.setClickable(false);
            switchView.setFocusable(false);
        }
        return switchView;
    }
}
