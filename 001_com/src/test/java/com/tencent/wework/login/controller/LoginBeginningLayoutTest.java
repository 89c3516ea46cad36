package com.tencent.wework.login.controller;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.wework.common.views.ConfigurableTextView;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first screen a new user sees inflates with the views LoginBeginningActivity looks up. */
@RunWith(RobolectricTestRunner.class)
public class LoginBeginningLayoutTest {

    @Test
    public void layoutHoldsTheLogoAndTheLoginButton() {
        Context context = ApplicationProvider.getApplicationContext();
        context.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        View root = LayoutInflater.from(context).inflate(R.layout.login_beginning_layout, null);
        assertTrue(root.findViewById(R.id.login_beginning_logo) instanceof ImageView);
        assertTrue(root.findViewById(R.id.login_beginning_btn) instanceof ConfigurableTextView);
    }
}
