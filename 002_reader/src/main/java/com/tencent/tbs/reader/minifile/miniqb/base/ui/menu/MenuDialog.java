package com.tencent.tbs.reader.minifile.miniqb.base.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.ui.dialog.base.BaseDialog;
import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.MenuItemView;

/**
 * The reader's "more" menu: a column of items shown at an anchor point. Each item's view id is its
 * menu id, so the click listener tells the items apart. The style is 210 for the WeChat look and
 * 211 for the default one.
 */
public class MenuDialog extends BaseDialog {

    private final int style;
    private final LinearLayout content;
    private Point anchor = null;

    public MenuDialog(Context context, boolean cancelable, boolean dimBehind, int style) {
        super(context);
        this.style = style;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!dimBehind) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
    }

    public int getStyle() {
        return style;
    }

    public void setMenuBackground(Drawable background) {
        content.setBackgroundDrawable(background);
    }

    public void init() {
        setContentView(content);
    }

    public View getContentView() {
        return content;
    }

    public MenuItemView addItem(int id, String iconName, View.OnClickListener listener) {
        return addCustomItem(id, ResourceManager.getDrawable(iconName), null, listener, content.getChildCount());
    }

    /**
     * Inserts the item at index, clamped to the items there are.
     */
    public MenuItemView addCustomItem(int id, Drawable icon, String text, View.OnClickListener listener, int index) {
        MenuItemView item = new MenuItemView(getContext());
        item.setId(id);
        item.iconView.setImageDrawable(icon);
        if (text != null) {
            item.setText(text);
        }
        item.setMinimumHeight(QbHelper.dpToPx(48));
        item.setMinimumWidth(QbHelper.dpToPx(160));
        item.setOnClickListener(listener);
        content.addView(item, Math.max(0, Math.min(index, content.getChildCount())));
        return item;
    }

    /**
     * The top left corner of the menu, in window pixels.
     */
    public void setAnchor(Point point) {
        anchor = point;
    }

    @Override
    public void show() {
        if (anchor != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = anchor.x;
            params.y = anchor.y;
            getWindow().setAttributes(params);
        }
        super.show();
    }
}
