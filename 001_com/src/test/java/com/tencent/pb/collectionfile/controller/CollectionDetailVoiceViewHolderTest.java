package com.tencent.pb.collectionfile.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A forwarded voice entry of a chat record detail, built as the detail list builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionDetailVoiceViewHolderTest {

    @Test
    public void aDetailTextIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        CollectionDetailVoiceViewHolder holder = (CollectionDetailVoiceViewHolder)
                FavoriteItemViewHolderFactory.getDetailViewHolder(activity, 9, container, 0, 0, 0, 0);

        holder.setDetail("Voice note");

        TextView detail = container.findViewById(R.id.txt_detail);
        assertEquals("Voice note", detail.getText().toString());
        assertEquals(View.VISIBLE, detail.getVisibility());
    }
}
