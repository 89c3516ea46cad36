package com.tencent.tbs.reader.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.tbs.reader.core.api.KeyValueStore;
import com.tencent.tbs.reader.core.api.ReaderHost;
import com.tencent.tbs.reader.core.api.StatsReporter;
import com.tencent.tbs.reader.core.api.ViewHost;
import com.tencent.tbs.reader.core.control.EditorViewFactory;
import com.tencent.tbs.reader.core.control.ReaderStats;
import com.tencent.tbs.reader.core.util.FileTypeUtils;
import com.tencent.tbs.reader.core.view.ReaderContext;
import com.tencent.tbs.reader.core.view.ReaderView;
import com.tencent.tbs.reader.core.view.UnsupportedReaderView;
import com.tencent.tbs.reader.core.view.ViewFactory;

/**
 * The document core of the plug-in: it shows text files and PDF files in a document view, made by
 * the editor view factory, and the reader's not-supported words for the other documents; a file
 * it can't open gives the reader's error words and event 19 to the host. It reports through the
 * statistics it is given.
 */
public class ReaderEngine {

    /** State of a view host whose document is shown. */
    public static final int STATE_OPENED = 0;
    /** State of a view host whose document could not be read. */
    public static final int STATE_FAILED = -1;

    private static ReaderEngine instance = null;

    private Context appContext = null;
    private Resources resources = null;
    private String resourcePackage = null;
    private final ViewFactory viewFactory = new EditorViewFactory();

    public static synchronized ReaderEngine getInstance() {
        if (instance == null) {
            instance = new ReaderEngine();
        }
        return instance;
    }

    /**
     * The formats the core opens: those it reads, and the other documents, whose renderer can't
     * be had, so that their window shows the reader's not-supported words.
     */
    public static boolean isFormatSupported(String ext) {
        return canRead(ext) || FileTypeUtils.isDocument(ext);
    }

    /**
     * The core reads text and PDF.
     */
    static boolean canRead(String ext) {
        int tag = ViewFactory.getTag(ext);
        return tag == ViewFactory.TAG_TEXT || tag == ViewFactory.TAG_PDF;
    }

    /**
     * The resources are the reader's own, from its resource package.
     */
    public void init(Context context, Resources resources, String resourcePackage) {
        this.appContext = context;
        this.resources = resources;
        this.resourcePackage = resourcePackage;
    }

    public Resources getResources() {
        return resources;
    }

    public void setStatsReporter(StatsReporter reporter) {
        ReaderStats.getInstance().setReporter(reporter);
    }

    public void setKeyValueStore(KeyValueStore store) {
        ReaderStats.getInstance().setSettings(store);
    }

    /**
     * A host for the document that params name by "filePath" and "fileExt", or null when the
     * format is not supported.
     */
    public ViewHost createReader(Context context, Bundle params, ReaderHost environment) {
        String ext = params.getString("fileExt");
        if (!isFormatSupported(ext)) {
            return null;
        }
        ReaderView view = canRead(ext) ? viewFactory.createView(context, ext) : new UnsupportedReaderView(context);
        if (view == null) {
            return null;
        }
        ReaderContext readerContext = new ReaderContext(environment != null ? environment.getEventListener() : null);
        view.bind(readerContext, params.getString("filePath"), ext);
        ReaderStats.getInstance().report("reader_open_" + ext);
        return new DocumentHost(context, view);
    }

    /**
     * Shows one document view under an optional title view.
     */
    static final class DocumentHost implements ViewHost {

        private final LinearLayout root;
        private final FrameLayout content;
        private final ReaderView view;
        private final int state;

        DocumentHost(Context context, ReaderView view) {
            this.view = view;
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            content = new FrameLayout(context);
            content.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            int error = view.onInit();
            state = error == 0 ? STATE_OPENED : STATE_FAILED;
            if (error != 0) {
                view.onInitFailed(error);
            }
        }

        /**
         * Puts the title view above the document; null leaves the document alone.
         */
        @Override
        public void setContentView(View title) {
            if (title != null && title.getParent() == null) {
                root.addView(title, 0);
            }
        }

        @Override
        public void setSize(int width, int height) {
            root.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }

        @Override
        public View getContentView() {
            return root;
        }

        @Override
        public void handleEvent(int command, Object arg1, Object arg2) {
            view.onCommand(command, arg1, arg2);
        }

        @Override
        public void hide() {
            view.onDestroy();
            if (root.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) root.getParent()).removeView(root);
            }
        }

        @Override
        public int getState() {
            return state;
        }
    }
}
