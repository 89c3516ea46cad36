package com.tencent.tbs.reader.core.layout;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Layouts inflated through the reader's resource context. */
@RunWith(RobolectricTestRunner.class)
public class PluginContextTest {

    @Test
    public void aLayoutOfPlainWidgetsInflates() {
        Context context = new PluginContext(ApplicationProvider.getApplicationContext(), "readerRes.apk");
        assertTrue(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null) instanceof TextView);
    }

    @Test
    public void aThemedContextOverItInflates() {
        Context context = new ContextThemeWrapper(new PluginContext(ApplicationProvider.getApplicationContext(), "readerRes.apk"),
                android.R.style.Theme_Material_Light);
        assertTrue(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null) instanceof TextView);
    }
}
