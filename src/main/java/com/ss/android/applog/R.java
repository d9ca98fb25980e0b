package com.ss.android.applog;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131558431;
        public static final int hours_ago = 2131558517;
        public static final int just_now = 2131558519;
        public static final int minutes_ago = 2131558528;
    }
}
