/*
 * Records one purchase attempt as an analytics action. The constructor captures the order details
 * and starts with status begin and an empty reason. setChargeSuccess or setChargeFailed later
 * moves it to a final state, and toMap adds the fields onto the base action map.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

import java.util.HashMap;

public class ChargeData extends BaseActionData{
    private String orderId;
    private String productId;
    private String productName;
    private String count;
    private String amount;
    private String status; //是否结束花费 包括begin、success和failed三个状态
    private String reason; //如果无法完成花费 其失败原因

    public ChargeData(String orderId, String productId, String productName, String count, String amount) {
        super(ParamValue.ACTION_CHARGE);

        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.count = count;
        this.amount = amount;

        status = ParamValue.ACTION_STATUS_BEGIN;
        reason = "";
    }

    /**
     * Starts from the base class map and adds the charge fields to it; HashMap.put means a charge
     * key overwrites any base entry with the same key.
     */
    public HashMap toMap() {
        HashMap params = super.toMap();

        params.put(ParamKey.ACTION_CHARGE_ORDER_ID, orderId);
        params.put(ParamKey.ACTION_CHARGE_PRODUCT_ID, productId);
        params.put(ParamKey.ACTION_CHARGE_COUNT, count);
        params.put(ParamKey.ACTION_CHARGE_AMOUNT, amount);
        params.put(ParamKey.ACTION_CHARGE_STATUS, status);
        params.put(ParamKey.ACTION_CHARGE_REASON, reason);

        return params;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setChargeSuccess() {
        status = ParamValue.ACTION_STATUS_SUCCESS;
    }

    /**
     * Only the failed path stores a reason; after setChargeSuccess the reason stays the empty
     * string set in the constructor.
     */
    public void setChargeFailed(String reason) {
        status = ParamValue.ACTION_STATUS_FAILED;
        this.reason = reason;
    }
}
