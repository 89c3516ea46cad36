package com.tencent.tbs.reader.core.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tbs.reader.core.layout.ResourceManager;

/**
 * A view that shows one document. Commands from the host come in through onCommand; the view sends
 * commands to the document core and events to the host through its reader context, and gets the
 * core's answers in onCommandResult.
 */
public class ReaderView extends FrameLayout {

    protected final Context context;
    protected String fileExt = null;
    protected String filePath = null;
    protected ReaderContext readerContext = null;
    private boolean barsShown = false;

    /**
     * A tap on the page asks the host to show its bars (event 5001), the next tap to hide them
     * again (5002).
     */
    protected final OnClickListener pageTapListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            barsShown = !barsShown;
            notifyEvent(barsShown ? 5001 : 5002, null, null);
        }
    };

    public ReaderView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Binds the view to its file and its reader context.
     */
    public void bind(ReaderContext readerContext, String filePath, String fileExt) {
        this.readerContext = readerContext;
        this.filePath = filePath;
        this.fileExt = fileExt;
    }

    /**
     * Builds the view's content; 0 means success.
     */
    public int onInit() {
        return 0;
    }

    /**
     * A failed onInit, as a document core answers it: the reader's words that the file could not be
     * opened, and the core's event 19 with the error, which the host hears.
     */
    public void onInitFailed(int error) {
        showWords(ResourceManager.getString("reader_open_file_failed"));
        notifyEvent(19, error, null);
    }

    /**
     * Shows the words in the page's place; a tap on them is a tap on the page.
     */
    protected void showWords(String text) {
        TextView words = new TextView(context);
        words.setGravity(Gravity.CENTER);
        words.setText(text);
        words.setOnClickListener(pageTapListener);
        addView(words);
    }

    public void onCommand(int action, Object arg, Object resultArg) {
        onEvent(action, arg, resultArg);
    }

    protected void onEvent(int action, Object arg, Object resultArg) {
    }

    /**
     * A result of the core; returns whether the view handled it.
     */
    protected boolean onCommandResult(int commandId, Object arg, Object result) {
        return false;
    }

    /**
     * Sends a command to the core. Without a core, the command goes back to onCommandResult.
     */
    public void sendCommand(int commandId, Object arg, Object result) {
        if (readerContext == null || !readerContext.sendCommand(commandId, arg, result)) {
            onCommandResult(commandId, arg, result);
        }
    }

    public void notifyEvent(int event, Object arg, Object result) {
        if (readerContext != null) {
            readerContext.notifyEvent(event, arg, result);
        }
    }

    public FrameLayout getRootLayout() {
        return this;
    }

    /**
     * Opens the link in a browser; a link the system cannot open is ignored.
     */
    public void openHyperlink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            notifyEvent(3001, url, null);
        }
    }

    public void onDestroy() {
        removeAllViews();
    }
}
