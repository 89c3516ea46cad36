package com.tencent.wework.common.views.codeview;

/**
 * Colours of the code view, as CSS colours: background, plain text, keywords, strings, comments
 * and line numbers.
 */
public enum Theme {
    XCODE("#ffffff", "#000000", "#aa0d91", "#c41a16", "#007400", "#a0a0a0");

    final String background;
    final String text;
    final String keyword;
    final String string;
    final String comment;
    final String lineNumber;

    Theme(String background, String text, String keyword, String string, String comment, String lineNumber) {
        this.background = background;
        this.text = text;
        this.keyword = keyword;
        this.string = string;
        this.comment = comment;
        this.lineNumber = lineNumber;
    }
}
