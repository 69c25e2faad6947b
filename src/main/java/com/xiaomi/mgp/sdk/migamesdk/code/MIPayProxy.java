/*
 * Routes payment work for the SDK. It keeps the pay plugins keyed by channel id, initializes them,
 * hands orders to the chosen plugin, and talks to the order server to create and then confirm
 * orders. Callers go through initialize, then createOrder and startPay, then queryOrder with the
 * same channel. For Google Pay, queryOrder first posts the receipt and then polls the order query
 * path; the other listed channels poll directly. mContext is shared by the plugin calls and is
 * replaced by initialize and refreshContext, and mQueryingOrders counts poll answers per order id
 * across calls.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MIPayProxy {

    /**
     * Keyed by pay channel id, such as Constants.PAY_GOOGLEPAY. The constructor replaces this
     * empty map with the SDK's plugin map, which can be null; initialize and refreshContext check
     * for that.
     */
    Map<Integer/*渠道ID*/, MIPay> mChannels = new HashMap();
    Map<String/*订单ID*/, String> mCreatedOrders = new HashMap();
    Map<String/*订单ID*/, String> mPayingOrders = new HashMap();
    /**
     * Counts the non-success query answers seen for each order id. This class only adds entries,
     * so a later query for the same order id in this object continues from the stored count.
     */
    Map<String/*订单ID*/, Integer> mQueryingOrders = new HashMap();
    /**
     * Passed to plugins as an Activity. It is set by the constructor, initialize and
     * refreshContext, and read by fetchChannelProducts and startPay.
     */
    Context mContext;
    SDKParams mParams;

    public MIPayProxy(Context context) {
        mContext = context;
        //读取配置文件
        mChannels = MiGameSdk.getInstance().getPluginParams().getPayPlugins();
    }

    /**
     * 初始化渠道
     *
     * @param context
     */
    public void initialize(final Context context, final OnInitializeFinishedListener listener) {
        // A null plugin map ends here with only a toast, so the listener is never told anything.
        if (mChannels == null) {
            Toast.makeText(MiGameSdk.getInstance().getContext(), "please check the file [osdk_plugins.json]", Toast.LENGTH_SHORT).show();
            return;
        }
        for (int key : mChannels.keySet()) {
            // Each pass re-reads the SDK context and params, so plugins get the current SDK
            // context. That context must be an Activity for the cast below.
            mContext = MiGameSdk.getInstance().getContext();
            mParams = MiGameSdk.getInstance().getParams();
            mChannels.get(key).init((Activity) mContext, mParams);
        }
        // Success is reported once, after every plugin's init call has returned, whatever those
        // calls did.
        listener.initializeFinished(Constants.INIT_SUCCESS, "initialize success");
    }

    /**
     * A null context is ignored and the previous context stays in use for every plugin. Without a
     * plugin map there is nothing to refresh.
     */
    public void refreshContext(Activity context) {
        if (context == null || mChannels == null) {
            return;
        }
        mContext = context;
        for (int item : mChannels.keySet()) {
            mChannels.get(item).refreshContext(context);
        }
    }

    public void fetchChannelProducts(List<String> ids, MIContact.IFetchFinishedListener listener) {
        // Product lookup always goes to the Google Pay plugin, so that channel must be a key of
        // the plugin map, and mContext must be an Activity.
        mChannels.get(Constants.PAY_GOOGLEPAY).queryProducts((Activity) mContext, ids, listener);
    }

    /**
     * 创建订单
     *
     * @param context
     * @param params  请求参数
     */
    public void createOrder(Context context, JSONObject params, final OnCreateOrderFinishedListener listener) {
        // On success the server data is passed through unchanged. On failure the listener gets
        // ORDER_CREATE_FAILED with null, and the server code and message are dropped.
        HttpSender.sendSynPost(UrlPath.getInstance().createOrder(), params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                listener.createOrderFininshed(Constants.ORDER_CREATE_SUCCESS, data);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.createOrderFininshed(Constants.ORDER_CREATE_FAILED, null);
            }
        });
    }

    /**
     * 调用支付插件
     *
     * @param context
     * @param parames 订单数据
     * @param channel 支付渠道
     */
    public void startPay(Context context, MiGameOrder parames, int channel, final OnPayFinishedListener listener) {
        // Uses the stored mContext, not the context argument, and channel must be a key of the
        // plugin map. The plugin's own code is replaced by ORDER_PAY_SUCCESS or ORDER_PAY_FAILED,
        // and a failure passes null instead of the message.
        mChannels.get(channel).pay((Activity) mContext, parames, new MIContact.IPayPresenter() {
            @Override
            public void onPaySuccess(int code, MIPayResult msg) {
                listener.payFinished(Constants.ORDER_PAY_SUCCESS, msg);
            }

            @Override
            public void onPayFailed(int code, String msg) {
                listener.payFinished(Constants.ORDER_PAY_FAILED, null);
            }
        });
    }

    /**
     * 订单校验
     *
     * @param context
     * @param channel 调起支付类型，就是支付渠道
     * @param params  请求参数
     */
    public void queryOrder(Context context, int channel, JSONObject params, final OnQueryOrderFinishedListener listener) {
        // A channel not listed here sends no request and never calls the listener. SUBSCRIBE_LATIN
        // shares the value 12 with the Latin user type.
        switch (channel) {
            case Constants.PAY_GOOGLEPAY: { //Google支付，需要validateReceipt后在查询orderId请求结果
                String url = UrlPath.getInstance().validateReceipt();
                validateReceipt(channel, url, params, listener);
            }
            break;
            case Constants.PAY_MIPAY:
            case Constants.PAY_WEPAY:
            case Constants.PAY_ALIPAY:
            case Constants.SUBSCRIBE_LATIN: { //小米支付，不需要validateReceipt后,直接轮询查询结果。微信支付的逻辑和小米一样
                String url = UrlPath.getInstance().queryOrder();
                queryOrder(channel, url, params, listener);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The receipt response body is not read; success only triggers a freshly built query. The
     * incoming json must hold orderId, which is copied into that query.
     */
    private void validateReceipt(final int channel, final String url, final JSONObject json, final OnQueryOrderFinishedListener listener) {
        HttpSender.sendSynPost(url, json, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                long appId = MiGameSdk.getInstance().getParams().getLong("appid");
                String userIdStr = PreferencesUtils.getString(mContext, "userId");
                // An empty stored user id becomes 0; for example "12345" becomes 12345L.
                long userId = !userIdStr.equals("") ? Long.parseLong(userIdStr) : 0L;

                JSONObject params = new JSONObject();
                try {
                    params.put("appid", appId);
                    params.put("userId", userId);
                    params.put("orderId", json.getString("orderId"));
                    params.put("channelId", channel);
                    params.put("timestamp", StampUtils.timestamp());
                    // The nonce comes from StampUtils using the query url. Timestamp and nonce are
                    // both set before SignUtils.encStr runs on the finished object.
                    params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().queryOrder()));

                    SignUtils.encStr(params);
                    queryOrder(channel, UrlPath.getInstance().queryOrder(), params, listener);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.queryOrderFinished(Constants.ORDER_QUERY_FAILED, null, msg);
            }
        });

    }

    /**
     * Each answer is handled in its callback. A retry posts the identical json again, so any
     * timestamp and nonce inside it are reused.
     */
    private void queryOrder(final int channel, final String url, final JSONObject json, final OnQueryOrderFinishedListener listener) {
        HttpSender.sendSynPost(url, json, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                try {
                    int state = data.getInt("state");
                    // Only state 3 ends polling as success. Any other state re-sends the same url
                    // and json at once, with no delay, while the order's count of answered
                    // queries is below 3. After that the listener gets ORDER_QUERY_UNKNOWN with
                    // the last data.
                    if (state == 3) { //支付成功
                        listener.queryOrderFinished(Constants.ORDER_QUERY_SUCCESS, data, msg);
                        return;
                    } else { //需要重新查询订单状态
                        Integer queries = mQueryingOrders.get(json.getString("orderId"));
                        // Trace for one order id with no entry yet: three answers with a state
                        // other than 3 store 1, 2 and 3. The first two re-send, and the third
                        // reports ORDER_QUERY_UNKNOWN.
                        mQueryingOrders.put(json.getString("orderId"), queries = queries == null ? 1 : queries + 1);
                        if (queries < 3) {
                            queryOrder(channel, url, json, listener);
                        } else {
                            listener.queryOrderFinished(Constants.ORDER_QUERY_UNKNOWN, data, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure at any poll ends polling with ORDER_QUERY_FAILED and null data, with
                // no retry.
                listener.queryOrderFinished(Constants.ORDER_QUERY_FAILED, null, msg);
            }
        });
    }

    public interface OnInitializeFinishedListener {
        void initializeFinished(int code, String msg);
    }

    public interface OnCreateOrderFinishedListener {
        /**
         * 订单创建完成
         *
         * @param code
         * @param json
         */
        void createOrderFininshed(int code, JSONObject json);
    }

    public interface OnPayFinishedListener {
        /**
         * 支付完成
         *
         * @param code
         * @param result
         */
        void payFinished(int code, MIPayResult result);
    }

    /**
     * code is ORDER_QUERY_SUCCESS, ORDER_QUERY_FAILED or ORDER_QUERY_UNKNOWN; json is null when it
     * is FAILED.
     */
    public interface OnQueryOrderFinishedListener {
        /**
         * 订单查询完成
         *
         * @param code
         * @param json
         */
        void queryOrderFinished(int code, JSONObject json, String msg);
    }
}
