package com.tencent.pb.collectionfile.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A forwarded video entry of a chat record detail, built as the detail list builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionDetailVideoViewHolderTest {

    @Test
    public void aMessageWithoutVideoShowsTheVideoTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        CollectionFavoriteDetailViewHolderBase holder =
                FavoriteItemViewHolderFactory.getDetailViewHolder(activity, 5, container, 0, 0, 0, 0);

        holder.refreshData(new WwRichmessage.ForwardMessage());

        assertEquals(activity.getString(R.string.favorite_send_pop_video_title),
                ((TextView) container.findViewById(R.id.txt_detail)).getText().toString());
    }
}
