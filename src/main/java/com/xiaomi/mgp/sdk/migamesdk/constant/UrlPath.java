/*
 * Builds full server urls by appending the fixed paths in Constants.severPath to one base url,
 * held in a lazily created shared instance. setBaseUrl must be called first; MIPlatform.init does
 * this with the SDK's server base url.
 */
package com.xiaomi.mgp.sdk.migamesdk.constant;

public class UrlPath {
    private static UrlPath mInstance;
    /**
     * Joined by plain concatenation with no separator. While unset it is null, and every getter
     * returns text starting with "null".
     */
    private String baseurl;
    private UrlPath(){}

    public static UrlPath getInstance() {
        if(mInstance == null) {
            mInstance = new UrlPath();
        }
        return mInstance;
    }

    public void setBaseUrl(String url){
        baseurl = url;
    }

    // 游客校验
    public String canTouristLogin(){
        return this.baseurl + Constants.severPath.PATH_VISITOR_FETCH;
    }
    // 游客登陆
    public String touristLogin(){
        return this.baseurl + Constants.severPath.PATH_VISITOR_LOGIN ;
    }
    // 游客绑定
    public String touristBind() {
        return this.baseurl + Constants.severPath.PATH_VISITOR_BINDING;
    }

    public String login(){
        return this.baseurl + Constants.severPath.PATH_USER;
    }

    // 创建订单
    public String createOrder(){
        return this.baseurl + Constants.severPath.PATH_ORDER_CREATE;
    }

    // 查询订单
    public String queryOrder(){
        return this.baseurl + Constants.severPath.PATH_ORDER_QUERY;
    }

    // 谷歌支付校验
    public String validateReceipt() {
        return this.baseurl + Constants.severPath.PATH_PAY_CALLBACK_GOOGLE;
    }

    // 订阅
    public String subscribeGoods() {
        // Returns the same url as createOrder, since both paths are the same constant.
        return this.baseurl + Constants.severPath.PATH_GOODS_SUBSCRIBE;
    }

    // 取消订阅
    public String unsubscribeGoods() {
        return this.baseurl + Constants.severPath.PATH_GOODS_UNSUBSCRIBE;
    }

}
