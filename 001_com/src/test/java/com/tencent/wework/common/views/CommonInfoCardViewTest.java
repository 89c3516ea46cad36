package com.tencent.wework.common.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.tencent.wework.common.utils.WwUtil;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile card's text block sits lower when only a few rows show. */
@RunWith(RobolectricTestRunner.class)
public class CommonInfoCardViewTest {

    @Test
    public void aTitleAndSubTitleZeroGetTheLargeOffset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonInfoCardView card = new CommonInfoCardView(activity);
        card.setTitle("Ann");
        card.setSubTitle0("Acme");

        card.resetMargin();

        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) card.findViewById(R.id.info_text).getLayoutParams();
        assertEquals(WwUtil.dip2px(32), params.topMargin);
    }
}
