package com.umeng;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131231122;
        public static final int umeng_socialize_btn_bg = 2131231124;
        public static final int umeng_socialize_copy = 2131231135;
        public static final int umeng_socialize_copyurl = 2131231136;
        public static final int umeng_socialize_delete = 2131231138;
        public static final int umeng_socialize_edit_bg = 2131231141;
        public static final int umeng_socialize_menu_default = 2131231154;
        public static final int umeng_socialize_more = 2131231155;
        public static final int umeng_socialize_share_music = 2131231173;
        public static final int umeng_socialize_share_video = 2131231177;
        public static final int umeng_socialize_share_web = 2131231178;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 2131296768;
        public static final int root = 2131296796;
        public static final int socialize_image_view = 2131296851;
        public static final int socialize_text_view = 2131296852;
        public static final int umeng_back = 2131297059;
        public static final int umeng_del = 2131297060;
        public static final int umeng_image_edge = 2131297095;
        public static final int umeng_share_btn = 2131297096;
        public static final int umeng_share_icon = 2131297097;
        public static final int umeng_socialize_follow = 2131297103;
        public static final int umeng_socialize_follow_check = 2131297104;
        public static final int umeng_socialize_share_bottom_area = 2131297115;
        public static final int umeng_socialize_share_edittext = 2131297116;
        public static final int umeng_socialize_share_titlebar = 2131297123;
        public static final int umeng_socialize_share_word_num = 2131297124;
        public static final int umeng_socialize_titlebar = 2131297138;
        public static final int umeng_title = 2131297139;
        public static final int umeng_web_title = 2131297140;
        public static final int webView = 2131297159;

        private id() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131493048;
        public static final int umeng_socialize_oauth_dialog = 2131493073;
        public static final int umeng_socialize_share = 2131493075;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755124;
        public static final int umeng_socialize_sharetodouban = 2131755525;
        public static final int umeng_socialize_sharetolinkin = 2131755526;
        public static final int umeng_socialize_sharetorenren = 2131755527;
        public static final int umeng_socialize_sharetosina = 2131755528;
        public static final int umeng_socialize_sharetotencent = 2131755529;
        public static final int umeng_socialize_sharetotwitter = 2131755530;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131820931;
        public static final int umeng_socialize_popup_dialog = 2131821142;

        private style() {
        }
    }
}
