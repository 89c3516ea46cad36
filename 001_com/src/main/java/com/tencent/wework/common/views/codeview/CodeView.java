package com.tencent.wework.common.views.codeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows source code coloured by language (keywords, strings, comments) with line numbers, as a
 * page in a web view. setCode, setLanguage and setTheme take effect on apply(); without a
 * language one is detected from the code and reported to the listener.
 */
public class CodeView extends WebView {

    public interface OnHighlightListener {
        void onStartCodeHighlight();

        void onFinishCodeHighlight();

        void onLanguageDetected(Language language, int snippetLength);

        void onFontSizeChanged(int sizeInSp);

        void onLineClicked(int lineNumber, String content);
    }

    private static final int FONT_SIZE_SP = 14;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnHighlightListener mListener;
    private String mCode = "";
    private Language mLanguage;
    private Theme mTheme = Theme.XCODE;
    private String[] mLines = new String[0];

    public CodeView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new LineBridge(), "codeView");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) {
                    mListener.onFinishCodeHighlight();
                }
            }
        });
    }

    public CodeView setOnHighlightListener(OnHighlightListener listener) {
        mListener = listener;
        return this;
    }

    public CodeView setCode(String code) {
        mCode = code == null ? "" : code;
        return this;
    }

    public CodeView setLanguage(Language language) {
        mLanguage = language;
        return this;
    }

    public CodeView setTheme(Theme theme) {
        mTheme = theme == null ? Theme.XCODE : theme;
        return this;
    }

    /** Renders the code with the current language and theme. */
    public void apply() {
        if (mListener != null) {
            mListener.onStartCodeHighlight();
        }
        Language language = mLanguage;
        if (language == null) {
            language = Language.detect(mCode);
            if (mListener != null) {
                mListener.onLanguageDetected(language, mCode.length());
            }
        }
        mLines = mCode.split("\n", -1);
        loadDataWithBaseURL(null, toHtml(language), "text/html", "utf-8", null);
    }

    private String toHtml(Language language) {
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>")
                .append("body{margin:0;background:").append(mTheme.background).append(";color:").append(mTheme.text)
                .append(";font-family:monospace;font-size:").append(FONT_SIZE_SP).append("px;}")
                .append("table{border-collapse:collapse;}td{vertical-align:top;white-space:pre;padding:0 6px;}")
                .append(".n{color:").append(mTheme.lineNumber).append(";text-align:right;user-select:none;}")
                .append(".k{color:").append(mTheme.keyword).append(";font-weight:bold;}")
                .append(".s{color:").append(mTheme.string).append(";}")
                .append(".c{color:").append(mTheme.comment).append(";}")
                .append("</style></head><body><table>");
        boolean inBlockComment = false;
        for (int i = 0; i < mLines.length; i++) {
            StringBuilder line = new StringBuilder();
            inBlockComment = highlightLine(mLines[i], language, inBlockComment, line);
            html.append("<tr onclick=\"codeView.onLineClicked(").append(i + 1).append(")\"><td class=\"n\">")
                    .append(i + 1).append("</td><td>").append(line).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    /** Appends the coloured line; returns whether a block comment is still open at its end. */
    private static boolean highlightLine(String text, Language language, boolean inBlockComment, StringBuilder out) {
        String blockStart = language.blockComment();
        String blockEnd = "<!--".equals(blockStart) ? "-->" : "*/";
        int i = 0;
        StringBuilder plain = new StringBuilder();
        while (i < text.length()) {
            if (inBlockComment) {
                int end = text.indexOf(blockEnd, i);
                int stop = end < 0 ? text.length() : end + blockEnd.length();
                span(out, "c", text.substring(i, stop));
                i = stop;
                inBlockComment = end < 0;
                continue;
            }
            if (blockStart != null && text.startsWith(blockStart, i)) {
                flush(out, plain, language);
                int end = text.indexOf(blockEnd, i + blockStart.length());
                int stop = end < 0 ? text.length() : end + blockEnd.length();
                span(out, "c", text.substring(i, stop));
                i = stop;
                inBlockComment = end < 0;
                continue;
            }
            String lineComment = language.lineComment();
            if (lineComment != null && text.startsWith(lineComment, i)) {
                flush(out, plain, language);
                span(out, "c", text.substring(i));
                return false;
            }
            char c = text.charAt(i);
            if (c == '"' || c == '\'') {
                flush(out, plain, language);
                int end = i + 1;
                while (end < text.length() && text.charAt(end) != c) {
                    end += text.charAt(end) == '\\' ? 2 : 1;
                }
                end = Math.min(end + 1, text.length());
                span(out, "s", text.substring(i, end));
                i = end;
                continue;
            }
            plain.append(c);
            i++;
        }
        flush(out, plain, language);
        return inBlockComment;
    }

    private static void flush(StringBuilder out, StringBuilder plain, Language language) {
        if (plain.length() == 0) {
            return;
        }
        String text = plain.toString();
        plain.setLength(0);
        if (language.keywords() == null) {
            out.append(TextUtils.htmlEncode(text));
            return;
        }
        java.util.regex.Matcher matcher = language.keywords().matcher(text);
        int last = 0;
        while (matcher.find()) {
            out.append(TextUtils.htmlEncode(text.substring(last, matcher.start())));
            span(out, "k", matcher.group());
            last = matcher.end();
        }
        out.append(TextUtils.htmlEncode(text.substring(last)));
    }

    private static void span(StringBuilder out, String cls, String text) {
        out.append("<span class=\"").append(cls).append("\">").append(TextUtils.htmlEncode(text)).append("</span>");
    }

    private class LineBridge {
        @JavascriptInterface
        public void onLineClicked(final int lineNumber) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null && lineNumber >= 1 && lineNumber <= mLines.length) {
                        mListener.onLineClicked(lineNumber, mLines[lineNumber - 1]);
                    }
                }
            });
        }
    }
}
