/*
 * Runs the in-game purchase and subscription flows through one shared presenter. It checks
 * initialization and login, builds signed JSON request parameters, and hands order creation,
 * payment and order queries to an MIPayProxy. It also adds and removes dialog fragments for
 * choosing a channel, waiting and showing results. A purchase runs from pay, through the channel
 * picker or straight to createOfficialOrder, then createOrderFininshed, startPay, payFinished,
 * queryOrder and queryOrderFinished, and each outcome goes to a MiGameSdk callback. mOrder,
 * mChannel, mContext and the isPaying and isClickable flags are shared by all these callbacks,
 * while subscription and unsubscription post directly through HttpSender.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.ui.FetchingFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.PayFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.PayResultFragment;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MIPayPresenter implements PayFragment.OnPayFragmentListener, PayResultFragment.OnPayResultFragmentListener, MIPayProxy.OnInitializeFinishedListener, MIPayProxy.OnCreateOrderFinishedListener, MIPayProxy.OnPayFinishedListener, MIPayProxy.OnQueryOrderFinishedListener {
    /**
     * Activity used for toasts, preferences and every fragment transaction; it is replaced by
     * refreshContext, both pay overloads, subscribeGoods and unsubscribeGoods.
     */
    private Activity mContext;

    /**
     * Counts subscription status queries; sendSubscribeRequest resets it to 0 and
     * querySubscribeResult adds one per attempt.
     */
    private int queryIndex = 0;

    MIPayProxy mProxy;
    MiGameOrder mOrder;
    /**
     * Channel for the current purchase, set either by the caller of pay or by the user's choice in
     * payFragmentClicked.
     */
    private int mChannel = 0;
    /**
     * Set by initializeFinished; pay and fetchProducts refuse to run while it is false.
     */
    private boolean isInited = false;
    /**
     * True routes pay to the channel picker, false creates the order at once on the preset
     * mChannel.
     */
    private boolean isOptional = true;

    /**
     * Set once a pay call passes its checks, so a second pay call is rejected with a toast until a
     * close, dismiss, failure or query result clears it.
     */
    private boolean isPaying = false;
    /**
     * Blocks repeated channel taps while an order is being created, paid or queried.
     */
    private boolean isClickable = true;

    private static MIPayPresenter mInstance;
    /**
     * Orders that received a server order id, read by payFragmentResume to re-query a pending
     * order; the Integer value is not read here.
     */
    private Map<MiGameOrder, Integer> mPayingOrders = new HashMap<>();

    /**
     * Creates the presenter lazily and checks again inside the class lock, so concurrent first
     * calls still build only one instance.
     */
    public static MIPayPresenter getInstance() {
        if (mInstance == null) {
            synchronized (MIPayPresenter.class) {
                if (mInstance == null) {
                    mInstance = new MIPayPresenter();
                }
            }
        }
        return mInstance;
    }

     FetchingFragment mFetchingFragment;

    /**
     * Starts proxy initialization as soon as the singleton is built; pay and fetchProducts refuse
     * to proceed until initializeFinished runs.
     */
    private MIPayPresenter() {
        mProxy = new MIPayProxy(mContext);
        mProxy.initialize(mContext, this);
    }

    /**
     * Does nothing if the proxy is missing; otherwise it updates both the presenter and the proxy
     * so later UI work targets the current Activity.
     */
    public void refreshContext(Activity ctx) {
        if (mProxy == null) {
            return;
        }

        mContext = ctx;
        mProxy.refreshContext(ctx);
    }

    @Override
    public void initializeFinished(int code, String data) {
        // Marks initialization done for any result code, so a failing code still unlocks pay and
        // fetchProducts.
        isInited = true;
        Log.d("MiGameSDK", "initialize finished --> " + data);
    }

    /**
     * fetch product interface
     */
    public void fetchProducts(List<String> productIds) {
        //init check
        if (!isInited) {
            Toast.makeText(mContext, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
            return;
        }

        //fetch products
        mProxy.fetchChannelProducts(productIds, new MIContact.IFetchFinishedListener() {
            @Override
            public void fetchProductFinished(Map<String, MIProductDetails> map) {
                Log.d("MiGameSDK", "Fetch product --> " + map);
                // Any non-empty map reports 16, for example two products found; an empty map
                // reports 17 and still passes the map along.
                if (map.size() >= 1) {
                    MiGameSdk.getInstance().onFetchProductsResult(16, map);
                } else {
                    MiGameSdk.getInstance().onFetchProductsResult(17, map);
                }
            }
        });
    }

    /**
     * Paying interface with a given channel
     *
     * @param ctx
     * @param order
     * @param channel
     */
    public void pay(Activity ctx, MiGameOrder order, int channel) {
        // Fixes the channel up front and clears isOptional, so the shared pay step skips the
        // picker and creates the order directly.
        mContext = ctx;
        mChannel = channel;
        mOrder = order;
        isOptional = false;

        pay(order);
    }

    /**
     * Optional paying interface
     *
     * @param order
     */
    public void pay(Activity ctx, MiGameOrder order) {
        // mChannel is left as it was here; the picker sets it later in payFragmentClicked.
        mContext = ctx;
        mOrder = order;
        isOptional = true;

        pay(order);
    }

    /**
     * Checks run in a fixed order: initialization, then an in-flight payment, then login. Each
     * failure shows a toast and returns without changing any flags.
     */
    private void pay(MiGameOrder order) {
        //init check
        if (!isInited) {
            Toast.makeText(mContext, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isPaying) {
            Toast.makeText(mContext, "pay is paying, please wait for a minute and try again", Toast.LENGTH_SHORT).show();
            return;
        }

        String visitorId = PreferencesUtils.getString(mContext, "visitorId");
        boolean isLogin = PreferencesUtils.getBoolean(mContext, "isLogin", false);
        // Proceeds only when the stored login flag is true and the stored visitorId equals the
        // empty string; any other combination stops with the login toast.
        if (!isLogin || !visitorId.equals("")) {
            Toast.makeText(mContext, "please login first", Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before any UI or network work, so taps and callbacks that follow see the payment as
        // in progress.
        isPaying = true;
        if (isOptional) {
            startUserPayUI();
        } else {
            createOfficialOrder(order);
        }
    }

    private void createOfficialOrder(MiGameOrder order) {
        // userId falls back to 0 when nothing is stored; a non-numeric stored value would make
        // Long.parseLong throw NumberFormatException, which this try block does not catch.
        long appid = MiGameSdk.getInstance().getParams().getLong("appid");
        String strUserId = PreferencesUtils.getString(mContext, "userId");
        long userId = strUserId.equals("") ? 0 : Long.parseLong(PreferencesUtils.getString(mContext, "userId"));
        JSONObject params = new JSONObject();
        JSONObject extension = new JSONObject();

        try {
            params.put("appid", appid);
            params.put("channelId", mChannel);
            params.put("userId", userId);
            params.put("productId", order.getProductId());
            params.put("productName", order.getProductName());
            params.put("productDesc", order.getProductDesc());
            params.put("money", order.getMoney());
            params.put("currencyType", order.getCurrencyType());
            params.put("cpOrderId", order.getCpOrderId());
            params.put("cpTransparent", order.getCpTransparent());
            // The timestamp and a nonce tied to the create-order path are added before signing.
            params.put("timestamp", StampUtils.timestamp());
            params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().createOrder()));
            params.put("extension", extension);
            // encStr gets params only after every field, including the empty extension object, is
            // in place, so anything it derives covers the whole request.
            SignUtils.encStr(params);
            // The proxy reports the outcome through createOrderFininshed on this presenter.
            mProxy.createOrder(mContext, params, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createOrderFininshed(int code, JSONObject response) {
        // A failed creation resets both flags and clears the pending orders, so the user can retry
        // right away.
        if (code == Constants.ORDER_CREATE_FAILED) {
            isPaying = false;
            isClickable = true;
            mPayingOrders.clear();
            Toast.makeText(mContext, "create order failed", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Copies the server-assigned id, creation time and extension onto the shared mOrder; a
            // missing key throws JSONException, which is only printed, and startPay still runs
            // below.
            mOrder.setOrderId(response.getString("orderId"));
            mOrder.setCreatetime(response.getLong("createtime"));
            mOrder.setExtension(response.getString("extension"));
            mOrder.setChannelId(mChannel);
            // Records the order only while at most one entry is held. An empty map or a map with
            // one entry accepts it; a map with two entries does not.
            if (mPayingOrders.size() <= 1) {
                mPayingOrders.put(mOrder, 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // start pay
        mProxy.startPay(mContext, mOrder, mChannel, this);
    }

    /**
     * choose pay channel
     */
    private void startUserPayUI() {
        // Passes the order to the picker as a Parcelable argument and registers this presenter, so
        // channel taps arrive in payFragmentClicked.
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", mOrder);

        PayFragment fragment = new PayFragment();
        fragment.setArguments(bundle);
        fragment.setPayFragment(this);
        FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
        // Added with a tag and no container view; commitAllowingStateLoss lets the commit go
        // through even after the Activity has saved its state.
        ft.add(fragment, "mi_pay");
        ft.commitAllowingStateLoss();
    }


    @Override
    public void payFragmentClose(PayFragment fragment) {
        // Closing the picker resets both flags so a new pay call is accepted.
        isClickable = true;
        isPaying = false;

        if (fragment != null) {
            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void payFragmentResume(PayFragment payFragment) {
        //query paying orders of channel 4
        try {
            Iterator<MiGameOrder> iterator = mPayingOrders.keySet().iterator();
            int iterNum = 0;
            while (iterator.hasNext()) {
                MiGameOrder order = iterator.next();
                if (order.getChannelId() == Constants.PAY_WEPAY) {
                    //query order
                    long appId = MiGameSdk.getInstance().getParams().getLong("appid");
                    String strUserId = PreferencesUtils.getString(mContext, "userId");
                    long userId = strUserId.equals("") ? 0 : Long.parseLong(PreferencesUtils.getString(mContext, "userId"));
                    JSONObject params = new JSONObject();
                    try {
                        params.put("appid", appId);
                        params.put("userId", userId);
                        params.put("orderId", order.getOrderId());
                        params.put("channelId", order.getChannelId());
                        params.put("timestamp", StampUtils.timestamp());
                        params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
                        SignUtils.encStr(params);
                        mProxy.queryOrder(mContext, order.getChannelId(), params, this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //only query one order
                    if ((++iterNum) >= 1) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void payFragmentDissmiss(PayFragment fragment) {
        // Dismissing the picker resets the flags in the same way as closing it.
        isClickable = true;
        isPaying = false;

        if (fragment != null) {
            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void payFragmentClicked(int channel, PayFragment payFragment) {
        //fetching
        if (!isClickable) {
            Toast.makeText(mContext, "channel is processing , please wait for the result", Toast.LENGTH_SHORT).show();
            return;
        }

        isClickable = false;
        // Removes the picker before the order is created, so it is gone while the network work
        // runs.
        if (payFragment != null) {
            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            ft.remove(payFragment);
            ft.commitAllowingStateLoss();
        }

        //create order
        this.mChannel = channel;
        // The tapped channel replaces mChannel before the order is created, so the create request
        // and the later query both use it.
        createOfficialOrder(mOrder);
    }

    @Override
    public void payFinished(int code, MIPayResult result) {
        //pay failed
        if (code == Constants.ORDER_PAY_FAILED && result == null) {
            isPaying = false;
            isClickable = true;
            MIPayInfo response = new MIPayInfo();
            response.setChannelId(mChannel);
            response.setCreatetime(0);
            response.setOrderId(mOrder.getOrderId());
            response.setProductId(mOrder.getProductId());
            response.setProductName(mOrder.getProductName());
            // The creation time is set to 0 because no confirmed time exists. The description is
            // read from the application's string resources.
            response.setDesc(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_pay_failed"));

            // For PAY_WEPAY no result dialog is shown, but callback 7 is still sent to MiGameSdk.
            if (mChannel != Constants.PAY_WEPAY) {
                startResultUI(code, response);
            }
            MiGameSdk.getInstance().onPayCompletedResult(7, response);
            return;
        }

        // Any other outcome shows a non-cancelable waiting dialog while the server confirms the
        // payment.
        startQueryUI();

        long appId = MiGameSdk.getInstance().getParams().getLong("appid");
        String strUserId = PreferencesUtils.getString(mContext, "userId");
        long userId = strUserId.equals("") ? 0 : Long.parseLong(strUserId);
        JSONObject params = new JSONObject();
        try {
            // Four channels share the plain order query. PAY_GOOGLEPAY instead sends the purchase
            // signature, purchase data and money with a nonce tied to the receipt path. Any other
            // channel leaves params empty but still issues the query.
            switch (mChannel) {
                case Constants.PAY_MIPAY:
                case Constants.PAY_WEPAY:
                case Constants.PAY_ALIPAY:
                case Constants.SUBSCRIBE_LATIN:
                    params.put("appid", appId);
                    params.put("userId", userId);
                    params.put("orderId", mOrder.getOrderId());
                    params.put("channelId", mChannel);
                    params.put("timestamp", StampUtils.timestamp());
                    params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
                    SignUtils.encStr(params);
                    break;
                case Constants.PAY_GOOGLEPAY:
                    params.put("appid", appId);
                    params.put("channelId", mChannel);
                    params.put("money", mOrder.getMoney());
                    params.put("orderId", mOrder.getOrderId());
                    params.put("signature", result.getGooglePayResult().getSignature());
                    params.put("signatureData", result.getGooglePayResult().getPurchaseData());
                    params.put("timestamp", StampUtils.timestamp());
                    params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().validateReceipt()));
                    SignUtils.encStr(params);
                    break;

                default:
                    break;
            }

            // The query outcome arrives in queryOrderFinished.
            mProxy.queryOrder(mContext, mChannel, params, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the currency, product name and price while waiting. The fragment is kept in
     * mFetchingFragment so queryOrderFinished can remove it.
     */
    private void startQueryUI() {
        Bundle bundle = new Bundle();
        bundle.putString("currency", mOrder.getCurrencyType());
        bundle.putString("goods", mOrder.getProductName());
        bundle.putString("price", mOrder.getMoney());

        mFetchingFragment = new FetchingFragment();
        mFetchingFragment.setArguments(bundle);
        mFetchingFragment.setCancelable(false);
        FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
        ft.add(mFetchingFragment, "mi_fetching");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void queryOrderFinished(int code, JSONObject response, String msg) {
        // Every query outcome resets both flags and removes the waiting dialog before the result
        // is reported.
        isClickable = true;
        isPaying = false;

        if (mFetchingFragment != null) {
            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            ft.remove(mFetchingFragment);
            ft.commitAllowingStateLoss();
        }

        MIPayInfo payResult = new MIPayInfo();
        // Success reports 6 with the success description. A failed query and an unknown result
        // both report 7 with their own descriptions. Any other code sends no callback and leaves
        // payResult unfilled, but the result dialog below is still shown.
        switch (code) {
            case Constants.ORDER_QUERY_FAILED:
                //failed
                payResult.setChannelId(mChannel);
                payResult.setCreatetime(mOrder.getCreatetime());
                payResult.setOrderId(mOrder.getOrderId());
                payResult.setProductId(mOrder.getProductId());
                payResult.setProductName(mOrder.getProductName());
                payResult.setDesc(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_pay_failed"));

                MiGameSdk.getInstance().onPayCompletedResult(7, payResult);
                break;

            case Constants.ORDER_QUERY_SUCCESS:
                //pay success
                payResult.setChannelId(mChannel);
                payResult.setCreatetime(mOrder.getCreatetime());
                payResult.setOrderId(mOrder.getOrderId());
                payResult.setProductId(mOrder.getProductId());
                payResult.setProductName(mOrder.getProductName());
                payResult.setDesc(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_pay_success"));

                MiGameSdk.getInstance().onPayCompletedResult(6, payResult);
                break;

            case Constants.ORDER_QUERY_UNKNOWN:
                //pay result unknown
                payResult.setChannelId(mChannel);
                payResult.setCreatetime(mOrder.getCreatetime());
                payResult.setOrderId(mOrder.getOrderId());
                payResult.setProductId(mOrder.getProductId());
                payResult.setProductName(mOrder.getProductName());
                payResult.setDesc(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_pay_unknown"));

                MiGameSdk.getInstance().onPayCompletedResult(7, payResult);
                break;
        }

        startResultUI(code, payResult);
    }

    /**
     * The result dialog gets the raw query or pay code and the description; this presenter listens
     * for its confirm, close and dismiss events.
     */
    private void startResultUI(int code, MIPayInfo response) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("desc", response.getDesc());

        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(bundle);
        fragment.setFragmentListener(this);
        FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
        ft.add(fragment, "mi_result");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void payResultConfirm(PayResultFragment payResultFragment) {
        // Confirm, close and dismiss only remove the result dialog; the flags were already reset
        // when the result came in.
        if (payResultFragment != null) {
            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            ft.remove(payResultFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void payResultClose(PayResultFragment payResultFragment) {
        if (payResultFragment != null) {
            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            ft.remove(payResultFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void payResultDismiss(PayResultFragment payResultFragment) {
        if (payResultFragment != null) {
            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            ft.remove(payResultFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * subscribe goods
     *
     * @param channel
     * @param orderParams
     */
    public void subscribeGoods(Activity context, int channel, Map<String, String> orderParams) {
        // Unlike pay, this skips the initialization and isPaying checks; it needs only a stored
        // userId and otherwise just logs.
        this.mContext = context;

        long appId = MiGameSdk.getInstance().getParams().getLong("appid");
        String strUserId = PreferencesUtils.getString(mContext, "userId");
        if (!strUserId.equals("")) {
            long userId = Long.parseLong(strUserId);

            JSONObject params = new JSONObject();
            JSONObject extension = new JSONObject();
            try {
                params.put("appid", appId);
                params.put("channelId", channel);
                params.put("userId", userId);
                // Product fields come from the caller's map, so a missing key gives null; the
                // currency is always CNY.
                params.put("productId", orderParams.get("productId"));
                params.put("productName", orderParams.get("productName"));
                params.put("productDesc", orderParams.get("productDesc"));
                params.put("money", orderParams.get("money"));
                params.put("cpOrderId", orderParams.get("cpOrderId"));
                params.put("cpTransparent", orderParams.get("cpTransparent"));
                params.put("currencyType", "CNY");
                params.put("timestamp", StampUtils.timestamp());
                params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().createOrder()));
                params.put("extension", extension);

                SignUtils.encStr(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The request is sent even if building params stopped early on a JSONException.
            sendSubscribeRequest(params, channel);
        } else {
            Log.d("MiGameSDK", "please login first");
        }
    }

    /**
     * send subscribe to server
     *  @param params
     * @param channel
     */
    private void sendSubscribeRequest(final JSONObject params, final int channel) {
        // A failed subscribe request reports 13 with the server message. On success, queryIndex is
        // reset to 0 before polling, so each subscription gets its own three attempts.
        HttpSender.sendSynPost(UrlPath.getInstance().subscribeGoods(), params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject response, String msg) {
                queryIndex = 0;
                querySubscribeResult(response, channel);
            }

            @Override
            public void onFailed(int code, String msg) {
                MiGameSdk.getInstance().onSubscribeGoodsResult(13, msg);
            }
        });
    }

    /**
     * query subscribe result for three times
     *  @param response
     * @param channel
     */
    private void querySubscribeResult(JSONObject response, final int channel) {
        // With queryIndex starting at 0, the first call makes it 1. A state other than 3 retries
        // at 1 and at 2, and the third call reaches 3, which stops the retries, so the status is
        // queried at most three times.
        ++queryIndex;
        long appId = MiGameSdk.getInstance().getParams().getLong("appid");
        String strUserId = PreferencesUtils.getString(mContext, "userId");
        long userId = strUserId.equals("") ? 0 : Long.parseLong(strUserId);
        final JSONObject params = new JSONObject();
        try {
            params.put("appid", appId);
            params.put("userId", userId);
            params.put("channelId", channel);
            // On retries the previous request's params is passed in as response, and it carries
            // the same orderId.
            params.put("orderId", response.getString("orderId"));
            params.put("timestamp", StampUtils.timestamp());
            params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
            SignUtils.encStr(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpSender.sendSynPost(UrlPath.getInstance().queryOrder(), params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject response, String msg) {
                try {
                    int state = response.getInt("state");
                    // A state of 3 ends polling with 12 and the server message.
                    if (state == 3) {
                        MiGameSdk.getInstance().onSubscribeGoodsResult(12, msg);
                    } else {
                        if (queryIndex < 3) {
                            querySubscribeResult(params, channel);
                        } else {
                            // After the third attempt without state 3, it reports 16 with a
                            // processing message instead of retrying again.
                            MiGameSdk.getInstance().onSubscribeGoodsResult(16, "your order is processing please confirm your state");
                            Log.d("MiGameSDK", "subscribe query success");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed query stops polling at once and reports 13.
                Log.d("MiGameSDK", "subscribe query failed：" + msg);
                MiGameSdk.getInstance().onSubscribeGoodsResult(13, msg);
            }
        });
    }

    /**
     * unsubscribe goods
     *  @param channel
     * @param orderParams
     */
    public void unsubscribeGoods(Activity context, int channel, Map<String, String> orderParams) {
        // Needs a stored userId and a non-empty orderParams; either missing only logs. The stored
        // token is sent with the request. No timestamp or nonce is added, unlike the other
        // requests.
        this.mContext = context;

        long appId = MiGameSdk.getInstance().getParams().getLong("appid");
        String strUserId = PreferencesUtils.getString(mContext, "userId");
        String token = PreferencesUtils.getString(mContext, "token");
        if (!strUserId.equals("")) {
            long userId = Long.parseLong(strUserId);

            if (orderParams.isEmpty()) {
                Log.d("MiGameSDK", "your order params is wrong, please confirm first");
                return;
            }

            JSONObject params = new JSONObject();
            try {
                params.put("appid", appId);
                params.put("channelId", channel);
                params.put("userId", userId);
                params.put("token", token);
                params.put("cpOrderId", orderParams.get("cpOrderId"));
                params.put("productId", orderParams.get("productId"));

                SignUtils.encStr(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendUnsubscribeRequest(params);
        } else {
            Log.d("MiGameSDK", "please login first");
        }
    }

    /**
     * send unsubscribe to server
     *
     * @param params
     */
    private void sendUnsubscribeRequest(final JSONObject params) {
        // The response body is ignored: any success reports 14 and any failure reports 15, each
        // with a fixed message.
        HttpSender.sendSynPost(UrlPath.getInstance().unsubscribeGoods(), params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject response, String msg) {
                MiGameSdk.getInstance().onUnsubscribeGoodsResult(14, "unsubscribe success");
            }

            @Override
            public void onFailed(int code, String msg) {
                MiGameSdk.getInstance().onUnsubscribeGoodsResult(15, "unsubscribe failed");
            }
        });
    }
}
