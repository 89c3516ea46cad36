package com.tencent.wework.common.views.codeview;

import java.util.regex.Pattern;

/**
 * A programming language the code view can colour: its shown name, its keywords and how its
 * comments look.
 */
public enum Language {
    JAVA("Java", "abstract boolean break byte case catch char class continue default do double else enum extends final finally float for if implements import instanceof int interface long new null package private protected public return short static super switch synchronized this throw throws true false try void volatile while", "//", "/*"),
    KOTLIN("Kotlin", "as break class continue do else false for fun if in interface is null object package return super this throw true try typealias val var when while import private public override open data companion", "//", "/*"),
    C_CPP("C/C++", "auto break case char class const continue default delete do double else enum extern float for if include inline int long namespace new private protected public return short signed sizeof static struct switch template this typedef union unsigned using virtual void volatile while", "//", "/*"),
    OBJECTIVE_C("Objective-C", "@interface @implementation @end @property @synthesize self super nil YES NO id void int float double char BOOL if else for while return import include", "//", "/*"),
    PYTHON("Python", "and as assert break class continue def del elif else except False finally for from global if import in is lambda None nonlocal not or pass raise return True try while with yield", "#", null),
    JAVASCRIPT("JavaScript", "break case catch class const continue debugger default delete do else export extends false finally for function if import in instanceof let new null return super switch this throw true try typeof var void while with yield", "//", "/*"),
    GO("Go", "break case chan const continue default defer else fallthrough for func go goto if import interface map package range return select struct switch type var", "//", "/*"),
    PHP("PHP", "abstract and array as break case catch class const continue declare default do echo else elseif empty extends final for foreach function global if implements include interface isset namespace new or private protected public require return static switch throw try use var while", "//", "/*"),
    SHELL("Shell", "if then else elif fi case esac for while until do done function in return export local echo", "#", null),
    SQL("SQL", "select from where insert into values update set delete create table drop alter index join left right inner outer on group by order having and or not null as distinct limit", "--", null),
    XML("XML/HTML", "", null, "<!--"),
    PLAIN("Text", "", null, null);

    private final String mLanguageName;
    private final Pattern mKeywords;
    private final String mLineComment;
    private final String mBlockComment;

    Language(String languageName, String keywords, String lineComment, String blockComment) {
        mLanguageName = languageName;
        mKeywords = keywords.isEmpty() ? null
                : Pattern.compile("(?<![\\w@])(" + keywords.trim().replace(" ", "|") + ")(?!\\w)");
        mLineComment = lineComment;
        mBlockComment = blockComment;
    }

    public String getLanguageName() {
        return mLanguageName;
    }

    Pattern keywords() {
        return mKeywords;
    }

    String lineComment() {
        return mLineComment;
    }

    String blockComment() {
        return mBlockComment;
    }

    /** The language whose keywords the snippet uses most; PLAIN when none stands out. */
    static Language detect(String code) {
        if (code == null) {
            return PLAIN;
        }
        String trimmed = code.trim();
        if (trimmed.startsWith("<")) {
            return XML;
        }
        Language best = PLAIN;
        int bestCount = 0;
        for (Language language : values()) {
            if (language.mKeywords == null) {
                continue;
            }
            int count = 0;
            java.util.regex.Matcher matcher = language.mKeywords.matcher(code);
            while (matcher.find() && count < 1000) {
                count++;
            }
            if (count > bestCount) {
                best = language;
                bestCount = count;
            }
        }
        return best;
    }
}
