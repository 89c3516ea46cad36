package com.tencent.neattextview.textview;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820984;

        private string() {
        }
    }

    public static final class styleable {
        public static final int NeatTextView_android_background = 8;
        public static final int NeatTextView_android_ellipsize = 6;
        public static final int NeatTextView_android_fontFamily = 25;
        public static final int NeatTextView_android_gravity = 7;
        public static final int NeatTextView_android_height = 21;
        public static final int NeatTextView_android_hint = 18;
        public static final int NeatTextView_android_lineSpacingExtra = 24;
        public static final int NeatTextView_android_lines = 20;
        public static final int NeatTextView_android_maxHeight = 14;
        public static final int NeatTextView_android_maxLines = 19;
        public static final int NeatTextView_android_maxWidth = 13;
        public static final int NeatTextView_android_minHeight = 16;
        public static final int NeatTextView_android_minWidth = 15;
        public static final int NeatTextView_android_paddingBottom = 12;
        public static final int NeatTextView_android_paddingLeft = 9;
        public static final int NeatTextView_android_paddingRight = 11;
        public static final int NeatTextView_android_paddingTop = 10;
        public static final int NeatTextView_android_singleLine = 23;
        public static final int NeatTextView_android_text = 17;
        public static final int NeatTextView_android_textColor = 3;
        public static final int NeatTextView_android_textColorHint = 4;
        public static final int NeatTextView_android_textColorLink = 5;
        public static final int NeatTextView_android_textSize = 0;
        public static final int NeatTextView_android_textStyle = 2;
        public static final int NeatTextView_android_typeface = 1;
        public static final int NeatTextView_android_width = 22;
        public static final int NeatTextView_smartLetter = 26;
        public static final int[] NeatTextView = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16842923, 16842927, 16842964, 16842966, 16842967, 16842968, 16842969, 16843039, 16843040, 16843071, 16843072, 16843087, 16843088, 16843091, 16843092, 16843093, 16843097, 16843101, 16843287, 16843692, R.attr.smartLetter};

        private styleable() {
        }
    }

    public static final class attr {
        public static final int smartLetter = 2130969799;

        private attr() {
        }
    }
}
