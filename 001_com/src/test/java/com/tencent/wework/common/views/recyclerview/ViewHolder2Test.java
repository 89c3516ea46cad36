package com.tencent.wework.common.views.recyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Taps on the rows of a list built on BaseRecyclerViewAdapter2. */
@RunWith(RobolectricTestRunner.class)
public class ViewHolder2Test {

    static class TextItem extends BaseAdapterItem2<String> {
        TextItem(String text) {
            super(text);
        }

        @Override
        public ViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            ViewHolder2 holder = new ViewHolder2(row, viewType);
            row.setOnClickListener(holder);
            return holder;
        }

        @Override
        public void onBindData(ViewHolder2 holder, BaseAdapterItem2<?> prev, BaseAdapterItem2<?> curr,
                               BaseAdapterItem2<?> next) {
            ((TextView) holder.itemView).setText(data);
        }
    }

    @Test
    public void aTapOnTheLastRowJustRemovedIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        final List<BaseAdapterItem2> items = new ArrayList<>();
        items.add(new TextItem("Ann"));
        items.add(new TextItem("Bob"));
        BaseRecyclerViewAdapter2 adapter = new BaseRecyclerViewAdapter2();
        adapter.bindData(items);
        final List<Object> clicked = new ArrayList<>();
        adapter.setListener(new RecyclerViewItemEventListener3() {
            @Override
            public void onItemClick(int position, int type, View v, View itemView, ViewHolder2 holder, BaseAdapterItem2 selfData) {
                clicked.add(selfData.getData());
            }

            @Override
            public boolean onItemLongClick(int position, int type, View v, View itemView, ViewHolder2 holder, BaseAdapterItem2 selfData) {
                return false;
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View bob = list.getChildAt(1);

        // Bob's row is removed; the list has not been laid out again when the tap arrives.
        items.remove(1);
        adapter.notifyItemRemoved(1);
        bob.performClick();

        assertEquals(0, clicked.size());
    }
}
