package com.tencent.wework.enterprise.redenvelopes.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Behind sign-in, "my red envelopes" from the settings asks the core for the year's received and
 * sent records; the core can't reach the server and the screen says they could not be loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeRecordsTest {

    @Test
    public void theRecordsAreAskedOfTheCoreAndTheFailureShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RedEnvelopePersonalStatisticsActivity records = Robolectric.buildActivity(RedEnvelopePersonalStatisticsActivity.class,
                new Intent(host, RedEnvelopePersonalStatisticsActivity.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View empty = records.findViewById(R.id.red_envelope_list_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.red_envelope_list).getVisibility());
        assertEquals(records.getString(R.string.red_envelope_data_load_fail_text),
                ((TextView) empty.findViewById(R.id.empty_desc)).getText().toString());
    }
}
