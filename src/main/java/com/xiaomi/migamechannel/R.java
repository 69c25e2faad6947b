package com.xiaomi.migamechannel;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int ActionSheetDialogAnimation = 0x7f0b0000;
        public static final int mg_browser_share_dialog_style = 0x7f0b0168;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0a001f;
        public static final int load_failed_retry = 0x7f0a0069;
        public static final int moments = 0x7f0a0099;
        public static final int qq = 0x7f0a00a1;
        public static final int qzone = 0x7f0a00a2;
        public static final int reload = 0x7f0a00a3;
        public static final int wechat = 0x7f0a00d2;
        public static final int weibo = 0x7f0a00d3;

        private string() {
        }
    }

    public static final class layout {
        public static final int mg_activity_webview = 0x7f090022;
        public static final int mg_browser_share_dialog = 0x7f090023;

        private layout() {
        }
    }

    public static final class id {
        public static final int close = 0x7f07005f;
        public static final int goBack = 0x7f07007a;
        public static final int goForward = 0x7f07007b;
        public static final int loadFailed = 0x7f0700a9;
        public static final int loadFailedButton = 0x7f0700aa;
        public static final int loadFailedText = 0x7f0700ab;
        public static final int moments = 0x7f0700b5;
        public static final int progressBar = 0x7f0700c3;
        public static final int qq = 0x7f0700c6;
        public static final int qzone = 0x7f0700c8;
        public static final int reload = 0x7f0700cd;
        public static final int share_cancel = 0x7f0700e1;
        public static final int textView = 0x7f0700f8;
        public static final int toolBar = 0x7f07010b;
        public static final int videoLayout = 0x7f07016e;
        public static final int webView = 0x7f07016f;
        public static final int webViewLayout = 0x7f070170;
        public static final int wechat = 0x7f070172;
        public static final int weibo = 0x7f070173;

        private id() {
        }
    }

    public static final class drawable {
        public static final int mg_browser_icon_back_disable = 0x7f060060;
        public static final int mg_browser_icon_back_normal = 0x7f060061;
        public static final int mg_browser_icon_close_normal = 0x7f060062;
        public static final int mg_browser_icon_forward_disable = 0x7f060063;
        public static final int mg_browser_icon_forward_normal = 0x7f060064;
        public static final int mg_browser_icon_load_failed = 0x7f060065;
        public static final int mg_browser_icon_moments = 0x7f060066;
        public static final int mg_browser_icon_qq = 0x7f060067;
        public static final int mg_browser_icon_qzone = 0x7f060068;
        public static final int mg_browser_icon_reload_normal = 0x7f060069;
        public static final int mg_browser_icon_wechat = 0x7f06006a;
        public static final int mg_browser_icon_weibo = 0x7f06006b;
        public static final int mg_button = 0x7f06006c;
        public static final int mg_progressbar = 0x7f06006d;

        private drawable() {
        }
    }

    public static final class color {
        public static final int mg_browser_background = 0x7f040059;
        public static final int mg_browser_progressbar_color = 0x7f04005a;
        public static final int mg_browser_reload_button_background = 0x7f04005b;
        public static final int mg_browser_share_cancel_button_background = 0x7f04005c;
        public static final int mg_browser_share_dialog_background = 0x7f04005d;
        public static final int mg_browser_text_color = 0x7f04005e;
        public static final int mg_browser_toolbar_background = 0x7f04005f;

        private color() {
        }
    }

    public static final class anim {
        public static final int mg_browser_share_dialog_in = 0x7f01000c;
        public static final int mg_browser_share_dialog_out = 0x7f01000d;

        private anim() {
        }
    }
}
