package com.tencent.wework.msg.views;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A photo picked in the album grid shows as picked.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAlbumGridItemViewTest {
    @Test
    public void thePhotoThatFillsTheLastSlotShowsAsPicked() {
        final CustomAlbumEngine engine = CustomAlbumEngine.getInstance();
        engine.releaseData();
        engine.setMaxSelectNum(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomAlbumGridItemView cell = new CustomAlbumGridItemView(activity);
        cell.setId(7);
        cell.setOnAlbumItemViewClickListener(new CustomAlbumGridItemView.IOnAlbumItemViewClickListener() {
            @Override
            public void onAlbumPhotoClick(View v, int position, String photoUrl, int itemType, int photoId) {
            }

            @Override
            public void onAlbumSelectIconClick(View v, int position, boolean isSelect, View albumItemView, int itemType, int photoId) {
                // as the album screen does: a pick under the limit is marked in the engine
                if (isSelect) {
                    engine.markSelected(photoId);
                }
            }
        });

        cell.findViewById(R.id.select_image_view).performClick();

        assertTrue(cell.isSelect());
    }
}
