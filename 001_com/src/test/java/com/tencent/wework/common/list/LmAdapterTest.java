package com.tencent.wework.common.list;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.list.cell.NoMoreCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list adapter's empty state, as the list view is told of it. */
@RunWith(RobolectricTestRunner.class)
public class LmAdapterTest {

    @Test
    public void anEmptyCellAfterTheLastHeaderIsReportedAsInserted() {
        LmAdapter adapter = new LmAdapter();
        adapter.add(new NoMoreCell());
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start);
            }
        });

        adapter.showEmpty(1);

        assertEquals(Arrays.asList("inserted 1"), told);
    }
}
