package com.tencent.tbs.reader.minifile.filereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.tencent.tbs.reader.external.TbsReaderTokenAtom;
import com.tencent.tbs.reader.minifile.miniqb.base.ConfigManager;
import com.tencent.wework.common.controller.TbsClickListenerActivity;
import com.tencent.wework.launch.core.TbsInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** The reader's bars, its "more" menu and its actions, on files the app opens as its file preview does. */
@RunWith(RobolectricTestRunner.class)
public class FileReaderViewTest {

    private Activity activity;
    private Dialog window;
    /** What the reader tells the app of its core (action 14), as "typeId" and "des". */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).create().start().visible().get();
        // The step the app's TbsInit.forceInitFilePreviewSdk runs in the background.
        Method init = TbsInit.class.getDeclaredMethod("doInitFilePreviewSdk");
        init.setAccessible(true);
        assertTrue((Boolean) init.invoke(null));
    }

    /** The user closes the reader with the top bar's left button, so that no window outlives its test. */
    @After
    public void tearDown() {
        button(1).performClick();
        idle();
        assertFalse(window.isShowing());
    }

    @Test
    public void aTapShowsTheTopBarWhoseMenuForwardsTheFileToTheApp() throws Exception {
        open(write("minutes.txt", "Minutes of the Monday meeting"), false);
        View title = find(window, "minutes.txt");
        assertFalse(title.isShown());
        find(window, "Minutes of the Monday meeting").performClick();
        idle();
        assertTrue(title.isShown());
        find(window, "Minutes of the Monday meeting").performClick();
        idle();
        assertFalse(title.isShown());

        button(2).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.getWindow().getDecorView().findViewById(TbsClickListenerActivity.TBS_MENU_ID_FORWARD).performClick();
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(TbsClickListenerActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(TbsClickListenerActivity.TBS_MENU_ID_FORWARD, forward.getIntExtra("menuId", -1));
        assertTrue(forward.getStringExtra("filePath").endsWith("minutes.txt"));

        open(write("secret.txt", "Secret"), true);
        assertEquals(View.GONE, button(2).getVisibility());
    }

    @Test
    public void theMoreMenuClosesOnAnItemTappedAtOnce() throws Exception {
        open(write("minutes.txt", "Minutes of the Monday meeting"), false);
        button(2).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.getWindow().getDecorView().findViewById(TbsClickListenerActivity.TBS_MENU_ID_FORWARD).performClick();
        idle();
        assertFalse(menu.isShowing());
    }

    @Test
    public void aHostThatNamesNoActivityHearsItsMenuItemAsABroadcast() throws Exception {
        open(write("minutes.txt", "Minutes of the Monday meeting"), false,
                "{\"broadcast\":true,\"itemShowFlag\":0,\"menuItems\":[{\"id\":7,\"iconResId\":0,\"text\":\"Save\"}]}", new Bundle());
        button(2).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(7).performClick();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("ReaderSdkMenuClicked", sent.get(sent.size() - 1).getAction());
        assertEquals(7, sent.get(sent.size() - 1).getIntExtra("menuId", -1));
    }

    @Test
    public void aRecentFileOpensItsOwnText() throws Exception {
        open(write("agenda.txt", "Agenda of the Monday meeting"), false);
        open(write("minutes.txt", "Minutes of the Monday meeting"), false);
        button(2).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(1048576).performClick();
        idle();
        tapRow(find(window, "agenda.txt"));
        idle();
        assertNotNull(find(window, "Agenda of the Monday meeting"));
        assertNull(find(window, "Minutes of the Monday meeting"));
    }

    @Test
    public void openWithRemembersOnlyATickedChoiceAndHandsOutAContentUri() throws Exception {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer).nonLocalizedLabel = "Viewer";
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        open(write("minutes.txt", "Minutes of the Monday meeting"), false);
        shadowOf(activity).clearNextStartedActivities();

        // An unticked choice is not remembered, so the chooser shows again; a ticked one is.
        for (boolean remember : new boolean[] {false, true}) {
            Dialog chooser = openWith();
            ((CheckBox) find(chooser, "Remember my choice")).setChecked(remember);
            tapRow(find(chooser, "Viewer"));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(viewer, view.getComponent());
            assertEquals("content", view.getData().getScheme());
            try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
                assertEquals("Minutes of the Monday meeting", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertNull(openWith());
        assertEquals(viewer.getPackageName(), shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void openWithOffersALogFileToTheTextViewers() throws Exception {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer).nonLocalizedLabel = "Viewer";
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        open(write("sync.log", "Sync started"), false);
        shadowOf(activity).clearNextStartedActivities();

        tapRow(find(openWith(), "Viewer"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer, view.getComponent());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void aDocumentTheCoreCannotReadShowsTheNotSupportedWordsWhoseTapShowsTheTopBar() throws Exception {
        open(write("report.docx", "PK"), false);
        View title = find(window, "report.docx");
        assertFalse(title.isShown());
        find(window, "DOCX files are not supported here, upgrade to open them").performClick();
        idle();
        assertTrue(title.isShown());
    }

    @Test
    public void aMissingFileGivesTheReadersErrorToTheHostAndTheUser() throws Exception {
        open(new File(activity.getCacheDir(), "deleted.txt"), false);
        assertEquals("[{typeId=19, des=-1}]", heard.toString());
        assertNotNull(find(window, "Could not open the file"));
    }

    @Test
    public void aThirdPartyReaderOpenedFromTheFloatWindowShowsItsFile() throws Exception {
        Bundle extra = new Bundle();
        extra.putString("param_flag", "3");
        open(write("minutes.txt", "Minutes of the Monday meeting"), false, forwardMenu(), extra);
        assertNotNull(find(window, "Minutes of the Monday meeting"));
    }

    @Test
    public void aDocumentOpensWithoutTheDebugModeWhateverItsName() throws Exception {
        open(write("65b46dc5-21ad-4098-bf53-9b2fc9edf259.xlsx", "PK"), false);
        assertFalse(ConfigManager.getInstance().isDebugMode());
    }

    /** Robolectric's network is mobile data, so the download button asks first; the host's stand-in fails the download at once. */
    @Test
    public void aDownloadConfirmedOffWifiGoesToTheHost() throws Exception {
        open(write("minutes.txt", "Minutes of the Monday meeting"), false);
        ArcDownloadView arc = new ArcDownloadView(activity);
        arc.init("", "", null, null, 0, 0, 0, 0, 0, 0, 0, false, false, null, null);
        arc.registerDownloadListener();
        arc.bindClick(new Bundle(), "AHNG78", "AHNG79", "AHNG77", null, "AHNG1013");
        arc.arcButton.performClick();
        find(ShadowDialog.getLatestDialog(), "Download").performClick();
        idle();
        // The failed download frees the button for another try.
        assertTrue(arc.arcButton.isEnabled());
        arc.unregisterDownloadListener();
    }

    private File write(String name, String text) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Opens the file with the reader as FileDownloadEngine.previewX5KnownFile does, with its Forward item. */
    private void open(File file, boolean hideRightButton) {
        open(file, hideRightButton, forwardMenu(), new Bundle());
    }

    private String forwardMenu() {
        return "{\"pkgName\":\"" + activity.getPackageName() + "\",\"className\":\""
                + TbsClickListenerActivity.class.getCanonicalName() + "\",\"thirdCtx\":{\"fromType\":1},"
                + "\"itemShowFlag\":" + (0x100000 | 0x20000) + ",\"menuItems\":[{\"id\":"
                + TbsClickListenerActivity.TBS_MENU_ID_FORWARD + ",\"iconResId\":0,\"text\":\"Forward\"}]}";
    }

    /** The same, with the host's own menu data and the extra params a host adds. */
    private void open(File file, boolean hideRightButton, String menuData, Bundle extra) {
        assertEquals(0, TbsFileInterfaceImpl.getInstance().initReader(activity, (action, args, result) -> {
            if (action == 14) heard.add("{typeId=" + ((Bundle) args).getInt("typeId") + ", des=" + ((Bundle) args).getInt("des") + "}");
        }));
        Bundle token = new Bundle();
        token.putString("reader_tokenid", Base64.encodeToString(activity.getPackageName().getBytes(), Base64.DEFAULT));
        token.putString("reader_pkgname", activity.getPackageName());
        new TbsReaderTokenAtom(TbsFileInterfaceImpl.getInstance().createAtom(1)).init(token);
        Bundle params = new Bundle();
        params.putString("filePath", file.getAbsolutePath());
        params.putString("fileExt", file.getName().substring(file.getName().lastIndexOf('.') + 1));
        params.putBoolean("local", true);
        params.putInt("style", 1);
        params.putString("menuData", menuData);
        params.putBoolean("file_reader_force_view_show", true);
        params.putBoolean("hide_title_bar_right_button", hideRightButton);
        params.putBoolean("file_reader_local_plugin", false);
        params.putAll(extra);
        assertEquals(0, TbsFileInterfaceImpl.getInstance().openFileReader(activity, params, null));
        idle();
        window = ShadowDialog.getLatestDialog();
    }

    /** The reader's top bar's buttons: 1 the left (close), 2 the right (more). */
    private View button(int index) {
        Deque<View> views = new ArrayDeque<>();
        views.add(window.getWindow().getDecorView());
        while (!(views.peek() instanceof TopTitleBar)) {
            View view = views.poll();
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return ((ViewGroup) ((ViewGroup) views.peek()).getChildAt(0)).getChildAt(index);
    }

    /** Taps "open with another app" in the more menu; the chooser, or null when none showed. */
    private Dialog openWith() {
        button(2).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.getWindow().getDecorView().findViewById(0x20000).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        return chooser != menu && chooser.isShowing() ? chooser : null;
    }

    /** Taps the row that shows the text. */
    private static void tapRow(View text) {
        View row = text;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static void idle() {
        // Long enough for the bars' 200 ms slide, short of the app's own tasks 5 s after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static View find(Dialog window, String text) {
        Deque<View> views = new ArrayDeque<>();
        views.add(window.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }
}
