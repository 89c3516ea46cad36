package com.tencent.wework.colleague.controller;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The colleague circle's post list of one tag, behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueTagPostListActivityTest {

    @Test
    public void aListOpenedWithoutItsTagCloses() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        ColleagueTagPostListActivity list = Robolectric.buildActivity(ColleagueTagPostListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ColleagueTagPostListActivity.class)).create().get();

        assertTrue(list.isFinishing());
    }
}
