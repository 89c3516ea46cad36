package com.tencent.tbs.reader.core.view;

import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Shows a text file, read as UTF-8, in a scrolling text view. Files over MAX_BYTES are cut there.
 */
public class TextReaderView extends ReaderView {

    static final int MAX_BYTES = 4 * 1024 * 1024;

    public TextReaderView(Context context) {
        super(context);
    }

    @Override
    public int onInit() {
        if (filePath == null) {
            return -1;
        }
        File file = new File(filePath);
        byte[] data = new byte[(int) Math.min(file.length(), MAX_BYTES)];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int count;
            while (offset < data.length && (count = in.read(data, offset, data.length - offset)) > 0) {
                offset += count;
            }
        } catch (IOException e) {
            return -1;
        }
        TextView text = new TextView(context);
        text.setTextIsSelectable(true);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(new String(data, Charset.forName("UTF-8")));
        text.setOnClickListener(pageTapListener);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);
        addView(scroll);
        return 0;
    }
}
