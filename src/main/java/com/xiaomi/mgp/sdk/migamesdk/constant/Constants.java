/*
 * Holds the SDK's shared integer codes, string keys and server path fragments. Integer ids are
 * grouped by use: login user types, pay channels and result codes. Values repeat across groups, so
 * an id has meaning only together with the call that takes it. UrlPath joins the path fragments to
 * the base url.
 */
package com.xiaomi.mgp.sdk.migamesdk.constant;

public class Constants {

    public static final String BUILD_TIMESTAMP = "1000007_201908071614";

    //userType
    public static final int USER_VISITOR = 0;
    public static final int USER_GOOGLE = 1;
    public static final int USER_LATIN = 12;
    public static final int USER_VISITOR_CALLBACK = 100;
    public static final int USER_WECHAT = 4;
    public static final int USER_PLATFORM = 13;
    public static final int USER_TENCENTQQ = 5;
    public static final int USER_FACEBOOK = 9;
    public static final int USER_XIAOMI = 10;

    /**
     * Equal to USER_LATIN. MIPayProxy.queryOrder treats it as a channel that polls the order query
     * path directly, without receipt validation.
     */
    public static final int SUBSCRIBE_LATIN = 12;

    // 支付渠道
    public static final int PAY_MIPAY = 2;
    /**
     * PAY_WEPAY equals USER_WECHAT (4), and PAY_GOOGLEPAY equals USER_GOOGLE (1). These pay ids
     * are the keys MIPayProxy uses to find plugins.
     */
    public static final int PAY_WEPAY = 4;
    public static final int PAY_GOOGLEPAY = 1;
    public static final int PAY_ALIPAY = 11;

    // 访客状态
    public static final int VISITOR_STATE_TRUE = 1;
    public static final int VISITOR_STATE_FALSE = 0;


    //用户渠道
    public static final String CHANNEL_VISITOR = "migame_channel_visitor";
    public static final String CHANNEL_GOOGLE = "migame_channel_google";
    public static final String CHANNEL_WEIXIN = "migame_channel_weixin";
    public static final String CHANNEL_QQ = "migame_channel_qq";
    public static final String CHANNEL_FACEBOOK = "migame_channel_facebook";
    public static final String CHANNEL_XIAOMI = "migame_channel_xiaomi";

    public static final String LOGO_GOOGLE = "migame_login_google";
    public static final String LOGO_FACEBOOK = "migame_login_facebook";
    public static final String LOGO_WEIXIN = "migame_login_weixin";
    public static final String LOGO_QQ = "migame_login_qq";
    public static final String LOGO_VISITOR = "migame_login_visitor";
    public static final String LOGO_XIAOMI = "migame_login_xiaomi";

    //支付渠道
    public static final String CHANNEL_GOOGLEPAY = "migame_channel_googlepay";
    public static final String CHANNEL_MIPAY = "migame_channel_mipay";
    public static final String CHANNEL_WEPAY = "migame_channel_wepay";

    public static final String LOGO_GOOGLEPAY = "migame_pay_googlepay";
    public static final String LOGO_MIPAY = "migame_pay_mipay";
    public static final String LOGO_WEPAY = "migame_pay_wepay";

    //初始化结果
    public static final int INIT_FAILED = 0;
    /**
     * Init, order creation, payment and query results all use 1 for success and 0 for failure.
     */
    public static final int INIT_SUCCESS = 1;

    //下单结果
    public static final int ORDER_CREATE_SUCCESS = 1;
    public static final int ORDER_CREATE_FAILED = 0;

    //支付结果
    public static final int ORDER_PAY_SUCCESS = 1;
    public static final int ORDER_PAY_FAILED = 0;

    public static final float DIMAMOUNT = 0.8f;

    // 支付宝
    public static final String CHANNEL_ALIPAY = "migame_channel_alipay";
    public static final String LOGO_ALIPAY = "migame_pay_alipay";

    /**
     * Key names whose string values match the field names.
     */
    public static class Properties {
        public static final String LOGIN_TYPES = "LOGIN_TYPES";
        public static final String PAY_TYPES = "PAY_TYPES";
    }

    public static class ServerCode{
        public static final int TOKEN_OUT_OF_DATE = 2003;
        public static final int LOGIN_FAILED = 2004;
    }

    /**
     * Relative paths with package access, which lets UrlPath in this package read them. They have
     * no leading slash and are joined by plain concatenation, so the base url must end with one.
     */
    public static class severPath{
        /*********************************************用户*******************************************************/
        protected static final String PATH_USER                     = "user/login";
        protected static final String PATH_VISITOR_FETCH             = "user/canTouristLogin";
        protected static final String PATH_VISITOR_LOGIN            = "user/touristLogin";
        protected static final String PATH_VISITOR_BINDING          = "user/touristBind";

        /*********************************************订单*******************************************************/
        protected static final String PATH_ORDER_CREATE             = "order/createOrder";
        protected static final String PATH_ORDER_QUERY              = "order/queryOrder";
        protected static final String PATH_PAY_CALLBACK_GOOGLE      = "pay/googlepay/validateReceipt";

        /**
         * Subscribing reuses the order creation path, so the subscribe and create order urls are
         * identical.
         */
        protected static final String PATH_GOODS_SUBSCRIBE          = PATH_ORDER_CREATE;
        protected static final String PATH_GOODS_UNSUBSCRIBE        = "order/unsubscribe";
    }


    public static final int ORDER_QUERY_SUCCESS = 1;
    public static final int ORDER_QUERY_FAILED = 0;
    /**
     * Used only by queries: MIPayProxy reports it when polling stops after three non-success
     * answers.
     */
    public static final int ORDER_QUERY_UNKNOWN = 2;


}
