/*
 * Shows a bottom-anchored dialog that lists item titles, with an optional header, an optional
 * bottom button and an optional check mark on one row. show() turns the caller's Param into
 * adapter rows through convert and binds them to a RecyclerView. It then fills or hides the header
 * and the button, and builds the window through createDialog, which sizes it with
 * setDialogMeasure. Clicks go to the Listener together with the dialog, and nothing here dismisses
 * the dialog on a click, so closing it after a choice is the listener's job. Row positions equal
 * itemList indexes because convert keeps one row per Item, in the same order.
 */
package com.tencent.android.support.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener2;
import com.tencent.wxg.rdgz.cddev.R;

import java.util.ArrayList;
import java.util.List;

public class BottomListDialogHelper {

    /**
     * Builds exactly one AdapterItemTitle per Item, in list order, so a row's position is its
     * index in param.itemList. A null itemList gives an empty list. With isNeedSelectedState on
     * and three items, selectedIndex 1 marks only the second row, and an index outside 0..2 marks
     * none. With the flag off every row is unselected, whatever selectedIndex holds.
     */
    private static List<BaseAdapterItem> convert(Param param) {

        List<BaseAdapterItem> result = new ArrayList<>();
        if (null != param.itemList) {

            int index = 0;
            AdapterItemTitle adapterItemTitle;
            for (Item item : param.itemList) {
                adapterItemTitle = new AdapterItemTitle(item.title);

                if (param.isNeedSelectedState) {
                    adapterItemTitle.setSelected(index == param.selectedIndex ? true : false);

                } else {

                    adapterItemTitle.setSelected(false);
                }

                result.add(adapterItemTitle);

                index++;

            }

        }
        return result;

    }

