/*
 * Shows a list of menu items in a focusable PopupWindow placed just below an anchor view, with a
 * DropdownView as its content. The menu registers itself as the list's click listener, so a tapped
 * item first closes the popup and then either runs the item's own Runnable or is passed on to the
 * caller's listener. Any touch on the content closes the popup, and so does pressing back. Items
 * are given either as a ready list or as a collection ordered by an array of item ids.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Dropdown弹出菜单
 *
 */
public class DropdownMenu implements AdapterView.OnItemClickListener {

    private PopupWindow mPopupWindow = null;
    private DropdownView mDropdownView = null;
    /**
     * Receives only clicks on items that have no Runnable; see onItemClick.
     */
    private AdapterView.OnItemClickListener mListener = null;

    /**
     * 构造器
     *
     * @param context
     * @param width
     */
    public DropdownMenu(Context context, int width) {
        // The content view has to exist before the PopupWindow, because the window takes it in its
        // constructor.
        mDropdownView = new DropdownView(context);
        mPopupWindow = new PopupWindow(mDropdownView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setOutsideTouchable(true);
        // A focusable popup takes key focus, which is what lets the content's key listener below
        // see the back key.
        mPopupWindow.setFocusable(true);

        // This replaces the WRAP_CONTENT width passed above; the height stays WRAP_CONTENT.
        mPopupWindow.setWidth(width);

        mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event on the content closes the popup. Returning false does not
                // consume the event, so the content's own touch handling still gets it.
                if (isShowing()) {
                    dismiss();
                }

                return false;
            }
        });
        mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one back press calls onBackClick once rather
                // than once for down and again for up.
                if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onBackClick();
                }
                return false;
            }
        });

        // This lets the content view keep focus in touch mode, so it can still receive the key
        // events handled above.
        mPopupWindow.getContentView().setFocusableInTouchMode(true);

        mPopupWindow.update();
    }

    /**
     * 构造器
     *
     * @param context
     */
    public DropdownMenu(Context context) {
        // The default width comes from a dimension resource.
        this(context, WwUtil.getDimen(R.dimen.dropdown_view_width));
    }

    /**
     * 当物理按键BACK键按下时执行这个方法
     */
    protected void onBackClick() {
        dismiss();
    }

    public void show(View anchorView) {
        // A null anchor is ignored and nothing is shown.
        if (anchorView == null) {
            return;
        }

        // Zero offsets put the popup directly under the anchor's bottom-left corner.
        mPopupWindow.showAsDropDown(anchorView, 0, 0);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * 隐藏Dropdown菜单
     */
    public void dismiss() {
        // The guard turns repeated calls, and calls while the popup is hidden, into no-ops.
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 设置Item被点击时的监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        // The list reports clicks to this menu, not to the caller. Until this method is called,
        // the list has no click listener, so item Runnables do not run either.
        mDropdownView.setOnItemClickListener(this);
    }

    /**
     * 设置Dropdown菜单项的数据
     *
     * @param items
     */
    public void setData(List<ItemData> items) {
        mDropdownView.setData(items);
    }

    /**
     * 设置 列表
     *
     * @param items
     * @param showItemId
     */
    public void setData(Collection<ItemData> items, int[] showItemId) {
        // Insertion order sets the output order, and a key that is put again keeps its first
        // position. Example: showItemId {3, 1} with items whose ids are 1, 2, 3 gives the order 3,
        // 1, 2. The item with id 2 is not in the array, so it is appended after the listed ids.
        LinkedHashMap<Integer, ItemData> itemsMap = new LinkedHashMap<>();

        for (int i = 0; i < showItemId.length; i++) {
            // Null placeholders reserve a position for each listed id before any item is seen.
            itemsMap.put(showItemId[i], null);
        }

        for (ItemData item : items) {
            // If two items share an id, the later one replaces the earlier one in that id's slot.
            itemsMap.put(item.mItemId, item);
        }

        List<ItemData> data = new ArrayList<>();
        for (ItemData item : itemsMap.values()) {
            // Listed ids that no item matched still hold null here and are dropped.
            if (item == null) {
                continue;
            }
            data.add(item);
        }

        setData(data);
    }

    /**
     * 获取当前设置的菜单项总数量
     *
     * @return
     */
    public int getDataCount() {
        return mDropdownView.getDataCount();
    }

    /*
     * (non-Javadoc)
	 *
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The popup closes before the action runs, so the action sees the menu already hidden.
        dismiss();

        // This is null when the position cannot be read from the adapter.
        ItemData menuItem = mDropdownView.getMenuItem(position);
        if ((menuItem != null) && (menuItem.mRunnable != null)) {
            menuItem.mRunnable.run();

            // An item with a Runnable never reaches mListener.
            return;
        }

        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * 条目类型
     */
    public static class ItemData {
        /**
         * The fields are public and can be changed. mItemId is the key that setData(Collection,
         * int[]) orders by, and it is 0 unless a constructor is given one. Items built with the
         * two-argument constructor therefore all share id 0, and only the last of them survives
         * that method.
         */
        public int mDrawableResId = 0;
        public String mContent = null;
        public int mItemId = 0;
        public boolean mHasDivider = true;
        public Runnable mRunnable;

        public ItemData(int drawableResId,
                        String content) {
            mDrawableResId = drawableResId;
            mContent = content;

            mItemId = 0;
        }

        public ItemData(int drawableResId,
                        String content,
                        int itemId) {
            mDrawableResId = drawableResId;
            mContent = content;
            mItemId = itemId;
        }

        public ItemData(int drawableResId, String content, int itemId, Runnable runnable) {
            mDrawableResId = drawableResId;
            mContent = content;
            mItemId = itemId;
            mRunnable = runnable;
        }

    }
}
