package com.tencent.tbs.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tbs.reader.external.TbsReaderTokenAtom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** The app opens a text file with the reader as its file preview does, and the reader shows the text. */
@RunWith(RobolectricTestRunner.class)
public class TbsFileInterfaceImplTest {

    @Test
    public void opensATextFileInTheReadersOwnWindow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().visible().get();
        File file = new File(activity.getCacheDir(), "minutes.txt");
        Files.write(file.toPath(), "Minutes of the Monday meeting".getBytes(StandardCharsets.UTF_8));

        assertTrue(TbsFileInterfaceImpl.initEngine(activity.getApplication()));
        assertTrue(TbsFileInterfaceImpl.canOpenFileExt("txt"));
        List<Object> notices = new ArrayList<>();
        assertEquals(0, TbsFileInterfaceImpl.getInstance().initReader(activity, (action, args, result) -> {
            if (action == 13) notices.add(args);
        }));
        Bundle token = new Bundle();
        token.putString("reader_tokenid", Base64.encodeToString(activity.getPackageName().getBytes(), Base64.DEFAULT));
        token.putString("reader_pkgname", activity.getPackageName());
        assertEquals(0, new TbsReaderTokenAtom(TbsFileInterfaceImpl.getInstance().createAtom(1)).init(token));

        Bundle params = new Bundle();
        params.putString("filePath", file.getAbsolutePath());
        params.putString("fileExt", "txt");
        params.putBoolean("local", true);
        params.putInt("style", 1);
        params.putString("menuData", "{\"pkgName\":\"" + activity.getPackageName() + "\",\"itemShowFlag\":0,\"menuItems\":[]}");
        params.putBoolean("file_reader_force_view_show", true);
        params.putBoolean("file_reader_local_plugin", false);
        assertEquals(0, TbsFileInterfaceImpl.getInstance().openFileReader(activity, params, null));

        assertTrue(notices.toString(), notices.contains("fileReaderOpened"));
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        Deque<View> views = new ArrayDeque<>();
        views.add(window.getWindow().getDecorView());
        boolean shown = false;
        while (!views.isEmpty() && !shown) {
            View view = views.poll();
            shown = view instanceof TextView && "Minutes of the Monday meeting".equals(((TextView) view).getText().toString());
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        assertTrue(shown);

        // The user leaves the reader with the back key, so that its window does not outlive the test.
        window.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertFalse(window.isShowing());
    }

    @Test
    public void aSecondFileInTheSameReaderIsTheOneTheAppCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().visible().get();
        assertTrue(TbsFileInterfaceImpl.initEngine(activity.getApplication()));
        List<Object> notices = new ArrayList<>();
        assertEquals(0, TbsFileInterfaceImpl.getInstance().initReader(activity, (action, args, result) -> {
            if (action == 13) notices.add(args);
        }));
        Bundle token = new Bundle();
        token.putString("reader_tokenid", Base64.encodeToString(activity.getPackageName().getBytes(), Base64.DEFAULT));
        token.putString("reader_pkgname", activity.getPackageName());
        assertEquals(0, new TbsReaderTokenAtom(TbsFileInterfaceImpl.getInstance().createAtom(1)).init(token));
        for (String name : new String[] {"agenda.txt", "minutes.txt"}) {
            File file = new File(activity.getCacheDir(), name);
            Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
            Bundle params = new Bundle();
            params.putString("filePath", file.getAbsolutePath());
            params.putString("fileExt", "txt");
            params.putBoolean("local", true);
            params.putBoolean("file_reader_force_view_show", true);
            assertEquals(0, TbsFileInterfaceImpl.getInstance().openFileReader(activity, params, null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        assertEquals("fileReaderOpened", notices.get(notices.size() - 1));

        // A new reader closes the one the app made before.
        TbsFileInterfaceImpl.getInstance().initReader(activity, (action, args, result) -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertFalse(window.isShowing());
        assertEquals("fileReaderClosed", notices.get(notices.size() - 1));
    }
}