    public static void show(Context context, Param param, Listener listener) {

        // Inflated with no parent, so the cast needs the layout's root to be a LinearLayout, and
        // its root layout params are not resolved against any parent.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tool_base_bottom_list_dialog_layout, null);

        RecyclerView listView = (RecyclerView) view.findViewById(R.id.list);

        listView.setLayoutManager(new LinearLayoutManager(context));

        Adapter adapter = new Adapter();

        listView.setAdapter(adapter);

        // Rows are bound after the adapter is attached, and notifyDataSetChanged makes the
        // RecyclerView pick them up.
        adapter.bindData(convert(param));

        adapter.notifyDataSetChanged();


        TextView titleView = (TextView) view.findViewById(R.id.title);

        // TextUtils.isEmpty treats null and "" alike, so either one hides the header. The bottom
        // button below follows the same rule.
        if (TextUtils.isEmpty(param.title)) {
            titleView.setVisibility(View.GONE);

        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(param.title);

        }

        TextView bottomBtn = (TextView) view.findViewById(R.id.bottom_btn);
        if (TextUtils.isEmpty(param.bottomBtn)) {
            bottomBtn.setVisibility(View.GONE);
        } else {
            bottomBtn.setVisibility(View.VISIBLE);
            bottomBtn.setText(param.bottomBtn);

        }

        // The dialog is built before the click handlers so that both anonymous classes can capture
        // it and hand it to the listener.
        Dialog dialog = BottomListDialogHelper.createDialog(context, view);

        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed. The button then does nothing, and the dialog stays
                // open until a touch outside or the back key cancels it.
                if (null != listener) {
                    listener.onBottomBtnClick(dialog);
                }
            }
        });

        adapter.setListener(new RecyclerViewItemEventListener2() {
            @Override
            public void onItemClick(int groupPosition, int childPosition, View childView, View view, BaseViewHolder baseViewHolder) {
                if (null != listener) {
                    // groupPosition indexes param.itemList directly, so the list must not change
                    // between show() and the click, or the reported Item may not match the tapped
                    // row.
                    listener.onItemClick(groupPosition, dialog, param.itemList.get(groupPosition));

                }

            }

            @Override
            public boolean onItemLongClick(int groupPosition, int childPosition, View childView, View view, BaseViewHolder baseViewHolder) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        dialog.show();
    }


    /**
     * Uses the bottom-dialog style, pins the window to the screen bottom, sizes it from the given
     * content and lets a touch outside cancel it. The dialog is returned unshown, so the caller
     * can still attach handlers before calling show().
     */
    public static Dialog createDialog(Context context, View layout) {
        Dialog dialog = new Dialog(context, R.style.tool_base_bottom_dialog);
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        setDialogMeasure(context, dialog, layout);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;

    }

    /**
     * Does nothing when the dialog or the view is null. The window is placed at offset 0,0 and
     * made as wide as the display, e.g. 1080 px on a 1080-px-wide screen. measure(0, 0) passes two
     * UNSPECIFIED specs of size 0, so the height is the content's natural height with no screen
     * limit. Alpha 1.0 keeps the window fully opaque.
     */
    public static void setDialogMeasure(Context c, Dialog d, View v) {
        if (d == null || v == null) {
            return;
        }
        WindowManager.LayoutParams params = d.getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = c.getResources().getDisplayMetrics().widthPixels;
        v.measure(0, 0);
        params.height = v.getMeasuredHeight();
        params.alpha = 1.0f;
        d.getWindow().setAttributes(params);
    }

    /**
     * Only TYPE_TITLE rows are known here. Any other view type gets a null holder from
     * onCreateViewHolder.
     */
    public static class Adapter extends BaseRecyclerViewAdapter {

        public final static int TYPE_TITLE = 1;

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case TYPE_TITLE:
                    return new ViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.tool_base_bottom_list_dialog_item_view, parent, false), this, viewType);

                default:
                    break;
            }

            return null;
        }


        /**
         * For TYPE_TITLE the constructor calls installView on the row root, title and check ids,
         * and setData later fetches those views through getView.
         */
        static class ViewHolder extends BaseViewHolder {

            public ViewHolder(View root, BaseRecyclerViewAdapter adapter, int viewType) {
                super(root, adapter, viewType);

                switch (viewType) {

                    case TYPE_TITLE:
                        installView(R.id.tool_base_bottom_list_item_view_root);
                        installView(R.id.tool_base_bottom_list_item_view_title, false);
                        installView(R.id.check, false);

                        break;
                    default:
                        break;
                }
            }

            /**
             * Item data is cast to String, so every TYPE_TITLE row must carry a String. The check
             * icon is shown for a selected row and set to GONE otherwise, so it takes no space.
             */
            @Override
            public void setData(BaseAdapterItem<?> prevItem, BaseAdapterItem<?> item, BaseAdapterItem<?> next){
                super.setData(prevItem, item, next);

                switch (item.type) {

                    case TYPE_TITLE:
                        String data = (String) item.getData();
                        TextView title = (TextView) getView(R.id.tool_base_bottom_list_item_view_title);
                        title.setText(data);
                        ImageView check = (ImageView) getView(R.id.check);

                        check.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Setting type to TYPE_TITLE makes the adapter create the title holder for these rows.
     */
    static class AdapterItemTitle extends BaseAdapterItem<String> {

        public AdapterItemTitle(String title) {
            super(title);

            type = Adapter.TYPE_TITLE;
        }
    }

    /**
     * Caller-filled options that show() reads once. The defaults mean no rows, no check marks,
     * index 0, and neither a header nor a bottom button.
     */
    public static class Param {
        public List<Item> itemList = null;
        public boolean isNeedSelectedState = false;
        public int selectedIndex = 0;
        public String title = null;
        public String bottomBtn = null;

    }


    /**
     * extraData is never read in this class. It travels with the Item and comes back through
     * Listener.onItemClick when that row is tapped.
     */
    public static class Item {
        public String title = "";
        public Object extraData;

        public Item(String title) {
            this.title = title;
            this.extraData = null;
        }

        public Item(String title, Object extraData) {
            this.title = title;
            this.extraData = extraData;

        }
    }


    /**
     * Both callbacks receive the open dialog, and this class never dismisses it after calling
     * them.
     */
    public interface Listener {

        void onItemClick(int position, Dialog dialog, Item item);

        void onBottomBtnClick(Dialog dialog);
    }
}
