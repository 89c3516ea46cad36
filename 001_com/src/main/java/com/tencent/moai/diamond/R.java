package com.tencent.moai.diamond;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131820984;

        private string() {}
    }
}
