package com.sf.commonlibrary;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755067;

        private string() {
        }
    }
}
