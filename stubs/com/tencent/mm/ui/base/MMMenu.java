// Stand-in for the mini-program runtime's UI-kit menu: an ordered list of items.
package com.tencent.mm.ui.base;

import android.content.Context;
import android.view.MenuItem;
import java.util.ArrayList;
import java.util.List;

public class MMMenu {
    private final Context context;
    private final List<MMMenuItem> items = new ArrayList<>();

    public MMMenu(Context context) {
        this.context = context;
    }

    public MenuItem add(int itemId, CharSequence title) {
        MMMenuItem item = new MMMenuItem(context, itemId);
        item.setTitle(title);
        items.add(item);
        return item;
    }

    public MenuItem add(int itemId, int color, CharSequence title) {
        MMMenuItem item = (MMMenuItem) add(itemId, title);
        item.setTitleColor(color);
        return item;
    }

    public MenuItem add(int itemId, CharSequence title, int iconRes, int color, boolean disabled) {
        MMMenuItem item = (MMMenuItem) add(itemId, title);
        item.setIcon(iconRes, color);
        item.setDisabled(disabled);
        return item;
    }

    public MenuItem findItem(int itemId) {
        for (MMMenuItem item : items) {
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    public void removeItem(int itemId) {
        MenuItem item = findItem(itemId);
        if (item != null) {
            items.remove(item);
        }
    }

    public List<MMMenuItem> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }
}
