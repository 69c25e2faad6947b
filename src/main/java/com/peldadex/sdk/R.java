package com.peldadex.sdk;

public final class R {
	private R() {
	}

	public static final class string {
		private string() {
		}

		public static final int peldadex_finshing_pay = 0x7f0a00d4;
		public static final int peldadex_get_order_failed = 0x7f0a00d5;
		public static final int peldadex_loading_unsubscribe = 0x7f0a00d6;
		public static final int peldadex_start_paying = 0x7f0a00d7;
	}

	public static final class layout {
		private layout() {
		}

		public static final int mio_activity_paylist = 0x7f09002e;
		public static final int mio_item_pay = 0x7f09002f;
		public static final int mio_login_item_method_square = 0x7f090030;
	}

	public static final class id {
		private id() {
		}

		public static final int act_item_arrow = 0x7f070006;
		public static final int iv_logo = 0x7f070094;
		public static final int ll_container = 0x7f0700a8;
		public static final int lv_pay = 0x7f0700ac;
		public static final int mio_method_square_item_icon = 0x7f0700b0;
		public static final int mio_method_square_item_title = 0x7f0700b1;
		public static final int mipay_method_square = 0x7f0700b4;
		public static final int tv_name = 0x7f070164;
		public static final int tv_price = 0x7f070165;
		public static final int tv_purchase_name = 0x7f070166;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int mio_btn_bg = 0x7f060089;
		public static final int mio_btn_bg_click = 0x7f06008a;
		public static final int mio_btn_change_account_nor = 0x7f06008b;
		public static final int mio_btn_change_account_sel = 0x7f06008c;
		public static final int mio_close = 0x7f06008d;
		public static final int mio_icon_login_wait = 0x7f06008e;
		public static final int mio_img_title = 0x7f06008f;

		public static final int mio_list_item_single_bg_60_n = 0x7f060090;
		public static final int mio_list_item_single_bg_60_p = 0x7f060091;
		public static final int mio_login_third_account_mi = 0x7f060092;
		public static final int mio_login_third_account_mi_pure = 0x7f060093;
		public static final int mio_login_third_account_qq = 0x7f060094;
		public static final int mio_login_third_account_qq_pure = 0x7f060095;
		public static final int mio_login_third_account_wb = 0x7f060097;
		public static final int mio_login_third_account_wx = 0x7f060098;
		public static final int mio_mipay_payment_alipay = 0x7f060099;
		public static final int mio_mipay_payment_arrow = 0x7f06009a;
		public static final int mio_mipay_payment_wx = 0x7f06009b;
		public static final int mio_pad_bg_float_win = 0x7f06009c;
		public static final int mio_selector_login_item = 0x7f06009d;
		public static final int mio_selector_mipayment_item = 0x7f06009e;
		public static final int mio_shape_login_normal = 0x7f06009f;
		public static final int mio_shape_login_press = 0x7f0600a0;
	}
}
