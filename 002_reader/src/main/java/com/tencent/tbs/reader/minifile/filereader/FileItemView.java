package com.tencent.tbs.reader.minifile.filereader;

import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.reader.minifile.miniqb.fileutil.QbHelper;
import com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.widget.QBLinearLayout;

/**
 * A row of the recent files list: two lines of text about a file. Each line shows the data that
 * its key names: 1 the file name, 2 the open time, 4 the size, 8 the path; keys may be added
 * together, e.g. 12 shows time and size.
 */
public class FileItemView extends QBLinearLayout {

    static final byte DATA_NAME = 1;
    static final byte DATA_TIME = 2;
    static final byte DATA_SIZE = 4;
    static final byte DATA_PATH = 8;

    private final FileReaderView host;
    private final int style;
    private byte firstLineKey = DATA_NAME;
    private byte secondLineKeys = DATA_TIME;
    private TextView firstLine;
    private TextView secondLine;
    private FSFileInfo data = null;

    public FileItemView(FileReaderView host, int style) {
        super(host.getContext());
        this.host = host;
        this.style = style;
    }

    public void setFirstLineDataKey(byte key) {
        firstLineKey = key;
    }

    public void setSecondLineDataKeys(byte keys) {
        secondLineKeys = keys;
    }

    public void initLayout() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(QbHelper.dpToPx(24), 0, QbHelper.dpToPx(24), 0);
        firstLine = new TextView(getContext());
        firstLine.setSingleLine();
        firstLine.setTextSize(16);
        firstLine.setTextColor(0xff333333);
        addView(firstLine, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        secondLine = new TextView(getContext());
        secondLine.setSingleLine();
        secondLine.setTextSize(12);
        secondLine.setTextColor(0xff999999);
        addView(secondLine, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(FSFileInfo info) {
        data = info;
    }

    public void refresh() {
        if (data == null || firstLine == null) {
            return;
        }
        firstLine.setText(describe(firstLineKey));
        secondLine.setText(describe(secondLineKeys));
    }

    private String describe(byte keys) {
        StringBuilder text = new StringBuilder();
        if ((keys & DATA_NAME) != 0) {
            append(text, data.fileName);
        }
        if ((keys & DATA_TIME) != 0 && data.openTime > 0) {
            append(text, DateFormat.format("yyyy-MM-dd HH:mm", data.openTime).toString());
        }
        if ((keys & DATA_SIZE) != 0) {
            append(text, Formatter.formatFileSize(getContext(), data.fileSize));
        }
        if ((keys & DATA_PATH) != 0) {
            append(text, data.realPath == null ? data.filePath : data.realPath);
        }
        return text.toString();
    }

    private static void append(StringBuilder text, String part) {
        if (part == null) {
            return;
        }
        if (text.length() > 0) {
            text.append("  ");
        }
        text.append(part);
    }
}
