package com.tencent.wework.common.views.codeview;

import java.io.Serializable;

/**
 * A language choice of the code screen: the name shown for it and the language it colours with;
 * without a language the code view detects one.
 */
public class CodeLanguage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mLanguageShowName = "";
    private Language mHighlightCodeLanguage;

    public CodeLanguage() {
    }

    public String getmLanguageShowName() {
        return mLanguageShowName;
    }

    public Language getmHighlightCodeLanguage() {
        return mHighlightCodeLanguage;
    }
}
