package com.tencent.tbs.reader.core.view;

import android.content.Context;

import com.tencent.tbs.reader.core.util.FileTypeUtils;

/**
 * Makes the document views: by extension for a file, by tag for the reader's other panels. It
 * gives null for what it cannot show.
 */
public class ViewFactory {

    /** Tag of the text document view. */
    public static final int TAG_TEXT = 1;
    /** Tag of the PDF document view. */
    public static final int TAG_PDF = 2;
    /** Tag of the spreadsheet edit view. */
    public static final int TAG_SPREADSHEET = 3;

    public ReaderView createView(Context context, int tag) {
        switch (tag) {
            case TAG_TEXT:
                return new TextReaderView(context);
            case TAG_PDF:
                return new PdfReaderView(context);
            case TAG_SPREADSHEET:
                return isEditorFactory() ? new XlsxEditView(context) : null;
            default:
                return null;
        }
    }

    public ReaderView createView(Context context, String ext) {
        return createView(context, getTag(ext));
    }

    /**
     * The view tag for a file extension, 0 when there is none.
     */
    public static int getTag(String ext) {
        if (ext == null) {
            return 0;
        }
        if ("pdf".equalsIgnoreCase(ext)) {
            return TAG_PDF;
        }
        if (FileTypeUtils.isTextLike(ext) || FileTypeUtils.isCodeFile(ext)) {
            return TAG_TEXT;
        }
        if (FileTypeUtils.isSpreadsheet(ext)) {
            return TAG_SPREADSHEET;
        }
        return 0;
    }

    public boolean isEditorFactory() {
        return false;
    }
}
